/*
 * Feeds a list view from a JSON array, showing on each row a position name and the person who
 * holds it.
 */
package com.module.campus_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社团组织架构：每行一个职位（name）和任职人（userName）
 */
public class CommOrganizStructAdapter extends ContentAdapter {
    private Context mContext;
    private JSONArray mData;

    public CommOrganizStructAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the array as a whole and refreshes the list; passing null empties the list, because
     * getCount then reports zero.
     */
    public void setData(JSONArray data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.length();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, and both text fields are overwritten on every
        // call, so no old text carries over.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listcell_comm_struct, null);
        }
        JSONObject obj = mData.optJSONObject(position);
        ((TextView) convertView.findViewById(R.id.textview_position)).setText(obj.optString("name"));
        ((TextView) convertView.findViewById(R.id.textview_name)).setText(obj.optString("userName"));
        return convertView;
    }
}
