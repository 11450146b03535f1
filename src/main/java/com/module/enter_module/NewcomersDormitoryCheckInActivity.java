/*
 * Shows the dormitory check-in status and, when allowed, sends the user on to pick a dorm.
 * loadData requests the step using the id and code extras. Its reply sets the status text, the
 * explanation and whether the select button shows. A successful return from the selection screen
 * calls loadData again so the status reflects the choice, and a done status sets RESULT_OK for the
 * caller.
 */
package com.module.enter_module;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 宿舍入住：入住状态与说明；有选宿舍环节（ssxzcode）且未入住时可去选宿舍，选好后刷新
 */
public class NewcomersDormitoryCheckInActivity extends NavbarActivity {

    /**
     * Request code that identifies the selection screen's result in onActivityResult.
     */
    private static final int REQUEST_SELECT = 0x1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomers_enrollment_finance_pay);
        // The content stays hidden until the first reply with an item arrives. A reload does not
        // hide it again, so the old values stay visible while the new ones load.
        findViewById(R.id.all_view).setVisibility(View.GONE);
        String title = getIntent().getStringExtra("title");
        // A missing or empty title extra falls back to the default title string.
        titleText(TextUtils.isEmpty(title) ? getString(R.string.enrol_dormitory_check_in_title) : title);
        findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewcomersDormitoryCheckInActivity.this, NewcomersDormitorySelectActivity.class);
                intent.putExtra("title", getString(R.string.enrol_dormitory_check_in_select));
                intent.putExtra("code", getIntent().getStringExtra("ssxzcode"));
                intent.putExtra("id", getIntent().getStringExtra("ssxzcodeId"));
                // Passes -1 when no cached user exists; otherwise optInt gives 0 for a missing or
                // non-numeric xxdm.
                intent.putExtra("xxdm", DataLoader.getInstance().getUserInfoObj() == null ? -1 : DataLoader.getInstance().getUserInfoObj().optInt("xxdm"));
                startActivityForResult(intent, REQUEST_SELECT);
            }
        });
        loadData();
    }

    private void loadData() {
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiGetEnrol,
                DataLoader.getInstance().getEnrolGetEnrolParams(getIntent().getStringExtra("id"), getIntent().getStringExtra("code")), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT && resultCode == RESULT_OK) {
            loadData();
        }
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        if (type != TaskType.TaskOrMethod_ApiGetEnrol || !(result instanceof JSONObject) || !((JSONObject) result).has("item")) {
            return;
        }
        JSONObject item = ((JSONObject) result).optJSONObject("item");
        boolean done = item.optInt("completeStatus") == 1;
        findViewById(R.id.ll_finance_pay).setBackgroundResource(done ? R.drawable.bg_enrol_info_finish : R.drawable.bg_enrol_info_no);
        ((TextView) findViewById(R.id.tv_first_line)).setText(done ? R.string.enrol_dormitory_check_in_done : R.string.enrol_dormitory_check_in_info10);
        ((TextView) findViewById(R.id.tv_hint)).setText(item.optString("explain"));
        Button select = (Button) findViewById(R.id.btn_apply);
        select.setText(R.string.enrol_dormitory_check_in_select);
        // Shown only when the step is not done and an ssxzcode extra is present; for example, a
        // step that is not done but has an empty ssxzcode still hides the button.
        select.setVisibility(!done && !TextUtils.isEmpty(getIntent().getStringExtra("ssxzcode")) ? View.VISIBLE : View.GONE);
        findViewById(R.id.all_view).setVisibility(View.VISIBLE);
        // Any load that reports done sets the result, including the reload after a selection.
        if (done) {
            setResult(RESULT_OK);
        }
    }
}
