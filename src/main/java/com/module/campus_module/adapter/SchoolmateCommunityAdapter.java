/*
 * Binds one item into a list row: the first logo goes to the image loader, name and digest fill
 * two text views, a tag shows only for an active item, and creation time and member count always
 * show.
 */
package com.module.campus_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.entity.CommunityEntity;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 校友社团启动页adapter
 */

public class SchoolmateCommunityAdapter extends CommonAdapter<CommunityEntity.ItemsBean> {
    public SchoolmateCommunityAdapter(Context context, int layoutId, List<CommunityEntity.ItemsBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommunityEntity.ItemsBean itemsBean, int position) {
        List<String> logos = itemsBean.getLogos();
        // A null or empty logo list is swapped for a local one-element list holding an empty
        // string, so get(0) below cannot throw; the item's own list is not changed.
        if (logos == null || logos.size() == 0) {
            logos = new ArrayList<>();
            logos.add("");
        }
        ImageLoad.displayDefaultImage(logos.get(0), (ImageView) holder.getView(R.id.img));
        holder.setText(R.id.tv_title, itemsBean.getName());
        holder.setText(R.id.tv_digest, itemsBean.getDigest());
        // The tag is visible only when the activity status equals 1, but its text is set on every
        // bind, so a hidden tag still holds the string.
        holder.setVisible(R.id.tv_tag, itemsBean.getActivityStatus() == 1);
        holder.setText(R.id.tv_tag, Utils.getContext().getString(R.string.activity_going));
        holder.setVisible(R.id.group_member, true);
        holder.setVisible(R.id.group_time, true);
        // The time text is the creation-time label with the result of Utils.getAlmostTimeDay for
        // the item's establish date appended.
        holder.setText(R.id.tv_time, Utils.getContext().getString(R.string.community_createtime) + Utils.getAlmostTimeDay(Utils.getContext(), itemsBean.getEstablishDate()));
        holder.setText(R.id.tv_member, String.valueOf(itemsBean.getMemberNumber()));
    }
}
