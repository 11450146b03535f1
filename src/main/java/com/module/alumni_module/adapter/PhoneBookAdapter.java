/*
 * Lists contact names in a ListView, one row each. Data swapped in with setData redraws the list
 * at once.
 */
package com.module.alumni_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.view.adapter.ContentAdapter;
import com.module.alumni_module.entity.PhoneBook;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 通讯录：每行一个姓名
 */
public class PhoneBookAdapter extends ContentAdapter {
    private Context mContext;
    private List<PhoneBook> mData;

    public PhoneBookAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<PhoneBook> data) {
        // The list is kept by reference, so later changes to it appear only after another notify.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before the first setData, shows no rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and only the name text is reset.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listcell_phone_book, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(mData.get(position).getName());
        return convertView;
    }
}
