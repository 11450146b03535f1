/*
 * Shows one leave-school procedure, passed in as the "js" JSON string, with its child steps, its
 * completion state and, for paid procedures, the amount still owed. onCreate parses the extra and,
 * only if that succeeds, sums unpaid costs into mPaycost and builds the view. initView sets
 * isCharge from the "charge" field, and both the row count and the cell layout read that flag. The
 * pay button calls gotoPay, which submits an order for mPaycost, and taskFinished turns the order
 * response into an intent for the payment screen. A handler registered with EventManager finishes
 * this screen on message code 63.
 */
package com.module.leave_module;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.module.store_module.view.ListViewForScrollView;
import com.zc.hsxy.R;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ESLeaveSchoolDetailsActivity extends NavbarActivity {

    JSONObject mJs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esleave_school_details);

        findViewById(R.id.btn_go_pay).setOnClickListener(new View.OnClickListener() {//缴费
            @Override
            public void onClick(View v) {
                gotoPay();
            }
        });

        // If the extra is missing or is not valid JSON, mJs stays null and neither the sum nor the
        // view is set up.
        try {
            mJs = new JSONObject(getIntent().getStringExtra("js"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mJs != null) {
            // getPayCost runs before initView and does not read isCharge, so mPaycost holds the
            // unpaid total even when "charge" is not 1.
            getPayCost();//计算所有未交操作的总费用
            initView();
        }

        //界面关闭通知接口
        EventManager.getInstance().setHandlerListenner(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 63) {
                    finish();
                }
            }
        });
    }

    /**
     * Set by initView; when true the list gets an extra last row showing the total owed.
     */
    boolean isCharge = false;//是否是缴费操作，包括补交操作

    double mPaycost = 0d;
    //**************计算 补缴费用**********************************************************
    private void getPayCost() {
        // Only steps with childStatus 0 and a positive cost are counted; for example, costs of 50
        // unpaid, 30 with childStatus 1 and 0 unpaid give 50. The total is reset first so that
        // repeated calls do not accumulate.
        mPaycost = 0d;
        // A missing "childNode" array counts as no steps.
        JSONArray items = mJs.optJSONArray("childNode");
        for (int i = 0;items != null && i < items.length();i++) {
            JSONObject object = items.optJSONObject(i);
            if (object != null && object.optInt("childStatus") == 0 && object.optDouble("cost") > 0) {
                mPaycost += object.optDouble("cost");
            }
        }
    }

    /**
     * Returns one row per step, plus one total row when isCharge is set, so three steps give four
     * rows with the total at index 3. A null array gives zero rows and no total row.
     */
    private int getListViewCount(JSONArray items) {
        if (items == null)
            return 0;
        if (isCharge) {
            return items.length() + 1;
        } else {
            return items.length();
        }
    }

    //填充支付订单信息
    private void setupOrderViewText(JSONObject object) {
        TextView serial_num_tx = (TextView) findViewById(R.id.order_number);//订单号
        TextView platform_id_tx = (TextView) findViewById(R.id.order_pay_number);//支付号
        TextView amount_tx = (TextView) findViewById(R.id.order_pay_cost);//支付金额
        TextView pay_time_tx = (TextView) findViewById(R.id.order_send_time);//确认时间
        if (object != null) {
            serial_num_tx.setText(getString(R.string.leaveschool_serial_num) + object.optString("serial_num"));
            platform_id_tx.setText(getString(R.string.leaveschool_pay_order_id) + object.optString("platform_id"));
            // The amount is rounded half-up to two decimals before formatting, so 12.345 is shown
            // as 12.35.
            String amount = String.format("%.2f", Utils.round(object.optDouble("amount"), 2, BigDecimal.ROUND_HALF_UP));
            amount_tx.setText(getString(R.string.leaveschool_amount) + amount + getString(R.string.pay_commodity_details_btn_yuan));
            pay_time_tx.setText(getString(R.string.leaveschool_pay_time) + object.optString("pay_time"));
        }
    }

    private void gotoPay() {
        // Nothing happens when nothing is owed; the order uses resource type 886, the same value
        // taskFinished later passes as pay_type.
        if (mPaycost > 0) {
            showDialogCustom(1001);
            HashMap<String, Object> params = new HashMap<>();
            params.put("resourceType", 886);
            params.put("resourceId", mJs.optString("proceduresId"));
            params.put("ecardMoney", mPaycost);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SaveNewOrders, params, ESLeaveSchoolDetailsActivity.this);
        }
    }

    private void initView() {
        titleText(mJs.optString("proceduresName"));
        // The procedure counts as chargeable only when "charge" is present and parses to 1.
        isCharge = mJs.has("charge") && Integer.parseInt(mJs.optString("charge")) == 1;
        // Both the pay button and the order footer start hidden. The button is shown only for
        // unfinished chargeable procedures, and the footer only for finished ones that carry a
        // "payCost" object.
        findViewById(R.id.btn_go_pay).setVisibility(View.GONE);
        findViewById(R.id.foot_order_view).setVisibility(View.GONE);
        if (!mJs.optBoolean("status", false)) {
            findViewById(R.id.view_status).setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_weiwancheng));
            //只有缴费操作（charge == 1）才显示缴费按钮
            if (isCharge) {
                findViewById(R.id.btn_go_pay).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.view_status).setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_wancheng));
            JSONObject object = mJs.optJSONObject("payCost");
            if (object != null) {//显示支付信息
                findViewById(R.id.foot_order_view).setVisibility(View.VISIBLE);
                setupOrderViewText(object);
            }
        }

        final Drawable mIcoCheck = getResources().getDrawable(R.drawable.icon_gou_per);
        final Drawable mIcoUnCheck = getResources().getDrawable(R.drawable.icon_gou_nor);
        // setCompoundDrawables draws each drawable with the bounds it already has, so bounds are
        // set here from the minimum size; without them the check icons would not appear.
        mIcoCheck.setBounds(0, 0, mIcoCheck.getMinimumWidth(), mIcoCheck.getMinimumHeight());
        mIcoUnCheck.setBounds(0, 0, mIcoUnCheck.getMinimumWidth(), mIcoUnCheck.getMinimumHeight());

        ((TextView) findViewById(R.id.tv_address_value)).setText(mJs.optString("address"));
        ((TextView) findViewById(R.id.tv_attention_value)).setText(mJs.optString("remark"));
        ImageLoad.displayImage(context, mJs.optString("bgimg"), (ImageView) findViewById(R.id.image_bg), ImageLoad.Type.Normal);

        final JSONArray items = mJs.optJSONArray("childNode");//所有操作流程节点

        // This applies the same rule as getPayCost but only when isCharge is set, and the final
        // copy is captured by the adapter for the total row.
        double tempTotalCharge = 0d;
        if (isCharge) {
            for (int i = 0;items != null && i < items.length();i++) {
                JSONObject object = items.optJSONObject(i);
                if (object != null && object.optInt("childStatus") == 0 && object.has("cost") &&  object.optDouble("cost") > 0) {
                    tempTotalCharge += object.optDouble("cost");
                }
            }
        }

        final double totalCharge = tempTotalCharge;
        ListViewForScrollView listView = (ListViewForScrollView) findViewById(R.id.listView);
        listView.setSelector(R.drawable.bg_white_gray_selector);
        listView.setAdapter(new ContentAdapter() {

            @Override
            public int getCount() {
                return getListViewCount(items);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                TextView view;
                if (convertView == null) {
                    // New rows are plain TextViews styled once; recycled rows are reused, so each
                    // branch below sets its own text color.
                    view = new TextView(ESLeaveSchoolDetailsActivity.this);
                    view.setTextColor(Color.parseColor("#cccccc"));
                    view.setTextSize(14);
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
                    int padding = Utils.dipToPixels(ESLeaveSchoolDetailsActivity.this, 5);
                    view.setPadding(0, padding, 0, padding);
                    view.setCompoundDrawablePadding(10);
                    convertView = view;
                }  else {
                    view = (TextView) convertView;
                }

                JSONObject item = items.optJSONObject(position);
                // A position with no step object is drawn only when it is the extra total row.
                if (item != null || (isCharge && position == getListViewCount(items) - 1)) {
                    boolean isChargeLast = false;
                    if (isCharge) {
                        if (position == getListViewCount(items) - 1) {
                            view.setTextColor(getResources().getColor(R.color.color_main_tone));
                            view.setText(String.format(getString(R.string.leave_school_total_charge), "总欠费", Utils.round(totalCharge,2, BigDecimal.ROUND_HALF_UP)));
                        } else {
                            view.setTextColor(Color.parseColor("#cccccc"));
                            String desc;
                            // Steps with a positive cost show their name and rounded amount; steps
                            // without one use the plain charge text and are flagged so they get no
                            // check icon.
                            if (item.has("cost") && item.optDouble("cost") > 0)  {
                                double cost = Utils.round(item.optDouble("cost"),2, BigDecimal.ROUND_HALF_UP);
                                desc = String.format(getString(R.string.leave_school_charge2),  item.optString("childName"), cost);
                            } else {
                                desc = String.format(getString(R.string.leave_school_charge), item.optString("childName"));
                                isChargeLast = true;
                            }
                            view.setText(desc);

                        }
                    } else {
                        view.setText(String.format(getString(R.string.leave_school_project), item.optString("childName")));
                    }

                    // The total row and cost-free rows of a chargeable procedure get no icon;
                    // every other row shows a checked icon when childStatus is 1 and an unchecked
                    // one otherwise.
                    if (isCharge && (position == getListViewCount(items) - 1 || isChargeLast)) {
                        view.setCompoundDrawables(null, null, null, null);
                    } else if (item.optInt("childStatus") == 1) {
                        view.setCompoundDrawables(null, null, mIcoCheck, null);
                    } else {
                        view.setCompoundDrawables(null, null, mIcoUnCheck, null);
                    }
                }

                return convertView;
            }
        });
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        // The progress dialog opened by gotoPay is closed before this check, so it is dismissed
        // even when the request returns nothing.
        if (result == null) {
            return;
        }

        if (type == TaskType.TaskOrMethod_SaveNewOrders) {
            if (result instanceof JSONObject) {
                if (result instanceof JSONObject && ((JSONObject) result).has("item")) {
                    JSONObject item = ((JSONObject) result).optJSONObject("item");
                    // The payment screen is chosen from the "payTools" value, and the order
                    // number, description and money come from the response's "item" object.
                    Intent intent = Utils.getPayIntent(this,((JSONObject) result).optString("payTools"));
                    intent.putExtra("orderNum", item.optString("orderNum"));
                    intent.putExtra("isTybs", false);
                    intent.putExtra("pay_show", ((JSONObject) result).optString("payTools"));
                    intent.putExtra("name", item.optString("description"));
                    intent.putExtra("money", item.optDouble("money"));
                    intent.putExtra("pay_type", 886);
                    startActivity(intent);
                }

            }
        }
    }
}
