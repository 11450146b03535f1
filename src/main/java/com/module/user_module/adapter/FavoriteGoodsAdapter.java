/*
 * Binds favourited goods to rows with a name, a price prefixed by the currency tag and an image
 * loaded through ImageLoad's default path. When compile is set, the selection icon is shown,
 * ticked or unticked according to select, and taps on it go to the DeleteIconListener with the
 * position and the item.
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
 * @Description: 收藏-物品列表显示的适配器
 */
public class FavoriteGoodsAdapter extends CommonAdapter<FavoriteListEntity.ItemsBean> {

    /**
     * Optional; when it is null, icon taps do nothing.
     */
    private DeleteIconListener mDeleteIconListener;

    public FavoriteGoodsAdapter(Context context, List<FavoriteListEntity.ItemsBean> datas, DeleteIconListener deleteIconListener) {
        super(context, R.layout.listcell_myfavorite_goods, datas);
        this.mDeleteIconListener = deleteIconListener;
    }

    @Override
    protected void convert(ViewHolder holder, final FavoriteListEntity.ItemsBean itemsBean, final int position) {
        holder.setVisible(R.id.icolayout, itemsBean.isCompile());
        // Here only the name view gets the -50 dp right padding, while the other favourite lists
        // pad the whole row; the padding is reset to 0 outside edit mode.
        holder.getView(R.id.textview_store_goodsname).setPadding(0, 0, itemsBean.isCompile() ? -Utils.dipToPixels(mContext, 50) : 0, 0);
        holder.setText(R.id.textview_store_goodsname, itemsBean.getName());
        // The price is appended as returned to the currency string, with no rounding or
        // formatting.
        holder.setText(R.id.textview_store_goodsprice, mContext.getString(R.string.tag_yuan) + itemsBean.getPrice());
        ImageLoad.displayDefaultImage(itemsBean.getImage(), (ImageView) holder.getView(R.id.image_store_goods));
        holder.setBackgroundRes(R.id.ico_option, itemsBean.isSelect() ? R.drawable.list_option_tick : R.drawable.list_option_no);

        holder.setOnClickListener(R.id.icolayout, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDeleteIconListener != null) {
                    mDeleteIconListener.click(position, itemsBean);
                }
            }
        });
    }
}
