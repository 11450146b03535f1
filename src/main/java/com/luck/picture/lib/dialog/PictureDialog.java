/*
 * Shows a title-less loading dialog on a transparent window. It starts non-cancelable, so the back
 * key and outside taps do not close it until setCanceleble(true) is called.
 */
package com.luck.picture.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.zc.hsxy.R;

/**
 * 加载中对话框
 */
public class PictureDialog extends Dialog {

    public PictureDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.picture_dialog_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceleble(false);
    }

    /**
     * Sets back-key cancelling and outside-touch cancelling together, so the two always agree.
     */
    public void setCanceleble(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }
}
