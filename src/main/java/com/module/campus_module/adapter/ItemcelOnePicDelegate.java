/*
 * Home page feed row for items with style code 2, showing one picture beside the title. An owner
 * resource of 9 marks the item as a post, which shows time, comment and read counters. Any other
 * value shows a type badge instead; Definds supplies its background, label and text colour from
 * the owner resource and native code. Items with activity status 1 also get the activity_going
 * tag.
 */
package com.module.campus_module.adapter;

import android.widget.ImageView;

import com.common.entity.HomePageEntity;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.campus_module.mode.Definds;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 零碎大块内容
 */

public class ItemcelOnePicDelegate implements ItemViewDelegate<HomePageEntity.ItemsBean> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.itemcell_information_img1;
    }

    @Override
    public boolean isForViewType(HomePageEntity.ItemsBean item, int position) {
        return item.getStyleCode() == 2;
    }

    @Override
    public void convert(ViewHolder holder, HomePageEntity.ItemsBean itemsBean, int position) {

        // Every visibility is set on each bind because holders are reused. For example, owner
        // resource 9 shows the time, comment and read groups and hides the type group, and any
        // other value does the reverse. tv_hot is hidden for every item.
        boolean isPost = itemsBean.getOwnerResource() == 9;

        holder.setVisible(R.id.group_time, isPost);
        holder.setVisible(R.id.group_comment, isPost);
        holder.setVisible(R.id.group_type, !isPost);
        holder.setVisible(R.id.tv_hot, false);
        holder.setVisible(R.id.group_read, isPost);

        // The counters and time are filled even when their groups are hidden, so post and non-post
        // rows differ only in visibility and the badge.
        holder.setText(R.id.tv_read, String.valueOf(itemsBean.getPageView()));
        holder.setText(R.id.tv_time, Utils.friendlyTime(Utils.getContext(), itemsBean.getCreateDate()));
        holder.setText(R.id.tv_comment, String.valueOf(itemsBean.getDiscussionNum()));
        holder.setText(R.id.tv_title, itemsBean.getName());

        if (!isPost) {
            holder.setBackgroundRes(R.id.view_type, Definds.getOwnerResourceId(itemsBean.getOwnerResource(), itemsBean.getNativeCode()));
            holder.setText(R.id.tv_type, Definds.getOwnerTypeName(Utils.getContext(), itemsBean.getOwnerResource(), itemsBean.getNativeCode()));
            holder.setTextColor(R.id.tv_type, Definds.getOwnerTypeTextColor(Utils.getContext(), itemsBean.getOwnerResource(), itemsBean.getNativeCode()));

        }
        holder.setVisible(R.id.tv_tag, itemsBean.getActivityStatus() == 1);
        if (itemsBean.getActivityStatus() == 1) {
            holder.setText(R.id.tv_tag, Utils.getContext().getString(R.string.activity_going));
        }

        // A null or empty logo list is replaced by a one-element list holding an empty string, so
        // get(0) cannot fail and the ImageView is still handed a path.
        List<String> logos = itemsBean.getLogos();
        if (logos == null || logos.size() == 0) {
            logos = new ArrayList<>();
            logos.add("");
        }
        ImageLoad.displayDefaultImage(logos.get(0), (ImageView) holder.getView(R.id.img));
    }
}
