/*
 * Shows a campus home feed: an auto-scrolling banner gallery sits in a header above a paged list
 * of posts in a swipe-refresh recycler view. A pull-to-refresh or load-more sets the page number
 * and the append flag, then asks DataLoader for that page with this fragment as the callback.
 * taskFinished reads the reply, rebuilds the banner header, replaces or extends homePageList, and
 * then notifies both adapters. A type-2 event only marks the view as needing a redraw, and the
 * redraw runs on the next onResume.
 */
package com.module.campus_module;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.entity.HomePageEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.AutoGallery;
import com.common.view.PageGuide;
import com.common.view.adapter.ContentAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.photo.ImageLoad;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.EventFragment;
import com.elmevia.model.EventMessage;
import com.module.campus_module.adapter.ItemcelOnePicDelegate;
import com.module.campus_module.adapter.ItemcelThreePicDelegate;
import com.module.campus_module.adapter.ItemcellNormalDelegate;
import com.module.campus_module.mode.Definds;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header view is added to the recycler as its first row, so list positions are shifted by one
 * against homePageList.
 */
public class FragmentSchoolmateHomepage extends EventFragment {
    ViewGroup mHeaderView;
    PageGuide mPageGuide;
    /**
     * One-based page index sent with each request; refresh resets it to 1 and load-more increments
     * it before requesting.
     */
    int mPageNo = 1;
    AutoGallery mGallery;
    ContentAdapter mGalleryAdapter;
    JSONObject mDataObj;
    JSONArray mBannerList;
    JSONArray mDataList;
    private MultiItemTypeAdapter mAdapter;
    private SwipeRecyclerView mRecyclerView;
    /**
     * Backing list shared with mAdapter, so it is mutated in place and never reassigned.
     */
    private List<HomePageEntity.ItemsBean> homePageList = new ArrayList<>();

    @Override
    protected void eventHandle(EventMessage message) {
        // Event type 2 only shows the refresh spinner and sets a flag here; onResume later
        // consumes the flag.
        if (message.getType() == 2) {
            mRecyclerView.setRefreshing(true);
            updataForce = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag first makes one event cause one redraw; updataPageData only notifies
        // the adapters and does not fetch data.
        if (updataForce) {
            updataForce = false;
            updataPageData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_swiperecyclerview);
        initView();
    }

    private void initView() {
        // Order matters: the adapter must be set before getHeaderView, which adds the header to
        // this recycler, and both come before the load listener is attached.
        mRecyclerView = (SwipeRecyclerView) mMainLayout.findViewById(R.id.refreshview);
        createAdapter();
        getHeaderView();
        mRecyclerView.addLoadMoreView();
        mRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                mPageNo = 1;
                getHomePageList(false);
            }

            @Override
            public void onLoadMore() {
                mPageNo++;
                getHomePageList(true);
            }
        });
        mRecyclerView.setRefreshing(true);
    }

    private void getHomePageList(boolean isReadMore) {
        // Stored so taskFinished knows whether to append to or replace homePageList when the reply
        // for this request arrives.
        mIsReadMore = isReadMore;
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_StumessageGetHomePage,
                DataLoader.getInstance().getStumessageParams(mPageNo), FragmentSchoolmateHomepage.this);
    }

    private void createAdapter() {
        mAdapter = new MultiItemTypeAdapter(getContext(), homePageList);
        mAdapter.addItemViewDelegate(new ItemcellNormalDelegate());
        mAdapter.addItemViewDelegate(new ItemcelOnePicDelegate());
        mAdapter.addItemViewDelegate(new ItemcelThreePicDelegate());
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Guards the position - 1 lookup below when no feed items are loaded.
                if (homePageList == null || homePageList.size() == 0) {
                    return;
                }
                // position includes the header view
                HomePageEntity.ItemsBean bean = homePageList.get(position - 1);
                if (bean == null) {
                    return;
                }
                // Bumps the view count locally and redraws that row at once; the server count is
                // not re-read. Example: a row showing 5 shows 6 straight after the tap.
                int pageView = bean.getPageView();
                bean.setPageView(pageView + 1);
                mAdapter.notifyItemChanged(position);
                try {
                    // The bean is turned back into a JSONObject through JsonUtil so openResource
                    // receives the same shape as the banner entries; a JSONException only prints a
                    // stack trace and nothing opens.
                    DataLoader.getInstance().openResource(mActivity, bean.getOwnerResource(), new JSONObject(JsonUtil.toJson(bean)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    public void getHeaderView() {
        mHeaderView = (ViewGroup) ViewGroup.inflate(mActivity, R.layout.headerview_newphase_headline, null);
        mPageGuide = (PageGuide) mHeaderView.findViewById(R.id.pageguide);
        mPageGuide.setRes(R.drawable.bg_newphase_banner_pageguide_p, R.drawable.bg_newphase_banner_pageguide_n);

        mGallery = (AutoGallery) mHeaderView.findViewById(R.id.gallery);
        mGallery.setAdapter(mGalleryAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // With banners present the gallery reports Integer.MAX_VALUE items, so it can
                // scroll without end; getView and the listeners fold each position back into the
                // banner array.
                if (mBannerList == null || mBannerList.length() == 0)
                    return 0;
                return Integer.MAX_VALUE;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(mActivity, R.layout.listcell_myschoolyard_headercell, null);
                    // Each cell fills the width and takes its height from
                    // Utils.realUnlinkageBannerHeight.
                    convertView.setLayoutParams(new Gallery.LayoutParams(-1, Utils.realUnlinkageBannerHeight(mActivity)));
                }
                // Same result as position % length. Example: with 3 banners, position 7 shows
                // banner 1.
                int i = position >= mBannerList.length() ? position % mBannerList.length() : (position);
                JSONObject obj = mBannerList.optJSONObject(i);
                if (obj != null) {
                    ImageLoad.displayImage(mActivity, obj.optString("image"), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                }
                return convertView;
            }
        });
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (mBannerList == null || mBannerList.length() == 0)
                    return;
                // Maps the virtual gallery position to the real banner index, so the page
                // indicator dot matches the shown image.
                if (position >= mBannerList.length())
                    position = position % mBannerList.length();
                if (mPageGuide != null) {
                    mPageGuide.setSelect(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBannerList == null || mBannerList.length() == 0)
                    return;
                if (position >= mBannerList.length())
                    position %= mBannerList.length();
                JSONObject obj = mBannerList.optJSONObject(position);
                if (obj != null) {
                    // ownerResource falls back to 0 when the banner entry lacks it.
                    DataLoader.getInstance().openResource(mActivity, obj.optInt("ownerResource", 0), obj);
                }
            }
        });
        mRecyclerView.addHeaderView(mHeaderView);
    }

    @Override
    public void taskFinished(TaskType taskType, final Object datas, boolean isOK) {
        super.taskFinished(taskType, datas, isOK);
        switch (taskType) {
            case TaskOrMethod_StumessageGetHomePage:
                // The spinner or load-more footer is stopped before parsing, so a malformed reply
                // still ends the loading state.
                mRecyclerView.stopLoad();
                if (datas instanceof JSONObject) {
                    mDataObj = (JSONObject) datas;
                    // The banner block is only touched when the reply has a "banner" key. Without
                    // the key, the previous banners and header state stay as they were.
                    if (((JSONObject) datas).has("banner")) {
                        mBannerList = ((JSONObject) datas).optJSONArray("banner");
                        if (mBannerList == null || mBannerList.length() == 0) {
                            Definds.setViewStatus(mHeaderView, View.GONE);
                        } else {
                            Definds.setViewStatus(mHeaderView, View.VISIBLE);
                            mPageGuide.setParams(mBannerList.length(), Utils.dipToPixels(mActivity, 11), Utils.dipToPixels(mActivity, 3));
                            // Starts far into the virtual range so the user can also swipe
                            // backwards. Example: 3 banners give 3,000,000, a multiple of 3, so
                            // the gallery opens on banner 0.
                            mGallery.setSelection(mBannerList.length() * 1000000);
                            mGallery.setLength(mBannerList.length());
                            mGallery.setDuration(4000);
                            mGallery.setAutoScroll();
                        }
                    }
                    HomePageEntity homePageEntity = JsonUtil.GsonToBean(datas.toString(), HomePageEntity.class);
                    if (homePageEntity != null) {
                        List<HomePageEntity.ItemsBean> items = homePageEntity.getItems();
                        // Fewer than 20 items is taken as the last page, so the load-more footer
                        // switches to no-more-data.
                        if (items == null || items.size() < 20) {
                            mRecyclerView.noMoreData();
                        }
                        // A refresh replaces the list, while load-more appends to it. The flag
                        // comes from the call that started this request.
                        if (!mIsReadMore) {
                            homePageList.clear();
                        }
                        if (items != null && items.size() > 0) {
                            homePageList.addAll(items);
                        }
                    }
                } else {
                    // A reply that is not a JSONObject also ends paging, and the current list is
                    // left unchanged.
                    mRecyclerView.noMoreData();
                }
                // Runs for every reply, including failures, so both adapters redraw from the
                // current banner and list state.
                updataPageData();
                break;
        }
    }

    private void updataPageData() {
        // Null checks let this run from onResume or taskFinished whether or not the views have
        // been built.
        if (mGalleryAdapter != null) {
            mGalleryAdapter.notifyDataSetChanged();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
