/*
 * Shows short or long toasts through the application context from Utils.getContext, so Utils.init
 * must have run before any call.
 */
package com.common.util;

import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        Toast.makeText(Utils.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
