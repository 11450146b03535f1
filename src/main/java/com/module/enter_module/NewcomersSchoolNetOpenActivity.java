/*
 * Shows the campus network activation status for a newcomer and drives the payment and real-name
 * steps. loadDatas asks for the record using the "id" and "code" extras. taskFinished keeps the
 * "item" object and the whole response, then init sets the texts and the apply button by
 * "completeStatus". The button either creates an order, whose reply launches the payment screen,
 * or opens the real-name activity for a result. A successful result makes onActivityResult start
 * the real-name check, and finishing that check reloads the record. A handler registered with
 * EventManager also reloads on message 61; onDestroy removes it.
 */
package com.module.enter_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

/***
 * 新生迎新 -- 校园网开通
 *
 */
public class NewcomersSchoolNetOpenActivity extends NavbarActivity {
    /**
     * 详情
     **/
    private JSONObject itemJsonObj;
    /**
     * The whole detail response, read by init for "onlinePayNetwork". It is set only together with
     * itemJsonObj, so whenever init gets past its null check, this is set too.
     */
    private JSONObject JsonObj;

    /**
     * The same handler instance must be passed to removeHandlerListenner in onDestroy, so it is
     * kept here.
     */
    private Handler paySuccessHandler;

    /**
     * onActivityResult matches this code to tell the real-name screen's result apart from others.
     */
    private final int REQUEST_CODE = 0x1001;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_newcomers_enrollment_finance_pay);
        findViewById(R.id.all_view).setVisibility(View.GONE);
        titleText(R.string.enrol_school_net_open_title);
        findViewById(R.id.btn_apply).setVisibility(View.VISIBLE);

        showDialogCustom(1001);
        loadDatas();
        // The handler is made on the main thread inside onCreate, so loadDatas runs there.
        // Messages other than 61 are ignored.
        EventManager.getInstance().setHandlerListenner(paySuccessHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 61) {
                    loadDatas();
                }
            }
        });
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        switch (type) {
            // The dialog is removed only in this case and the payment case. After a real-name
            // check it stays up until this reload answers.
            case TaskOrMethod_ApiGetEnrol: //详情
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    if (((JSONObject) result).has("item")) {
                        itemJsonObj = ((JSONObject) result).optJSONObject("item");
                        JsonObj = (JSONObject) result;

                    }
                }
                init();
                findViewById(R.id.all_view).setVisibility(View.VISIBLE);
                break;
            // The reply to the order made by the apply button. The "payTools" value picks the
            // payment intent through Utils.getPayIntent and is also passed on as "pay_show".
            // Nothing starts if "item" is missing.
            case TaskOrMethod_SaveNewOrders: //支付
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    if (((JSONObject) result).has("item")) {
                        JSONObject itemObj = ((JSONObject) result).optJSONObject("item");
                        Intent intent_pay = Utils.getPayIntent(this, ((JSONObject) result).optString("payTools"));
                        intent_pay.putExtra("orderNum", itemObj.optString("orderNum"));
                        intent_pay.putExtra("money", itemObj.optDouble("money"));
                        intent_pay.putExtra("pay_type", 12);
                        intent_pay.putExtra("name", itemObj.optString("description"));
                        intent_pay.putExtra("pay_show", ((JSONObject) result).optString("payTools"));
                        startActivity(intent_pay);
                    }
                }
                break;
            // Arrives after the real-name screen returns OK, and refreshes the status shown.
            case TaskOrMethod_ApiCheckRealName: //实名认证后刷新
                loadDatas();
                break;
            default:
                break;
        }
    }

    private void init() {
        if (itemJsonObj == null)
            return;
        // optInt gives 0 when "completeStatus" is missing. Only 0, 1 and 2 change the screen.
        switch (itemJsonObj.optInt("completeStatus")) {
            case 0:
                findViewById(R.id.ll_finance_pay).setBackgroundResource(R.drawable.bg_enrol_info_no);
                ((TextView) findViewById(R.id.tv_first_line)).setText(R.string.enrol_school_net_register_no_finish_text1);
                ((TextView) findViewById(R.id.tv_hint)).setText(itemJsonObj.optString("explain"));
                // This visibility is overwritten by the "canpay" check just below, so "canpay"
                // alone decides the final state. Example: onlinePayNetwork "1" with canpay "0"
                // leaves the button hidden.
                if (JsonObj.optString("onlinePayNetwork").equals("0")) {
                    findViewById(R.id.btn_apply).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.btn_apply).setVisibility(View.VISIBLE);
                }
                if (this.itemJsonObj.optString("canpay").equalsIgnoreCase("0")) {//"canpay": 缴费按钮的隐藏显示，0为隐藏
                    findViewById(R.id.btn_apply).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.btn_apply).setVisibility(View.VISIBLE);
                    ((Button) findViewById(R.id.btn_apply)).setText(R.string.enrol_school_net_register_btn_pay_online);
                    findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The order reply goes to the TaskOrMethod_SaveNewOrders case of
                            // taskFinished, which opens the payment screen.
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("resourceType", "99");
                            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SaveNewOrders, params, NewcomersSchoolNetOpenActivity.this);
                        }
                    });
                }
                break;
            case 1:
                ((TextView) findViewById(R.id.tv_first_line)).setText(R.string.enrol_school_net_register_no_finish_text3);
                ((TextView) findViewById(R.id.tv_hint)).setText(itemJsonObj.optString("explain"));
                // optInt gives 0 when "finishStatus" is missing, so the real-name button is shown
                // in that case.
                if (itemJsonObj.optInt("finishStatus") == 0) {//"finishStatus": 字段值0按钮为:实名认证; 0为 未完成
                    ((Button) findViewById(R.id.btn_apply)).setText(R.string.enrol_school_net_register_btn_no_finish);
                    findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(NewcomersSchoolNetOpenActivity.this, NewcomersSchoolNetRealNameAuthenticationActivity.class);
                            // The result comes back to onActivityResult with REQUEST_CODE.
                            startActivityForResult(intent, REQUEST_CODE);
                        }
                    });
                    ((TextView) findViewById(R.id.tv_first_line)).setText(getString(R.string.enrol_campus_net_finish_text) + new DecimalFormat("###,###,##0.00").format(itemJsonObj.optDouble("netWorkMoney")) + getString(R.string.enrol_finance_pay_finish_text2));
                } else {//其他
                    findViewById(R.id.btn_apply).setClickable(false);
                    findViewById(R.id.btn_apply).setBackgroundResource(R.drawable.shape_newcomers_button_unable);
                    ((Button) findViewById(R.id.btn_apply)).setText(R.string.enrol_school_net_register_btn_finish);
                    ((TextView) findViewById(R.id.tv_first_line)).setText(getString(R.string.enrol_campus_net_finish_text) + new DecimalFormat("###,###,##0.00").format(itemJsonObj.optDouble("netWorkMoney")) + getString(R.string.enrol_finance_pay_finish_text2));
                    Button btn_sign = ((Button) findViewById(R.id.btn_apply));
                    btn_sign.setClickable(false);
                    btn_sign.setBackgroundResource(R.color.gray_999);
                    findViewById(R.id.ll_finance_pay).setBackgroundResource(R.drawable.bg_enrol_info_finish);
                    // Tells the calling screen that this step is complete once the real-name
                    // status is finished.
                    setResult(RESULT_OK);
                }
                break;
            case 2:
                ((TextView) findViewById(R.id.tv_first_line)).setText(R.string.enrol_school_net_register_no_finish_text2);
                ((TextView) findViewById(R.id.tv_hint)).setText(itemJsonObj.optString("explain"));
                // Status 2 offers no action, so the button is hidden.
                findViewById(R.id.btn_apply).setVisibility(View.GONE);
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            // The content is hidden until the reload answers. The button is made visible again
            // because an earlier pass of init may have hidden it; the next init decides its state
            // once more.
            findViewById(R.id.all_view).setVisibility(View.GONE);
            findViewById(R.id.btn_apply).setVisibility(View.VISIBLE);
            // Set before the reload so the caller sees the change even if the user leaves before
            // the record is refreshed.
            setResult(RESULT_OK);
            showDialogCustom(1001);
            // The check uses only the "code" extra. Its reply makes taskFinished call loadDatas.
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiCheckRealName, DataLoader.getInstance().getEnrolGetEnrolParamsCode(getIntent().getStringExtra("code")), this);
        }
    }

    private void loadDatas() {
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiGetEnrol, DataLoader.getInstance().getEnrolGetEnrolParams(getIntent().getStringExtra("id"), getIntent().getStringExtra("code")), this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops later messages from reloading a destroyed
        // activity.
        EventManager.getInstance().removeHandlerListenner(paySuccessHandler);
        super.onDestroy();
    }
}
