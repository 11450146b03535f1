/*
 * Item delegate for home-feed entries whose owner resource is 2. It draws them as a community card
 * showing the first logo, a fixed type label, the name, the member count and a creation time
 * passed through the unlinkage_createtime template.
 */
package com.elmevia.delegate;

import android.widget.ImageView;

import com.common.entity.HomeListEntity;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

public class OwnerResourceTypeCommnity implements ItemViewDelegate<HomeListEntity.ItemsBean> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.itemcell_unlinkage_homepage_type_community;
    }

    @Override
    public boolean isForViewType(HomeListEntity.ItemsBean itemsBean, int position) {
        // Null items never match this delegate, and convert also returns early on null.
        if (itemsBean == null) {
            return false;
        }

        return itemsBean.getOwnerResource() == 2;
    }

    @Override
    public void convert(ViewHolder holder, HomeListEntity.ItemsBean itemsBean, int position) {
        if (itemsBean == null) {
            return;
        }

        List<String> imgList = itemsBean.getLogos();
        // A missing or empty logo list becomes one empty string, so get(0) always has an element
        // and the loader gets "" instead of failing.
        if (imgList == null || imgList.size() == 0) {
            imgList = new ArrayList<>();
            imgList.add("");
        }
        ImageLoad.displayDefaultImage(imgList.get(0), (ImageView) holder.getView(R.id.img));
        holder.setText(R.id.tv_type, Utils.getContext().getString(R.string.unlinkage_hometype_community));
        holder.setText(R.id.tv_name, itemsBean.getName());
        holder.setText(R.id.tv_num, itemsBean.getMemberNumber());
        // The creation date is first turned into friendly time, then placed in the template, so
        // the template's single slot receives the finished text.
        holder.setText(R.id.tv_date, String.format(Utils.getContext().getString(R.string.unlinkage_createtime), Utils.friendlyTime(Utils.getContext(), itemsBean.getCreateDate())));
    }
}
