/*
 * Home page feed row for style code 1 items. It shows one picture, the title, and either a digest
 * or, for owner resource 3, an address and start time. It shares the picture rows' post handling:
 * owner resource 9 shows counters, and other values show the Definds type badge. Activity status 1
 * adds the activity_going tag.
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
 * 普通的信息Item
 */

public class ItemcellNormalDelegate implements ItemViewDelegate<HomePageEntity.ItemsBean> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.itemcell_information_normal;
    }

    @Override
    public boolean isForViewType(HomePageEntity.ItemsBean item, int position) {
        return item.getStyleCode() == 1;
    }


    @Override
    public void convert(ViewHolder holder, HomePageEntity.ItemsBean itemsBean, int position) {
        // The post flag and the branch further down both read the owner resource. So an item with
        // owner resource 3 is a non-post that shows the type badge and also takes the address
        // branch.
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
            holder.setText(R.id.tv_type, Definds.getOwnerTypeName(Utils.getContext(),itemsBean.getOwnerResource(), itemsBean.getNativeCode()));
            holder.setTextColor(R.id.tv_type, Definds.getOwnerTypeTextColor(Utils.getContext(),itemsBean.getOwnerResource(), itemsBean.getNativeCode()));

        }
        // The tag's visibility is set on every bind, but its text is set only when the status is
        // 1.
        holder.setVisible(R.id.tv_tag, itemsBean.getActivityStatus() == 1);
        if (itemsBean.getActivityStatus() == 1) {
            holder.setText(R.id.tv_tag, Utils.getContext().getString(R.string.activity_going));
        }


        // Owner resource 3 hides the digest and shows the address and time group. That group gets
        // the address and the start date passed through Utils.getAlmostTime. Any other value shows
        // the digest and hides the group. Both branches set both views because holders are reused.
        if (itemsBean.getOwnerResource() == 3) {  //活动
            holder.setVisible(R.id.tv_digest, false);
            holder.setVisible(R.id.group_addresstime, true);
            holder.setText(R.id.tv_address, itemsBean.getAddress());

            holder.setText(R.id.tv_time_avtivity, Utils.getAlmostTime(Utils.getContext(), itemsBean.getStartDate()));

        } else {
            holder.setVisible(R.id.tv_digest, true);
            holder.setVisible(R.id.group_addresstime, false);
            holder.setText(R.id.tv_digest, itemsBean.getDigest());

        }

        // A null or empty logo list falls back to a single empty path, so get(0) is safe and the
        // image view is still given a path.
        List<String> logos = itemsBean.getLogos();
        if (logos == null || logos.size() == 0) {
            logos = new ArrayList<>();
            logos.add("");
        }
        ImageLoad.displayDefaultImage(logos.get(0), (ImageView) holder.getView(R.id.img));
    }

}
