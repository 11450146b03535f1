/*
 * Builds a modal confirm/cancel dialog whose title, message, button labels, cancel behaviour and
 * single-button mode are stored by the setters and applied to the views only when onCreate runs.
 * The setters must therefore be called before the dialog is first shown, because later changes are
 * not copied into views that are already built. A click on either button first calls the optional
 * listener and then dismisses the dialog.
 */
package com.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.common.interfaces.OnDialogClickListener;
import com.zc.hsxy.R;

public class AlertDialog extends Dialog {
    private Button btn_yes;
    private Button btn_no;
    private View v_line;
    private TextView titleTv;
    private TextView messageTv;

    private OnDialogClickListener mOnDialogClickListener;
    private String titleStr;
    private String messageStr;
    private String confimStr;
    private String cancelStr;
    /**
     * One flag drives both touch-outside and back-key cancellation in onCreate. It defaults to
     * false, so by default only the two buttons close the dialog.
     */
    private boolean mOutSideCancelable;
    private boolean mConfirmOnly;

    public AlertDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    public void setOnDialogClickListener(OnDialogClickListener l) {
        mOnDialogClickListener = l;
    }

    /**
     * This overload takes a String, so it is chosen over the Dialog method for String arguments.
     * It only stores the text for the layout's own title view, since the window title bar is
     * removed in onCreate.
     */
    public void setTitle(String title) {
        titleStr = title;
    }

    public void setMessage(String message) {
        messageStr = message;
    }

    public void setCancelStr(String s) {
        cancelStr = s;
    }

    public void setConfimStr(String s) {
        confimStr = s;
    }

    public void setOutSideCancelable(boolean isCanceledOnTouchOutside) {
        mOutSideCancelable = isCanceledOnTouchOutside;
    }

    public void setConfirmOnly(boolean confirmOnly) {
        mConfirmOnly = confirmOnly;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.alert_dlg_layout);

        setCanceledOnTouchOutside(mOutSideCancelable);
        // setCancelable also governs the back key, so a dialog that ignores outside touches also
        // ignores back.
        setCancelable(mOutSideCancelable);

        setupView();
    }

    private void setupView() {
        btn_yes = (Button) this.findViewById(R.id.yes);
        btn_no = (Button) this.findViewById(R.id.no);
        v_line = this.findViewById(R.id.v_line);
        titleTv = (TextView) this.findViewById(R.id.title);
        messageTv = (TextView) this.findViewById(R.id.message);

        // Each null check keeps the layout's default text when the matching setter was never
        // called.
        if (titleStr != null) {
            titleTv.setText(titleStr);
        }

        if (messageStr != null) {
            messageTv.setText(messageStr);
        }

        if (confimStr != null) {
            btn_yes.setText(confimStr);
        }

        if (cancelStr != null) {
            btn_no.setText(cancelStr);
        }

        // In confirm-only mode both the cancel button and the divider are hidden, leaving the
        // confirm button alone.
        if (mConfirmOnly) {
            btn_no.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
        }

        btn_yes.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDialogClickListener != null) {
                    mOnDialogClickListener.confirm();
                }
                // The dialog closes whether or not a listener is set, and only after the listener
                // has returned.
                dismiss();
            }
        });
        btn_no.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDialogClickListener != null) {
                    mOnDialogClickListener.cancel();
                }
                dismiss();
            }
        });
    }
}
