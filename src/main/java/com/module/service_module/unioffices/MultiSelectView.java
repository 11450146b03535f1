/*
 * Renders a titled list of checkable items from a JSON object and keeps track of which items are
 * checked. setData rebuilds the whole view on every call. It clears the selection map, inflates
 * the group layout, and adds the text_need_full string to the title when isRequired is true. It
 * then inflates one row per item, using the item's "id" as the row's view id. A row's click
 * listener finds the row by that id and toggles both its map entry and its check drawable, and
 * getSelectMap hands out the live map.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiSelectView extends FrameLayout {

	ViewGroup mGroupView;
	/**
	 * Maps item id to item name for every checked row. It is cleared at the start of each setData
	 * and changed by row clicks, so a caller holding the returned map sees later toggles.
	 */
	HashMap<Integer,String> mSelectMap=new HashMap<>();
	
	public MultiSelectView(Context context) {
		super(context);
	}
	
	public MultiSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MultiSelectView(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	private void initView(Context context){

		mGroupView = (ViewGroup) View.inflate(context, R.layout.group_mutil_select, this);


	}

	public void setData(Context context,JSONObject obj) {
		// Old rows are removed before the null check, so a null obj leaves an empty view and an
		// empty map.
		removeAllViews();
		if(mSelectMap!=null){
			mSelectMap.clear();
		}
		if(obj==null){
			return;
		}
		initView(context);
		String name = obj.optString("name");
		if(obj.optBoolean("isRequired",false)){
			name+=context.getResources().getString(R.string.text_need_full);
		}
		((TextView)mGroupView.findViewById(R.id.tv_name)).setText(name);
		((LinearLayout)mGroupView.findViewById(R.id.group_select)).removeAllViews();


		JSONArray itemsList = obj.optJSONArray("items");

		if(itemsList==null||itemsList.length()==0){
			return;
		}
		for(int i = 0;i<itemsList.length();i++){

			JSONObject items = itemsList.optJSONObject(i);
			if(items==null){
				continue;
			}

			ViewGroup view = (ViewGroup) View.inflate(context, R.layout.itemcell_multi_select, null);
			// The id is used both as the map key and as the lookup key in OnItemClick. Items
			// without "id" all get 0, so they share one map entry, and a click on any of them
			// toggles the first such row.
			view.setId(items.optInt("id",0));
			view.setOnClickListener(new OnItemClick(items));
			((TextView)view.findViewById(R.id.tv_item_name)).setText(items.optString("name"));
			((LinearLayout)mGroupView.findViewById(R.id.group_select)).addView(view);
			if(items.optBoolean("checked",false)){
				mSelectMap.put(view.getId(),items.optString("name"));
				view.findViewById(R.id.view_check).setBackgroundResource(R.drawable.select_yes);
			}else {
				view.findViewById(R.id.view_check).setBackgroundResource(R.drawable.select_nor);
			}
		}


	}

	public HashMap<Integer,String> getSelectMap(){
		return mSelectMap;
	}

	/**
	 * Keeps its item's JSON so a click can recover the id and name; the clicked view v itself is
	 * never read.
	 */
	class OnItemClick implements OnClickListener{

		JSONObject mObj;

		public OnItemClick(JSONObject obj) {
			mObj = obj;
		}

		@Override
		public void onClick(View v) {

			if(MultiSelectView.this.mGroupView==null){
				return;
			}
			for(int i = 0;i< ((LinearLayout)MultiSelectView.this.mGroupView.findViewById(R.id.group_select)).getChildCount();i++){

				ViewGroup view = (ViewGroup) ((LinearLayout) MultiSelectView.this.mGroupView.findViewById(R.id.group_select)).getChildAt(i);
				// The row is found by comparing the stored item id with each child's view id, set
				// in setData.
				if(mObj.optInt("id",0)==view.getId()){

					if(mSelectMap.containsKey(view.getId())){
						mSelectMap.remove(view.getId());
						view.findViewById(R.id.view_check).setBackgroundResource(R.drawable.select_nor);
					}else {
						mSelectMap.put(view.getId(),mObj.optString("name"));
						view.findViewById(R.id.view_check).setBackgroundResource(R.drawable.select_yes);
					}

					// The search stops at the first row whose id matches.
					return;
				}
			}



		}
	}
}
