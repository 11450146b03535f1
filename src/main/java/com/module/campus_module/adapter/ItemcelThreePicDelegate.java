/*
 * Home page feed row for style code 3 items, showing three pictures with the title. It uses the
 * same post/non-post split as the single-picture row: owner resource 9 shows the time, comment and
 * read counters. Any other value shows the type badge built by Definds from the owner resource and
 * native code.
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
 * 零碎多块内容
 */

public class ItemcelThreePicDelegate implements ItemViewDelegate<HomePageEntity.ItemsBean> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.itemcell_information_img3;
    }

    @Override
    public boolean isForViewType(HomePageEntity.ItemsBean item, int position) {
        return item.getStyleCode() == 3;
    }

    @Override
    public void convert(ViewHolder holder, HomePageEntity.ItemsBean itemsBean, int position) {
        // Visibility is set for every group on each bind because holders are reused, and tv_hot is
        // always hidden.
        boolean isPost = itemsBean.getOwnerResource() == 9;

        holder.setVisible(R.id.group_time, isPost);
        holder.setVisible(R.id.group_comment, isPost);
        holder.setVisible(R.id.group_type, !isPost);
        holder.setVisible(R.id.tv_hot, false);
        holder.setVisible(R.id.group_read, isPost);

        holder.setText(R.id.tv_read, String.valueOf(itemsBean.getPageView()));
        holder.setText(R.id.tv_time, Utils.friendlyTime(Utils.getContext(), itemsBean.getCreateDate()));
        holder.setText(R.id.tv_comment, String.valueOf(itemsBean.getDiscussionNum()));
        holder.setText(R.id.tv_title, itemsBean.getName());

        if (!isPost) {
            holder.setBackgroundRes(R.id.view_type, Definds.getOwnerResourceId(itemsBean.getOwnerResource(), itemsBean.getNativeCode()));
            holder.setText(R.id.tv_type, Definds.getOwnerTypeName(Utils.getContext(), itemsBean.getOwnerResource(), itemsBean.getNativeCode()));
            holder.setTextColor(R.id.tv_type, Definds.getOwnerTypeTextColor(Utils.getContext(), itemsBean.getOwnerResource(), itemsBean.getNativeCode()));
        }


        // Pads the logos to three entries with empty strings so that indices 0 to 2 are valid.
        // Null or empty becomes three blanks, one logo gains two blanks, and two logos gain one.
        // For example, [a] becomes [a, "", ""], so img_2 and img_3 get empty paths. Lists of three
        // or more are left as they are, and only their first three entries are shown.
        List<String> logos = itemsBean.getLogos();
        if (logos == null || logos.size() == 0) {
            logos = new ArrayList<>();
            logos.add("");
            logos.add("");
            logos.add("");
        } else if (logos.size() == 1) {
            logos.add("");
            logos.add("");
        } else if (logos.size() == 2) {
            logos.add("");

        }
        ImageLoad.displayDefaultImage(logos.get(0), (ImageView) holder.getView(R.id.img_1));
        ImageLoad.displayDefaultImage(logos.get(1), (ImageView) holder.getView(R.id.img_2));
        ImageLoad.displayDefaultImage(logos.get(2), (ImageView) holder.getView(R.id.img_3));
    }
}
