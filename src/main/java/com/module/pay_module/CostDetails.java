/*
 * Shows one bill passed in as JSON text in the json extra: title, icon, status, amount, time,
 * refund account and remark. The isRefund extra switches the title, the status texts, which time
 * field is read, and whether the refund bank row shows. A subclass can set that extra before
 * calling onCreate. When the bill is an unpaid payment that allows online payment, a pay button
 * opens the payment screen with the bill's fields copied into extras. A handler registered with
 * EventManager closes this screen when message 55 arrives.
 */
package com.module.pay_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;

/**
 * 费用详情（extras json 账单行、isRefund、pay_show、is_platform、dealNumber）：金额、状态、时间、备注；
 * 待缴且支持在线缴费（support_pay 1）时可缴费。缴费完成（EventManager 消息 55）后关闭。
 */
public class CostDetails extends NavbarActivity {

    /**
     * Set once from the json extra in onCreate. The pay button's click handler reads it later,
     * after onCreate has returned.
     */
    protected JSONObject mBill;
    protected boolean isRefund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_cost_details);
        // Read before the title is chosen. GetMoney puts true into the Intent before calling this,
        // which is how the refund variant takes this path.
        isRefund = getIntent().getBooleanExtra("isRefund", false);
        titleText(isRefund ? R.string.pay_refund_details_title : R.string.pay_cost_details_title);
        // A missing extra gives a null string, which the JSONObject constructor rejects, and
        // malformed text raises JSONException. Both close the screen and return before any view is
        // filled or the handler is registered.
        try {
            mBill = new JSONObject(getIntent().getStringExtra("json"));
        } catch (JSONException | NullPointerException e) {
            finish();
            return;
        }
        // The handler is also stored in the inherited mHandler field. Only message 55 is acted on,
        // and it closes this screen.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 55) {
                    finish();
                }
            }
        });
        // done is true only for status 1; any other or missing status counts as not done, since
        // optInt gives 0. done and isRefund together pick one of four status texts and the amount
        // label. The amount is formatted with grouping and two decimals, so 1234.5 shows as
        // 1,234.50 and a missing amount as 0.00.
        boolean done = mBill.optInt("status") == 1;
        ((TextView) findViewById(R.id.cost_title)).setText(mBill.optString("title"));
        ImageLoad.displayImage(this, mBill.optString("icon"), (ImageView) findViewById(R.id.cost_icon), ImageLoad.Type.PayCenter);
        ((TextView) findViewById(R.id.cost_status)).setText(isRefund ? (done ? R.string.pay_my_pay_list_status5 : R.string.pay_my_pay_list_status2)
                : (done ? R.string.pay_my_pay_list_status7 : R.string.pay_my_pay_list_status3));
        ((TextView) findViewById(R.id.title_money_text)).setText(done || isRefund ? R.string.pay_sum_money : R.string.pay_wait_money);
        ((TextView) findViewById(R.id.tv_price)).setText(new DecimalFormat("###,###,##0.00").format(mBill.optDouble("amount", 0)));
        // Refunds show refund_time and payments show pay_time. A missing or zero time leaves the
        // field empty instead of showing a date.
        long time = mBill.optLong(isRefund ? "refund_time" : "pay_time");
        ((TextView) findViewById(R.id.cost_time)).setText(time > 0 ? Utils.getCurrentDate(this, time) : "");
        ((TextView) findViewById(R.id.cost_refund_bank)).setText(mBill.optString("refund_bank"));
        // The refund bank text is filled for every bill, but its row is shown only in refund mode.
        findViewById(R.id.cost_refund_bank_row).setVisibility(isRefund ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.cost_remark)).setText(mBill.optString("remark"));
        // All three must hold: not a refund, status not 1, and support_pay exactly the string "1".
        // Otherwise the pay area keeps whatever visibility the layout gives it.
        if (!isRefund && !done && "1".equals(mBill.optString("support_pay"))) {
            findViewById(R.id.cost_pay).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target screen comes from Utils.getPayIntent using payTools, and the same
                    // value is also sent as pay_show.
                    Intent intent = Utils.getPayIntent(CostDetails.this, mBill.optString("payTools"));
                    intent.putExtra("name", mBill.optString("title"));
                    intent.putExtra("orderNum", mBill.optString("id"));
                    intent.putExtra("id", mBill.optString("extend_id"));
                    // dealNumber is forwarded from this screen's own Intent, not from the bill
                    // JSON.
                    intent.putExtra("dealNumber", getIntent().getStringExtra("dealNumber"));
                    intent.putExtra("pay_show", mBill.optString("payTools"));
                    intent.putExtra("type", mBill.optString("fee_type"));
                    intent.putExtra("money", mBill.optDouble("amount", 0));
                    intent.putExtra("pay_type", 4);
                    startActivity(intent);
                }
            });
        }
    }
}
