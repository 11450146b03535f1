/*
 * Fills each cell of a schoolmate centre list with the item's first logo, name, page view count
 * and a relative creation time. The base adapter is given the cell layout and the list, and
 * convert only maps one item onto its views.
 */
package com.module.alumni_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.alumni_module.entity.SchoolmateCenterHomeListEntity;
import com.zc.hsxy.R;

import java.util.List;

public class AlumnusHomeAdapter extends CommonAdapter<SchoolmateCenterHomeListEntity.ItemsBean> {

    public AlumnusHomeAdapter(Context context, List<SchoolmateCenterHomeListEntity.ItemsBean> datas) {
        super(context, R.layout.activity_alumnus_center_cell, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SchoolmateCenterHomeListEntity.ItemsBean itemsBean, int position) {
        // Only the first logo is shown. When the list is empty, the loader is still called, with
        // an empty path, so every bind sets the image.
        if (Utils.isNotEmpty(itemsBean.getLogos())) {
            ImageLoad.displayDefaultImage(itemsBean.getLogos().get(0), (ImageView) holder.getView(R.id.img));
        } else {
            ImageLoad.displayDefaultImage("", (ImageView) holder.getView(R.id.img));
        }

        holder.setText(R.id.tv_name, itemsBean.getName());
        // The page view count is numeric, so it is turned into a String before setText.
        holder.setText(R.id.tv_num, String.valueOf(itemsBean.getPageView()));
        // friendlyTime needs the adapter's context along with the creation date.
        holder.setText(R.id.tv_date, Utils.friendlyTime(mContext, itemsBean.getCreateDate()));
    }
}
