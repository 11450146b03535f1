/*
 * Shows a titled grid of module icons whose click routes by module type. setData stores the shared
 * list, hides or shows the whole group depending on whether the list is empty, and refreshes the
 * adapter. The adapter and the click listener both read that same list. Only the constructor
 * taking an AttributeSet inflates the layout and wires the grid; setTitle returns without effect
 * when that has not happened.
 */
package com.module.leave_module.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.elmevia.model.DefineHandler;
import com.module.leave_module.LeaveSchoolServiceListActivity;
import com.module.leave_module.entity.LeaveSchoolHomeEntity;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import java.util.List;

public class LeaveSchoolModelView extends FrameLayout {

	Context mContext;
	/**
	 * Set by setData and read by both the adapter and the click listener; the list reference is
	 * stored as given.
	 */
	List<LeaveSchoolHomeEntity.Modules> mDataList;

	View mGroupView;
	StaticGridView mGridView;
	ContentAdapter mGridAdapter;
	
	public LeaveSchoolModelView(Context context) {
		super(context);
	}

	public LeaveSchoolModelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.mContext = context;
		// Passing this as the root attaches the inflated layout to this FrameLayout, and the call
		// returns that root, so mGroupView refers to this view itself.
		mGroupView = ViewGroup.inflate(context, R.layout.group_leave_school_grid, this);
		mGridView = (StaticGridView) mGroupView.findViewById(R.id.gridview);
		mGridAdapter = new ContentAdapter() {

			@Override
			public int getCount() {
				// A null or empty list yields zero cells.
				return mDataList!=null && mDataList.size()>0 ? mDataList.size():0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled cell when the grid offers one and only inflates when there is
				// none.
				if (convertView == null) {
					convertView = ViewGroup.inflate(mContext, R.layout.item_service_icon, null);
				}

				LeaveSchoolHomeEntity.Modules module = mDataList.get(position);
				if (module != null) {
					ImageView iconImageView = (ImageView) convertView.findViewById(R.id.imageview_icon);
					ImageLoad.displayImage(mContext, module.getIcon(), iconImageView, ImageLoad.Type.Server);
					
					String name = module.getName();
					// Names longer than five characters are cut to five plus an ellipsis, e.g.
					// "ABCDEFG" shows as "ABCDE...".
					if (!Utils.isTextEmpty(name) && name.length() > 5) {
						name = name.substring(0, 5) + "...";
					}
					((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
				}

				return convertView;
			}
		};
		mGridView.setAdapter(mGridAdapter);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mDataList == null || mDataList.size() == 0)
					return;
				
				LeaveSchoolHomeEntity.Modules module = mDataList.get(position);
				Intent intent = null;
				// Type "1" opens the web view with the module id, "2" starts the service list
				// screen directly, and "zxzx" opens online consulting with fixed extras; other
				// types do nothing.
				String type = module.getType();  // 1:网站链接;2:二级模块;zxzx:咨询中心
				switch (type) {
					case "1":
						intent = new Intent(mContext, WebViewActivity.class);
						intent.putExtra("title", module.getName());
						intent.putExtra("leaveSchoolId", module.getId());
						break;
					case "2":
						// Casts the context to Activity, so this view must be created from an
						// Activity context for type "2" to work.
						LeaveSchoolServiceListActivity.startActivity((Activity)mContext, module.getName(), module.getId());
						break;
					case "zxzx":  // 在线咨询
						intent = new Intent(mContext, OnlineConsultActivity.class);
						intent.putExtra("title", module.getName());
						intent.putExtra("resourceType", 13);
						intent.putExtra("typeNum", DefineHandler.QAType_LXBL);
						intent.putExtra("fromLxbl_Rxbl", true);
						break;
				}

				// Only types "1" and "zxzx" build an intent here, since type "2" has already
				// started its screen.
				if(intent != null){
					mContext.startActivity(intent);
				}
				
			}
		});
	}

	/** 设置标题 */
	public void setTitle(String title) {
		if (mGroupView == null) {
			return;
		}

		((TextView) mGroupView.findViewById(R.id.textview_name)).setText(title);
	}

	public void setData(List<LeaveSchoolHomeEntity.Modules> list) {
		this.mDataList = list;
		// An empty list hides this whole view, because mGroupView is this view.
		if(mDataList.size() == 0){
			mGroupView.setVisibility(View.GONE);
		}else{
			mGroupView.setVisibility(View.VISIBLE);
		}

		if(mGridAdapter != null){
			mGridAdapter.notifyDataSetChanged();
		}

	}

}
