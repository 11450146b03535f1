/*
 * Composes the store home header from a banner and several content sections that are all found in
 * one inflated layout. Every section except the banner starts hidden, and each setter shows its
 * section only when handed non-empty data and hides it otherwise, so the order of setter calls
 * does not matter. Most setters forward the data to the child view's own init or set method.
 * setModuleViewTypeData only forwards data and never changes visibility.
 */
package com.module.store_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.util.Utils;
import com.common.view.BannerView;
import com.elmevia.view.HSStreetEasybuyView;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeHeaderView extends FrameLayout {
	/**
	 * Section for recommended goods, filled by setRecommendType.
	 */
	private HSStreetEasybuyView mRecommendTypeView;
	
	ViewGroup mGroupView;
	BannerView mBannerView;

	private HSStreetEasybuyView mHsStreetEasybuyView;//团购
	private HSStreetEasybuyView mHsStreetSecondHandView;//二手交易
	/**
	 * Section for the custom goods list, filled by setCustomGoodsView.
	 */
	private HSStreetEasybuyView mCustomGoodsView;

	LifeModuleView mLifeModuleView;
	HSStreetLikeView mHSStreetLikeView;
	private LifeShopListView mLifeShopListView;
	
	Context mContext;
	private LifeHotShopView mHotShopView;

	public LifeHeaderView(Context context) {
		super(context);
		initView(context);
	}
	public LifeHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	private void initView(Context context) {
		mContext = context;
		// Inflating with this as root attaches the layout directly to this view, so mGroupView
		// refers to this view itself.
		mGroupView = (ViewGroup) ViewGroup.inflate(context, R.layout.unlinkage_life_headerview, this);
		mBannerView = (BannerView) mGroupView.findViewById(R.id.banner);
		mBannerView.setType(1);
		// The cast requires the banner's parent in the layout to be a LinearLayout; any other
		// parent type throws ClassCastException here.
		LinearLayout.LayoutParams p =  (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
		p.height=Utils.realUnlinkageLifeBannerHeight(context);
		mBannerView.setLayoutParams(p);
		mHotShopView = (LifeHotShopView) mGroupView.findViewById(R.id.lifeShopGuideView);
		// Each section is hidden up front and shown only when its setter receives data.
		Utils.setViewStatus(mHotShopView, View.GONE);
		mRecommendTypeView = (HSStreetEasybuyView) mGroupView.findViewById(R.id.recommendTypeView);
		Utils.setViewStatus(mRecommendTypeView, View.GONE);
		mHsStreetEasybuyView = (HSStreetEasybuyView) mGroupView.findViewById(R.id.easyBuy);
		Utils.setViewStatus(mHsStreetEasybuyView, View.GONE);
		mHsStreetSecondHandView = (HSStreetEasybuyView) mGroupView.findViewById(R.id.second_hand);
		Utils.setViewStatus(mHsStreetSecondHandView, View.GONE);
		mLifeModuleView = (LifeModuleView) mGroupView.findViewById(R.id.module);
		Utils.setViewStatus(mLifeModuleView, View.GONE);
		mLifeShopListView = (LifeShopListView) mGroupView.findViewById(R.id.shoplist);
		Utils.setViewStatus(mLifeShopListView, View.GONE);
		mHSStreetLikeView = (HSStreetLikeView) mGroupView.findViewById(R.id.view_goodslist);
		Utils.setViewStatus(mHSStreetLikeView, View.GONE);
		mCustomGoodsView = (HSStreetEasybuyView) mGroupView.findViewById(R.id.customGoodsView);
		Utils.setViewStatus(mCustomGoodsView, View.GONE);
	}
	
	public void setBannerList(JSONArray list, JSONArray moreTypeList) {
		if (mBannerView != null) {
			// Data is passed to the banner before the visibility check, even when the list is
			// empty.
			mBannerView.setData(list,moreTypeList);
			if(list == null || list.length() == 0 ){
				Utils.setViewStatus(mBannerView, View.GONE);
			}else {
				Utils.setViewStatus(mBannerView, View.VISIBLE);
			}
		}
	}
	
	public void setRecommendType(JSONObject  jsonRecommend,JSONArray moreTypeList) {
		// The section needs a "goods" array with at least one item, but the whole object, not just
		// that array, is handed on.
		if (jsonRecommend==null||!jsonRecommend.has("goods")) {
			Utils.setViewStatus(mRecommendTypeView, View.GONE);
		} else {
			JSONArray recommendArr = jsonRecommend.optJSONArray("goods");
			if(recommendArr == null||recommendArr.length() == 0){
				Utils.setViewStatus(mRecommendTypeView, View.GONE);
			}else {
				Utils.setViewStatus(mRecommendTypeView, View.VISIBLE);
				mRecommendTypeView.initRecommendTypeAndMoreType("recommendType",jsonRecommend,moreTypeList);
			}
		}
	}

	/**
	 * 定制商品列表
	 * */
	public void setCustomGoodsView(JSONArray jsonGoodsList,String customTitle){
		if(jsonGoodsList==null||jsonGoodsList.length()==0){
			Utils.setViewStatus(mCustomGoodsView, View.GONE);
		}else {
			Utils.setViewStatus(mCustomGoodsView, View.VISIBLE);
			// A blank title is replaced with a single space before it is passed to the custom
			// goods view.
			if(Utils.isTextEmptyNull(customTitle)){
				customTitle = " ";
			}
			mCustomGoodsView.initCustomGoods(jsonGoodsList,customTitle);
		}
	}

	public void setGroupBuyingList(JSONArray columnList) {
		if(columnList == null || columnList.length() ==0 ){
			Utils.setViewStatus(mHsStreetEasybuyView, View.GONE);
		}else {
			Utils.setViewStatus(mHsStreetEasybuyView, View.VISIBLE);
			// The "easybuy" key string selects how the shared section view is initialised.
			mHsStreetEasybuyView.initEasyBuyData("easybuy", columnList);
		}
	}
	//二手市场
	public void setSecondHandList(JSONArray columnList) {
		if(columnList == null||columnList.length() ==0){
			Utils.setViewStatus(mHsStreetSecondHandView, View.GONE);
		}else {
			Utils.setViewStatus(mHsStreetSecondHandView, View.VISIBLE);
			mHsStreetSecondHandView.initSecondaryMarketData("secondaryMarket",columnList);
		}
	}
	public void setLifeShopList(JSONArray slist) {
		// Skips everything if the layout has no shop list view.
		if(mLifeShopListView == null)
			return;
		if(slist == null||slist.length() ==0){
			Utils.setViewStatus(mLifeShopListView, View.GONE);
		}else {
			Utils.setViewStatus(mLifeShopListView, View.VISIBLE);
			mLifeShopListView.setData(slist);
		}
	}

	//娱淘模块儿 内嵌goodType
	public void setModuleViewTypeData(JSONArray moduleTypeList) {
		// Stores the goods types on the module view without touching visibility; setModuleViewData
		// decides whether it shows.
		if(mLifeModuleView != null) {
			mLifeModuleView.setGoodsTypeList(moduleTypeList);
		}
	}

	//娱淘模块儿
	public void setModuleViewData(JSONArray moduleList) {
		// Empty or null module data hides the module section.
		if(moduleList == null ||moduleList.length() ==0){
			Utils.setViewStatus(mLifeModuleView, View.GONE);
		}else {
			Utils.setViewStatus(mLifeModuleView, View.VISIBLE);
			mLifeModuleView.setModuleList(moduleList);
		}
	}
	
	public void setGoodsList(JSONArray glist) {
		if(glist == null ||glist.length() ==0){
			Utils.setViewStatus(mHSStreetLikeView, View.GONE);
		}else {
			Utils.setViewStatus(mHSStreetLikeView, View.VISIBLE);
			mHSStreetLikeView.setGoodsList(glist);
		}
	}
	/**
	 * Hot shops section is shown only for a non-empty array.
	 */
	public void setHotShopList(JSONArray rjArray){
		if(mHotShopView == null)
			return;
		if(rjArray == null ||rjArray.length() ==0){
			Utils.setViewStatus(mHotShopView, View.GONE);
		}else {
			Utils.setViewStatus(mHotShopView, View.VISIBLE);
			mHotShopView.setData(rjArray);
		}
	}
}
