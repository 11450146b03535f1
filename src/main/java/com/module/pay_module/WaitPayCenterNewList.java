/*
 * Loads the user's bills, or refunds when the isRefund extra is true, as one large page and shows
 * them in sections. Unpaid rows (status 0) come first under one header, then the rest follow with
 * a header wherever school_year changes. The same mRows list feeds the adapter and the click
 * handler, so list positions line up. Tapping a row routes by fee_type and isRefund to one of four
 * detail screens, passing the row as JSON text. Message 28 from EventManager reloads the list.
 */
package com.module.pay_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.elmevia.model.EventManager;
import com.module.pay_module.adapter.WaitPayNewListAdapter;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的缴费 / 我的退费（extra isRefund）：未处理的账单在最上面（待处理），其余按学年分组；
 * 点账单按 fee_type 进学费、水费、费用或退费详情。收到 EventManager 消息 28（缴费完成）时重新加载。
 */
public class WaitPayCenterNewList extends NavbarActivity {

    private boolean isRefund;
    private WaitPayNewListAdapter mAdapter;
    /**
     * Replaced, not appended, on every load. It must stay the same list given to the adapter, or
     * clicks would open the wrong row.
     */
    private List<JSONObject> mRows = new ArrayList<JSONObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_pay_new_list);
        isRefund = getIntent().getBooleanExtra("isRefund", false);
        titleText(isRefund ? R.string.pay_refund_title : R.string.pay_my_pay_title);
        ListView listView = findViewById(R.id.pay_listView);
        mAdapter = new WaitPayNewListAdapter(this);
        mAdapter.setRefund(isRefund);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openBill(mRows.get(position));
            }
        });
        // Stored in the inherited mHandler field. Only message 28 is acted on, and it repeats the
        // full load.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 28) {
                    load();
                }
            }
        });
        load();
    }

    private void load() {
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // One page of up to 1000 rows; there is no paging, so anything beyond that is never
        // requested.
        params.put("pageSize", 1000);
        params.put("pageNo", 1);
        DataLoader.getInstance().startTaskForResult(isRefund ? TaskType.TaskOrMethod_GetWaitPayRefundList
                : TaskType.TaskOrMethod_GetWaitPayList, params, this);
    }

    @Override
    public void taskFinished(TaskType task, Object data, boolean isHistory) {
        super.taskFinished(task, data, isHistory);
        removeDialogCustom();
        // Any non-JSONObject result, such as an error, leaves the current rows in place; the
        // dialog has already been removed.
        if (!(data instanceof JSONObject)) {
            return;
        }
        JSONArray items = ((JSONObject) data).optJSONArray("items");
        // A reply without items gives an empty list, which shows the empty view.
        mRows = sections(items == null ? new JSONArray() : items);
        findViewById(R.id.tv_empty).setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.setList(mRows);
    }

    /** 待处理（status 0）一节在前，其余按学年，各节第一行带 TitleFirst */
    private static List<JSONObject> sections(JSONArray items) {
        // A missing status reads as 0 through optInt, so such a row lands in the waiting section.
        List<JSONObject> waiting = new ArrayList<JSONObject>(), done = new ArrayList<JSONObject>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject row = items.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (row != null) {
                (row.optInt("status") == 0 ? waiting : done).add(row);
            }
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        try {
            for (JSONObject row : waiting) {
                // The identity check marks only the first waiting row as a header. put changes the
                // row itself, so displayType and TitleFirst also travel in the JSON later passed
                // to the detail screens.
                rows.add(row.put("displayType", "waitingDue_type").put("TitleFirst", row == waiting.get(0)));
            }
            String year = null;
            for (JSONObject row : done) {
                // A header starts whenever school_year differs from the previous row's. Years A,
                // A, B give true, false, true. Grouping follows the order the server sends, so A,
                // B, A gives three headers.
                rows.add(row.put("displayType", "year_type").put("TitleFirst", !row.optString("school_year").equals(year)));
                year = row.optString("school_year");
            }
        } catch (JSONException e) {
            // put only throws for invalid keys or values. On such a failure, the rows already
            // added are still returned.
            e.printStackTrace();
        }
        return rows;
    }

    /** 学费、水费进各自详情（退费进退费详情），其他费用进费用详情 */
    private void openBill(JSONObject row) {
        String feeType = row.optString("fee_type");
        Intent intent;
        // Refund routing example: fee_type "01", "06" or any value not starting with "hsej_" opens
        // GetMoney. A refund with the "hsej_" prefix falls through to CostDetails with both
        // isRefund and is_platform set.
        if (isRefund && (feeType.equals("01") || feeType.equals("06") || !feeType.startsWith("hsej_"))) {
            intent = new Intent(this, GetMoney.class).putExtra("isRefund", true).putExtra("pay_show", "2");
        } else if (feeType.equals("01")) {
            intent = new Intent(this, XueFeiDetails.class).putExtra("pay_show", "2");
        } else if (feeType.equals("06")) {
            intent = new Intent(this, WaterCostDetails.class).putExtra("pay_show", "2");
        } else {
            intent = new Intent(this, CostDetails.class).putExtra("pay_show", "2");
            if (isRefund) {
                intent.putExtra("isRefund", true);
            }
            if (feeType.startsWith("hsej_")) {
                intent.putExtra("is_platform", true);
            }
        }
        // The row is sent as text and parsed again by the detail screen; it includes the
        // displayType and TitleFirst added in sections.
        intent.putExtra("json", row.toString());
        // platform_id becomes dealNumber, which CostDetails forwards to the payment screen.
        intent.putExtra("dealNumber", row.optString("platform_id"));
        startActivity(intent);
    }
}
