/*
 * Runs the store home page: a pull-to-refresh scroll view holding one LifeHeaderView that shows
 * each section of the mall home data. A load is requested through DataLoader after the first
 * layout, on pull, on event type 2 and from refreshEasyBuyAndUseMarket. taskFinished copies each
 * section of the reply into its own field, and updataPageData pushes them all into the header
 * view. The cart badge follows a count saved in shared preferences, which is updated on each
 * result and read again on every resume.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.EventFragment;
import com.elmevia.model.EventMessage;
import com.elmevia.model.NewPhaseMessageManager;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.store_module.view.LifeHeaderView;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentLife extends EventFragment implements View.OnClickListener{

	private SwipeRefreshLayout mRefreshLayout;
	JSONObject mDataObj;
	private JSONArray mHotShopList;
	LifeHeaderView mLifeHeaderView;
	private JSONArray mCustomGoodsList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_unlinkage_life);
		initView();
	}

	private void initView() {
		mRefreshLayout = (SwipeRefreshLayout) mMainLayout
				.findViewById(R.id.srl_life);
		ScrollView scrollView = (ScrollView) mMainLayout
				.findViewById(R.id.sv_life);
		View v = mMainLayout
				.findViewById(R.id.group_topbar);
		v.findViewById(R.id.group_shopcar_num).setOnClickListener(this);
		v.findViewById(R.id.group_shop_search).setOnClickListener(this);

		// The header is built in code and added as the scroll view's only child, since a
		// ScrollView takes a single direct child.
		mLifeHeaderView = new LifeHeaderView(mActivity);
		mLifeHeaderView.setVisibility(View.VISIBLE);
		scrollView.addView(mLifeHeaderView);

		Utils.initRefreshStyle(mRefreshLayout);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshDataSource();
			}
		});
		// Posting defers the first load until the refresh layout is attached, so the spinner is
		// visible while the request runs.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
				refreshDataSource();
			}
		});
	}

	@Override
	protected void eventHandle(EventMessage msg) {
		// Type 2 reloads the data and also flags a forced redraw, which onResume carries out when
		// the page comes back to the front.
		if(msg.getType()== 2) {
			mRefreshLayout.setRefreshing(true);
			refreshDataSource();
			updataForce = true;
		}
	}

	public void refreshDataSource() {
		DataLoader.getInstance().startTaskForResult(
				TaskType.TaskOrMethod_MallHomeHome, null, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		setShopCarNum();

		// The flag is cleared before redrawing, so one event causes exactly one extra redraw from
		// the fields already held.
		if(updataForce) {
			updataForce = false;
			updataPageData();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.group_shop_search:
			startActivity(new Intent(mActivity,StoreSearchActivity.class));
			break;
		case R.id.group_shopcar_num:
			// The cart opens only when logined() returns true; otherwise the tap does nothing
			// here.
			if (mActivity.logined())
				startActivity(new Intent(mActivity,StoreShoppingCarActivity.class));
			break;
		}
	}

	private void setShopCarNum() {
		if (mMainLayout != null) {
			// The badge is hidden when no user is logged in or the saved count is 0, and otherwise
			// shows the count as text, e.g. 3 shows "3". Lookup failures are printed and ignored.
			if (!DataLoader.getInstance().isLogin()
					|| SharedPreferenceHandler.getShopcarNum(mActivity) == 0) {
				try {
					mMainLayout.findViewById(R.id.tv_shopcar_num).setVisibility(
							View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					mMainLayout.findViewById(R.id.tv_shopcar_num).setVisibility(
							View.VISIBLE);
					((TextView) mMainLayout.findViewById(R.id.tv_shopcar_num))
							.setText("" + SharedPreferenceHandler.getShopcarNum(mActivity));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void refreshEasyBuyAndUseMarket() {
		mRefreshLayout.setRefreshing(true);
		refreshDataSource();
	}

	@Override
	public void taskFinished(TaskType tastType, Object resultObj,
			boolean isHistoryData) {
		super.taskFinished(tastType, resultObj, isHistoryData);
		if (tastType == TaskType.TaskOrMethod_MallHomeHome) {
			// The spinner stops for any result of this task, including one that is not a JSON
			// object.
			mRefreshLayout.setRefreshing(false);
			if (resultObj instanceof JSONObject) {
				if(mLifeHeaderView != null){
					mLifeHeaderView.setVisibility(View.VISIBLE);
				}
				mDataObj = (JSONObject) resultObj;

				// A missing count defaults to 0. It is saved for setShopCarNum and also sent
				// through NewPhaseMessageManager as message type 3.
				SharedPreferenceHandler.saveShopcarNum(mActivity,mDataObj.optInt("count", 0));
				NewPhaseMessageManager.getInstance().sendMessage(3,mDataObj.optInt("count", 0));

				// Each section field is replaced only when its key is present, so a section left
				// out of this reply keeps its value from an earlier one.
				if(mDataObj.has("banner")){
					mBannerList = mDataObj.optJSONArray("banner");
				}
				if(mDataObj.has("recommendType")){
					mRecommendType = mDataObj.optJSONObject("recommendType");
				}
				if(mDataObj.has("HotShopList")){
					mHotShopList = mDataObj.optJSONArray("HotShopList");
				}
				if(mDataObj.has("groupBuying")){
					mGroupBuyingList = mDataObj.optJSONArray("groupBuying");
				}
				if(mDataObj.has("secondHand")){
					mSecondHandList = mDataObj.optJSONArray("secondHand");
				}
				if(mDataObj.has("module")){
					mModuleList = mDataObj.optJSONArray("module");
				}
				if(mDataObj.has("shopList")){
					mShopList = mDataObj.optJSONArray("shopList");
				}
				if(mDataObj.has("goodsList")){
					mGoodsList = mDataObj.optJSONArray("goodsList");
				}
				if(mDataObj.has("goodsType")){
					mGoodsType = mDataObj.optJSONArray("goodsType");
				}
				if(mDataObj.has("CustomGoodsList")){
					mCustomGoodsList = mDataObj.optJSONArray("CustomGoodsList");
				}
			}
			// This runs even when the result was not a JSON object, redrawing the page from
			// whatever the fields already held.
			setShopCarNum();
			updataPageData();
		}
	}

	JSONArray mBannerList;
	JSONArray mGoodsList;
	JSONArray mGoodsType;
	JSONArray mSecondHandList;
	private JSONObject mRecommendType;
	JSONArray mGroupBuyingList;
	JSONArray mModuleList;
	JSONArray mShopList;

	private void updataPageData(){

		// Every section setter is called on each update, and sections never loaded are passed as
		// null. goodsType goes to the banner, recommend and module-type setters alike.
		if (mLifeHeaderView != null) {
			mLifeHeaderView.setBannerList(mBannerList, mGoodsType);
			mLifeHeaderView.setRecommendType(mRecommendType, mGoodsType);
			mLifeHeaderView.setGroupBuyingList(mGroupBuyingList);
			// 首次加载失败时mDataObj仍为空
			mLifeHeaderView.setCustomGoodsView(mCustomGoodsList,
					mDataObj != null ? mDataObj.optString("CustomTypeName") : "");
			mLifeHeaderView.setHotShopList(mHotShopList);
			mLifeHeaderView.setSecondHandList(mSecondHandList);
			mLifeHeaderView.setLifeShopList(mShopList);
			mLifeHeaderView.setModuleViewTypeData(mGoodsType);
			mLifeHeaderView.setModuleViewData(mModuleList);
			mLifeHeaderView.setGoodsList(mGoodsList);
		}

		// If a list and its adapter exist, the adapter is refreshed too; any exception from this
		// step is printed and swallowed.
		try {
			if(mListView != null && mListView.getAdapter() != null){
				((ContentAdapter)mListView.getAdapter()).notifyDataSetChanged();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
