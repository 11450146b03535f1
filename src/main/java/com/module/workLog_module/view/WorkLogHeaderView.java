/*
 * Header of the work log screen: it shows the company and station of a PublishBean, an editor for
 * a new log, and the history title and list containers. Callers store state through setData and
 * setLogText, then call setText to apply it. The intern status decides whether the editor parts
 * are shown, and the size of the log list decides whether the history parts are shown. Tapping
 * submit checks the trimmed text, asks for confirmation in a dialog, and on confirm hands the
 * clicked view and the text to the WorkLogListener. Tapping the details text opens
 * JobIntroduceActivity for the current publish id.
 */
package com.module.workLog_module.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.entity.DialogEntity;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.elmevia.view.MaxTextLengthFilter;
import com.module.onlineJob_module.JobIntroduceActivity;
import com.module.workLog_module.entity.InternLogDetails;
import com.zc.hsxy.R;

import java.util.List;

public class WorkLogHeaderView extends FrameLayout implements View.OnClickListener {

    private String TAG = "WorkLogHeaderView";
    public ViewGroup mGroupView;
    public Context mContext;
    public InternLogDetails.PublishBean mData;
    private List<InternLogDetails.LogsBean> mLogBeanList;
    public TextView mTv_work_log_company_name, mTv_work_log_jobposition, mTv_work_log_details, mTv_work_log_submit;
    public EditText mEdit_work_log;
    private LinearLayout mLl_work_log_view, mLl_work_log_edit;
    private RelativeLayout mRl_work_log_edit_view, mRl_work_log_history_view, mRl_work_log_history_name;
    /**
     * Set by setLogText; it must be non-null before a submit is confirmed, since confirm calls it
     * without a check.
     */
    private WorkLogListener mListerners;
    /**
     * Compared with "0" in setText; a null status leaves the editor visibility as it was.
     */
    private String mInternStatus;

    public WorkLogHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public WorkLogHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Return the history containers whose visibility setText toggles, so callers can reach them
     * directly.
     */
    public View getHistoryView() {
        return mRl_work_log_history_view;
    }

    public View getHistoryName() {
        return mRl_work_log_history_name;
    }

    private void initView(Context context) {
        mContext = context;
        mGroupView = (ViewGroup) ViewGroup.inflate(context, R.layout.work_log_headerview, this);
        mLl_work_log_view = (LinearLayout) mGroupView.findViewById(R.id.ll_work_log_view);
        mLl_work_log_edit = (LinearLayout) mGroupView.findViewById(R.id.ll_work_log_edit);
        mRl_work_log_edit_view = (RelativeLayout) mGroupView.findViewById(R.id.rl_work_log_edit);
        mRl_work_log_history_view = (RelativeLayout) mGroupView.findViewById(R.id.rl_work_log_history_view);
        mRl_work_log_history_name = (RelativeLayout) mGroupView.findViewById(R.id.rl_work_log_history_name);
        mTv_work_log_company_name = (TextView) mGroupView.findViewById(R.id.tv_work_log_company_name);
        mTv_work_log_jobposition = (TextView) mGroupView.findViewById(R.id.tv_work_log_jobposition);
        mTv_work_log_details = (TextView) mGroupView.findViewById(R.id.tv_work_log_details);
        mTv_work_log_submit = (TextView) mGroupView.findViewById(R.id.tv_work_log_submit);
        mEdit_work_log = (EditText) mGroupView.findViewById(R.id.edit_work_log);
        // The filter is built with a limit of 80 and the work_log_max string resource.
        mEdit_work_log.setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext, R.string.work_log_max, 80)});
        // The watcher only logs each phase; it changes neither the text nor any view.
        mEdit_work_log.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = mEdit_work_log.getText().toString();
                boolean textEmpty = Utils.isTextEmpty(text);
                Log.d(TAG, "onTextChanged");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.d(TAG, "beforeTextChanged");

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged");

            }
        });
        //触摸事件
        mEdit_work_log.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                requestFouce();
                Log.d(TAG, "setOnTouchListener");

                // Returning false leaves the event to the EditText, so its normal touch handling
                // still runs after focus and the keyboard are requested.
                return false;
            }
        });
        mTv_work_log_submit.setOnClickListener(this);
        mTv_work_log_details.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no publish data there is no id to pass, so the tap is ignored.
                if (mData == null) {
                    return;
                } else {
                    Intent intent = new Intent(mContext, JobIntroduceActivity.class);
                    Bundle bundle = new Bundle();
                    // The opened activity receives the publish id under "id" and the marker
                    // "workLog" under "sign".
                    bundle.putSerializable("id", mData.getId());
                    bundle.putSerializable("sign", "workLog");
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }

            }
        });
    }

    public void setLogText(WorkLogListener lerners, String internStatus) {
        this.mListerners = lerners;
        mInternStatus = internStatus;
    }

    /**
     * In this class it is registered only on the submit text, so v is that view.
     */
    @Override
    public void onClick(View v) {
        //点击提交
        final String logContent = mEdit_work_log.getText().toString().trim();
        // The check runs on trimmed text, so input of only spaces counts as empty and shows the
        // edit_work_log toast without opening the dialog.
        if (Utils.isTextEmptyNull(logContent)) {
            Toast.makeText(mContext, R.string.edit_work_log, Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtils.show(new DialogEntity.Builder(mContext).message(mContext.getString(R.string.sava_alertDiaLog_submit)).mOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void confirm() {
                // Reached only when the user confirms; cancel does nothing, and neither path
                // clears the editor.
                mListerners.setTexts(v, logContent);
            }

            @Override
            public void cancel() {
            }
        }).build());
    }

    public interface WorkLogListener {
        void setTexts(View view, String content);
    }

    /**
     * Focuses the editor first, then asks the input method to show the keyboard for it.
     */
    public void requestFouce() {
        if (mEdit_work_log != null) {
            mEdit_work_log.requestFocus();
            showSoftKeyboard(mContext, mEdit_work_log);
        }

    }

    public static void showSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public EditText getEditText() {
        return mEdit_work_log;
    }

    /**
     * The list must be non-null whenever data is non-null, since setText reads its size without a
     * null check.
     */
    public void setData(InternLogDetails.PublishBean data, List<InternLogDetails.LogsBean> logBeanList) {
        this.mData = data;
        this.mLogBeanList = logBeanList;
    }

    public void setText() {
        if (mData != null) {
            mTv_work_log_company_name.setText(mData.getCompanyName());
            mTv_work_log_jobposition.setText(mData.getStationName());
            // Status "0" shows the view, edit and edit container layouts; any other non-null
            // status hides all three.
            if (mInternStatus != null) {
                if (mInternStatus.equals("0")) {
                    mLl_work_log_view.setVisibility(View.VISIBLE);
                    mLl_work_log_edit.setVisibility(View.VISIBLE);
                    mRl_work_log_edit_view.setVisibility(View.VISIBLE);
                } else {
                    mLl_work_log_view.setVisibility(View.GONE);
                    mLl_work_log_edit.setVisibility(View.GONE);
                    mRl_work_log_edit_view.setVisibility(View.GONE);
                }
            }
            //如果历史记录不为空，就显示历史记录和标题，反之，隐藏
            if (mLogBeanList.size() > 0) {
                mRl_work_log_history_view.setVisibility(View.VISIBLE);
                mRl_work_log_history_name.setVisibility(View.VISIBLE);
            } else {
                mRl_work_log_history_view.setVisibility(View.GONE);
                mRl_work_log_history_name.setVisibility(View.GONE);
            }

        }
    }
}
