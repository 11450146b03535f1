/*
 * Binds one image URL to one carousel page. initView looks up the ImageView once, and updateUI
 * loads each page's URL into it with ImageLoad's default display.
 */
package com.module.store_module.adapter;

import android.view.View;
import android.widget.ImageView;

import com.common.widget.photo.ImageLoad;
import com.talnoro.holder.Holder;
import com.zc.hsxy.R;

/**
 * 商品详情顶部轮播的一页：显示一张图片
 */
public class BannerHolderView extends Holder<String> {

    private ImageView mImageView;

    public BannerHolderView(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        mImageView = (ImageView) itemView.findViewById(R.id.iv_goods_banner);
    }

    @Override
    public void updateUI(String data) {
        ImageLoad.displayDefaultImage(data, mImageView);
    }
}
