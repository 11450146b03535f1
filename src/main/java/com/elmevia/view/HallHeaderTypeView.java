/*
 * Shows a grid of service categories built from a JSON array. setData stores the array and
 * refreshes the adapter, getView binds each entry's image and name into a cell, and a tap opens
 * ServiceTypeListActivity with that entry's id and name. The adapter and the click listener both
 * read the shared mDataList, so new data should go through setData to make the grid redraw.
 */
package com.elmevia.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.module.service_module.ServiceTypeListActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务大厅grid分类
 */
public class HallHeaderTypeView extends FrameLayout {
	Context mContext;
	JSONArray mDataList;
	View mGroupView;
	ContentAdapter mGridAdapter;
	StaticGridView mGridView;	

	public HallHeaderTypeView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor calls initView, so only views built from XML get the layout, the grid,
	 * the adapter and the click handler.
	 */
	public HallHeaderTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}


	private void initView(Context context){
		mContext  = context;
		mGroupView = inflate(context, R.layout.group_newphase_hall_grid_type, this);		
		mGridView = (StaticGridView)mGroupView.findViewById(R.id.gridview);
		// The adapter is kept in mGridAdapter so that setData can notify it later.
		mGridView.setAdapter(mGridAdapter = new ContentAdapter(){
			@Override
			public int getCount() {
				// With a null or empty array the count is 0 and the grid shows no cells.
				return (mDataList!=null && mDataList.length()>0)? mDataList.length():0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as is, and a new one is inflated only when there is
                // none to reuse.
                if(convertView==null)
				    convertView = inflate(mContext, R.layout.itemcell_newphase_service_type, null);
				JSONObject obj = mDataList.optJSONObject(position);
				// If the entry is not a JSON object, optJSONObject gives null and the cell is left
				// unchanged, so a recycled cell keeps its old icon and name.
				if(obj != null){
					ImageLoad.displayImage(mContext, obj.optString("image"), (ImageView)convertView.findViewById(R.id.imageview_icon), ImageLoad.Type.Server);
					((TextView)convertView.findViewById(R.id.tv_name)).setText(obj.optString("name"));
				}
				return convertView;
			}			
		});
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // These guards stop clicks that arrive before data is set, or on entries that are
                // not objects.
                if(mDataList==null || mDataList.length()==0)
                    return;
                JSONObject obj = mDataList.optJSONObject(i);
                if(obj==null)
                    return;
                Intent intent = new Intent(mContext, ServiceTypeListActivity.class);
                // The extras use the keys "id" and "name", and a missing field is sent as an empty
                // string.
                intent.putExtra("id", obj.optString("id"));
                intent.putExtra("name", obj.optString("name"));
                mContext.startActivity(intent);
            }
        });
	}

	public void setData(JSONArray list){
		mDataList = list;
        // The adapter exists only after initView, so the check avoids a null dereference for views
        // made with the one-argument constructor.
        if(mGridAdapter!=null)
            mGridAdapter.notifyDataSetChanged();
	}
}
