/*
 * Binds each custom goods item to a grid cell with its name, sold count, price and image. The
 * marked-price and time views are hidden because CustomGoodsListEntity.ItemBean has no fields for
 * them.
 */
package com.module.store_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.entity.CustomGoodsListEntity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商家定制商品的两列网格
 */
public class StoreGridAdapter extends CommonAdapter<CustomGoodsListEntity.ItemBean> {

    public StoreGridAdapter(Context context, List<CustomGoodsListEntity.ItemBean> datas) {
        super(context, R.layout.view_item_store_list_grid_style, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CustomGoodsListEntity.ItemBean itemBean, int position) {
        holder.setText(R.id.tv_details, itemBean.getGoodName());
        // Built as the sold label, then the sales count, then a second label, all joined as one
        // string.
        holder.setText(R.id.tv_stock, mContext.getString(R.string.goods_already_sold) + itemBean.getSales() + mContext.getString(R.string.goods_inventory2));
        // The price always shows two decimals after the currency string; for example, 5 becomes
        // "5.00" and 2.5 becomes "2.50".
        holder.setText(R.id.tv_price, mContext.getString(R.string.money_sigh) + new DecimalFormat("0.00").format(itemBean.getPrice()));
        holder.setVisible(R.id.tv_mark_price, false);
        holder.setVisible(R.id.tv_time, false);
        ImageLoad.displayDefaultImage(itemBean.getImage(), (ImageView) holder.getView(R.id.good_image));
        // 商铺休息中(9)时显示遮罩
        holder.setVisible(R.id.goods_img_shadow, itemBean.getShopStatus() == 9);
    }
}
