/*
 * Binds each album item to one view_item_album cell by loading the item's path into the iv_album
 * image through ImageLoad.displayDefaultImage.
 */
package com.module.alumni_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.user_module.entity.AlbumEntity;
import com.zc.hsxy.R;

import java.util.List;

public class AlbumItemAdapter extends CommonAdapter<AlbumEntity.ItemsBean> {

    public AlbumItemAdapter(Context context, List<AlbumEntity.ItemsBean> datas) {
        // The layout id is fixed here, so every album item gets the same cell.
        super(context, R.layout.view_item_album, datas);
    }

    @Override
    protected void convert(ViewHolder holder, AlbumEntity.ItemsBean itemsBean, int position) {
        ImageLoad.displayDefaultImage(itemsBean.getPath(), (ImageView) holder.getView(R.id.iv_album));
    }
}
