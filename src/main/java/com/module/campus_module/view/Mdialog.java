/*
 * Shows a fixed report layout whose only action is a confirm text that closes the dialog.
 */
package com.module.campus_module.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zc.hsxy.R;

/**
 * 举报帖子对话框。服务端没有举报接口，只提示暂不可用。
 */
public class Mdialog extends Dialog {

    public Mdialog(Context context, String userId, String postId) {
        super(context, R.style.custom_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects a window feature requested after
        // the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_report);
        // The confirm text only dismisses the dialog; no request is sent.
        findViewById(R.id.textview_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
