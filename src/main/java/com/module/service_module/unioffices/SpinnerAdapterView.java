/*
 * Adapts a JSON array of objects to a Spinner and shows each object's name field in a row inflated
 * from itemcell_spinneradapter. The count is the array length, or 0 for a null array. getView
 * reuses convertView when one is supplied.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpinnerAdapterView extends ContentAdapter implements SpinnerAdapter {
    Context mContext;
    JSONArray mDataList;

    public SpinnerAdapterView(Context context, JSONArray dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null or empty array reports 0 rows, so getView is not called for a list that has no
        // data.
        if(mDataList != null && mDataList.length() > 0) {
            return mDataList.length();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = View.inflate(mContext, R.layout.itemcell_spinneradapter, null);
        }
        // A position holding no object leaves a reused row with its previous text.
        JSONObject data = mDataList.optJSONObject(position);
        if(data != null) {
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(data.optString("name"));
        }
        return convertView;
    }
}
