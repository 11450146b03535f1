/*
 * Renders one exam question: its text, a type badge and one OnlineExamCheckView per option.
 * setData binds a question and rebuilds the option rows. In editable mode each row gets an
 * OnOptionsClick, which updates the option beans in place, redraws the marks and reports the
 * changed option to the listener. setData and the click handler share the question bean, the
 * option-view array and the listener, so clicks always act on the question bound most recently.
 */
package com.module.tacherCenter_module.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.module.tacherCenter_module.adapter.OnlineExamPagerAdapter;
import com.module.tacherCenter_module.entity.OnlineExamEntity;
import com.zc.hsxy.R;

import java.util.List;

public class OnlineExamListCellView extends LinearLayout {

    private View mConvertView;
    private LinearLayout mGroupCheck;
    private Context mContext;
    /**
     * Must be set before setData, which reads it only while it builds option rows: it is passed to
     * each OnlineExamCheckView and decides whether a click handler is attached.
     */
    public boolean isReadOnly = false;
    /**
     * Index i holds the view for option i of mQuestionBean, and the single-choice reset relies on
     * that.
     */
    private OnlineExamCheckView[] mOnlineExamCheckView;
    private OnlineExamPagerAdapter.OnExamCheckListener mOnExamCheckListener;
    private OnlineExamEntity.QuestionBean mQuestionBean;


    public OnlineExamListCellView(Context context) {
        super(context);
        initView(context);
    }

    public OnlineExamListCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mConvertView = View.inflate(context, R.layout.listcell_online_exam, null);
        mGroupCheck = (LinearLayout) mConvertView.findViewById(R.id.group_check);
        addView(mConvertView);
    }

    public void setData(Context context, OnlineExamEntity.QuestionBean questionBean, OnlineExamPagerAdapter.OnExamCheckListener onExamCheckListener) {
        if (questionBean == null || mConvertView == null) {
            return;
        }
        mQuestionBean = questionBean;
        mOnExamCheckListener = onExamCheckListener;
        ((TextView) mConvertView.findViewById(R.id.tv_question_title)).setText(questionBean.getProblem());
        TextView typeTV = (TextView) mConvertView.findViewById(R.id.tv_type);
        // Type 1 gets the multi-choice badge, and every other value, including 0, gets the
        // single-choice badge.
        if (questionBean.getType() == 1) { // 多选.
            typeTV.setTextColor(Color.parseColor("#0db788"));
            typeTV.setText(mContext.getString(R.string.multi_question));
            typeTV.setBackgroundResource(R.drawable.shape_online_exam_multi);
        } else { // 单选.
            typeTV.setTextColor(Color.parseColor("#dd504f"));
            typeTV.setText(mContext.getString(R.string.single_question));
            typeTV.setBackgroundResource(R.drawable.shape_online_exam_single);
        }
        // All option rows share this one LayoutParams instance and its 20 dp top margin.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = Utils.dipToPixels(context, 20);
        // Clears rows left from an earlier question so that rebinding a recycled cell does not
        // stack options.
        mGroupCheck.removeAllViewsInLayout();
        if (questionBean != null && questionBean.getOptions().size() > 0) {
            mOnlineExamCheckView = new OnlineExamCheckView[questionBean.getOptions().size()];
            for (int i = 0; i < questionBean.getOptions().size(); i++) {
                OnlineExamEntity.QuestionBean.OptionsBean optionsBean = questionBean.getOptions().get(i);
                // Each row's read-only mode is fixed when it is built, so a later change to
                // isReadOnly only affects rows from the next setData.
                mOnlineExamCheckView[i] = new OnlineExamCheckView(context, isReadOnly);
                // The selection comes from each bean's isCheck, so earlier choices reappear when
                // the question is bound again.
                mOnlineExamCheckView[i].setData(optionsBean, optionsBean.getIsCheck() == 1, mOnExamCheckListener);
                if (!isReadOnly)
                    mOnlineExamCheckView[i].setOnClickListener(new OnOptionsClick(optionsBean));
                else
                    mOnlineExamCheckView[i].setOnClickListener(null);
                mGroupCheck.addView(mOnlineExamCheckView[i], lp);
            }
        }
    }


    class OnOptionsClick implements OnClickListener {
        private OnlineExamEntity.QuestionBean.OptionsBean optionsBean;

        public OnOptionsClick(OnlineExamEntity.QuestionBean.OptionsBean optionsBean) {
            this.optionsBean = optionsBean;
        }

        @Override
        public void onClick(View view) {
            // Type 0 behaves as single choice: all options and marks are cleared before the tapped
            // one toggles. Example: with A checked, tapping B clears both and B goes from 0 to 1.
            // Tapping B again resets it to 0 and then toggles it back to 1, so a single-choice
            // answer cannot be deselected. Other types skip the reset and toggle each option on
            // its own.
            if (mQuestionBean != null && mQuestionBean.getType() == 0) {
                List<OnlineExamEntity.QuestionBean.OptionsBean> optionsBeanList = mQuestionBean.getOptions();
                for (int i = 0; i < optionsBeanList.size(); i++) {
                    optionsBeanList.get(i).setIsCheck(0);
                    mOnlineExamCheckView[i].setCheckStatu(false);
                }
            }
            optionsBean.setIsCheck(optionsBean.getIsCheck() == 1 ? 0 : 1);
            ((OnlineExamCheckView) view).setCheckStatu(optionsBean.getIsCheck() == 1);
            // The listener is called after the bean has changed, with the tapped option, and it
            // must be non-null whenever rows are clickable.
            mOnExamCheckListener.onCheckChange(optionsBean);
        }
    }


}
