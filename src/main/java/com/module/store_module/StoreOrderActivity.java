package com.module.store_module;

import android.os.Bundle;

import com.common.base.NavbarActivity;

/**
 * 我的订单。
 * Only the screen's frame, written by the 迎新、离校 area so that its reservation list compiles and
 * starts it; the order list belongs to the store area, whose screen replaces this one.
 */
public class StoreOrderActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText("我的订单");
    }
}
