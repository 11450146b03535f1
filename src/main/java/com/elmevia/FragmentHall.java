/*
 * Home page fragment built as a pull-to-refresh list whose only content is a header. The header
 * holds a looping banner gallery, a service type view and three hot sections. Refresh requests the
 * home page task with no parameters, and taskFinished stores the banner and section arrays from
 * the response, sets up the banner and calls updataPageData to push the arrays into the header
 * views. An event of type 2 puts the list into the refreshing state and sets updataForce, and the
 * next onResume re-renders from the stored arrays. The header stays hidden until the first JSON
 * result arrives.
 */
package com.elmevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.AutoGallery;
import com.common.view.PageGuide;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.common.widget.qrcode.QRcodeCaptureActivity;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.delegate.EmptyAdapter;
import com.elmevia.model.EventMessage;
import com.elmevia.view.HallHeaderModelView;
import com.elmevia.view.HallHeaderTypeView;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：首页
 */
public class FragmentHall extends EventFragment {

    private SwipeRecyclerView mRefreshview;

    /**
     * This code and mHotWork are passed as the third argument to setData for the hot service and
     * hot work sections.
     */
    private String mHotService = "2";

    private String mHotWork = "3";

    AutoGallery mGallery;

    PageGuide mPageGuide;

    JSONArray mBannerList;

    ContentAdapter mGalleryAdapter;

    HallHeaderTypeView mHallHeaderTypeView;

    HallHeaderModelView mHotServiceView;

    HallHeaderModelView mHotWorkView;

    HallHeaderModelView mHotCourseView;

    View mHeaderView;

    JSONObject mDataObj;

    JSONArray mHotTypeList;

    JSONArray mHotServerList;

    JSONArray mHotWorkList;

    JSONArray mHotCourseList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_hall);

        initView();
        initListener();
    }

    private void initView() {
        mMainLayout.findViewById(R.id.campus_title).setVisibility(View.VISIBLE);
        mMainLayout.findViewById(R.id.view_logo).setVisibility(View.GONE);

        mRefreshview = (SwipeRecyclerView) mMainLayout.findViewById(R.id.refreshview);

        // The header is hidden until taskFinished receives a JSON result.
        mHeaderView = ViewGroup.inflate(mActivity, R.layout.header_newphase_fragment_hall, null);
        mHeaderView.setVisibility(View.GONE);
        initBannerView();

        mHallHeaderTypeView = (HallHeaderTypeView) mHeaderView.findViewById(R.id.view_hotservicetype);
        mHotServiceView = (HallHeaderModelView) mHeaderView.findViewById(R.id.view_hotservice);
        mHotWorkView = (HallHeaderModelView) mHeaderView.findViewById(R.id.view_hotwork);
        mHotCourseView = (HallHeaderModelView) mHeaderView.findViewById(R.id.view_hotcourse);

        mRefreshview.addHeaderView(mHeaderView);
        // The list body is an EmptyAdapter; all visible content comes from the header.
        mRefreshview.setAdapter(new EmptyAdapter(getContext()));
    }

    private void initListener() {
        mRefreshview.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {

            @Override
            public void onRefresh() {
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CampusGetHomePage, null, FragmentHall.this);
            }

            // Load-more does nothing, because the whole home page arrives in one request.
            @Override
            public void onLoadMore() {
            }
        });
        mRefreshview.setRefreshing(true);
        mMainLayout.findViewById(R.id.group_unlinkage_qr).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, QRcodeCaptureActivity.class));
            }
        });
        mMainLayout.findViewById(R.id.group_unlinkage_search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SearchActivity.class));
            }
        });
    }

    @Override
    protected void eventHandle(EventMessage event) {
        // Only events of type 2 are handled: the list is put into its refreshing state and
        // re-rendering is deferred to onResume.
        if (event.getType() == 2) {
            mRefreshview.setRefreshing(true);
            updataForce = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before re-rendering, so one event causes one update.
        if (updataForce) {
            updataForce = false;
            updataPageData();
        }
    }

    private void initBannerView() {
        mPageGuide = (PageGuide) mHeaderView.findViewById(R.id.pageguide);
        mPageGuide.setRes(R.drawable.bg_newphase_banner_pageguide_p, R.drawable.bg_newphase_banner_pageguide_n);

        mGallery = (AutoGallery) mHeaderView.findViewById(R.id.gallery);

        mGallery.setAdapter(mGalleryAdapter = new ContentAdapter()
        {
            @Override
            public int getCount() {
                // With any banners, the count is Integer.MAX_VALUE so the gallery can scroll
                // endlessly; positions are folded back with modulo.
                if (null != mBannerList && mBannerList.length() != 0)
                    return Integer.MAX_VALUE;
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup arg2)
            {
                if (null == convertView)
                {
                    convertView = View.inflate(mActivity, R.layout.listcell_myschoolyard_headercell, null);
                    convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.realUnlinkageBannerHeight(mActivity)));
                }
                // With 3 banners, position 3,000,001 maps to banner 1. getView is reached only
                // when getCount is non-zero, so mBannerList is non-null here.
                if (position >= mBannerList.length()) position %= mBannerList.length();

                JSONObject obj = mBannerList.optJSONObject(position);
                if (null != obj)
                    ImageLoad.displayImage(mActivity, obj.optString("image"), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                return convertView;
            }
        });
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (null != mBannerList && mBannerList.length() != 0) {
                    // The same modulo mapping keeps the page indicator within 0 to length-1.
                    if (position >= mBannerList.length()) position %= mBannerList.length();
                    if (mPageGuide != null)
                        mPageGuide.setSelect(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null == mBannerList || mBannerList.length() == 0)
                    return;
                if (position >= mBannerList.length())
                    position %= mBannerList.length();

                JSONObject obj = mBannerList.optJSONObject(position);
                if (null == obj)
                    return;

                // Opens the banner's target through DataLoader, using its ownerResource value (0
                // when absent) and the whole banner object.
                DataLoader.getInstance().openResource(mActivity, obj.optInt("ownerResource", 0), obj);
            }
        });
    }

    /**
     * Applies one visibility to every direct child and to the group itself.
     */
    private void setViewStatus(ViewGroup group, int visibilty)
    {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            v.setVisibility(visibilty);
        }
        group.setVisibility(visibilty);
    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isHistory) {
        super.taskFinished(taskType, data, isHistory);

        switch (taskType) {
            case TaskOrMethod_CampusGetHomePage:// 首页数据
                mRefreshview.stopLoad();

                if (data instanceof JSONObject) {
                    mHeaderView.setVisibility(View.VISIBLE);

                    mDataObj = (JSONObject) data;

                    // A key missing from the response leaves the previously stored array in place.
                    if (mDataObj.has("banner")) this.mBannerList = mDataObj.optJSONArray("banner");
                    if (mDataObj.has("hotServerType"))
                        mHotTypeList = mDataObj.optJSONArray("hotServerType");
                    if (mDataObj.has("hotServer")) this.mHotServerList = mDataObj.optJSONArray("hotServer");
                    if (mDataObj.has("hotWork"))
                        this.mHotWorkList = mDataObj.optJSONArray("hotWork");
                    if (mDataObj.has("hotVideo"))
                        this.mHotCourseList = mDataObj.optJSONArray("hotVideo");

                    if (null != mBannerList && mBannerList.length() != 0)
                    {
                        setViewStatus((ViewGroup) mHeaderView.findViewById(R.id.group_banner), View.VISIBLE);
                        // The indicator gets one entry per banner, with sizes of 11 and 3 dip
                        // converted to pixels.
                        mPageGuide.setParams(mBannerList.length(), Utils.dipToPixels(mActivity, 11.0F), Utils.dipToPixels(mActivity, 3.0F));
                        // Starts deep in the virtual range at a multiple of the banner count, so
                        // banner 0 shows and scrolling works in both directions. With 3 banners,
                        // the start is 3,000,000, which is 0 modulo 3.
                        mGallery.setSelection(mBannerList.length() * 1000000);
                        mGallery.setLength(mBannerList.length());
                        mGallery.setDuration(4000);
                        mGallery.setAutoScroll();
                    } else
                        setViewStatus((ViewGroup) mHeaderView.findViewById(R.id.group_banner), View.GONE);

                    updataPageData();
                }
                break;
            default:
                break;
        }
    }

    private void updataPageData() {
        if (mGalleryAdapter != null) {
            mGalleryAdapter.notifyDataSetChanged();
        }

        // Hands each stored array to its header view. The three sections get indexes 0, 1 and 2
        // and the codes mHotService, mHotWork and an empty string.
        mHallHeaderTypeView.setData(mHotTypeList);
        mHotServiceView.setData(mHotServerList, 0, mHotService);
        mHotWorkView.setData(mHotWorkList, 1, mHotWork);
        mHotCourseView.setData(mHotCourseList, 2, "");
    }
}
