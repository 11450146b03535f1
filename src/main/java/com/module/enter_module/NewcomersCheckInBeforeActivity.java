/*
 * Shows a newcomer's information card and the check-in steps with their status before on-site
 * check-in opens. The card is filled at once from the cached user object and the intent extras. A
 * single enrol-list request is then started, and its reply rebuilds the step rows. The left button
 * shows either a finished label with its own color and background, or the name of the next step.
 */
package com.module.enter_module;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 现场报到开放前：新生信息卡、下一步（或已完成）与各环节的办理状态
 */
public class NewcomersCheckInBeforeActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomers_check_in_before);
        titleText(R.string.enrol_enroll_step_handle);
        NewcomersInformation information = (NewcomersInformation) findViewById(R.id.information);
        // The cached user can be null; the card then keeps its layout defaults, while the button
        // and the step list still load.
        JSONObject user = DataLoader.getInstance().getUserInfoObj();
        if (user != null) {
            information.setFirstText(user.optString("xm"));
            information.setSecondText(String.format(getString(R.string.enrol_inform_book_number), user.optString("lqh")));
            information.setThirdText(String.format(getString(R.string.enrol_inform_specialty), user.optString("zymc")));
            // The report-time setting key depends on the user's xxdm: "3" selects z_report_time,
            // and any other value selects report_time.
            String key = "3".equals(DataLoader.getInstance().getUsetInfoKey("xxdm")) ? "z_report_time" : "report_time";
            information.setFourthText(String.format(getString(R.string.enrol_inform_time), DataLoader.getInstance().getSettingConfigKey(key)));
            information.setPicture(user.optString("gktx"));
        }
        information.setLeftButtonVisibility(View.VISIBLE);
        // The finish extra, false by default, picks the done style or the next-step label;
        // nextName is read only when finish is false.
        if (getIntent().getBooleanExtra("finish", false)) {
            information.setLeftButtonText(getString(R.string.enrol_enroll_finish));
            information.setLeftButtonTextColour(Color.parseColor("#45C8C4"));
            information.setLeftButtonBackground(R.drawable.shape_newcomers_transparent_blueline);
        } else {
            information.setLeftButtonText(String.format(getString(R.string.enrol_enroll_next), getIntent().getStringExtra("nextName")));
        }
        // The dialog shows before the request and is removed first thing in taskFinished, whatever
        // the result.
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_NewcomersEnrollist, DataLoader.getInstance().getNewcomersEnrollist(1), this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        if (type != TaskType.TaskOrMethod_NewcomersEnrollist || !(result instanceof JSONObject)) {
            return;
        }
        JSONArray items = ((JSONObject) result).optJSONArray("items");
        LinearLayout steps = (LinearLayout) findViewById(R.id.layout_before_steps);
        // Clearing first stops a repeated reply from stacking duplicate rows.
        steps.removeAllViews();
        // A missing items array leaves the list empty instead of failing.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject step = items.optJSONObject(i);
            View row = LayoutInflater.from(this).inflate(R.layout.activity_newcomers_check_in_before_item, steps, false);
            ((TextView) row.findViewById(R.id.tv_title)).setText(step.optString("name"));
            // Only a completeStatus of exactly 1 counts as done; a missing value reads as 0 and
            // shows as not finished.
            boolean done = step.optInt("completeStatus") == 1;
            TextView status = (TextView) row.findViewById(R.id.item_stutas);
            status.setText(done ? R.string.enrol_complete_status_finish : R.string.enrol_complete_status_no_finish);
            status.setTextColor(Color.parseColor(done ? "#2cc0bb" : "#bababa"));
            steps.addView(row);
        }
    }
}
