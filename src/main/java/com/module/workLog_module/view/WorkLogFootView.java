/*
 * Footer that shows one remark under a work log. setData only stores the RemarkBean and setText
 * renders it, so setText must follow setData. A non-null remark shows the comment block with its
 * text and a date from Utils.getCurrentDate. A null remark hides the block, and null data changes
 * nothing.
 */
package com.module.workLog_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.module.workLog_module.entity.InternLogDetails;
import com.zc.hsxy.R;

public class WorkLogFootView extends FrameLayout {

    private String TAG = "WorkLogFootView";
    public ViewGroup mGroupView;
    public Context mContext;
    private TextView mTv_work_log_content;
    private TextView mTv_work_log_date;
    private RelativeLayout mRl_work_log_comment;
    private InternLogDetails.RemarkBean mDatas;


    public WorkLogFootView(Context context) {
        super(context);
        initView(context);
    }

    public WorkLogFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setData(InternLogDetails.RemarkBean logsBean) {
        this.mDatas = logsBean;
    }

    private void initView(Context context) {
        this.mContext = context;
        // Inflating with this view as root attaches the layout and returns this view, so the
        // lookups below search its children.
        mGroupView = (ViewGroup) ViewGroup.inflate(context, R.layout.work_log_footview, this);
        mRl_work_log_comment = (RelativeLayout) mGroupView.findViewById(R.id.rl_work_log_comment);
        mTv_work_log_content = (TextView) mGroupView.findViewById(R.id.tv_work_log_content);
        mTv_work_log_date = (TextView) mGroupView.findViewById(R.id.tv_work_log_date);
    }

    public void setText() {
        if (mDatas != null) {
            if (mDatas.getRemark()!=null) {
                mRl_work_log_comment.setVisibility(View.VISIBLE);
                mTv_work_log_content.setVisibility(View.VISIBLE);
                mTv_work_log_content.setText(mDatas.getRemark());
                mTv_work_log_date.setText(Utils.getCurrentDate(mContext, mDatas.getCreateDate()));
            } else {
                mRl_work_log_comment.setVisibility(View.GONE);
            }
        }
    }
}
