/*
 * Collects a name and an ID number and submits them as an identity-verification request.
 * Subclasses change only the user type, title and hint through the three protected hooks. The
 * submit button runs submit, which validates both fields, shows a progress dialog and sends the
 * values as one JSON string. taskFinished closes the dialog and, on a JSON reply, shows the
 * server's msg in a confirm-only dialog. Confirming it removes IdentitySelectActivity and finishes
 * this screen.
 */
package com.module.user_module.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.ToastUtils;
import com.elmevia.PlatformApp;
import com.elmevia.model.SharedPreferenceHandler;
import com.google.gson.Gson;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 学生身份认证：姓名、学号（userType 1）；家长、企业认证同此，只是类型与提示不同
 */
public class IdentifyStudentActivity extends NavbarActivity {

    /** 1 学生，3 家长，4 企业 */
    protected int getUserType() {
        return 1;
    }

    /**
     * Title string resource, overridden by the parent and company screens.
     */
    protected int getTitleRes() {
        return R.string.identify_student;
    }

    /**
     * Hint resource shown on the number field, also reused as the toast when that field is empty.
     */
    protected int getNumberHint() {
        return R.string.identify_student_number_hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_other);
        titleText(getTitleRes());
        ((TextView) findViewById(R.id.edt_number)).setHint(getNumberHint());
        findViewById(R.id.btn_identify_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Both fields are trimmed first, so whitespace-only input counts as empty. The name is checked
     * before the number, and the first empty field shows its toast and stops the submit.
     */
    private void submit() {
        String name = ((EditText) findViewById(R.id.edt_xm)).getText().toString().trim();
        String number = ((EditText) findViewById(R.id.edt_number)).getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(R.string.identify_xm_hint);
            return;
        }
        if (TextUtils.isEmpty(number)) {
            ToastUtils.showShort(getNumberHint());
            return;
        }
        showDialogCustom(1001);
        // The four values are nested rather than sent as separate parameters. Gson turns this map
        // into one JSON object string holding userType, name, xh and userId, which is posted as
        // the single data parameter.
        HashMap<String, Object> values = new HashMap<>();
        values.put("userType", getUserType());
        values.put("name", name);
        values.put("xh", number);
        values.put("userId", SharedPreferenceHandler.getXPSUserId(this));
        HashMap<String, Object> params = new HashMap<>();
        params.put("data", new Gson().toJson(values));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserVerifyUserType, params, this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        // The dialog ignores outside taps and has only a confirm button, so the screen leaves only
        // through confirm. A non-JSON result just drops the progress dialog and keeps the filled
        // form.
        if (type == TaskType.TaskOrMethod_UserVerifyUserType && result instanceof JSONObject) {
            DialogUtils.show(new DialogEntity.Builder(this).message(((JSONObject) result).optString("msg"))
                    .outSideCancelable(false).confirmOnly(true).mOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void confirm() {
                            ((PlatformApp) getApplication()).removeActivityByName(IdentitySelectActivity.class.getName());
                            finish();
                        }

                        @Override
                        public void cancel() {
                        }
                    }).build());
        }
    }
}
