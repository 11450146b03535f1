/*
 * Shows each school organization as its name plus an image loaded through ImageLoad with the
 * Server type option.
 */
package com.module.alumni_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.alumni_module.entity.SchoolOrganizationEntity;
import com.zc.hsxy.R;

import java.util.List;

public class SchoolListAdapter extends CommonAdapter<SchoolOrganizationEntity.DataBean> {

    public SchoolListAdapter(Context context, List<SchoolOrganizationEntity.DataBean> datas) {
        super(context, R.layout.item_school_organization, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SchoolOrganizationEntity.DataBean dataBean, int position) {
        holder.setText(R.id.tv_school_name, dataBean.getName());
        // Unlike the other adapters here, this one calls displayImage with a context and an
        // explicit ImageLoad.Type.Server, not displayDefaultImage.
        ImageLoad.displayImage(mContext, dataBean.getImage(), (ImageView) holder.getView(R.id.iv_school_images), ImageLoad.Type.Server);
    }
}
