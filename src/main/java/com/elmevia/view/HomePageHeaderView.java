/*
 * Home page header that holds a banner carousel and the service module grid, both inflated from
 * one layout. The banner height is set once at construction from Utils.realUnlinkageBannerHeight.
 * Callers then push banner data and service data separately through setBannerList and
 * setServiceList, and getBannerView gives direct access to the banner.
 */
package com.elmevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.util.Utils;
import com.common.view.BannerView;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageHeaderView extends FrameLayout {
	BannerView mBannerView;
    HomepageServiceModuleView mServiceView;//服务模块
	Context mContext;
	ViewGroup mGroupView;
	
	public HomePageHeaderView(Context context) {
		super(context);
		initView(context);
	}
	
	public HomePageHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		mContext = context;
		mGroupView = (ViewGroup)inflate(context, R.layout.unlinkage_homepage_headerview, this);
		mBannerView = (BannerView)mGroupView.findViewById(R.id.banner);
        mServiceView = (HomepageServiceModuleView)mGroupView.findViewById(R.id.service);
		// Type 0 is passed to BannerView as given, and its meaning is defined inside BannerView.
		mBannerView.setType(0);
		// The cast requires the banner's parent in the layout to be a LinearLayout, otherwise it
		// throws ClassCastException.
		LinearLayout.LayoutParams blp = (LinearLayout.LayoutParams)mBannerView.getLayoutParams();		
        blp.height = Utils.realUnlinkageBannerHeight(context);
        mBannerView.setLayoutParams(blp);
	}

	public void setBannerList(JSONArray bannerList){
		if(mBannerView != null){
			// The data is passed on even when empty, and the banner is then hidden, so an empty or
			// null list leaves no blank space.
			mBannerView.setData(bannerList);
            if(bannerList==null || bannerList.length()==0)
                Utils.setViewStatus(mBannerView, View.GONE);
            else
                Utils.setViewStatus(mBannerView, View.VISIBLE);
		}
	}

    public void setServiceList(JSONArray serviceList, JSONObject campusMore){
        if(mServiceView!=null){
            // The service list and campusMore are passed through unchanged, and the "all" cell
            // logic lives in HomepageServiceModuleView.
            mServiceView.setData(serviceList, campusMore);
        }
    }

	public BannerView getBannerView(){
		return mBannerView;
	}

}
