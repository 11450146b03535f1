/*
 * Shows enrolment progress as a header with a completion bar and counts, above a list of steps
 * that open and close. onCreate shows a dialog and requests EnrolProgress. taskFinished dismisses
 * it, takes the response's "items" and calls initListView, which builds the header and sets the
 * adapter. A row's open or closed state defaults from its "isComplete" flag. mStatus, keyed by
 * position as a string, records the user's taps so reused rows keep that choice.
 */
package com.module.enter_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.common.view.adapter.ContentAdapter;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 入学
 *
 */

public class EnterSchoolActivity extends NavbarActivity {

	private PullToRefreshListView mListView = null;

	private JSONArray mDataArr = null;

	private ContentAdapter mAdapter = null;

	private RelativeLayout mHeaderLayout = null;

	private HashMap<String, Boolean> mStatus = new HashMap<String, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter_school);
		titleText(R.string.enter_school_title);
		showDialogCustom(1001);
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_EnrolProgress, null, this);
	}

	private void initListView() {
		// With no steps, the online question button is hidden and no list or header is built, so
		// mAdapter stays null.
		if (mDataArr == null || mDataArr.length() <= 0) {
			((TextView) findViewById(R.id.enter_school_question_online_button)).setVisibility(View.GONE);
			return;
		}
		mListView = (PullToRefreshListView) findViewById(R.id.enter_school_listview);
		int parcent = 0;
		double hasComplete = 0;
		for (int i = 0; i < mDataArr.length(); i++) {
			JSONObject obj = mDataArr.optJSONObject(i);
			if (obj.optBoolean("isComplete")) {
				hasComplete += 1;
			}
		}
		// Dividing a double keeps the fraction: 3 of 4 complete gives 0.75 × 100 = 75. The
		// percentage is also used as a bar width in dp below, so a full bar is 100dp wide.
		parcent = (int) (hasComplete / mDataArr.length() * 100);
		mHeaderLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.listcell_enter_school_header, null);
		View redView = (View) mHeaderLayout.findViewById(R.id.header_view_red);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dipToPixels(this, parcent), RelativeLayout.LayoutParams.MATCH_PARENT);
		redView.setLayoutParams(params);
		TextView text = (TextView) mHeaderLayout.findViewById(R.id.header_text1);
		// The count is kept as a double for the percentage, so it is cast back to show "3" and not
		// "3.0".
		text.setText("" + (int) hasComplete);
		text = (TextView) mHeaderLayout.findViewById(R.id.header_text3);
		text.setText("" + mDataArr.length());
		mListView.addHeaderView(mHeaderLayout);
		mListView.setAdapter(mAdapter = new ContentAdapter() {

			@Override
			public int getCount() {
				if (mDataArr == null || mDataArr.length() <= 0) {
					return 0;
				}
				return mDataArr.length();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(EnterSchoolActivity.this).inflate(R.layout.listcell_enter_school_content, null);
				}
				JSONObject obj = mDataArr.optJSONObject(position);
				// These views are final so the click listener below can toggle the row it was
				// bound with.
				final LinearLayout contentTextView = (LinearLayout) convertView.findViewById(R.id.ist_item_content_layout);
				final View view = (View) convertView.findViewById(R.id.list_item_up_down);
				if (obj != null) {
					TextView text;
					// By default, completed steps show collapsed with a green "done" label, and
					// open steps show expanded with a grey label.
					if (obj.optBoolean("isComplete")) {
						((View) convertView.findViewById(R.id.list_item_status)).setBackgroundResource(R.drawable.bg_list_item_statu_done);
						text = (TextView) convertView.findViewById(R.id.list_item_completed_text);
						text.setText(R.string.enter_school_content_text1);
						text.setTextColor(Color.parseColor("#7fbf36"));
						contentTextView.setVisibility(View.GONE);
						view.setBackgroundResource(R.drawable.arrow_pack_up2);
					} else {
						((View) convertView.findViewById(R.id.list_item_status)).setBackgroundResource(R.drawable.bg_list_item_statu);
						text = (TextView) convertView.findViewById(R.id.list_item_completed_text);
						text.setText(R.string.enter_school_content_text2);
						text.setTextColor(Color.parseColor("#b6b6b6"));
						contentTextView.setVisibility(View.VISIBLE);
						view.setBackgroundResource(R.drawable.arrow_unfold2);
					}
					text = (TextView) convertView.findViewById(R.id.list_item_text);
					text.setText(obj.optString("name"));
					text = (TextView) convertView.findViewById(R.id.list_item_content_text);
					text.setText(obj.optString("intro"));
				}
				// the user's expand/collapse choice overrides the default state
				if (mStatus != null && mStatus.size() > 0 && mStatus.containsKey("" + position)) {
					if (mStatus.get(position + "")) {
						contentTextView.setVisibility(View.VISIBLE);
						view.setBackgroundResource(R.drawable.arrow_unfold2);
					} else {
						contentTextView.setVisibility(View.GONE);
						view.setBackgroundResource(R.drawable.arrow_pack_up2);
					}
				}
				// position is copied into a final so the listener can use it as the mStatus key.
				final int index = position;
				convertView.findViewById(R.id.list_item_layout).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The toggle reads the current visibility, so it works from either the
						// default or a stored state. Any other visibility value changes nothing.
						int status = contentTextView.getVisibility();
						switch (status) {
						case View.VISIBLE:
							view.setBackgroundResource(R.drawable.arrow_pack_up2);
							contentTextView.setVisibility(View.GONE);
							// Storing the choice lets a later getView for this position restore it
							// in place of the default.
							mStatus.put(index + "", false);
							break;
						case View.GONE:
							view.setBackgroundResource(R.drawable.arrow_unfold2);
							contentTextView.setVisibility(View.VISIBLE);
							mStatus.put(index + "", true);
							break;
						}
					}
				});
				return convertView;
			}
		});
	}

	public void onClickOnlineButton(View view) {
		Intent intent = new Intent(this, OnlineConsultActivity.class);
		startActivity(intent);
	}

	@Override
	public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
		super.taskFinished(taskType, result, isHistory);
		switch (taskType) {
		case TaskOrMethod_EnrolProgress:
			removeDialogCustom();
			// A reply that is not a JSONObject, or has no "items", only dismisses the dialog and
			// leaves the screen without a list.
			if (result instanceof JSONObject && ((JSONObject) result).has("items")) {
				mDataArr = ((JSONObject) result).optJSONArray("items");
				initListView();
				// mAdapter is set only when initListView found steps, so this null check covers an
				// empty "items" array.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}
}
