/*
 * Builds a header with a banner at the top and a grid of service entries, both fed from JSON
 * arrays. The grid's adapter reads mDataList only when the grid asks, so setGridViewList just
 * swaps the array and notifies. Tapping an entry passes its JSON object to DataLoader.openServer.
 * setBannerList hands the banner data to BannerView and hides the banner when there is nothing to
 * show.
 */
package com.module.tacherCenter_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.util.Utils;
import com.common.view.BannerView;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeachingHomeHeaderView extends FrameLayout {

	Context mContext;
	View mGroupView;
	BannerView mBannerView;
	StaticGridView mServiceView;
	ContentAdapter mGridAdapter;
	JSONArray mDataList;


	public TeachingHomeHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public TeachingHomeHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		// Inflating with this as root attaches the layout straight to the view, so no addView is
		// needed and mGroupView is this view itself.
		mGroupView = View.inflate(context, R.layout.activity_alumnus_home_headerview, this);
		mBannerView = (BannerView) mGroupView.findViewById(R.id.banner);
		mBannerView.setType(0);
		// The cast requires the banner's parent in the layout to be a LinearLayout, and the height
		// from Utils.realUnlinkageBannerHeight replaces whatever height the layout set.
		LinearLayout.LayoutParams blp = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
		int height = (int) Utils.realUnlinkageBannerHeight(context);
		blp.height = height;
		mBannerView.setLayoutParams(blp);

		mServiceView = (StaticGridView) mGroupView.findViewById(R.id.gridview);
		mServiceView.setAdapter(mGridAdapter = new ContentAdapter() {

			@Override
			public int getCount() {
				// A null or empty array yields zero cells, so the grid stays empty until
				// setGridViewList supplies data.
				if (mDataList == null || mDataList.length() <= 0)
					return 0;
				return mDataList.length();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.itemcell_newphase_service_type, null);
				}
				// If the entry is not a JSON object, a recycled cell keeps the image and name it
				// showed before.
				JSONObject obj = mDataList.optJSONObject(position);
				if (obj != null) {
					ImageLoad.displayImage(mContext, obj.optString("image"), (ImageView) convertView.findViewById(R.id.imageview_icon), ImageLoad.Type.Server);
					((TextView) convertView.findViewById(R.id.tv_name)).setText(obj.optString("name"));
				}
				return convertView;
			}
		});

		mServiceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while the list is null or empty.
				if (mDataList == null || mDataList.length() == 0)
					return;
				JSONObject obj = mDataList.optJSONObject(position);
				if (obj == null) {
					return;
				}
				DataLoader.getInstance().openServer(mContext,obj,false);
			}
		});
	}

	public void setBannerList(JSONArray bannerList) {
		if (mBannerView != null) {
			// The data is passed on even when null or empty, before visibility is decided: an
			// empty array gives GONE, and one banner gives VISIBLE.
			mBannerView.setData(bannerList);
			if (bannerList == null || bannerList.length() == 0)
				Utils.setViewStatus(mBannerView, View.GONE);
			else
				Utils.setViewStatus(mBannerView, View.VISIBLE);
		}
	}

	public void setGridViewList(JSONArray list) {
		// The reference is stored as given, so later changes to that array show up on the next
		// redraw.
		mDataList = list;
		if (mGridAdapter != null) {
			mGridAdapter.notifyDataSetChanged();
		}
	}

	public BannerView getBannerView() {
		return mBannerView;
	}

	public StaticGridView getServiceView() {
		return mServiceView;
	}
}
