/*
 * Submits a student identity check. startupStudent passes the chosen school, and onCreate shows
 * it. submit checks the name and number fields, then sends them with the school and the stored
 * user id as one JSON string. taskFinished shows the server's msg and closes the screen whenever
 * the reply is a JSON object.
 */
package com.module.user_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.elmevia.model.SharedPreferenceHandler;
import com.google.gson.Gson;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 学生证认证：所选学校、姓名、学号提交审核（extra school）
 */
public class UploadStudentcardActivity extends NavbarActivity {

    /**
     * The school extra is both shown in tv_school and sent by submit, so it has to be set here.
     */
    public static void startupStudent(Context context, String school) {
        context.startActivity(new Intent(context, UploadStudentcardActivity.class).putExtra("school", school));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_studentcard);
        titleText(R.string.upload_studentcard_title);
        ((TextView) findViewById(R.id.tv_school)).setText(getIntent().getStringExtra("school"));
        findViewById(R.id.btn_identify_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String name = ((EditText) findViewById(R.id.edt_xm)).getText().toString().trim();
        String number = ((EditText) findViewById(R.id.edt_number)).getText().toString().trim();
        // Both fields are trimmed and checked in order, so an empty name is reported before an
        // empty number.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(R.string.identify_xm_hint);
            return;
        }
        if (TextUtils.isEmpty(number)) {
            ToastUtils.showShort(R.string.identify_student_number_hint);
            return;
        }
        // The dialog shown with id 1001 is removed in taskFinished on any reply.
        showDialogCustom(1001);
        HashMap<String, Object> values = new HashMap<>();
        values.put("userType", 1);
        values.put("school", getIntent().getStringExtra("school"));
        values.put("name", name);
        values.put("xh", number);
        values.put("userId", SharedPreferenceHandler.getXPSUserId(this));
        HashMap<String, Object> params = new HashMap<>();
        // All fields travel as one Gson-encoded string under the data key, not as separate
        // parameters.
        params.put("data", new Gson().toJson(values));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserVerifyUserType, params, this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        if (type == TaskType.TaskOrMethod_UserVerifyUserType && result instanceof JSONObject) {
            // The toast shows msg whatever the server says, so the screen closes on any reply that
            // parses as JSON.
            ToastUtils.showShort(((JSONObject) result).optString("msg"));
            finish();
        }
    }
}
