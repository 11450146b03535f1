/*
 * Loads one check-in step by its id extra and shows whether it is done, with its explanation,
 * reusing the finance-pay layout. The content stays hidden until a reply with an item arrives, and
 * a done step sets RESULT_OK so the caller can refresh.
 */
package com.module.enter_module;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 现场报到环节（学院报到、宿舍登记）：办理状态与说明，已办完时告知上一页刷新
 */
public class NewcomersCollegeRegisterForDormitoryActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomers_finance_pay);
        findViewById(R.id.all_view).setVisibility(View.GONE);
        titleText(R.string.enrol_college_register_title);
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiGetEnrol,
                DataLoader.getInstance().getEnrolGetEnrolParams(getIntent().getStringExtra("id")), this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        // Any other task, a non-JSON reply or a reply without item leaves the content hidden.
        if (type != TaskType.TaskOrMethod_ApiGetEnrol || !(result instanceof JSONObject) || !((JSONObject) result).has("item")) {
            return;
        }
        JSONObject item = ((JSONObject) result).optJSONObject("item");
        // The step name from the server replaces the title set at start.
        titleText(item.optString("name"));
        boolean done = item.optInt("completeStatus") == 1;
        findViewById(R.id.ll_finance_pay).setBackgroundResource(done ? R.drawable.bg_enrol_info_finish : R.drawable.bg_enrol_info_no);
        ((TextView) findViewById(R.id.tv_first_line)).setText(done ? R.string.enrol_college_register_finish : R.string.enrol_college_register_no_finish);
        ((TextView) findViewById(R.id.tv_hint)).setText(item.optString("explain"));
        findViewById(R.id.all_view).setVisibility(View.VISIBLE);
        // Only the done case sets a result; otherwise the caller gets the default RESULT_CANCELED.
        if (done) {
            setResult(RESULT_OK);
        }
    }
}
