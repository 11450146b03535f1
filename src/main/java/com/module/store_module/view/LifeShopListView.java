/*
 * Shows up to three shop tiles (image, name and an optional shadow overlay) from a JSON list, and
 * opens a shop page or the shop category list on tap. initView sizes the list area and, at
 * construction, wires the three tile listeners plus a "more" button. setData then adjusts the
 * separators and tile visibility for the list size, fills each tile from the entry's nested "shop"
 * object, and keeps the list for the tile listeners. Each listener holds a fixed index from 0 to 2
 * into that stored list.
 */
package com.module.store_module.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.StoreCategoryActivity;
import com.module.store_module.StorePersonActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeShopListView extends FrameLayout {

	ViewGroup mGroupView;
	Context mContext;
	
	JSONArray mShopList;
	
	public LifeShopListView(Context context) {
		super(context);
		initView(context);
	}
	
	public LifeShopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		mGroupView = (ViewGroup)inflate(context, R.layout.unlinkage_life_shoplist, this);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mGroupView.findViewById(R.id.group_shoplist).getLayoutParams();
		// The list area's height comes from Utils.realUnlinkageShopListHeight rather than the
		// layout file; the cast requires the group's layout params to be
		// LinearLayout.LayoutParams.
		params.height = Utils.realUnlinkageShopListHeight(context);
		mGroupView.findViewById(R.id.group_shoplist).setLayoutParams(params);
		mGroupView.findViewById(R.id.group_1).setOnClickListener(new OnShopClick(0));
		mGroupView.findViewById(R.id.group_2).setOnClickListener(new OnShopClick(1));
		mGroupView.findViewById(R.id.group_3).setOnClickListener(new OnShopClick(2));
		//点击更多展示商家分类列表
		mGroupView.findViewById(R.id.group_more).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, StoreCategoryActivity.class);
				mContext.startActivity(intent);
			}
		});
	}

	public void setData(JSONArray list) {
		mShopList = list;
		// With one shop, both separators are painted white and tiles 2 and 3 are hidden but keep
		// their space. With two, only the first separator is coloured and tile 3 is hidden. Any
		// other length, including 0 or more than 3, takes the default branch and shows all three
		// tiles.
		switch (list.length()) {
		case 1:
			mGroupView.findViewById(R.id.line_a).setBackgroundColor(this.getResources().getColor(R.color.white));
			mGroupView.findViewById(R.id.line_b).setBackgroundColor(this.getResources().getColor(R.color.white));
			mGroupView.findViewById(R.id.img2).setVisibility(View.INVISIBLE);
			((TextView)mGroupView.findViewById(R.id.tv_name2)).setText("");

			mGroupView.findViewById(R.id.img3).setVisibility(View.INVISIBLE);
			((TextView)mGroupView.findViewById(R.id.tv_name3)).setText("");
			break;

		case 2:
			mGroupView.findViewById(R.id.line_a).setBackgroundColor(this.getResources().getColor(R.color.store_detail));
			mGroupView.findViewById(R.id.line_b).setBackgroundColor(this.getResources().getColor(R.color.white));
			
			mGroupView.findViewById(R.id.img2).setVisibility(View.VISIBLE);

			mGroupView.findViewById(R.id.img3).setVisibility(View.INVISIBLE);
			((TextView)mGroupView.findViewById(R.id.tv_name3)).setText("");
			break;
		default:
			mGroupView.findViewById(R.id.line_a).setBackgroundColor(this.getResources().getColor(R.color.store_detail));
			mGroupView.findViewById(R.id.line_b).setBackgroundColor(this.getResources().getColor(R.color.store_detail));

			mGroupView.findViewById(R.id.img2).setVisibility(View.VISIBLE);
			mGroupView.findViewById(R.id.img3).setVisibility(View.VISIBLE);
			break;
		}

		for (int i = 0; i < list.length(); i++) {
			JSONObject obj = list.optJSONObject(i);
			// Entries without a "shop" object are skipped, leaving that tile's earlier image and
			// name in place.
			if (obj == null || !obj.has("shop")){
				continue;
			}
			JSONObject obj_f = obj.optJSONObject("shop");
			switch (i) {
			case 0:
				ImageLoad.displayImage(mContext, obj_f.optString("image"), ((ImageView) mGroupView.findViewById(R.id.img1)), ImageLoad.Type.Normal);
				((TextView)mGroupView.findViewById(R.id.tv_name1)).setText(obj_f.optString("name"));
				// Only an isBusiness value of exactly 9 shows the shadow overlay; a missing field
				// reads as 0 and hides it.
				if (obj_f.optInt("isBusiness")==9){
					mGroupView.findViewById(R.id.goods_img_shadow_img1).setVisibility(VISIBLE);
				}else{
					mGroupView.findViewById(R.id.goods_img_shadow_img1).setVisibility(GONE);
				}
				break;
			case 1:
				ImageLoad.displayImage(mContext, obj_f.optString("image"), ((ImageView) mGroupView.findViewById(R.id.img2)), ImageLoad.Type.Normal);
				((TextView)mGroupView.findViewById(R.id.tv_name2)).setText(obj_f.optString("name"));
				if (obj_f.optInt("isBusiness")==9){
					mGroupView.findViewById(R.id.goods_img_shadow_img2).setVisibility(VISIBLE);
				}else{
					mGroupView.findViewById(R.id.goods_img_shadow_img2).setVisibility(GONE);
				}
				break;
			case 2:
				ImageLoad.displayImage(mContext, obj_f.optString("image"), ((ImageView) mGroupView.findViewById(R.id.img3)), ImageLoad.Type.Normal);
				((TextView)mGroupView.findViewById(R.id.tv_name3)).setText(obj_f.optString("name"));
				if (obj_f.optInt("isBusiness")==9){
					mGroupView.findViewById(R.id.goods_img_shadow_img3).setVisibility(VISIBLE);
				}else{
					mGroupView.findViewById(R.id.goods_img_shadow_img3).setVisibility(GONE);
				}
				break;
			// Entries from index 3 on have no tile, so the first one ends the loop.
			default:
				return;
			}
		}
	}
	
	class OnShopClick implements OnClickListener {

		public OnShopClick(int position) {
			this.position = position;
		}

		/**
		 * 0, 1, 2
		 */
		int position = 0;
		@Override
		public void onClick(View view) {
			// The stored list is read at click time, so the tile opens whichever list setData last
			// received; an index past the end yields null from optJSONObject, and the click is
			// ignored.
			if(mShopList == null || mShopList.length() == 0) {
				return;
			}
			JSONObject obj = mShopList.optJSONObject(position);
			if(obj == null) {
           		return;
            }
			JSONObject obj_f = obj.optJSONObject("shop");
			if(obj_f == null) {
				return;
			}
			// 跳转到店铺
			Intent it = new Intent(mContext, StorePersonActivity.class);
			// The shop id is passed as a string; optString gives an empty string when "id" is
			// absent.
			it.putExtra("shopId", obj_f.optString("id"));
			mContext.startActivity(it);
		}
		
	}
}
