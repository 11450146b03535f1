/*
 * Shows a newcomer's tuition payment status: on creation it requests the enrolment item by the
 * intent's id, keeps the content hidden behind a loading dialog until the response arrives, and
 * then fills the status line and the hint line from the item.
 */
package com.module.enter_module;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 缴纳学费
 */
public class NewcomersFinancePayActivity extends NavbarActivity {
    private JSONObject itemJsonObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomers_finance_pay);
        findViewById(R.id.all_view).setVisibility(View.GONE);
        titleText(R.string.enrol_dormitory_finance_pay_title);
        showDialogCustom(1001);
        // The response comes back through taskFinished, which closes the dialog and runs init.
        DataLoader.getInstance().startTaskForResult(TaskType
                        .TaskOrMethod_EnrolGetEnrol,
                DataLoader.getInstance().getEnrolGetEnrolParams(getIntent().getStringExtra("id")), this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        switch (type) {
            case TaskOrMethod_EnrolGetEnrol:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject jb = (JSONObject) result;
                    if (jb.has("item")) {
                        itemJsonObj = jb.optJSONObject("item");
                    }
                }
                // init also runs without an item and then changes nothing, so the content appears
                // with the layout's default text.
                init();
                findViewById(R.id.all_view).setVisibility(View.VISIBLE);
                break;
        }
    }

    private void init() {
        if (itemJsonObj == null) {
            return;
        }
        // 0 means unpaid and 1 paid; any other value leaves both lines unchanged, and a missing
        // key reads as 0.
        int completeStatus = itemJsonObj.optInt("completeStatus");
        switch (completeStatus) {
            case 0:
                ((TextView) findViewById(R.id.tv_first_line)).setText(R.string.enrol_finance_pay_no_finish_text);
                ((TextView) findViewById(R.id.tv_hint)).setText(R.string.enrol_hint_info5);
                break;
            case 1:
                // A paid amount of 0 gets its own message; otherwise the amount is grouped in
                // threes with two decimals, so 12345.6 shows as 12,345.60.
                if (itemJsonObj.optDouble("paidSchooling") == 0) {
                    ((TextView) findViewById(R.id.tv_first_line)).setText(R.string.enrol_finance_pay_finish_text3);
                } else {
                    ((TextView) findViewById(R.id.tv_first_line)).setText(getString(R.string.enrol_finance_pay_finish_text1) +
                            new DecimalFormat("###,###,##0.00").format(itemJsonObj.optDouble("paidSchooling")) +
                            getString(R.string.enrol_finance_pay_finish_text2));
                }
                ((TextView) findViewById(R.id.tv_hint)).setText(R.string.enrol_hint_info4);
                break;
        }
    }
}
