/*
 * Binds goods items into either a list row or a grid cell, with the layout picked once in the
 * constructor, and fills in name, sales text, a two-decimal price, image, a shop overlay and an
 * optional creation time. The struck-through original price appears only in the list layout, and
 * only when price and money differ. An overlay covers the image when the shop's status string
 * equals "9". showTime only sets a flag that convert reads, so rows change when they are next
 * bound.
 */
package com.module.store_module.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.DateFormatUtil;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.entity.GoodsListEntity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商铺商品列表数据适配
 *
 */

public class StoreListAdapter extends CommonAdapter<GoodsListEntity.ItemsBean> {


    /**
     * Read on every bind, so a change shows only on rows that are bound after the call.
     */
    private boolean mShowTime;
    /**
     * Also gates the original price, because only the list branch in convert can show it.
     */
    private boolean mLinearLay;

    public StoreListAdapter(Context context, List<GoodsListEntity.ItemsBean> datas, boolean linearLay) {
        super(context, (linearLay ? R.layout.view_item_store_list : R.layout.view_item_store_list_grid_style), datas);
        // Kept because the layout choice alone cannot be read back during binding.
        mLinearLay = linearLay;
    }

    public void showTime(boolean showTime) {
        mShowTime = showTime;
    }

    @Override
    protected void convert(ViewHolder holder, GoodsListEntity.ItemsBean itemsBean, int position) {
        holder.setText(R.id.tv_details, itemsBean.getName());
        // Concatenates a resource prefix, the raw sales value and a resource suffix with no
        // separator added.
        holder.setText(R.id.tv_stock, mContext.getResources().getString(R.string.goods_already_sold) + itemsBean.getSales() + mContext.getResources().getString(R.string.goods_inventory2));
        // 价格格式化
        holder.setText(R.id.tv_price, mContext.getResources().getString(R.string.money_sigh) + (new DecimalFormat("0.00")).format(itemsBean.getPrice()));
        // 判断是否显示原价
        if (mLinearLay && itemsBean.getPrice() != itemsBean.getMoney()) {
            // Money is formatted with two fixed decimals, so 12 shows as "12.00" and 9.5 as
            // "9.50".
            holder.setVisible(R.id.tv_mark_price, true);
            holder.setText(R.id.tv_mark_price, mContext.getResources().getString(R.string.money_sigh) + (new DecimalFormat("0.00")).format(itemsBean.getMoney()));
            TextView textView = (TextView) holder.getView(R.id.tv_mark_price);
            // The else branch only hides this view, so a recycled view keeps the strike flag while
            // hidden.
            textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
        } else {
            // An explicit hide is needed because views are recycled; without it a row could show
            // another item's old price.
            holder.setVisible(R.id.tv_mark_price, false);
        }
        // 设置图片
        ImageLoad.displayDefaultImage(itemsBean.getImage(), (ImageView) holder.getView(R.id.good_image));


        // 商铺营业状态为 "9" 时显示图片遮罩
        GoodsListEntity.ItemsBean.ShopBean shopBean = itemsBean.getShop();
        if (shopBean != null) {
            // TextUtils.equals gives false for a null status, so a missing status leaves the
            // overlay hidden.
            holder.setVisible(R.id.goods_img_shadow, TextUtils.equals(shopBean.getIsBusiness(), "9"));
        } else {
            // Hidden explicitly so a recycled view does not keep a previous item's overlay.
            holder.setVisible(R.id.goods_img_shadow, false);
        }
        holder.setVisible(R.id.tv_time, mShowTime);
        // The time text is set even when the view is hidden.
        holder.setText(R.id.tv_time, DateFormatUtil.getDateTimeToyMdHm(itemsBean.getCreateDate()));
    }
}
