/*
 * Shows the details of one fee item, which arrives as JSON in the "json" intent extra, and lets
 * the user pay part or all of the amount still owed. onCreate parses that item and requests its
 * payment records through DataLoader. When the request ends, taskFinished stores the records and
 * calls initView and then initData. initData sums the records into the amount paid, derives the
 * amount still owed, and fills in the totals, the record rows and the status area. onClick checks
 * the amount the user types against that owed figure before it starts the pay screen.
 */
package com.module.pay_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventManager;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 包括学费，学杂费，考试费等的详情
 */
public class XueFeiDetails extends NavbarActivity implements View.OnClickListener {
    /**
     * Holds the "item" object of the detail response; it stays null when the response has no such
     * key.
     */
    private JSONObject mJSONObject;
    /**
     * The fee item parsed from the intent extra; every later step reads its title, amount, status
     * and ids.
     */
    private JSONObject listItemJson;
    /**
     * Item amount minus finishMoney, rounded to cents; onClick uses it as the upper bound for a
     * payment.
     */
    private double waitPayMoney = 0.00;
    /**
     * Sum of the nonzero record amounts; initData adds to it, so it assumes one initData call per
     * screen.
     */
    private double finishMoney = 0.00;
    /**
     * Payment records taken from item.details; each entry is read for amount, pay_time and
     * charge_type.
     */
    private JSONArray  XuefeiJSONArray;

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_pay_xuefei);
        titleText(R.string.pay_xuefei_details_title);
        // If the extra is missing or fails to parse, listItemJson stays null and no request is
        // sent, so taskFinished never runs and the buttons are never wired.
        if (!Utils.isTextEmpty(getIntent().getStringExtra("json"))) {
            String str = getIntent().getStringExtra("json");
            try {
                listItemJson = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (listItemJson != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("extend_id", listItemJson.optString("extend_id"));
            params.put("fee_type", listItemJson.optString("fee_type"));
            // The progress dialog opened here is closed in taskFinished once the detail task
            // reports back.
            showDialogCustom(1001);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDetail, params, this);
        }
        // The handler is registered with EventManager, and a message whose what is 55 closes this
        // screen.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            public void handleMessage(Message paramMessage) {
                super.handleMessage(paramMessage);
                if (paramMessage.what == 55) {
                    finish();
                }
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Click listeners are attached only after the detail response arrives, so the buttons do
        // nothing while loading.
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btn_to_answer).setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (listItemJson != null) {
            if (!Utils.isTextEmpty(listItemJson.optString("title"))) {
                ((TextView) findViewById(R.id.xuefei_details_title)).setText(listItemJson.optString("title"));
            }
            // XuefeiJSONArray is set in taskFinished from item.details, or to an empty array when
            // that is absent.
            for (int i=0;i<XuefeiJSONArray.length();i++) {
                // Records with a zero amount are skipped; every other amount counts toward
                // finishMoney.
                if (XuefeiJSONArray.optJSONObject(i).optDouble("amount") != 0) {
                    finishMoney += XuefeiJSONArray.optJSONObject(i).optDouble("amount");
                }
            }
            //总额
            if (!Utils.isTextEmpty(listItemJson.optString("amount"))) {
                ((TextView) findViewById(R.id.xuefei_details_sum)).setText(new DecimalFormat("###,###,##0.00").format(listItemJson.optDouble("amount")));
                // When the item has no amount, waitPayMoney stays 0.00, so any amount entered
                // later is over the limit and gets rejected.
                waitPayMoney = listItemJson.optDouble("amount") - finishMoney;
                // Rounds to two decimals to remove binary fraction noise, for example 0.3 - 0.1
                // gives 0.19999999999999998, times 100 is 19.999999999999996, rounded is 20, and
                // the result is 0.2.
                waitPayMoney = (double) Math.round(waitPayMoney * 100) / 100;
            }
            ImageLoad.displayImage(context, listItemJson.optString("icon"), (ImageView) findViewById(R.id.xuefei_icon), ImageLoad.Type.PayCenter);
            // An overpaid or fully paid item shows 0.00 owed, but waitPayMoney itself keeps its
            // zero or negative value.
            if (waitPayMoney <= 0) {
                ((TextView) findViewById(R.id.xuefei_details_wait_pay_money)).setText("0.00");
            } else {
                ((TextView) findViewById(R.id.xuefei_details_wait_pay_money)).setText(new DecimalFormat("###,###,##0.00").format(waitPayMoney));
            }
            ((TextView) findViewById(R.id.xuefei_details_finish_money)).setText(new DecimalFormat("###,###,##0.00").format(finishMoney));
            // Falls back to a default remark string when the item has none.
            if (!Utils.isTextEmpty(listItemJson.optString("remark"))){
                ((TextView) findViewById(R.id.xuefei_details_remark)).setText(listItemJson.optString("remark"));
            }else {
                ((TextView) findViewById(R.id.xuefei_details_remark)).setText(getString(R.string.pay_xuefei_remark_default));
            }
            //以下是缴费记录
            for (int i=0;i<XuefeiJSONArray.length();i++) {
                // One row is inflated with no parent for each record and appended to lv_xuefei in
                // array order.
                LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.pay_xuefei_item, null);
                ((TextView)linearLayout.findViewById(R.id.xuefei_money)).setText(new DecimalFormat("###,###,##0.00").format(XuefeiJSONArray.optJSONObject(i).optDouble("amount")));
                ((TextView)linearLayout.findViewById(R.id.xuefei_time)).setText(Utils.getAlmostTimeDay(this, XuefeiJSONArray.optJSONObject(i).optLong("pay_time")));
                // Rows whose charge_type is empty keep the layout's default remark text.
                if (!Utils.isTextEmpty(XuefeiJSONArray.optJSONObject(i).optString("charge_type"))) {
                    String chargeType = XuefeiJSONArray.optJSONObject(i).optString("charge_type");
                    // Each known code maps to a string resource, and some pairs of codes share one
                    // label; any other code clears the remark to empty text.
                    switch (chargeType) {
                        case "01":
                            chargeType = getString(R.string.pay_cost_details_status1);
                            break;
                        case "02":
                            chargeType = getString(R.string.pay_cost_details_status2);
                            break;
                        case "03":
                            chargeType = getString(R.string.pay_cost_details_status3);
                            break;
                        case "04":
                            chargeType = getString(R.string.pay_cost_details_status4);
                            break;
                        case "05":
                            chargeType = getString(R.string.pay_cost_details_status5);
                            break;
                        case "06":
                            chargeType = getString(R.string.pay_cost_details_status6);
                            break;
                        case "62":
                        case "66":
                            chargeType = getString(R.string.pay_cost_details_status7);
                            break;
                        case "63":
                        case "67":
                            chargeType = getString(R.string.pay_cost_details_status8);
                            break;
                        case "64":
                        case "68":
                            chargeType = getString(R.string.pay_cost_details_status9);
                            break;
                        case "65":
                            chargeType = getString(R.string.pay_cost_details_status10);
                            break;
                        default:
                            chargeType = "";
                            break;
                    }

                    ((TextView) linearLayout.findViewById(R.id.xuefei_remark)).setText(chargeType);
                }
                ((LinearLayout) findViewById(R.id.lv_xuefei)).addView(linearLayout);
            }
            //初始化“待缴费”和“确认支付”
            if (!Utils.isTextEmpty(listItemJson.optString("status"))) {
                // status is read as an int; values other than 0 and 1 leave the status area as the
                // layout defines it.
                int status = listItemJson.optInt("status");
                switch (status) {
                    case 0://待缴费
                        ((TextView) findViewById(R.id.xuefei_details_status)).setText(R.string.pay_xuefei_details_state_wait);
                        String onlinePayType = listItemJson.optString("support_pay");
                        // Only "1" and "2" change the pay area's visibility; any other value keeps
                        // the layout default.
                        switch (onlinePayType) {
                            case "1"://显示待缴费区域
                                findViewById(R.id.xuefei_wait_pay).setVisibility(View.VISIBLE);
                                break;
                            case "2"://隐藏待缴费区域
                                findViewById(R.id.xuefei_wait_pay).setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                        ((TextView) findViewById(R.id.tv_price)).setText(new DecimalFormat("###,###,##0.00").format(waitPayMoney));
                        ((TextView) findViewById(R.id.title_money_text)).setText(R.string.pay_xuefei_details_wait_money);
                        ((EditText) findViewById(R.id.et_pay_money)).setHint(String.valueOf(new DecimalFormat("###,###,##0.00").format(waitPayMoney)));
                        ((EditText) findViewById(R.id.et_pay_money)).setHintTextColor(Color.parseColor("#cecece"));
                        break;
                    case 1://已经完成
                        ((TextView) findViewById(R.id.xuefei_details_status)).setText(R.string.pay_xuefei_details_state_finish);
                        ((TextView) findViewById(R.id.title_money_text)).setText(R.string.pay_xuefei_details_finish_money);
                        // Finished items show the full item amount rather than the amount owed.
                        if (!Utils.isTextEmpty(listItemJson.optString("amount"))) {
                            ((TextView) findViewById(R.id.tv_price)).setText(new DecimalFormat("###,###,##0.00").format(listItemJson.optDouble("amount")));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isLoadMore) {
        // The superclass call runs first; only the pay detail task is handled here.
        super.taskFinished(taskType, result, isLoadMore);
        switch (taskType) {
            case TaskOrMethod_GetPayDetail://学费缴费详情
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject jSONObject = (JSONObject) result;
                    if (jSONObject.has("item")) {
                        mJSONObject = jSONObject.optJSONObject("item");
                    }
                }
                // Whether the result is not a JSONObject, has no "item", or has no "details", the
                // screen is still built, with an empty record list.
                if (mJSONObject!=null && mJSONObject.has("details")) {
                    XuefeiJSONArray = mJSONObject.optJSONArray("details");
                }
                if (XuefeiJSONArray == null) {
                    XuefeiJSONArray = new JSONArray();
                }
                initView();
                // initData must follow the assignment above, because it iterates XuefeiJSONArray
                // without a null check.
                initData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay://确认支付
                // Empty input shows the enter amount hint.
                if (!Utils.isTextEmpty(((EditText) findViewById(R.id.et_pay_money)).getText().toString())) {
                    // Double.valueOf throws NumberFormatException on input that is not a plain
                    // number, such as text with a grouping comma like the formatted hint shows;
                    // such input is rejected with the invalid amount hint.
                    double money;
                    try {
                        money = Double.valueOf(((EditText) findViewById(R.id.et_pay_money)).getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(XueFeiDetails.this, getString(R.string.pay_xuefei_hint3), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    System.out.println(money);
                    System.out.println(money <= waitPayMoney ? true : false);
                    // Rejects anything below one cent, negatives included; for example, 0.005
                    // shows the invalid amount hint.
                    if ((money == 0) || (money < 0.01)) {
                        Toast.makeText(XueFeiDetails.this, getString(R.string.pay_xuefei_hint3), Toast.LENGTH_SHORT).show();
                    } else {
                        // The entered amount may not exceed the rounded owed amount; with 3799.70
                        // owed, typing 3800 shows the over limit hint.
                        if (money <= waitPayMoney) {
                            // The target intent comes from the item's payTools value and carries
                            // the item title, id, extend_id and the entered amount, plus fixed
                            // type and pay_type values.
                            Intent intent = Utils.getPayIntent(XueFeiDetails.this, listItemJson.optString("payTools"));
                            intent.putExtra("name", listItemJson.optString("title"));
                            intent.putExtra("orderNum", listItemJson.optString("id"));
                            intent.putExtra("id", listItemJson.optString("extend_id"));
                            intent.putExtra("pay_show", listItemJson.optString("payTools"));
                            intent.putExtra("type", "01");
                            intent.putExtra("money", money);
                            intent.putExtra("pay_type", 10);
                            startActivity(intent);
                        } else {
                            Toast.makeText(XueFeiDetails.this, getString(R.string.pay_xuefei_hint1), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(XueFeiDetails.this, getString(R.string.pay_xuefei_hint2), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_to_answer://咨询
                // The consult button opens OnlineConsultActivity with fixed resource and question
                // type extras.
                Intent intentPro = new Intent(this, OnlineConsultActivity.class);
                intentPro.putExtra("resourceType", 13);
                intentPro.putExtra("typeNum", DefineHandler.QAType_JFZX);
                intentPro.putExtra("fromLxbl_Rxbl", true);
                startActivity(intentPro);
                break;
        }
    }
}
