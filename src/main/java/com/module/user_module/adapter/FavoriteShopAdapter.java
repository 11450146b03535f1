/*
 * Binds each favourited resource to a listcell_myfavorite_shop row, showing its name and image. It
 * handles edit mode the same way as the post list: while the item is in edit mode, the selection
 * icon layout is shown and the row's right padding is minus 50dp. A tap on that layout reports the
 * position and item to the DeleteIconListener given at construction.
 */
package com.module.user_module.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.user_module.entity.FavoriteListEntity;
import com.module.user_module.interfaces.DeleteIconListener;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 收藏的资源
 */
public class FavoriteShopAdapter extends CommonAdapter<FavoriteListEntity.ItemsBean> {

    private DeleteIconListener mDeleteIconListener;

    public FavoriteShopAdapter(Context context, List<FavoriteListEntity.ItemsBean> datas, DeleteIconListener deleteIconListener) {
        super(context, R.layout.listcell_myfavorite_shop, datas);
        this.mDeleteIconListener = deleteIconListener;
    }

    @Override
    protected void convert(ViewHolder holder, FavoriteListEntity.ItemsBean itemsBean, final int position) {
        holder.setVisible(R.id.icolayout, itemsBean.isCompile());
        holder.setBackgroundRes(R.id.ico_option, itemsBean.isSelect() ? R.drawable.list_option_tick : R.drawable.list_option_no);
        // Both branches set the padding, so a reused row leaves edit mode with its padding back at
        // 0.
        holder.getConvertView().setPadding(0, 0, itemsBean.isCompile() ? -Utils.dipToPixels(mContext, 50) : 0, 0);

        holder.setText(R.id.textview_store_shop, itemsBean.getName());
        ImageLoad.displayDefaultImage(itemsBean.getImage(), (ImageView) holder.getView(R.id.image_store_shop));
        holder.setOnClickListener(R.id.icolayout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check lets the adapter be built without a listener.
                if (mDeleteIconListener != null) {
                    mDeleteIconListener.click(position, itemsBean);
                }
            }
        });
    }
}
