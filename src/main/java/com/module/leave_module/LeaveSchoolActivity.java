/*
 * Shows the leave-school items as swipeable pages, with a row of status points above them, one
 * point per page. onCreate hides the content, shows a loading dialog and requests the items.
 * taskFinished then either shows the empty-data view or stores the items array, which every later
 * step reads. The build order there matters: the point row and page views are created before the
 * pager adapter and page listener, because those look up points by index as view id and read pages
 * from viewContainter. Each point's look comes from the item's "status" being 1 or not, and from
 * whether its page is the current one.
 */
package com.module.leave_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.elmevia.model.DefineHandler;
import com.module.leave_module.view.LeaveSchoolItemView;
import com.module.qualitycredit_module.PointView;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 离校潮
 * 
 *
 */
public class LeaveSchoolActivity extends NavbarActivity {

	private ViewPager pager = null;
	/**
	 * Page views built once in initViewItem, indexed like the items array, and handed to the pager
	 * by position.
	 */
	private ArrayList<View> viewContainter = new ArrayList<View>();
	/**
	 * Items taken from the response's "items" array; stays null until a response carries one, and
	 * all the builders below read it.
	 */
	private JSONArray leave_schoole_jsonArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_school);
		titleText(R.string.leave_school_title);
		findViewById(R.id.layout_leave_school_all).setVisibility(View.GONE);
		showDialogCustom(1001);
		DataLoader.getInstance().startTaskForResult(
				TaskType.TaskOrMethod_LeaveSchoolActivity, null, this);
		pager = (ViewPager) findViewById(R.id.view_pager);
		pager.setPageMargin(50);
	}

	/**
	 * Fills layout_topView with one PointView per item, giving it the item index as id so
	 * findViewById(index) finds it later. It puts a zero-width, weight-1 spacer only between
	 * neighbours, so 3 items give point, spacer, point, spacer, point and the points spread
	 * evenly.
	 */
	private void inintTopView() {
		LinearLayout mLayout = (LinearLayout) findViewById(R.id.layout_topView);
		for (int i = 0; i < leave_schoole_jsonArray.length(); i++) {
			PointView pointView = new PointView(this);
			pointView.setId(i);
			View view = new View(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			view.setLayoutParams(layoutParams);
			mLayout.addView(pointView);
			if (i != leave_schoole_jsonArray.length() - 1) {
				mLayout.addView(view);
			}
		}
	}

	private void initViewPager() {
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return leave_schoole_jsonArray.length();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			// Reuses the view prepared for this position in initViewItem, and builds one from the
			// item's JSON only when that entry is null. The view itself is the page key, which
			// isViewFromObject compares by identity.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = viewContainter.get(position);
				if (view == null) {
					view = new LeaveSchoolItemView(LeaveSchoolActivity.this,
							leave_schoole_jsonArray.optJSONObject(position))
							.getView();
				}

				container.addView(view);
				return view;

			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getItemPosition(Object object) {

				return super.getItemPosition(object);
			}

			@Override
			public CharSequence getPageTitle(int position) {

				return null;
			}

		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Clears the current flag on every point first, then sets it on the newly selected
				// point, so the previous page's point loses it.
				initTopPointer();
				if (leave_schoole_jsonArray.optJSONObject(arg0) != null) {
					if (leave_schoole_jsonArray.optJSONObject(arg0).optInt(
							"status") == 1) {

						((PointView) ((LinearLayout) findViewById(R.id.layout_topView))
								.findViewById(arg0)).selete(true, true);

					} else {

						((PointView) ((LinearLayout) findViewById(R.id.layout_topView))
								.findViewById(arg0)).selete(false, true);
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Redraws every point with its second flag false, choosing the first flag from whether the
	 * item's status is 1. Entries that are not JSON objects are skipped and keep their look, and
	 * with no items it returns at once.
	 */
	private void initTopPointer() {
		if (leave_schoole_jsonArray == null
				|| leave_schoole_jsonArray.length() == 0) {
			return;
		}
		for (int i = 0; i < leave_schoole_jsonArray.length(); i++) {
			if (leave_schoole_jsonArray.optJSONObject(i) != null) {
				if (leave_schoole_jsonArray.optJSONObject(i).optInt("status") == 1) {
					((PointView) ((LinearLayout) findViewById(R.id.layout_topView))
							.findViewById(i)).selete(true, false);

				} else {
					((PointView) ((LinearLayout) findViewById(R.id.layout_topView))
							.findViewById(i)).selete(false, false);
				}
			}

		}
	}

	public void online_consult_Click(View view) {
		Intent intent = new Intent(this, OnlineConsultActivity.class);
		intent.putExtra("resourceType", 13);
		intent.putExtra("typeNum", DefineHandler.QAType_LXBL);
		intent.putExtra("fromLxbl_Rxbl", true);
		startActivity(intent);
	}

	@Override
	public void taskFinished(TaskType taskType, Object result,
			boolean isFailOrSuccess) {
		super.taskFinished(taskType, result, isFailOrSuccess);
		removeDialogCustom();
		// A null result counts as no data: white background, content hidden and the empty-data
		// view shown.
		if (null == result) {
			findViewById(R.id.leave_schoole_bg).setBackgroundColor(
					Color.parseColor("#ffffff"));
			findViewById(R.id.layout_leave_school_all)
					.setVisibility(View.GONE);
			findViewById(R.id.leaveSchool_empty_data).setVisibility(
					View.VISIBLE);
			return;
		} else if (result instanceof Error) {
			Error e = (Error) result;
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		switch (taskType) {
		case TaskOrMethod_LeaveSchoolActivity:

			if (result instanceof JSONObject
					&& ((JSONObject) result).has("items")) {
				leave_schoole_jsonArray = ((JSONObject) result)
						.optJSONArray("items");

				// A present but empty array also shows the empty view; because the array is
				// non-null, the block below still runs for it.
				if (leave_schoole_jsonArray == null
						|| leave_schoole_jsonArray.length() == 0) {

					findViewById(R.id.leave_schoole_bg).setBackgroundColor(
							Color.parseColor("#ffffff"));
					findViewById(R.id.layout_leave_school_all).setVisibility(
							View.GONE);
					findViewById(R.id.leaveSchool_empty_data).setVisibility(
							View.VISIBLE);
				}
			} else {
				findViewById(R.id.leave_schoole_bg).setBackgroundColor(
						Color.parseColor("#ffffff"));
				findViewById(R.id.layout_leave_school_all).setVisibility(
						View.GONE);
				findViewById(R.id.leaveSchool_empty_data).setVisibility(
						View.VISIBLE);
			}
			// Builds the point row, the page views, the adapter and listener, then the point
			// states. The first page gets its current flag here because ViewPager does not call
			// onPageSelected for the initial page.
			if (leave_schoole_jsonArray != null) {

				inintTopView();
				initViewItem();
				initViewPager();
				initTopPointer();
				if (leave_schoole_jsonArray.optJSONObject(0) != null) {
					if (leave_schoole_jsonArray.optJSONObject(0).optInt(
							"status") == 1) {
						((PointView) ((LinearLayout) findViewById(R.id.layout_topView))
								.findViewById(0)).selete(true, true);

					} else {
						((PointView) ((LinearLayout) findViewById(R.id.layout_topView))
								.findViewById(0)).selete(false, true);
					}
				}

				(findViewById(R.id.layout_leave_school_all))
						.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Builds one view per item in array order, so list index i matches item i and page i. This
	 * must run before the adapter is set, because instantiateItem reads from this list.
	 */
	private void initViewItem() {
		for (int i = 0; i < leave_schoole_jsonArray.length(); i++) {
			JSONObject jsonObject = leave_schoole_jsonArray.optJSONObject(i);
			viewContainter
					.add(new LeaveSchoolItemView(this, jsonObject).getView());
		}
	}
}
