/*
 * ListView adapter over a JSONArray of contact entries. Each entry's "type" picks which of two
 * text views in a row shows its "name". setData swaps in a new array and redraws. Rows are
 * recycled, with their views cached in a ViewHolder tag.
 */
package com.module.alumni_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactAllAdapter extends ContentAdapter {

    private JSONArray beans;
    private Context mContext;

    public ContactAllAdapter(Context context, JSONArray contacts) {
        mContext = context;
        beans = contacts;
    }

    /**
     * Replaces the array by reference and asks the list to redraw. Passing null empties the list,
     * because getCount then returns 0.
     */
    public void setData(JSONArray contacts) {
        this.beans = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (beans != null) {
            return beans.length();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        JSONObject jsonObject = beans.optJSONObject(position);
        // A new row is inflated only when no recycled view is offered. Its two text views are
        // stored in the tag so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.alumnus_center_contacts_cell, null);
            viewHolder = new ViewHolder();
            viewHolder.item_all_name_tv = (TextView) convertView.findViewById(R.id.tv_item_all_name);
            viewHolder.item_cell_name_tv = (TextView) convertView.findViewById(R.id.tv_item_cell_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // optInt gives 0 when "type" is missing, so such entries use the all-name view. Any other
        // value uses the cell-name view. Each branch sets the visibility of both views because a
        // recycled row may hold the other state.
        if (jsonObject.optInt("type") == 0) {
            viewHolder.item_all_name_tv.setVisibility(View.VISIBLE);
            viewHolder.item_cell_name_tv.setVisibility(View.GONE);
            viewHolder.item_all_name_tv.setText(jsonObject.optString("name"));
        } else {
            viewHolder.item_cell_name_tv.setVisibility(View.VISIBLE);
            viewHolder.item_all_name_tv.setVisibility(View.GONE);
            viewHolder.item_cell_name_tv.setText(jsonObject.optString("name"));
        }

        return convertView;
    }

    /**
     * Holds the two text views of one row so getView can reuse them.
     */
    static final class ViewHolder {

        TextView item_all_name_tv;

        TextView item_cell_name_tv;
    }
}
