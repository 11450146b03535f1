/*
 * Stands in for UnionPay's payment control (com.unionpay.UPPayAssistEx), which cannot be had here.
 * Plain stand-in: no UnionPay payment control is installed, so no payment starts and the order stays
 * unpaid; the user is told so, as the real control does when its plugin is missing.
 */
package com.unionpay;

import android.content.Context;
import android.widget.Toast;

public class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    /**
     * This stub always returns PLUGIN_NOT_FOUND, unlike UnionPay's control, which starts the
     * payment when it is installed.
     */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        Toast.makeText(context, "未安装银联支付控件，无法支付", Toast.LENGTH_SHORT).show();
        return PLUGIN_NOT_FOUND;
    }
}
