/*
 * Load-more footer that shows an animated indicator and a status line, driven entirely by
 * setStatus with one of three int constants. The indicator's drawable is set in loadView and cast
 * to AnimationDrawable on each status change to start or stop it.
 */
package com.common.widget.refreshview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 *
 * LoadMoreView
 *
 * 加载更多
 *
 */

public class LoadMoreView extends LinearLayout {
	/**
	 * Status codes for setStatus; any other value leaves the view visible with the indicator shown
	 * and the text unchanged.
	 */
	public static final int			normal		= 0;
	public static final int			loading		= 1;
	public static final int			loadFinish	= 2;
	private ImageView indicatorView;

	private TextView				titleView;

	public LoadMoreView(Context context) {
		this(context, null);
	}
	public LoadMoreView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadMoreView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadView();
	}

	public void setStatus(int status) {
		// Both are made visible first, so each case only hides what it does not need: normal hides
		// the whole view, loadFinish only the indicator.
		indicatorView.setVisibility(VISIBLE);
		setVisibility(VISIBLE);
		switch (status) {
			// Stops the animation before the view is hidden.
			case normal:
				((AnimationDrawable) indicatorView.getDrawable()).stop();
				setVisibility(GONE);
				break;
			case loading:
				((AnimationDrawable) indicatorView.getDrawable()).start();
				titleView.setText("努力加载中···");
				break;
			case loadFinish:
				((AnimationDrawable) indicatorView.getDrawable()).stop();
				indicatorView.setVisibility(GONE);
				titleView.setText("没有更多啦···");
				break;
		}
	}

	/**
	 * Called only from the three-argument constructor, which the other two delegate to, so both
	 * views are found before setStatus can run.
	 */
	private void loadView() {
		setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_load_more, this);
		titleView = (TextView) view.findViewById(R.id.show_text_id);
		indicatorView = (ImageView) view.findViewById(R.id.iv_footer_view_progressbar);
		indicatorView.setImageResource(R.drawable.progressbar_load);
	}
}
