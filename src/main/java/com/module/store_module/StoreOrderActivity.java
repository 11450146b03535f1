/*
 * Lists the user's orders under status tabs and offers cancel, remind and confirm actions on each
 * order. onCreate fills the inherited mReasonList from a string array and wires the four tabs to
 * set mStatus and reload. It also attaches an adapter over mOrders and registers for event 58.
 * loadOrders recolours the tabs and requests page 1 for the current status. Each action goes
 * through orderTask, and taskFinished replaces the list, or reloads after a remind or a status
 * change. Cancelling opens the inherited showPopUpWindows with the order number.
 */
package com.module.store_module;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单：按状态（全部、待付款、进行中、已完成）列出，可取消（选理由）、催单、确认收货
 */
public class StoreOrderActivity extends StoreOrderBaseActivity {

    /**
     * Tab i sends status i as a string, except tab 0, which sends "" for all orders, so the order
     * of these ids fixes the status codes.
     */
    private static final int[] STATUS_TABS = {R.id.tv_order_status_0, R.id.tv_order_status_1, R.id.tv_order_status_2, R.id.tv_order_status_3};
    private String mStatus = "";
    /**
     * Starts as an empty array, so getCount is 0 before the first response and never sees null.
     */
    private JSONArray mOrders = new JSONArray();
    private ContentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_order_list);
        titleText(R.string.store_my_orders);
        // Cancel reasons come one per entry from a string array resource and are copied into the
        // inherited mReasonList.
        mReasonList = new JSONArray();
        for (String reason : getResources().getStringArray(R.array.store_cancel_reasons)) {
            mReasonList.put(reason);
        }
        for (int i = 0; i < STATUS_TABS.length; i++) {
            // Computed once per tab and captured by that tab's listener.
            final String status = i == 0 ? "" : String.valueOf(i);
            findViewById(STATUS_TABS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStatus = status;
                    loadOrders();
                }
            });
        }
        ((ListView) findViewById(R.id.lv_orders)).setAdapter(mAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                return mOrders.length();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(StoreOrderActivity.this, R.layout.store_order_item, null);
                }
                bindOrder(convertView, mOrders.optJSONObject(position));
                return convertView;
            }
        });
        // 58：订单已取消
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 58) {
                    loadOrders();
                }
            }
        });
        loadOrders();
    }

    private void loadOrders() {
        // A tab is highlighted when its index as text equals mStatus, and tab 0 also matches the
        // empty status; with mStatus "2", tab 2 gets the title colour and the others grey.
        for (int i = 0; i < STATUS_TABS.length; i++) {
            ((TextView) findViewById(STATUS_TABS[i])).setTextColor(String.valueOf(i).equals(mStatus) || (i == 0 && mStatus.isEmpty())
                    ? getResources().getColor(R.color.title_background) : Color.parseColor("#333333"));
        }
        showDialogCustom(DIALOG_CUSTOM);
        // Always requests page 1, and taskFinished replaces the list rather than extending it.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OrdersListOrders,
                DataLoader.getInstance().getOrdersListParams(mStatus, 1), this);
    }

    private void bindOrder(View view, final JSONObject order) {
        int status = order.optInt("status");
        final String orderNum = order.optString("orderNum");
        ((TextView) view.findViewById(R.id.tv_order_shop)).setText(order.optString("shopName"));
        // Index 0 is a blank placeholder so the status code indexes the array directly; codes
        // outside 1 to 4 show no label.
        String[] names = {"", getString(R.string.store_order_status_1), getString(R.string.store_order_status_2),
                getString(R.string.store_order_status_3), getString(R.string.store_order_status_4)};
        ((TextView) view.findViewById(R.id.tv_order_status)).setText(status > 0 && status < names.length ? names[status] : "");
        StringBuilder goods = new StringBuilder();
        int count = 0;
        JSONArray goodsArr = order.optJSONArray("goods");
        for (int i = 0; goodsArr != null && i < goodsArr.length(); i++) {
            JSONObject g = goodsArr.optJSONObject(i);
            // Goods are joined with a full-width comma, so goods A with number 2 and B with number
            // 1 give "A ×2，B ×1" and a count of 3.
            goods.append(i > 0 ? "，" : "").append(g.optString("goodsName")).append(" ×").append(g.optInt("number"));
            count += g.optInt("number");
        }
        ((TextView) view.findViewById(R.id.tv_order_goods)).setText(goods.toString());
        ((TextView) view.findViewById(R.id.tv_order_money)).setText(getString(R.string.store_order_money, count,
                new DecimalFormat("0.00").format(order.optDouble("money"))));
        View cancel = view.findViewById(R.id.btn_order_cancel);
        TextView hurry = (TextView) view.findViewById(R.id.btn_order_hurry);
        View confirm = view.findViewById(R.id.btn_order_confirm);
        // Cancel shows for status 1 and 2; remind and confirm show only for status 2.
        cancel.setVisibility(status == 1 || status == 2 ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUpWindows(v, orderNum);
            }
        });
        // A recycled row may still show a remind button, so it is reset to GONE before the
        // status-2 branch passes it to the inherited btnStatusChange.
        hurry.setVisibility(View.GONE);
        confirm.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        // For other statuses the remind and confirm buttons stay hidden, so their listeners are
        // not replaced.
        if (status == 2) {
            btnStatusChange(hurry, order);
            hurry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderTask(TaskType.TaskOrMethod_ShopAndOrdersRemindOrders, orderNum, null);
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming receipt sends status "3" for this order.
                    orderTask(TaskType.TaskOrMethod_OrdersUpdateOrderStatus, orderNum, "3");
                }
            });
        }
    }

    private void orderTask(TaskType type, String orderNum, String status) {
        showDialogCustom(DIALOG_CUSTOM);
        // Params start from the order number; a null status, as in the remind call, leaves them
        // unchanged.
        HashMap<String, Object> params = DataLoader.getInstance().getOrderNumParams(orderNum);
        if (status != null) {
            params.put("status", status);
        }
        DataLoader.getInstance().startTaskForResult(type, params, this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        // Any result that is not a JSONObject is ignored for every task type.
        if (!(result instanceof JSONObject)) {
            return;
        }
        switch (type) {
            case TaskOrMethod_OrdersListOrders:
                JSONArray items = ((JSONObject) result).optJSONArray("items");
                mOrders = items == null ? new JSONArray() : items;
                // The empty-state view shows only when the filtered list has no orders.
                findViewById(R.id.tv_order_empty).setVisibility(mOrders.length() == 0 ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
                break;
            case TaskOrMethod_ShopAndOrdersRemindOrders:
                toast(getString(R.string.store_hurry_success));
                // After a successful remind, the list reloads for the current status tab.
                loadOrders();
                break;
            case TaskOrMethod_OrdersUpdateOrderStatus:
                loadOrders();
                break;
            default:
                break;
        }
    }
}
