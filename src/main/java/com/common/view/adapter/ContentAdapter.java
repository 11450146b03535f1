package com.common.view.adapter;

import android.widget.BaseAdapter;

/**
 * BaseAdapter for lists that only supply getCount and getView.
 */
public abstract class ContentAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
