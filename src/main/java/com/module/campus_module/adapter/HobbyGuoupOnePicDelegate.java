/*
 * Row delegate for hobby group posts with fewer than three images. Its test and the three-picture
 * delegate's test (size of at least 3) split items by image count with no overlap. convert fills
 * one thumbnail, an image count badge and the title, with an optional prefix. It also fills an
 * emoji-aware description and the date, read and comment counters.
 */
package com.module.campus_module.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.emoji.EmojiTextView;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.module.campus_module.entity.HobbyGroupListEntity;
import com.zc.hsxy.R;

import java.util.List;

public class HobbyGuoupOnePicDelegate implements ItemViewDelegate<HobbyGroupListEntity.ItemsBean> {


    @Override
    public int getItemViewLayoutId() {
        return R.layout.listcell_post;
    }

    @Override
    public boolean isForViewType(HobbyGroupListEntity.ItemsBean item, int position) {
        // Items with 0, 1 or 2 images land here. Items with 3 or more go to
        // HobbyGuoupThreePicDelegate.
        return item.getImages().size() < 3;
    }

    @Override
    public void convert(ViewHolder holder, HobbyGroupListEntity.ItemsBean itemsBean, int position) {

        List<HobbyGroupListEntity.ItemsBean.ImagesBean> images = itemsBean.getImages();
        // With images, the badge shows the total count (for example "2" for two images) and the
        // first image's path is loaded. With none, the badge is hidden and an empty path is passed
        // to the loader instead.
        if (Utils.isNotEmpty(images)) {
            holder.setVisible(R.id.textview_imagecount, true);
            holder.setText(R.id.textview_imagecount, String.valueOf(images.size()));
            ImageLoad.displayDefaultImage(images.get(0).getPath(), (ImageView) holder.getView(R.id.imageview));
        } else {
            holder.setVisible(R.id.textview_imagecount, false);
            ImageLoad.displayDefaultImage("", (ImageView) holder.getView(R.id.imageview));
        }

        // A non-empty sequence shows the view_hongqi flag and puts the retract string before the
        // name. Otherwise the flag is hidden and the bare name is shown. Both views are set either
        // way because holders are reused.
        if (TextUtils.isEmpty(itemsBean.getSequence())) {
            holder.setVisible(R.id.view_hongqi, false);
            holder.setText(R.id.textview_title, itemsBean.getName());
        } else {
            holder.setVisible(R.id.view_hongqi, true);
            holder.setText(R.id.textview_title, Utils.getContext().getResources().getString(R.string.retract) + itemsBean.getName());
        }

        ((EmojiTextView) holder.getView(R.id.textview_desc)).setEmojiText(EmojiUtils.convertToTag(
                TextUtils.isEmpty(itemsBean.getDigest()) ? itemsBean.getIntro() : itemsBean.getDigest()));

        // The description above uses the digest and falls back to the intro when the digest is
        // empty. The two counters go through Utils.getChangeCount rather than plain number text.
        holder.setText(R.id.textview_date, Utils.friendlyTime(Utils.getContext(), itemsBean.getCreateDate()));
        holder.setText(R.id.textview_readcount, Utils.getChangeCount(itemsBean.getClickAmount()));
        holder.setText(R.id.textview_commentcount, Utils.getChangeCount(itemsBean.getDiscussionNum()));
    }
}
