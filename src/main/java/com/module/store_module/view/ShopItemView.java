/*
 * One hot-shop entry. It inflates its layout into itself and exposes the image, name and shadow
 * views as public fields for callers to fill. A custom click interface is wrapped into an ordinary
 * click listener.
 */
package com.module.store_module.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 * 热门商家中的一项：图片（休息中时盖一层遮罩）与店名
 */
public class ShopItemView extends LinearLayout {

    public ImageView mImgView;
    public TextView mTvView;
    /**
     * An overlay view over the image. Callers show or hide it.
     */
    public View imgShadow;

    public ShopItemView(Context context) {
        super(context);
        inflate(context, R.layout.view_item_life_hot_shop, this);
        mImgView = (ImageView) findViewById(R.id.img_shop);
        mTvView = (TextView) findViewById(R.id.tv_shop_name);
        imgShadow = findViewById(R.id.img_shop_shadow);
    }

    /**
     * Differs from setOnClickListener only in case. It calls setOnClickListener, so it replaces
     * any click listener set before.
     */
    public void setOnclickListener(final OnclickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public interface OnclickListener {
        void onClick(View view);
    }
}
