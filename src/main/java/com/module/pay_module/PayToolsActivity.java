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

        final String[] tools = getIntent().getStringExtra("pay_show").split(",");
        String[] names = getResources().getStringArray(R.array.pay_tools);
        String[] rows = new String[tools.length];
        for (int i = 0; i < tools.length; i++) {
            int tool = Integer.parseInt(tools[i].trim());
            rows[i] = tool >= 5 && tool < 5 + names.length ? names[tool - 5] : tools[i];
        }
        ListView listView = (ListView) findViewById(R.id.tableview_lv_id);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.choose_school_name_item, R.id.title_tv_id, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getIntent()).setClass(PayToolsActivity.this, InThePaymentActivity.class);
                intent.putExtra("payType", Integer.parseInt(tools[position].trim()));
                startActivity(intent);
                finish();
            }
        });
    }
}
