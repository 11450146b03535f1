/*
 * Shows a looping, auto-scrolling image banner fed from a JSON array, with a page indicator that
 * follows the current item and a click handler whose target depends on mType. With more than one
 * entry the adapter reports Integer.MAX_VALUE items, and every position is mapped back to an array
 * index by modulo, so the gallery can keep scrolling. setData stores the list, sizes the
 * indicator, jumps to a large starting position, starts auto-scroll and then refreshes the
 * adapter. mType decides item height when a view is first created and click routing at each click,
 * so setType should be called before data arrives.
 */
package com.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.common.http.DataLoader;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.module.store_module.StoreDetailActivity;
import com.module.store_module.StoreGoodsMoreDetailsActivity;
import com.module.store_module.StorePersonActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerView extends FrameLayout {
    Context mContext;
    ViewGroup mGroupView;
    PageGuide mPageGuide;
    AutoGallery mGallery;
    ContentAdapter mGalleryAdapter;
    JSONArray mBannerList;
    /**
     * Selects item height and click routing; Type_Schoolmate is treated the same as Type_HomePage
     * in both switches.
     */
    int mType = Type_HomePage;

    public static final int Type_HomePage = 0;
    public static final int Type_Life = 1;
    public static final int Type_Schoolmate = 2;
    /**
     * A JSON array that is passed on as a string extra when a Life banner of type 0 is clicked.
     */
    private JSONArray mMoreType;

    public BannerView(Context context) {
        super(context);
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // With this view as the root, the layout is attached to this frame and the returned group
        // is this view itself.
        mGroupView = (ViewGroup) ViewGroup.inflate(context, R.layout.headerview_newphase_headline, this);
        initBannerView();
    }

    public void setType(int type) {
        mType = type;
    }

    private void initBannerView() {
        mPageGuide = (PageGuide) mGroupView.findViewById(R.id.pageguide);
        mPageGuide.setRes(R.drawable.bg_newphase_banner_pageguide_p,
                R.drawable.bg_newphase_banner_pageguide_n);

        mGallery = (AutoGallery) mGroupView.findViewById(R.id.gallery);
        mGallery.setAdapter(mGalleryAdapter = new ContentAdapter() {

            @Override
            public int getCount() {
                // An empty or null list gives no items. A single entry gives exactly one, so it
                // cannot be swiped. Otherwise the count is effectively endless to allow
                // wrap-around.
                if (mBannerList == null || mBannerList.length() == 0) {
                    return 0;
                } else if (mBannerList.length() == 1) {
                    return 1;
                } else {
                    return Integer.MAX_VALUE;
                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Layout params are set only on freshly inflated views, so a recycled view keeps
                // the height picked for the mType in force when it was created.
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.listcell_myschoolyard_headercell, null);
                    switch (mType) {
                        case Type_Life:
                            convertView.setLayoutParams(new Gallery.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    Utils.realUnlinkageLifeBannerHeight(mContext)));
                            break;
                        case Type_Schoolmate:
                        case Type_HomePage:
                            convertView.setLayoutParams(new Gallery.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    Utils.realUnlinkageBannerHeight(mContext)));
                            break;
                    }
                }

                // For example, with 3 banners, position 3000001 becomes 3000001 % 3 = 1, the
                // second entry. Positions below the length already equal their index.
                int index = position;
                if (mBannerList.length() > 1) {
                    if (position >= mBannerList.length()) {
                        index = position % mBannerList.length();
                    }
                }

                // optJSONObject gives null for a missing or non-object entry, and the view is then
                // returned without loading an image.
                JSONObject object = mBannerList.optJSONObject(index);
                if (object != null) {
                    ImageLoad.displayDefaultImage(object.optString("image"),
                            (ImageView) convertView
                                    .findViewById(R.id.imageview));
                }

                return convertView;
            }
        });

        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Guards against selection events that arrive before data is set or after an empty
                // list.
                if (mBannerList == null || mBannerList.length() == 0) {
                    return;
                }
                if (mBannerList.length() > 1) {
                    if (position >= mBannerList.length()) {
                        position = position % mBannerList.length();
                    }
                }
                // The indicator always receives an index in the range 0 to length-1.
                if (mPageGuide != null) {
                    mPageGuide.setSelect(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBannerList == null || mBannerList.length() == 0) {
                    return;
                }

                int index = position;
                if (mBannerList.length() > 1) {
                    if (position >= mBannerList.length()) {
                        index = position % mBannerList.length();
                    }
                }

                JSONObject object = mBannerList.optJSONObject(index);
                if (object == null) {
                    return;
                }
                switch (mType) {
                    case Type_Life:
                        // optInt yields 0 when "type" is absent, so such banners open the store
                        // detail screen. Types outside 0 to 3 leave intent null, and nothing
                        // starts.
                        int type = object.optInt("type");
                        Intent intent = null;
                        switch (type) {
                            case 0:
                                intent = new Intent(mContext, StoreDetailActivity.class);
                                // Here nativeCode is passed as an int under its own key, while
                                // types 1 and 2 pass the same field as a string under "shopId".
                                intent.putExtra("nativeCode", object.optInt("nativeCode"));
                                intent.putExtra("storeGoods", 1);
                                // mMoreType is set only by the two-argument setData; with the
                                // one-argument form it is null and no "Data" extra is passed.
                                if (mMoreType != null)
                                    intent.putExtra("Data", mMoreType.toString());
                                break;
                            case 1:
                                intent = new Intent(mContext, StorePersonActivity.class);
                                intent.putExtra("shopId", object.optString("nativeCode"));
                                break;
                            case 2:
                                intent = new Intent(mContext, StoreGoodsMoreDetailsActivity.class);
                                intent.putExtra("shopId", object.optString("nativeCode"));
                                break;
                            case 3:
                                intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("url", object.optString("targetUrl"));
                                break;
                        }
                        if (intent != null)
                            mContext.startActivity(intent);
                        return;
                    case Type_HomePage:
                    case Type_Schoolmate:
                        // Home and schoolmate banners hand the whole object to DataLoader, with
                        // ownerResource defaulting to 0 when absent.
                        DataLoader.getInstance().openResource(mContext, object.optInt("ownerResource", 0), object);
                        break;
                }


            }
        });
    }

    /**
     * This form replaces only the list and leaves mMoreType as it was.
     */
    public void setData(JSONArray list) {
        mBannerList = list;
        if (list != null && list.length() > 0) {
            mPageGuide.setParams(mBannerList.length(),
                    Utils.dipToPixels(mContext, 11), Utils.dipToPixels(mContext, 3));
            if (list.length() == 1) {
                mGallery.setSelection(0);
            } else {
                // Example: 4 banners start at 4000000, and 4000000 % 4 = 0, so the first banner
                // shows with ample room to swipe both ways. The product overflows int for lists
                // longer than 2147 entries.
                mGallery.setSelection(mBannerList.length() * 1000000);
            }
            // The gallery is given the real length, a duration of 4*1000 and then auto-scroll, all
            // only when the list is non-empty.
            mGallery.setLength(mBannerList.length());
            mGallery.setDuration(4*1000);
            mGallery.setAutoScroll();
        }


        // This is called even for a null or empty list, so the adapter then reports zero items and
        // the banner empties.
        onNotify();
    }

    /**
     * Same steps as the one-argument form, but this one also stores moreType for Life banner
     * clicks.
     */
    public void setData(JSONArray list, JSONArray moreType) {
        mBannerList = list;
        this.mMoreType = moreType;
        if (list != null && list.length() > 0) {
            mPageGuide.setParams(mBannerList.length(),
                    Utils.dipToPixels(mContext, 11), Utils.dipToPixels(mContext, 3));
            if (list.length() == 1) {
                mGallery.setSelection(0);
            } else {
                mGallery.setSelection(mBannerList.length() * 1000000);
            }
            mGallery.setLength(mBannerList.length());
            mGallery.setDuration(4*1000);
            mGallery.setAutoScroll();
        }


        onNotify();
    }

    /**
     * Public so callers can refresh the banner after changing the stored array in place.
     */
    public void onNotify() {
        if (mGalleryAdapter != null) {
            mGalleryAdapter.notifyDataSetChanged();
        }
    }
}
