/*
 * Shows a single audit-result text taken from a JSON object. setData clears earlier content first,
 * so a null object leaves the view empty. Otherwise it inflates the opinion layout into this view
 * and sets the text from "auditResult", which optString returns as an empty string when the key is
 * absent.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zc.hsxy.R;

import org.json.JSONObject;

public class OpinionView extends FrameLayout {

	ViewGroup mGroupView;

	public OpinionView(Context context) {
		super(context);
	}

	public OpinionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initView(Context context) {

		mGroupView = (ViewGroup) View.inflate(context, R.layout.group_opinion_view, this);


	}

	public void setData(Context context, JSONObject obj) {
		removeAllViews();
		if (obj == null) {
			return;
		}
		initView(context);
		((TextView) mGroupView.findViewById(R.id.tv_opinion)).setText(obj.optString("auditResult"));
	}
}
