/*
 * Displays one answer option as a row with text and a check mark whose drawable depends on the
 * mode. In editable mode the mark only shows whether the option is selected. In read-only mode
 * setData shows the option's result from its isTrue and isCheck flags, and the check view is made
 * non-clickable.
 */
package com.module.tacherCenter_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.module.tacherCenter_module.adapter.OnlineExamPagerAdapter;
import com.module.tacherCenter_module.entity.OnlineExamEntity;
import com.zc.hsxy.R;

public class OnlineExamCheckView extends LinearLayout {

	private View mConvertView;
	/**
	 * Only the three-argument constructor can set this, and the other constructors leave it false.
	 */
	private boolean isReadOnly = false;

	public OnlineExamCheckView(Context context) {
		super(context);
		initSurveyView(context);
	}

	public OnlineExamCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSurveyView(context);
	}

	public OnlineExamCheckView(Context context,boolean isReadOnly) {
		super(context);
		// Assigned before initSurveyView so that updateEnabled sees the read-only flag when it
		// runs.
		this.isReadOnly = isReadOnly;
		initSurveyView(context);
	}

	public void initSurveyView(Context context) {
		mConvertView = View.inflate(context, R.layout.listcell_online_exam_check, null);
		addView(mConvertView);
		updateEnabled();
	}

	public void updateEnabled() {
		if (isReadOnly)
			mConvertView.findViewById(R.id.view_check).setClickable(false);
	}

	public void setData(OnlineExamEntity.QuestionBean.OptionsBean optionsBean, boolean isCheck, OnlineExamPagerAdapter.OnExamCheckListener onExamCheckListener) {
		if (optionsBean == null || mConvertView == null) {
			return;
		}
		((TextView) mConvertView.findViewById(R.id.textview_name)).setText(optionsBean.getOptionValue());

		if (isReadOnly) {
			// In read-only mode, isTrue 1 always gets its own drawable. Otherwise isCheck 1 picks
			// a second drawable and isCheck 0 the plain box, so an option with isTrue 0 and
			// isCheck 1 shows the second one.
			if (optionsBean.getIsTrue() == 1)
				mConvertView.findViewById(R.id.view_check).setBackgroundResource(R.drawable.kaoshi_icon_zhengque);
			else
				mConvertView.findViewById(R.id.view_check).setBackgroundResource(optionsBean.getIsCheck() == 1 ? R.drawable.kaoshi_icon_cuowu : R.drawable.kaoshi_icon_kuang);
		} else {
			mConvertView.findViewById(R.id.view_check).setBackgroundResource(isCheck ? R.drawable.kaoshi_icon_kuang_per : R.drawable.kaoshi_icon_kuang);
		}
	}


	/**
	 * Redraws only the mark without rebinding the text, so click handlers can update the selection
	 * cheaply; it ignores isReadOnly.
	 */
	public void setCheckStatu( boolean ischeck) {
			mConvertView.findViewById(R.id.view_check).setBackgroundResource(ischeck? R.drawable.kaoshi_icon_kuang_per : R.drawable.kaoshi_icon_kuang);
	}
}
