/*
 * Shows a block of four tappable tiles whose height is derived from the screen width, fills the
 * tile images from a JSON module array, and opens a store screen when a tile is tapped. The module
 * and goods-type arrays are stored by the two setters and read later by the shared click listener,
 * so tiles 2 to 4 do nothing until both setters have received data. Tile 1 always opens the
 * today-special screen regardless of data.
 */
package com.module.store_module.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.StoreDetailActivity;
import com.module.store_module.StoreTodaySpecialActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 娱淘四个模块的集合
 */
public class HSStreetModuleView extends FrameLayout {
	/**
	 * Container ids of the four tiles, in tile order; index i here matches index i in moduleImgIds
	 * and in the module array.
	 */
	public final static Integer [] groupIds = {
		R.id.group_1,
		R.id.group_2,
		R.id.group_3,
		R.id.group_4,
	};
	/**
	 * Image view ids inside each tile, filled by setModuleList by position.
	 */
	public final static Integer [] moduleImgIds = {
		R.id.image_1,
		R.id.image_2,
		R.id.image_3,
		R.id.image_4,
	};
	Context mContext;
	View mGroupView;
	
	/**
	 * Last non-empty module array passed to setModuleList; the click listener reads entries 1 to 3
	 * from it.
	 */
	JSONArray mModuleList;
	/**
	 * Goods-type array forwarded, serialized as a string, to the detail screen on taps of tiles 2
	 * to 4.
	 */
	JSONArray mGoodsTypeList;
	public HSStreetModuleView(Context context) {
		super(context);
		initView(context);
	}
	public HSStreetModuleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	private void initView(Context context) {
		mContext = context;
		mGroupView = inflate(context, R.layout.group_newphase_hsstreet_module, null);
		// Height is 5/8 of the screen width halved, plus two thirds of that, plus 11dp; e.g. a
		// 1080px screen gives 337.5 + 225 = 562px before the 11dp is added.
		double rateHeight = 5.00 / 8.00;
		double rateSml_Lef = 2.00 / 3.00;
		double width = context.getResources().getDisplayMetrics().widthPixels;
		width = width * rateHeight;
		width = width / 2;
		double based = width;
		double small = based * rateSml_Lef;
		int leftlayoutH = (int) (based + small);
		leftlayoutH += Utils.dipToPixels(context, 11);
		// The computed height is fixed here, so the block does not resize with its content.
		addView(mGroupView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, leftlayoutH, Gravity.CENTER));
		// Every tile shares a new listener instance that branches on the tapped view's id.
		for (int i = 0; i < 4; i++) {
			View view = mGroupView.findViewById(groupIds[i]);
			view.setOnClickListener(new OnItemClick());
		}
	}
	
	public void setGoodsTypeList(JSONArray gtList) {
		mGoodsTypeList = gtList;
	}
	
	/**
	 * Null or empty input returns early, keeping the previous list and images.
	 */
	public void setModuleList(JSONArray ml) {
		if(ml == null || ml.length() == 0)
			return;
		mModuleList = ml;
		for (int i = 0; i < 4; i++) {
			// Slots past the end of a short array are passed an empty URL instead of an entry's
			// image.
			if(i > ml.length() - 1) {
				ImageLoad.displayImage(mContext, "", (ImageView)mGroupView.findViewById(moduleImgIds[i]), ImageLoad.Type.Normal);
				continue;
			}
			JSONObject obj = ml.optJSONObject(i);
			if(obj == null) {
				ImageLoad.displayImage(mContext, "", (ImageView)mGroupView.findViewById(moduleImgIds[i]), ImageLoad.Type.Normal);
				continue;
			}
			// A missing "image" key yields an empty string from optString.
			String url = obj.optString("image");
			ImageView imageview = (ImageView)mGroupView.findViewById(moduleImgIds[i]);
			ImageLoad.displayImage(mContext, url, imageview, ImageLoad.Type.Normal);
		}
	}
	
	
	/**
	 * Tile position i maps to module array index i for tiles 2 to 4; tile 1 does not read the
	 * array.
	 */
	class OnItemClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			JSONObject obj;
			Intent intent;
			switch (v.getId()) {
			case R.id.group_1:
				intent = new Intent(mContext, StoreTodaySpecialActivity.class);
				mContext.startActivity(intent);
				break;
			case R.id.group_2:
				if(mModuleList == null)
					return;
				obj = mModuleList.optJSONObject(1);
				// The tap is ignored unless the entry exists and the goods-type list is non-empty.
				if(obj != null && mGoodsTypeList != null && mGoodsTypeList.length() > 0) {
					intent = new Intent(mContext, StoreDetailActivity.class);
					// optInt falls back to 0 when "nativeCode" is missing.
					intent.putExtra("nativeCode", obj.optInt("nativeCode"));
					intent.putExtra("storeGoods", 1);
					intent.putExtra("Data",mGoodsTypeList.toString());
					mContext.startActivity(intent);
				}
				break;
			case R.id.group_3:
				if(mModuleList == null)
					return;
				obj = mModuleList.optJSONObject(2);
				if(obj != null && mGoodsTypeList != null && mGoodsTypeList.length() > 0) {
					intent = new Intent(mContext, StoreDetailActivity.class);
					intent.putExtra("nativeCode", obj.optInt("nativeCode"));
					intent.putExtra("storeGoods", 1);
					intent.putExtra("Data",mGoodsTypeList.toString());
					mContext.startActivity(intent);
				}
				break;
			case R.id.group_4:
				if(mModuleList == null)
					return;
				obj = mModuleList.optJSONObject(3);
				if(obj != null && mGoodsTypeList != null && mGoodsTypeList.length() > 0) {
					intent = new Intent(mContext, StoreDetailActivity.class);
					intent.putExtra("nativeCode", obj.optInt("nativeCode"));
					intent.putExtra("storeGoods", 1);
					intent.putExtra("Data",mGoodsTypeList.toString());
					mContext.startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
	}
}
