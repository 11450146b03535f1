/*
 * Row delegate for hobby group posts that have three or more images. It shows the first three side
 * by side with the title, a flag, and the date, read and comment counters.
 */
package com.module.campus_module.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.campus_module.entity.HobbyGroupListEntity;
import com.zc.hsxy.R;

import java.util.List;

public class HobbyGuoupThreePicDelegate implements ItemViewDelegate<HobbyGroupListEntity.ItemsBean> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.itemcell_new_postlis_3t;
    }

    @Override
    public boolean isForViewType(HobbyGroupListEntity.ItemsBean item, int position) {
        // Because convert only receives items this test accepted, indices 0 to 2 of the image list
        // exist there. Images after the third are never shown.
        return item.getImages().size() >= 3;
    }

    @Override
    public void convert(ViewHolder holder, HobbyGroupListEntity.ItemsBean itemsBean, int position) {

        List<HobbyGroupListEntity.ItemsBean.ImagesBean> images = itemsBean.getImages();
        ImageLoad.displayDefaultImage(images.get(0).getPath(), (ImageView) holder.getView(R.id.img_1));
        ImageLoad.displayDefaultImage(images.get(1).getPath(), (ImageView) holder.getView(R.id.img_2));
        ImageLoad.displayDefaultImage(images.get(2).getPath(), (ImageView) holder.getView(R.id.img_3));

        // Unlike the one-picture row, a non-empty sequence only shows the flag. The title stays
        // the bare name with no retract prefix.
        holder.setVisible(R.id.view_hongqi, !TextUtils.isEmpty(itemsBean.getSequence()));
        holder.setText(R.id.tv_title, itemsBean.getName());
        holder.setText(R.id.textview_date, Utils.friendlyTime(Utils.getContext(), itemsBean.getCreateDate()));
        holder.setText(R.id.textview_readcount, Utils.getChangeCount(itemsBean.getClickAmount()));
        holder.setText(R.id.textview_commentcount, Utils.getChangeCount(itemsBean.getDiscussionNum()));

    }
}
