/*
 * Loads one donation record by the id, uuid and type extras and fills the screen when the result
 * arrives in taskFinished. The re-donate button starts hidden. It is shown only after a type 1
 * record with a donationId has loaded, which also means mItem is set before the button can be
 * tapped. The button opens the donation project through its donationId and donationName.
 */
package com.module.alumni_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 一条捐赠记录（extra id、uuid、type）：项目、时间、金额、支付状态和填写的内容；校友捐赠可再次捐赠
 */
public class DonationRecordsDetailActivity extends NavbarActivity {
    /**
     * This stays null until a response with an "item" object arrives, and it is read by the
     * re-donate click handler.
     */
    private JSONObject mItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation_records_detail);
        titleText(R.string.donation_records_detail_title);
        // The button is hidden until the record loads, so its click handler cannot run while mItem
        // is still null.
        findViewById(R.id.tv_sponsor_donation).setVisibility(View.GONE);
        findViewById(R.id.tv_sponsor_donation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DonationRecordsDetailActivity.this, AlumnusDonationDetailActivity.class)
                        .putExtra("id", mItem.optLong("donationId")).putExtra("title", mItem.optString("donationName")));
            }
        });
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        params.put("uuid", getIntent().getStringExtra("uuid"));
        // A missing type extra is treated as 1, and the visibility check in taskFinished uses the
        // same default.
        params.put("type", getIntent().getIntExtra("type", 1));
        // This dialog is closed in taskFinished whatever the result.
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DonationGetDonationRecord, params, this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        // Anything other than a JSON object with an "item" object leaves mItem null, and the
        // screen then stays empty.
        mItem = result instanceof JSONObject ? ((JSONObject) result).optJSONObject("item") : null;
        if (mItem == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(mItem.optString("donationName"));
        ((TextView) findViewById(R.id.tv_date)).setText(Utils.getIntegralDate(this, mItem.optLong("applyTime")));
        ((TextView) findViewById(R.id.tv_price)).setText(mItem.optDouble("money", 0) > 0
                ? String.format(getString(R.string.sponsor_donation_price_2), String.valueOf(mItem.optDouble("money"))) : "");
        ((TextView) findViewById(R.id.tv_status)).setText(mItem.optInt("payStatus") == 1 ? R.string.donation_paid : R.string.donation_unpaid);
        LinearLayout group = (LinearLayout) findViewById(R.id.group_items);
        JSONArray items = mItem.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            TextView row = new TextView(this);
            row.setText(items.optJSONObject(i).optString("name") + "：" + items.optJSONObject(i).optString("value"));
            group.addView(row);
        }
        // The button is shown only for type 1 records that carry a donationId, so the click
        // handler always has an id to pass.
        findViewById(R.id.tv_sponsor_donation).setVisibility(getIntent().getIntExtra("type", 1) == 1 && mItem.has("donationId") ? View.VISIBLE : View.GONE);
    }
}
