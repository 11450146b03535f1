/*
 * Shows three tappable image tiles filled from a JSON module list, and opens StoreDetailActivity
 * for the tapped tile. The layout is inflated once at construction. At that point the header
 * group's height is scaled to the screen width and a click listener is attached to each tile.
 * setModuleList loads the tile images and keeps the list for the click handler. setGoodsTypeList
 * stores the category list that every launch passes on, so clicks do nothing until both lists are
 * set.
 */
package com.module.store_module.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.widget.photo.ImageLoad;
import com.module.store_module.StoreDetailActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeModuleView extends FrameLayout {

	ViewGroup mGroupView;
	Context mContext;

	/**
	 * Index 0 is a placeholder so that tile i maps to module list entry i for i from 1 to 3; entry
	 * 0 of the list is never shown.
	 */
	public static final Integer[] groupIds = { 0, R.id.group_1, R.id.group_2, R.id.group_3 };
	public static final Integer[] moduleImgIds = { 0, R.id.image_1, R.id.image_2, R.id.image_3 };
	JSONArray mModuleList;
	JSONArray mGoodsTypeList;

	public LifeModuleView(Context context) {
		super(context);
		initView(context);
	}

	public LifeModuleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LifeModuleView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		mGroupView = (ViewGroup)inflate(context, R.layout.group_unlinkage_life_module, this);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mGroupView.findViewById(R.id.group_0).getLayoutParams();
        // Height is the screen width divided by 2.450980392156863, truncated: a 1080-pixel-wide
        // screen gives 1080 / 2.4509... ≈ 440.6, so 440 pixels.
        params.height = (int)(context.getResources().getDisplayMetrics().widthPixels / 2.450980392156863);
        mGroupView.findViewById(R.id.group_0).setLayoutParams(params);
        for(int i = 1; i < 4; ++i) {
        	mGroupView.findViewById(groupIds[i]).setOnClickListener(new OnItemClick());
        }
	}
	
	public void setGoodsTypeList(JSONArray mGoodsTypeList) {
		this.mGoodsTypeList = mGoodsTypeList;
	}

	public void setModuleList(JSONArray list) {
		// A null or empty list is ignored, so the tiles and the stored list keep whatever the
		// previous call set.
		if(list == null || list.length() == 0) {
			return;
		}
		mModuleList = list;
		for(int i = 1; i < 4; ++i) {
			// Slots with no matching entry get an empty URL; with a list of length 3, tiles 1 and
			// 2 load entries 1 and 2, and tile 3 is given an empty URL.
			if (i > list.length()-1 ) {
				// 防止服务器返回数据少
				ImageLoad.displayImage(mContext, "", (ImageView)mGroupView.findViewById(moduleImgIds[i]), ImageLoad.Type.Normal);
			} else {
				JSONObject obj = list.optJSONObject(i);
				if (obj == null) {
					ImageLoad.displayImage(mContext, "", (ImageView)mGroupView.findViewById(moduleImgIds[i]), ImageLoad.Type.Normal);
				}else {

					ImageLoad.displayImage(mContext, obj.optString("image"), (ImageView)mGroupView.findViewById(moduleImgIds[i]), ImageLoad.Type.Normal);
				}
			}
		}
	}

	
	class OnItemClick implements OnClickListener {

		@Override
		public void onClick(View view) {
			// Each case below reads the module entry at the tile's own index (1 to 3), and returns
			// without launching when that entry is missing or the goods type list is null or
			// empty.
			if(mModuleList == null) {
				return;
			}
			switch(view.getId()) {
			case R.id.group_1:
			{
				JSONObject obj = mModuleList.optJSONObject(1);
				if(obj == null) return;
				if(mGoodsTypeList == null || mGoodsTypeList.length() <= 0){
                	return;
				}
                Intent it_supermall = new Intent(mContext, StoreDetailActivity.class);
                // optInt yields 0 when nativeCode is absent; the whole goods type list travels as
                // its JSON text under "Data".
                it_supermall.putExtra("nativeCode", obj.optInt("nativeCode"));
                it_supermall.putExtra("storeGoods", 1);
                it_supermall.putExtra("Data",mGoodsTypeList.toString());
                mContext.startActivity(it_supermall);
			}
				break;
			case R.id.group_2:
			{
				JSONObject obj = mModuleList.optJSONObject(2);
				if(obj == null) return;
				if(mGoodsTypeList == null || mGoodsTypeList.length() <= 0){
                	return;
				}
                Intent it_hydropower = new Intent(mContext, StoreDetailActivity.class);
                it_hydropower.putExtra("nativeCode", obj.optInt("nativeCode"));
                it_hydropower.putExtra("storeGoods", 1);
                it_hydropower.putExtra("Data",mGoodsTypeList.toString());
                mContext.startActivity(it_hydropower);
			}
				break;
			case R.id.group_3:
			{
				JSONObject obj = mModuleList.optJSONObject(3);
				if(obj == null) return;
				if(mGoodsTypeList == null || mGoodsTypeList.length() <= 0){
                	return;
				}
                Intent it_phone = new Intent(mContext, StoreDetailActivity.class);
                it_phone.putExtra("nativeCode", obj.optInt("nativeCode"));
                it_phone.putExtra("storeGoods", 1);
                it_phone.putExtra("Data",mGoodsTypeList.toString());
                mContext.startActivity(it_phone);
			}
				break;
			default:
				break;
			}
		}
		
	}
}
