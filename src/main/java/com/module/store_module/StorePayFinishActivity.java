/*
 * Shows the order-finished screen, reading an optional "dealNumber" extra from the launching
 * intent. When the extra holds text, it is shown after a label; when it is missing or empty, its
 * view is removed from the layout. The go-shopping button only finishes this screen, which returns
 * to the activity below it.
 */
package com.module.store_module;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.zc.hsxy.R;

/**
 * 下单（支付）完成页：显示交易单号（有时），返回继续购物
 */
public class StorePayFinishActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_pay_finish);
        titleText(R.string.store_order_success);
        String dealNumber = getIntent().getStringExtra("dealNumber");
        if (TextUtils.isEmpty(dealNumber)) {
            findViewById(R.id.tv_deal_number).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tv_deal_number)).setText(getString(R.string.store_deal_number) + dealNumber);
        }
        findViewById(R.id.tv_go_shopping).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
