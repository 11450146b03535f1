package com.module.service_module.commonService;

import android.os.Bundle;

import com.common.base.NavbarActivity;

/**
 * 通用服务（extra id）。
 * Only the screen's frame, written by the 迎新、离校 area so that its hub compiles and starts it;
 * the service itself belongs to the service area, whose screen replaces this one.
 */
public class CommonServiceActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText("服务");
    }
}
