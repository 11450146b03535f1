/*
 * Lists the payment methods named in the comma-separated pay_show extra. When one is tapped, it
 * opens InThePaymentActivity with every incoming extra plus payType, then closes itself. Row
 * labels come from the pay_tools string array.
 */
package com.module.pay_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.common.base.NavbarActivity;
import com.zc.hsxy.R;

/**
 * 选择支付方式（extras pay_show 为可用的payTools，逗号分隔）：每种一行，选中后带上原有extras和payType进入支付页
 */
public class PayToolsActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_school);
        titleText(R.string.store_pay_way);

        // pay_show must be set. Each comma-separated part is trimmed and parsed as an int in the
        // loop below.
        String[] offered = getIntent().getStringExtra("pay_show").split(",");
        String[] names = getResources().getStringArray(R.array.pay_tools);
        // Keeps the parsed codes in row order so the click handler can find the code by list
        // position.
        final int[] tools = new int[offered.length];
        String[] rows = new String[offered.length];
        for (int i = 0; i < offered.length; i++) {
            tools[i] = Integer.parseInt(offered[i].trim());
            // Codes map to labels with an offset of 5: code 5 takes names[0] and code 6 takes
            // names[1]. A code below 5 or past the end of the array shows its raw, untrimmed text,
            // so " 3" displays as " 3".
            rows[i] = tools[i] >= 5 && tools[i] < 5 + names.length ? names[tools[i] - 5] : offered[i];
        }
        ListView listView = (ListView) findViewById(R.id.tableview_lv_id);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.choose_school_name_item, R.id.title_tv_id, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copying the incoming Intent carries every extra it holds on to the payment
                // screen; only the target class changes.
                Intent intent = new Intent(getIntent()).setClass(PayToolsActivity.this, InThePaymentActivity.class);
                intent.putExtra("payType", tools[position]);
                startActivity(intent);
                // Finishing here removes the chooser, so going back from the payment screen skips
                // it.
                finish();
            }
        });
    }
}
