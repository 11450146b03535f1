/*
 * Shows a paged list of surveys under a banner header, loaded through DataLoader. The pull-refresh
 * base calls loadData, and the result comes back in taskFinished. Page one clears the list and
 * rebuilds the header banners, and later pages append items. A click raises the item's view count,
 * opens it as a resource and redraws the row.
 */
package com.module.service_module.survey;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.service_module.adapter.SurveyHomeAdapter;
import com.module.service_module.entity.SurveyHomeEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyHomeActivity extends PullRefreshActivity {

	/**
	 * Snapshot of the base class's pageNo taken when a request is sent, so taskFinished knows
	 * whether the response is a first page.
	 */
	private int mPageNo = 1;
	private List<SurveyHomeEntity.ItemsBean> mItemsBeanList = new ArrayList<>();
	private SurveyHomeHeaderView mHeaderView;
	JSONArray mBannerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText(getString(R.string.survey_home_title));
		addLoadMoreView();
	}

	@Override
	protected void loadData() {
		// Copied before the request so a response is judged by the page that was asked for.
		mPageNo = pageNo;
		HashMap<String, Object> params = new HashMap<>();
		params.put("pageNo", mPageNo);
		params.put("pageSize", pageSize);
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SurveyHome, params, this);
	}

	@Override
	protected MultiItemTypeAdapter getAdapter() {
		return new SurveyHomeAdapter(this, mItemsBeanList);
	}

	@Override
	protected View setHeaderView() {
		// Starts hidden and is shown only when a first page carries a non-empty "banners" array.
		mHeaderView = new SurveyHomeHeaderView(this);
		mHeaderView.setVisibility(View.GONE);
		return mHeaderView;
	}

	@Override
	protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
		// The header sits at adapter position 0, so the list index is one less than the adapter
		// position.
		SurveyHomeEntity.ItemsBean itemsBean = mItemsBeanList.get(position - 1);
		if (itemsBean == null) return;
		// The count is raised before serialising, so both the opened resource and the redrawn row
		// see the new value.
		itemsBean.setPageView(itemsBean.getPageView() + 1);
		try {
			DataLoader.getInstance().openResource(this, 23, new JSONObject(JsonUtil.toJson(itemsBean)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Uses the adapter position, not the list index, because the header shifts rows by one.
		mAdapter.notifyItemChanged(position);
	}

	@Override
	public void taskFinished(TaskType type, Object result, boolean isHistory) {
		super.taskFinished(type, result, isHistory);
		switch (type) {
			case TaskOrMethod_SurveyHome:
				// Called before any parsing, so the refresh or load-more indicator stops even when
				// the result is not a JSONObject or fails to parse.
				stopLoad();
				if (result instanceof JSONObject) {
					SurveyHomeEntity surveyHomeEntity = JsonUtil.GsonToBean(result.toString(), SurveyHomeEntity.class);
					// A failed parse leaves the current list untouched.
					if (surveyHomeEntity == null) return;
					List<SurveyHomeEntity.ItemsBean> items = surveyHomeEntity.getItems();
					JSONObject mDataObj = (JSONObject) result;


					// Page one is a refresh: old items are dropped, and the header is shown with
					// the banners or hidden when none arrive.
					if (mPageNo == 1) {
						mItemsBeanList.clear();
						if (mDataObj.optJSONArray("banners") != null && mDataObj.optJSONArray("banners").length() > 0) {
							if (mHeaderView != null && mHeaderView.getVisibility() == View.GONE)
								mHeaderView.setVisibility(View.VISIBLE);
							mBannerList = mDataObj.optJSONArray("banners");
							mHeaderView.setBannerList(mBannerList);
						} else {
							mHeaderView.setVisibility(View.GONE);
						}
					}

					if (Utils.isNotMoreData(items)) {
						noMoreData();
					}

					if (Utils.isNotEmpty(items)) {
						mItemsBeanList.addAll(items);
					}

					// A full refresh, because page one may have cleared the list before new items
					// were added.
					mAdapter.notifyDataSetChanged();
				}
				break;
		}
	}
}
