/*
 * Shows a join confirmation with the activity name and a notify-friends checkbox. Either button
 * closes the dialog and then passes the click to a single listener.
 */
package com.module.campus_module.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 * 报名活动确认框：活动名、“通知好友”勾选，确定（btn_confirm）交给监听
 */
public class ActivityJoinDialog extends Dialog implements View.OnClickListener {
    private View.OnClickListener mOnCheckListener;
    private CheckBox mCheckInform;

    public ActivityJoinDialog(Context context, String activityName) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.dialog_activity_join);
        ((TextView) findViewById(R.id.textview_name)).setText(activityName);
        mCheckInform = (CheckBox) findViewById(R.id.check_inform);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void setOnCheckListener(View.OnClickListener listener) {
        mOnCheckListener = listener;
    }

    /** 是否通知好友 */
    public boolean getIsCheck() {
        return mCheckInform.isChecked();
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling the listener. Confirm and cancel both land here, so the
        // listener must check the view id to tell them apart, and getIsCheck can still read the
        // checkbox after dismissal.
        dismiss();
        if (mOnCheckListener != null) {
            mOnCheckListener.onClick(v);
        }
    }
}
