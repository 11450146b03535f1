/*
 * Builds a form from the field list the server returns, one row per field, and saves all the
 * values at once. The fetched array is kept in mFields, and save reads the edit text of the row at
 * the same index, so rows and fields must stay in the same order. A successful save sets RESULT_OK
 * and closes the screen.
 */
package com.module.enter_module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 信息上报：按服务器给的栏目填写，逐项不能为空，提交后告知上一页刷新
 */
public class NewcomersInformationReportActivity extends NavbarActivity {

    /**
     * Null until the field list arrives, and save does nothing until then.
     */
    private JSONArray mFields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomers_information_report);
        titleText(R.string.enrol_information_report_title);
        findViewById(R.id.btn_report_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", getIntent().getStringExtra("id"));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiGetStudentInfo, params, this);
    }

    private void save() {
        if (mFields == null) {
            return;
        }
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_report_fields);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", getIntent().getStringExtra("id"));
        for (int i = 0; i < mFields.length(); i++) {
            JSONObject field = mFields.optJSONObject(i);
            // Row i of the layout must match field i; both are built by the same loop in
            // taskFinished.
            String value = ((EditText) layout.getChildAt(i).findViewById(R.id.editview_1)).getText().toString().trim();
            // The first field that is empty after trimming stops the save with a message that
            // names it, and later fields are not checked.
            if (value.length() == 0) {
                toast(String.format(getString(R.string.enrol_information_report_empty), field.optString("name")));
                return;
            }
            // Each value is sent under its field's key, next to the id; if two fields share a key,
            // only the later value is kept.
            params.put(field.optString("key"), value);
        }
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiSaveStudentInfo, params, this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        // A non-JSON reply only closes the dialog and leaves the form as it was.
        if (!(result instanceof JSONObject)) {
            return;
        }
        if (type == TaskType.TaskOrMethod_ApiGetStudentInfo) {
            mFields = ((JSONObject) result).optJSONArray("items");
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_report_fields);
            layout.removeAllViews();
            // A missing items array leaves the form empty, and since mFields stays null, save does
            // nothing.
            for (int i = 0; mFields != null && i < mFields.length(); i++) {
                JSONObject field = mFields.optJSONObject(i);
                View row = LayoutInflater.from(this).inflate(R.layout.itemcell_newcomers_report_field, layout, false);
                ((TextView) row.findViewById(R.id.tv_hint1)).setText(field.optString("name"));
                ((EditText) row.findViewById(R.id.editview_1)).setText(field.optString("value"));
                layout.addView(row);
            }
        } else if (type == TaskType.TaskOrMethod_ApiSaveStudentInfo) {
            toast(getString(R.string.enrol_information_report_done));
            setResult(RESULT_OK);
            finish();
        }
    }
}
