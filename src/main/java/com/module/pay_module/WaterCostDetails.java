/*
 * Shows the detail page for one water-bill payment item. The list item arrives as a JSON string in
 * the "json" intent extra. onCreate parses it and, if it parsed, sends its extend_id and fee_type
 * in a pay-detail request while a loading dialog is shown. taskFinished closes the dialog, takes
 * item.detail from the response into waterCostJSONObj, then binds the buttons and fills the views;
 * initData reads both the list item and the detail object. Clicks open a payment screen or an
 * online consult screen, and a handler registered with EventManager finishes the activity on
 * message 55.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the three views bound in initView.
 */
public class WaterCostDetails extends NavbarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_water_rate);

        titleText(R.string.pay_water_cost_details_title);
        // If the "json" extra is empty or malformed, listItemJson stays null. Then no request is
        // sent, no dialog is shown and the page is never filled.
        if (!Utils.isTextEmpty(getIntent().getStringExtra("json"))) {
            String json = getIntent().getStringExtra("json");
            try {
                listItemJson = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (listItemJson != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("extend_id", listItemJson.optString("extend_id"));
            params.put("fee_type", listItemJson.optString("fee_type"));
            // Dialog 1001 stays up until taskFinished removes it.
            showDialogCustom(1001);
            DataLoader.getInstance().startTaskForResult(
                    TaskType.TaskOrMethod_GetPayDetail, params, WaterCostDetails.this);
        }

        // Other screens can close this page by sending a message with what 55 through
        // EventManager. mHandler is not declared in this class, so it comes from NavbarActivity.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 55) {
                    finish();
                }
            }
        });
    }

    /**
     * listItemJson is the list entry passed in, and mJSONObject is the response's item object.
     * waterCostJSONObj is that item's detail object, which carries status, address, amount and
     * meter readings.
     */
    private JSONObject mJSONObject, listItemJson, waterCostJSONObj;

    /**
     * This runs only from taskFinished, so the buttons do nothing until the detail request
     * returns.
     */
    private void initView() {
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btn_to_answer).setOnClickListener(this);
        findViewById(R.id.water_cost_to_answer).setOnClickListener(this);
    }

    /**
     * Two sources feed the views. Title, icon, remark, pay time and charge type come from the list
     * item, while status, address, payer, amounts and meter readings come from the detail object.
     */
    private void initData() {

        // These guards are needed because taskFinished calls this even when the response had no
        // item or no detail object.
        if (waterCostJSONObj == null) {
            return;
        }

        if (listItemJson == null) {
            return;
        }

        if (!Utils.isTextEmpty(listItemJson.optString("title"))) {
            ((TextView) findViewById(R.id.pay_water_cost_detail_title)).setText(listItemJson
                    .optString("title"));
        }

        // 1.水费状态
        if (waterCostJSONObj.optInt("status", 2) != 2) {
            // A missing status defaults to 2, which skips this whole block. 0 means waiting and 1
            // means paid; any other value also leaves the state views at their layout defaults.
            if (waterCostJSONObj.optInt("status") == 0) {
                ((TextView) findViewById(R.id.pay_water_cost_details_state)).setText(R.string.pay_water_cost_details_state_wait);
                // support_pay "1" shows the pay section and "2" hides it. Any other value leaves
                // its layout visibility unchanged.
                switch (listItemJson.optString("support_pay")) {
                    case "1":
                        findViewById(R.id.wait_pay_module).setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        findViewById(R.id.wait_pay_module).setVisibility(View.GONE);
                        break;
                }
                ((TextView) findViewById(R.id.title_money_text)).setText(R.string.pay_wait_money);
            } else if (waterCostJSONObj.optInt("status") == 1) {
                ((TextView) findViewById(R.id.pay_water_cost_details_state)).setText(R.string.pay_water_cost_details_state_finish);
                ((TextView) findViewById(R.id.title_money_text)).setText(R.string.pay_sum_money);

                // The rows for pay time, pay way and payer, plus their divider lines, are made
                // visible only in the paid case.
                findViewById(R.id.water_pay_time).setVisibility(View.VISIBLE);
                findViewById(R.id.water_pay_way).setVisibility(View.VISIBLE);
                findViewById(R.id.water_pay_person).setVisibility(View.VISIBLE);
                findViewById(R.id.line_pay_time).setVisibility(View.VISIBLE);
                findViewById(R.id.line_pay_way).setVisibility(View.VISIBLE);
                findViewById(R.id.line_person).setVisibility(View.VISIBLE);

                // The emptiness check uses the string form, but the value is read as a long for
                // Utils.getAlmostTime. A non-numeric value therefore reaches it as optLong's 0.
                if (!Utils.isTextEmpty(listItemJson.optString("pay_time"))) {
                    ((TextView) findViewById(R.id.pay_water_cost_details_pay_time))
                            .setText(Utils.getAlmostTime(listItemJson.optLong("pay_time")));
                }

                // 支付方式
                if (!Utils.isTextEmpty(listItemJson.optString("charge_type"))) {
                    // For an unknown charge_type code mString stays empty, so the pay-way text is
                    // set to empty rather than left at its layout value.
                    String mString = "";
                    switch (listItemJson.optString("charge_type")) {
                        case "01":
                            mString = getString(R.string.pay_cost_details_status1);
                            break;
                        case "02":
                            mString = getString(R.string.pay_cost_details_status2);
                            break;
                        case "03":
                            mString = getString(R.string.pay_cost_details_status3);
                            break;
                        case "04":
                            mString = getString(R.string.pay_cost_details_status4);
                            break;
                        case "05":
                            mString = getString(R.string.pay_cost_details_status5);
                            break;
                        case "06":
                            mString = getString(R.string.pay_cost_details_status6);
                            break;
                        // In each paired case below, two codes map to the same label.
                        case "62":
                        case "66":
                            mString = getString(R.string.pay_cost_details_status7);
                            break;
                        case "63":
                        case "67":
                            mString = getString(R.string.pay_cost_details_status8);
                            break;
                        case "64":
                        case "68":
                            mString = getString(R.string.pay_cost_details_status9);
                            break;
                        case "65":
                            mString = getString(R.string.pay_cost_details_status10);
                            break;
                    }
                    ((TextView) findViewById(R.id.pay_water_cost_details_pay_way)).setText(mString);
                }
                // The payer name is read from the detail object, unlike the pay time and charge
                // type, which come from the list item.
                if (!Utils.isTextEmpty(waterCostJSONObj.optString("pay_student_name"))) {
                    ((TextView) findViewById(R.id.pay_water_cost_details_person)).setText(waterCostJSONObj.optString("pay_student_name"));
                }
            }
        }

        // 2.用水地址
        String buildRoom = "";
        // The address is the building, then a building suffix string, then the room. For example,
        // building "3" and room "201" give "3" + suffix + "201"; with no building, only the room
        // is shown.
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("building"))) {
            buildRoom += waterCostJSONObj.optString("building") + getResources().getString(R.string.pay_water_cost_details_building);
        }
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("room"))) {
            buildRoom += waterCostJSONObj.optString("room");
        }
        // The icon URL comes from the list item and is loaded through ImageLoad with the PayCenter
        // type.
        ImageLoad.displayImage(context, listItemJson.optString("icon"), (ImageView) findViewById(R.id.water_cost_icon), ImageLoad.Type.PayCenter);
        ((TextView) findViewById(R.id.pay_water_cost_details_room)).setText(buildRoom);

        // 3.金额
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("amount"))) {
            ((TextView) findViewById(R.id.pay_water_cost_details_sum_money)).setText(new DecimalFormat("###,###,##0.00").format((listItemJson
                    .optDouble("amount"))));
        }
        // 金额2
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("amount"))) {
            ((TextView) findViewById(R.id.tv_price)).setText(new DecimalFormat("###,###,##0.00").format((waterCostJSONObj
                    .optDouble("amount"))));
        }
        // 4.备注
        if (!Utils.isTextEmpty(listItemJson.optString("remark"))) {
            ((TextView) findViewById(R.id.pay_water_cost_details_remark)).setText(listItemJson.optString("remark"));
        } else {
            ((TextView) findViewById(R.id.pay_water_cost_details_remark)).setText(getString(R.string.pay_water_cost_remark_default));
        }

        // 5.用水信息
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("hot_last_readout"))) {
            ((TextView) findViewById(R.id.pay_water_cost_details_last_time_hot_num)).setText(new DecimalFormat("###,###,##0.00").format((waterCostJSONObj
                    .optDouble("hot_last_readout"))));
        }
        // Each meter value is set only when its key is non-empty. It is formatted with
        // "###,###,##0.00", which keeps two decimals and adds grouping, so 1234.5 shows as
        // 1,234.50. The hot-water values are last reading, current reading, used and free.
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("hot_now_readout"))) {
            ((TextView) findViewById(R.id.pay_water_cost_details_this_time_hot_num)).setText(new DecimalFormat("###,###,##0.00").format((waterCostJSONObj
                    .optDouble("hot_now_readout"))));
        }
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("hot_used"))) {
            ((TextView) findViewById(R.id.pay_water_cost_details_use_hot_num)).setText(new DecimalFormat("###,###,##0.00").format((waterCostJSONObj
                    .optDouble("hot_used"))));
        }
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("hot_free"))) {
            ((TextView) findViewById(R.id.pay_water_cost_details_song_hot_num)).setText(new DecimalFormat("###,###,##0.00").format((waterCostJSONObj
                    .optDouble("hot_free"))));
        }

        // The cold-water values follow the same pattern as the hot ones.
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("cold_last_readout"))) {
            ((TextView) findViewById(R.id.pay_water_cost_details_last_time_num)).setText(new DecimalFormat("###,###,##0.00").format((waterCostJSONObj
                    .optDouble("cold_last_readout"))));
        }
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("cold_now_readout"))) {
            ((TextView) findViewById(R.id.pay_water_cost_details_this_time_num)).setText(new DecimalFormat("###,###,##0.00").format((waterCostJSONObj
                    .optDouble("cold_now_readout"))));
        }
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("cold_used"))) {
            ((TextView) findViewById(R.id.pay_water_cost_details_use_num)).setText(new DecimalFormat("###,###,##0.00").format((waterCostJSONObj
                    .optDouble("cold_used"))));
        }
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("cold_free"))) {
            ((TextView) findViewById(R.id.pay_water_cost_details_song_num)).setText(new DecimalFormat("###,###,##0.00").format((waterCostJSONObj
                    .optDouble("cold_free"))));
        }
    }

    /**
     * DataLoader calls this when a task finishes. The dialog is removed for every task type, but
     * only the pay-detail result is handled.
     */
    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isCacheData) {
        super.taskFinished(taskType, result, isCacheData);
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_GetPayDetail://支付详情
                // If the result is not a JSONObject holding "item", mJSONObject keeps its old
                // value, which is null on first load. initView and initData still run, and
                // initData then returns early.
                if (result instanceof JSONObject && ((JSONObject) result).has("item")) {
                    mJSONObject = ((JSONObject) result).optJSONObject("item");
                }
                if (mJSONObject != null && mJSONObject.has("detail")) {
                    waterCostJSONObj = mJSONObject.optJSONObject("detail");
                }
                // Listeners are bound before initData so the buttons work even when initData
                // returns early.
                initView();
                initData();
                break;
        }
    }

    /**
     * All three cases read listItemJson. It is non-null here, because the request whose result
     * leads to initView is only sent after it parsed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // Utils.getPayIntent builds the payment intent from payTools. The extras carry the
                // item's id as orderNum, its extend_id as id, its amount as money, and the fixed
                // type "06" and pay_type 9.
                Intent intent = Utils.getPayIntent(this, listItemJson.optString("payTools"));
                intent.putExtra("name", listItemJson.optString("title"));
                intent.putExtra("orderNum", listItemJson.optString("id"));
                //此处需要传递支付列表里面获取到的id这个字段
                intent.putExtra("id", listItemJson.optString("extend_id"));
                intent.putExtra("type", "06");
                intent.putExtra("money", listItemJson.optDouble("amount"));
                intent.putExtra("pay_show", listItemJson.optString("payTools"));
                intent.putExtra("pay_type", 9);
                startActivity(intent);
                break;
            // Both consult buttons start the same consult screen with identical extras: resource
            // type 13, the QAType_JFZX type number, and the fromLxbl_Rxbl flag set to true.
            case R.id.btn_to_answer:
                Intent mIntent = new Intent(this, OnlineConsultActivity.class);
                mIntent.putExtra("resourceType", 13);
                mIntent.putExtra("typeNum", DefineHandler.QAType_JFZX);
                mIntent.putExtra("fromLxbl_Rxbl", true);
                startActivity(mIntent);
                break;
            case R.id.water_cost_to_answer:
                Intent nIntent = new Intent(this, OnlineConsultActivity.class);
                nIntent.putExtra("resourceType", 13);
                nIntent.putExtra("typeNum", DefineHandler.QAType_JFZX);
                nIntent.putExtra("fromLxbl_Rxbl", true);
                startActivity(nIntent);
                break;
        }
    }
}
