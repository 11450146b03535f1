/*
 * Shows a grid of shops, each cell showing the image and name of the entry's nested "shop" object,
 * and opens a shop's page when its cell is tapped. The adapter and the item-click listener both
 * read the same mShopList, so the cell count and tap handling always agree on positions. A
 * separate "more" control opens the store category screen.
 */
package com.module.store_module.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.StoreCategoryActivity;
import com.module.store_module.StorePersonActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 娱淘全部商家样式
 *
 */
public class HSStreetShopListView extends FrameLayout {
	Context mContext;
	View mGroupView;
	StaticGridView mGridView;
	ContentAdapter mGridAdapter;
	/**
	 * Source for both the adapter's cells and the click handler; each entry is expected to hold a
	 * "shop" object.
	 */
	JSONArray mShopList;
	JSONArray  mGoodsTypeList;
	public HSStreetShopListView(Context context) {
		super(context);
		initView(context);
	}
	public HSStreetShopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	private void initView(Context context) {
		mContext = context;
		mGroupView = inflate(context, R.layout.group_newphase_hsstreet_shoplist, null);
		addView(mGroupView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mGridView = (StaticGridView) mGroupView.findViewById(R.id.gridview);
		mGridView.setAdapter(mGridAdapter = new ContentAdapter() {
			@Override
			public int getCount() {
				// A null or empty list reports zero cells, so getView is never reached without
				// data.
				if(mShopList != null && mShopList.length() > 0) {
					return mShopList.length();
				}
				return 0;
			}
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// Recycled cells are reused; only a new cell is inflated.
				if(convertView == null){
					convertView = inflate(mContext, R.layout.itemcell_newphase_hsstreet_shoplist, null);
				}
				
				JSONObject obj = mShopList.optJSONObject(position);
				// Entries without a "shop" key are returned without rebinding their image or name.
				if(obj == null || !obj.has("shop")) {
					return convertView;
				}
				JSONObject shopObj = obj.optJSONObject("shop");
				if(shopObj != null) {
					ImageView imageView = (ImageView)convertView.findViewById(R.id.imageview);
					ImageLoad.displayImage(mContext, shopObj.optString("image"), imageView, ImageLoad.Type.Normal);
					TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
					tv_name.setText(shopObj.optString("name"));
				}
				return convertView;
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against taps arriving while the list is absent or empty.
				if(mShopList == null || mShopList.length() == 0)
					return;
				JSONObject obj = mShopList.optJSONObject(position);
				if(obj == null)
					return;
				JSONObject obj1 = obj.optJSONObject("shop");
				if(obj1 == null)
					return;
				Intent intent = new Intent(mContext, StorePersonActivity.class);
				// The shop id is passed as a string read from the nested object's "id" key.
				intent.putExtra("shopId", obj1.optString("id"));
				mContext.startActivity(intent);
			}
		});
		// The "more" control opens the category screen without passing any data.
		mGroupView.findViewById(R.id.group_service_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, StoreCategoryActivity.class);
				mContext.startActivity(intent);
			}
		});
		
	}
}
