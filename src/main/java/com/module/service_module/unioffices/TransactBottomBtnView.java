/*
 * Builds the bottom action area of a transaction screen from two status codes: commonStatus from
 * the data and an auditStatus passed in. setData with auditStatus rebuilds a LinearLayout of
 * full-width 35dp TextViews. States without an action get disabled labels on bg_transact_btn_n,
 * and actions get enabled buttons on btn_red_button_selector. Clicks go to the OnBtnListener given
 * by setBtnListener as one of the Trs_ codes. The listener is read when a click happens, so it may
 * be set before or after setData.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/*******************
 * 功能：底部按钮,根据commonStatus与auditStatus状态显示
 ********************/
public class TransactBottomBtnView extends FrameLayout {
    /**
     * Codes passed to OnBtnListener.onClick: commit, the cancel button from addCancleBtn, pay and
     * redo.
     */
    public static final int Trs_Commit = 0;
    public static final int Trs_Cancle = 1;
    public static final int Trs_Pay = 2;
    public static final int Trs_Redo = 3;

    public TransactBottomBtnView(Context context) {
        super(context);
    }

    public TransactBottomBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransactBottomBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        // Inflated without a parent and then added, so mGroupView is the inflated LinearLayout
        // rather than this frame.
        mGroupView = (LinearLayout) View.inflate(context, R.layout.group_transact_bottom_btn, null);
        this.addView(mGroupView);
    }

    public void setData(Context context, JSONObject data) {
        removeAllViews();
        if (data == null) return;
        initView(context);
        JSONArray items = data.optJSONArray("items");
        if (items == null || items.length() == 0) return;
        for (int i = 0; i < items.length(); i++) {
            JSONObject obj = items.optJSONObject(i);
            if (obj != null) {

            }
        }
    }

    /**
     * data must be non-null, because this overload calls data.optInt without a null check.
     */
    public void setData(Context context, int auditStatus, JSONObject data) {
        removeAllViews();
        initView(context);
        // lp belongs to the first view added in each branch, and each branch sets its own margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.dipToPixels(context, 35));
        // A missing commonStatus defaults to 1, so the commonStatus_1 label is shown.
        int commonStatus = data.optInt("commonStatus", 1);
        // Only commonStatus 2 consults auditStatus; 1 and 3 add a single disabled label, and any
        // other value leaves the container empty.
        switch (commonStatus) {
            case 1:
                TextView tv_unstart = new TextView(context);
                tv_unstart.setText(R.string.unioffices_commonStatus_1);
                tv_unstart.setGravity(Gravity.CENTER);
                // Disabled so the view acts as a status label rather than a button.
                tv_unstart.setEnabled(false);
                tv_unstart.setTextColor(Color.parseColor("#ffffff"));
                tv_unstart.setBackgroundResource(R.drawable.bg_transact_btn_n);
                tv_unstart.setTextSize(16);
                lp.topMargin = Utils.dipToPixels(context, 15);
                lp.bottomMargin = Utils.dipToPixels(context, 15);
                mGroupView.addView(tv_unstart, lp);
                break;
            case 2:
                switch (auditStatus) {
                    case 0:
                        TextView tv_audit = new TextView(context);
                        tv_audit.setText(R.string.unioffices_auditStatus_4);
                        tv_audit.setGravity(Gravity.CENTER);
                        tv_audit.setEnabled(false);
                        tv_audit.setTextColor(Color.parseColor("#ffffff"));
                        tv_audit.setBackgroundResource(R.drawable.bg_transact_btn_n);
                        tv_audit.setTextSize(16);
                        lp.topMargin = Utils.dipToPixels(context, 15);
                        lp.bottomMargin = Utils.dipToPixels(context, 15);
                        mGroupView.addView(tv_audit, lp);
                        //添加取消按钮
                        addCancleBtn(context);
                        break;
                    case 1:
                    // 1 and 101 share a path: 1 adds a disabled auditStatus_1 label above the
                    // button, while 101 adds only the button, labelled auditStatus_0, and it sends
                    // Trs_Commit instead of Trs_Redo.
                    case 101:
                        if(auditStatus == 1) {
                            TextView tv_reject = new TextView(context);
                            tv_reject.setText(R.string.unioffices_auditStatus_1);
                            tv_reject.setGravity(Gravity.CENTER);
                            tv_reject.setEnabled(false);
                            tv_reject.setTextColor(Color.parseColor("#ffffff"));
                            tv_reject.setBackgroundResource(R.drawable.bg_transact_btn_n);
                            tv_reject.setTextSize(16);
                            lp.topMargin = Utils.dipToPixels(context, 15);
                            lp.bottomMargin = Utils.dipToPixels(context, 15);
                            mGroupView.addView(tv_reject, lp);
                        }
                        // Fresh params are needed because the earlier lp is already attached to
                        // tv_reject; changing its margins would also move that label.
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                Utils.dipToPixels(context, 35));
                        TextView tv_redo = new TextView(context);
                        tv_redo.setText((auditStatus == 101)?R.string.unioffices_auditStatus_0:R.string.unioffices_auditStatus_2);
                        tv_redo.setGravity(Gravity.CENTER);
                        tv_redo.setEnabled(true);
                        tv_redo.setTextColor(Color.parseColor("#ffffff"));
                        tv_redo.setBackgroundResource(R.drawable.btn_red_button_selector);
                        tv_redo.setTextSize(16);
                        lp.bottomMargin = Utils.dipToPixels(context, 15);
                        // Only 101 gets a 10dp top margin; for 1 the label above supplies a 15dp
                        // bottom margin as spacing.
                        if(auditStatus == 101) {
                            lp.topMargin = Utils.dipToPixels(context, 10);
                        }
                        mGroupView.addView(tv_redo, lp);
                        tv_redo.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnBtnListener != null) {
                                    // auditStatus is captured by the anonymous listener, so the
                                    // code sent is fixed when setData runs.
                                    if(auditStatus == 101) {
                                        mOnBtnListener.onClick(Trs_Commit);
                                    } else {
                                        mOnBtnListener.onClick(Trs_Redo);
                                    }
                                }
                            }
                        });
                        break;
                    case 2:
                        TextView tv_pay = new TextView(context);
                        // The cost is read as text, "" when missing, and substituted into the
                        // auditStatus_3 format string.
                        tv_pay.setText(String.format(context.getResources().getString(R.string.unioffices_auditStatus_3), data.optString("cost")));
                        tv_pay.setGravity(Gravity.CENTER);
                        tv_pay.setTextColor(Color.parseColor("#ffffff"));
                        tv_pay.setBackgroundResource(R.drawable.btn_red_button_selector);
                        tv_pay.setTextSize(16);
                        lp.topMargin = Utils.dipToPixels(context, 15);
                        lp.bottomMargin = Utils.dipToPixels(context, 15);
                        mGroupView.addView(tv_pay, lp);
                        tv_pay.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnBtnListener != null) {
                                    mOnBtnListener.onClick(Trs_Pay);
                                }
                            }
                        });
                        // The cancel button is placed under the pay button.
                        addCancleBtn(context);
                        break;
                    case 3:
                        TextView tv_succeed = new TextView(context);
                        tv_succeed.setText(R.string.unioffices_auditStatus_6);
                        tv_succeed.setGravity(Gravity.CENTER);
                        tv_succeed.setEnabled(false);
                        tv_succeed.setTextColor(Color.parseColor("#ffffff"));
                        tv_succeed.setBackgroundResource(R.drawable.bg_transact_btn_n);
                        tv_succeed.setTextSize(16);
                        lp.topMargin = Utils.dipToPixels(context, 15);
                        lp.bottomMargin = Utils.dipToPixels(context, 15);
                        mGroupView.addView(tv_succeed, lp);
                        break;
                    case 4:
                        // auditStatus 4, like any value without a case, adds no views.
                        break;
                    case 5:
                        TextView tv_commit = new TextView(context);
                        tv_commit.setText(R.string.unioffices_auditStatus_0);
                        tv_commit.setGravity(Gravity.CENTER);
                        tv_commit.setTextColor(Color.parseColor("#ffffff"));
                        tv_commit.setBackgroundResource(R.drawable.btn_red_button_selector);
                        tv_commit.setTextSize(16);
                        lp.topMargin = Utils.dipToPixels(context, 15);
                        lp.bottomMargin = Utils.dipToPixels(context, 15);
                        mGroupView.addView(tv_commit, lp);
                        tv_commit.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnBtnListener != null) {
                                    mOnBtnListener.onClick(Trs_Commit);
                                }
                            }
                        });
                        break;
                }
                break;
            case 3:
                // commonStatus 3 shows a single disabled label regardless of auditStatus.
                TextView tv_finish = new TextView(context);
                tv_finish.setText(R.string.unioffices_commonStatus_3);
                tv_finish.setGravity(Gravity.CENTER);
                tv_finish.setEnabled(false);
                tv_finish.setTextColor(Color.parseColor("#ffffff"));
                tv_finish.setBackgroundResource(R.drawable.bg_transact_btn_n);
                tv_finish.setTextSize(16);
                lp.topMargin = Utils.dipToPixels(context, 15);
                lp.bottomMargin = Utils.dipToPixels(context, 15);
                mGroupView.addView(tv_finish, lp);
                break;
        }
    }

    /**
     * Appends after whatever is already in mGroupView, so callers add their main view first; only
     * a bottom margin is set, because the view above supplies the 15dp gap.
     */
    private void addCancleBtn(Context context) {
        LinearLayout.LayoutParams lpCancle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.dipToPixels(context, 35));
        TextView tv_cancel = new TextView(context);
        tv_cancel.setText(R.string.unioffices_auditStatus_5);
        tv_cancel.setGravity(Gravity.CENTER);
        tv_cancel.setEnabled(true);
        tv_cancel.setTextColor(Color.parseColor("#ffffff"));
        tv_cancel.setBackgroundResource(R.drawable.btn_red_button_selector);
        tv_cancel.setTextSize(16);
        lpCancle.bottomMargin = Utils.dipToPixels(context, 15);
        mGroupView.addView(tv_cancel, lpCancle);
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBtnListener != null) {
                    mOnBtnListener.onClick(Trs_Cancle);
                }
            }
        });
    }

    /**
     * Receives one of the Trs_ codes for the button that was tapped.
     */
    public interface OnBtnListener {
        void onClick(int index);
    }

    public void setBtnListener(OnBtnListener onBtnListener) {
        mOnBtnListener = onBtnListener;
    }

    /**
     * While this is null, every click handler ignores taps.
     */
    OnBtnListener mOnBtnListener;
    LinearLayout mGroupView;
}
