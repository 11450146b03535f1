/*
 * Holds the rows as a list of JSONObject. setList swaps the list and refreshes the views, and
 * count, item and id are all read from that list.
 */
package com.common.view.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 JSONObject 列表为数据的适配器，子类只写 getView
 */
public abstract class MyBaseAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<JSONObject> mList = new ArrayList<JSONObject>();

    public MyBaseAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<JSONObject> list) {
        // Null becomes an empty list so getCount never sees null. A list that is passed in is kept
        // by reference, not copied.
        mList = list == null ? new ArrayList<JSONObject>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
