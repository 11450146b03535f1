/*
 * Binds recommended goods into the store list row layout with image, name, sales text and prices.
 * Unlike the store list, tv_price shows money and the struck-through tv_mark_price shows price,
 * and the struck price is visible in every bind where the two differ. The image overlay appears
 * when the integer business status equals 9.
 */
package com.module.store_module.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.entity.ShopDataEntity;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 个人首页的商家推荐商品适配器
 *
 */

public class StorePersonAdapter extends CommonAdapter<ShopDataEntity.GoodsBean> {

    /**
     * The list is raw, and its elements are treated as ShopDataEntity.GoodsBean when each row is
     * bound.
     */
    public StorePersonAdapter(Context context, List datas) {
        super(context, R.layout.view_item_store_list, datas);

    }

    @Override
    protected void convert(ViewHolder holder, ShopDataEntity.GoodsBean goodsBean, int position) {
        // 图片
        ImageLoad.displayImage(mContext, goodsBean.getImage(),
                (ImageView) holder.getView(R.id.good_image), ImageLoad.Type.Normal);
        // 商品名称
        holder.setText(R.id.tv_details, goodsBean.getName());
        // 销售数量
        holder.setText(R.id.tv_stock, Utils.getContext().getString(R.string.goods_already_sold) +
                goodsBean.getSales()
                + Utils.getContext().getString(R.string.goods_inventory2));
        // 价格格式化
        holder.setText(R.id.tv_price, Utils.getContext().getString(R.string.money_sigh)
                + new DecimalFormat("0.00").format(goodsBean.getMoney()));
        // 考虑是否有原价
        holder.setVisible(R.id.tv_mark_price, goodsBean.getPrice() != goodsBean.getMoney());
        // When the prices are equal the view was just hidden, so its old text from a recycled row
        // stays unseen.
        if (goodsBean.getPrice() != goodsBean.getMoney()) {
            holder.setText(R.id.tv_mark_price, Utils.getContext().getString(R.string.money_sigh)
                    + (new DecimalFormat("0.00")).format(goodsBean.getPrice()));
            // Sets tv_price to the same money text already set above.
            holder.setText(R.id.tv_price, Utils.getContext().getString(R.string.money_sigh)
                    + (new DecimalFormat("0.00")).format(goodsBean.getMoney()));
            TextView textView = (TextView) holder.getView(R.id.tv_mark_price);
            textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
        }
        // A numeric compare against 9, while the store list compares a status string with "9".
        holder.setVisible(R.id.goods_img_shadow, goodsBean.getIsBusiness() == 9);
    }
}
