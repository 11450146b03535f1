package com.module.service_module;

import android.os.Bundle;
import android.text.TextUtils;

import com.common.base.NavbarActivity;

/**
 * 在线咨询（extras resourceType、typeNum、fromLxbl_Rxbl、title）。
 * Only the screen's frame and title, written by the 迎新、离校 area so that its screens compile and
 * start it; the consultation itself belongs to the service area, whose screen replaces this one.
 */
public class OnlineConsultActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        titleText(TextUtils.isEmpty(title) ? "在线咨询" : title);
    }
}
