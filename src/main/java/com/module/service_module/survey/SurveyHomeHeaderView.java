/*
 * Header for the survey list, holding a BannerView whose height comes from a Utils helper. Both
 * constructors inflate the layout into this frame. setBannerList hands the JSON array to the
 * banner and hides the banner when the array is null or empty.
 */
package com.module.service_module.survey;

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

public class SurveyHomeHeaderView extends FrameLayout {

    Context mContext;
    ViewGroup mGroupView;
    BannerView mBannerView;

    public SurveyHomeHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public SurveyHomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;

        // With this view as the root, the layout is attached here and the returned group is this
        // frame itself.
        mGroupView = (ViewGroup) ViewGroup.inflate(context, R.layout.survey_home_headerview, this);
        mBannerView = mGroupView.findViewById(R.id.banner);
        mBannerView.setType(0);
        // The cast requires the banner's parent in the layout to be a LinearLayout; any other
        // parent throws ClassCastException.
        LinearLayout.LayoutParams blp = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        blp.height = Utils.realUnlinkageBannerHeight(context);
        mBannerView.setLayoutParams(blp);
    }

    /**
     * 设置轮播
     */
    public void setBannerList(JSONArray bannerList) {
        if (mBannerView != null) {
            mBannerView.setData(bannerList);
            // Data is set first, and visibility then follows the array: null or length 0 hides it,
            // anything else shows it.
            if (bannerList == null || bannerList.length() == 0) Utils.setViewStatus(mBannerView, View.GONE);
            else Utils.setViewStatus(mBannerView, View.VISIBLE);
        }
    }

    public BannerView getBannerView() {
        return mBannerView;
    }
}
