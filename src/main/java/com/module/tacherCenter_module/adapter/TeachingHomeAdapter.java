/*
 * Binds a JSON array of items to recycled rows. Each row shows a cover image from the first
 * "logos" entry, the item's "name", and a type bar filled from the whole item. setData replaces
 * the array and redraws, and the array is never null, so getCount reads its length directly.
 * getView inflates a row once, keeps its views in a ViewHolderCommunity stored in the view's tag,
 * and rebinds them for each position.
 */
package com.module.tacherCenter_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.view.HomePageTypeBar;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 老师教授首页
 */
public class TeachingHomeAdapter extends ContentAdapter {
    /*************************************************************************************************
     ********************************************* 变量区 ********************************************
     *************************************************************************************************/
    Context mContext;
    /**
     * Starts empty and is never set to null, so getCount and getView need no null check before the
     * first setData.
     */
    JSONArray mDataList = new JSONArray();

    /*************************************************************************************************
     ******************************************* 初始化区 ********************************************
     *************************************************************************************************/
    public TeachingHomeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /*************************************************************************************************
     ******************************************* Get&Set区 *******************************************
     *************************************************************************************************/
    public void setData(JSONArray array) {
        // A refresh with banners but no items passes null: the list is then empty.
        mDataList = array != null ? array : new JSONArray();
        notifyDataSetChanged();
    }
    /*************************************************************************************************
     ******************************************* Override区 ******************************************
     *************************************************************************************************/

    @Override
    public int getCount() {
        return mDataList.length();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderCommunity holder;
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // kept in the tag.
        if (convertView == null) {
            convertView = View.inflate(this.mContext, R.layout.itemcell_unlinkage_homepage_type_onepic_small, null);
            holder = new ViewHolderCommunity();
            holder.group_fl = (FrameLayout) convertView.findViewById(R.id.group_img);
            holder.pic_iv = (ImageView) convertView.findViewById(R.id.img);
            holder.name_tv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.homePageTypeBar_fl = (HomePageTypeBar) convertView.findViewById(R.id.view_typebar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderCommunity) convertView.getTag();
        }
        JSONObject json = mDataList.optJSONObject(position);
        // A position whose entry is not a JSON object returns the row without rebinding any of its
        // views.
        if (json != null) {
            JSONArray logoArray = json.optJSONArray("logos");
            //图片宽度为（屏幕宽度 - 30dp）的三分之一
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.group_fl.getLayoutParams();
            // With a 1080px screen and 30dp equal to 90px, each image is (1080 - 90) / 3 = 330px
            // wide; the int cast drops any fraction, so 331.67 becomes 331.
            params.width = (int) ((float) (mContext.getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(mContext, 30.0F)) / 3);
            holder.group_fl.setLayoutParams(params);
            // Only the first entry of "logos" is shown. With no logos, the placeholder is loaded,
            // which also replaces a load still running for the recycled row.
            if (logoArray != null && logoArray.length() > 0) {
                try {
                    // A failure while loading is printed, and the row is still bound with its name
                    // and type bar.
                    ImageLoad.displayImage(this.mContext, logoArray.optString(0), holder.pic_iv, ImageLoad.Type.Normal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ImageLoad.displayImage(this.mContext, "", holder.pic_iv, ImageLoad.Type.Normal);
            }
            holder.name_tv.setText(json.optString("name"));
            // The type bar gets the whole item object, not only selected fields.
            holder.homePageTypeBar_fl.setData(json);
        }
        return convertView;
    }

    /*************************************************************************************************
     ******************************************* 自定义方法区 ****************************************
     *************************************************************************************************/
    /**
     * 自定义holder
     */
    class ViewHolderCommunity {
        /**
         * Views of one row, filled once at inflation and reused while the row is recycled.
         */
        ImageView pic_iv;
        TextView name_tv;
        FrameLayout group_fl;
        HomePageTypeBar homePageTypeBar_fl;
    }
}
