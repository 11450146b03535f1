/*
 * Menu of two applications. Both entries open NewComersApplyforDetailsActivity with this screen's
 * title and a type extra.
 */
package com.module.enter_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.common.base.NavbarActivity;
import com.zc.hsxy.R;

/**
 * 绿色通道补录申请、合并申请
 */
public class NewComersApplyforActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomers_applyfor);
        titleText(getIntent().getStringExtra("title"));
    }

    public void onItemClick(View v) {

        Intent intent = new Intent(this, NewComersApplyforDetailsActivity.class);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        // Any other view id still opens the details screen with no type extra, which that screen
        // reads as 0.
        switch (v.getId()) {
            case R.id.group_greenchannel:
                intent.putExtra("type", 1);// 1 绿色通道 2合并申请
                break;
            case R.id.group_delay:
                intent.putExtra("type", 2);
                break;

            default:
                break;
        }
        startActivity(intent);
    }
}
