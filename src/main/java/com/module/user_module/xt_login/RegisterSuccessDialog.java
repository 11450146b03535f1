/*
 * Shows a fixed-layout dialog with one message and one button, configured through the nested
 * Builder. The caller sets the text, the button label and listener, and a content view that must
 * contain tv_content and btn_login. create() then binds those values onto that view. When shown,
 * the dialog widens its window to 70% of the display width.
 */
package com.module.user_module.xt_login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zc.hsxy.R;

public class RegisterSuccessDialog extends Dialog {

    private Context mContext;

    RegisterSuccessDialog(Context context, int theme){
        super(context, theme);
        this.mContext = context;
    }


    @Override
    protected void onStart() {
        super.onStart();

        Window win = this.getWindow();
        // The cast requires the dialog to be built with an Activity context. For example, on a
        // 1080-pixel-wide display the dialog becomes 756 pixels wide.
        WindowManager wm = ((Activity)mContext).getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = win.getAttributes();
        //设置为屏幕宽度的70%
        p.width = (int) (d.getWidth() * 0.7);
        win.setAttributes(p);
    }
    public static class Builder {
        private Context mContext;
        private RegisterSuccessDialog mDialog;
        private String mContent;
        private String mBtnStr;
        private View mContentView;
        private View.OnClickListener mViewClickListener;
        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContent(String content){
            this.mContent = content;
            return this;
        }

        public Builder setBtn(String content,View.OnClickListener listener){
            this.mBtnStr = content;
            this.mViewClickListener = listener;
            return this;
        }

        public Builder setContentView(View contentView) {
            mContentView = contentView;
            return this;
        }
        /**
         * Returns null until create() has been called.
         */
        public RegisterSuccessDialog getDialog() {
            return mDialog;
        }
        /**
         * Reuses the same dialog on repeated calls. setContentView must be called first, because
         * the view is used here to find the text and button.
         */
        public RegisterSuccessDialog create() {
            if (mDialog == null)
                mDialog = new RegisterSuccessDialog(mContext, R.style.Dialog);
            mDialog.setContentView(mContentView);
            // A touch outside the dialog does not close it, so the button is the intended way out;
            // the back key is not blocked by this call.
            mDialog.setCanceledOnTouchOutside(false);
            ((TextView)mContentView.findViewById(R.id.tv_content)).setText(mContent);
            ((Button)mContentView.findViewById(R.id.btn_login)).setText(mBtnStr);
            mContentView.findViewById(R.id.btn_login).setOnClickListener(mViewClickListener);
            return mDialog;
        }
    }
}
