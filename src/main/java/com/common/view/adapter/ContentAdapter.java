/*
 * Gives an adapter with no rows and no items. Subclasses override getCount and getView, because
 * getView here just hands back convertView, which may be null.
 */
package com.common.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * BaseAdapter for lists that supply getCount and getView; by itself an empty list.
 */
public class ContentAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
