/*
 * Hosts the notice list fragment. It passes the id extra to the fragment as its type id and uses
 * the title extra as the screen title, falling back to a default string when that extra is absent.
 */
package com.module.service_module;

import android.os.Bundle;

import com.common.base.NavbarActivity;
import com.zc.hsxy.R;

/**
 * 通知公告列表（extra id 为分类 typeId，title 为标题）
 */
public class InformationActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        String title = getIntent().getStringExtra("title");
        if (title == null)
            titleText(R.string.information_title);
        else
            titleText(title);
        // The type id is set before the transaction commits, so the fragment already has it when
        // it is attached.
        InformationFragment fragment = new InformationFragment();
        fragment.setTypeId(getIntent().getStringExtra("id"));
        getSupportFragmentManager().beginTransaction().add(R.id.fl_information, fragment).commit();
    }
}
