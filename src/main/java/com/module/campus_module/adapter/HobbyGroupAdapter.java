/*
 * Binds each hobby group entry to a row of the layout passed in, showing its name and a circular
 * picture, plus a title strip when the entry has a title.
 */
package com.module.campus_module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.common.entity.HobbyGroupEntity;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.List;

public class HobbyGroupAdapter extends CommonAdapter<HobbyGroupEntity.ItemsBean.HobbyGroupsBean> {
    public HobbyGroupAdapter(Context context, int layoutId, List<HobbyGroupEntity.ItemsBean.HobbyGroupsBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, HobbyGroupEntity.ItemsBean.HobbyGroupsBean hobbyGroupsBean, int position) {
        // Both branches set the strip's visibility because row views are recycled. A null or empty
        // title hides the strip; any other text shows it with that text.
        if (TextUtils.isEmpty(hobbyGroupsBean.getTitle())) {
            holder.setVisible(R.id.ll_title, false);
        } else {
            holder.setVisible(R.id.ll_title, true);
            holder.setText(R.id.tv_title, hobbyGroupsBean.getTitle());
        }
        holder.setText(R.id.tv_name, hobbyGroupsBean.getName());


        ImageLoad.displayCircleImage(true, Utils.getContext(), hobbyGroupsBean.getImage(), (ImageView) holder.getView(R.id.iv_icon), ImageLoad.Type.Picture);
    }
}
