/*
 * Signs the user up for an activity in two server round trips. The apply button checks that the
 * activity code and the auth code are filled in, that the user is logged in and that the network
 * is available. It then queries the activity by its code. taskFinished shows a confirm dialog
 * naming the activity, and confirming sends both codes to sign up. On success the screen shows the
 * credits earned, sends an event and closes itself. The codes can be prefilled from the launching
 * intent, and the auth code can also come from a scanned QR code.
 */
package com.module.qualitycredit_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.widget.qrcode.QRcodeCaptureActivity;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * android 功能模块 :素拓申请界面
 */
public class QualityCreditApplyActivity extends NavbarActivity {

    /**
     * Taken from the query response, with 0 when the field is missing, and shown in the success
     * toast. String.valueOf makes 2 appear as "+2.0".
     */
    private double credits = 0d;
    /**
     * The activity returned by the last query. The confirm dialog reads its name from here.
     */
    private JSONObject Data_JsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualitycredit_apply);
        titleText(getIntent().getStringExtra("title"));
        // The activity code is filled only when hdid is present. The auth code is set
        // unconditionally, and a null extra leaves the field empty.
        if (getIntent().getStringExtra("hdid") != null) {
            ((EditText) findViewById(R.id.et_apply_coding)).setText(getIntent().getStringExtra("hdid"));
        }
        ((EditText) findViewById(R.id.et_apply_auth_code)).setText(getIntent().getStringExtra("code"));
    }

    public void on_apply_Click(View view) {

        switch (view.getId()) {

            case R.id.btn_apply:  //获取活动信息

                String taskno = ((EditText) findViewById(R.id.et_apply_coding)).getText().toString();
                String code = ((EditText) findViewById(R.id.et_apply_auth_code)).getText().toString();
                // The checks run in order, and the first one that fails shows its message and
                // stops. Login is checked only after both fields are filled in.
                if (Utils.isTextEmpty(taskno)) {
                    Toast.makeText(this, R.string.credit_apply_hint1, Toast.LENGTH_LONG).show();
                } else if (Utils.isTextEmpty(code)) {
                    Toast.makeText(this, R.string.credit_apply_hint2, Toast.LENGTH_LONG).show();

                } else if (!DataLoader.getInstance().isLogin()) {
                    UIHelper.presentLoginActivity(this);

                } else {
                    if (Utils.isInternetAvaiable(this)) {
                        // Progress dialog 1001 appears before the request and is removed in
                        // taskFinished.
                        showDialogCustom(1001);
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_QualityGetActivity,
                                DataLoader.getInstance().getActivithdid(taskno), this);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.internet_avaiable_false), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.btn_saoma://活动报名扫码
                Intent intent = new Intent(this, QRcodeCaptureActivity.class);
                intent.putExtra("isFromQualityCredit", true);
                // Request code 10019 is matched in onActivityResult to read the scan result.
                startActivityForResult(intent, 10019);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful scan is handled; any other result code leaves the fields unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10019: {
                    String content = data.getExtras().getString("result");
                    boolean pass = false;
                    // The scan text is accepted only if it contains the gotopage scheme in one of
                    // the two spellings. Its URL parameters are then parsed, and a type equal to
                    // 50 puts the id parameter into the auth code field.
                    if (content.contains("accessResource://gotopage") || content.contains("accessresource://gotopage")) {
                        pass = true;
                    }
                    if (pass) {
                        HashMap<String, String> hashMap = com.common.util.Utils.getUrlParamsMap(content);
                        if (hashMap != null && hashMap.size() != 0) {
                            if (hashMap.containsKey("type")) {
                                if (hashMap.get("type").equalsIgnoreCase("50")) { //素拓
                                    String Identifys = hashMap.get("id");
                                    ((EditText) findViewById(R.id.et_apply_auth_code)).setText(Identifys + "");

                                }
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        // The progress dialog is removed for every finished task, whichever type it is.
        removeDialogCustom();
        switch (type) {
            case TaskOrMethod_QualityGetActivity: //查询活动

                if (result instanceof JSONObject) {
                    JSONObject obj = (JSONObject) result;
                    // The response must contain item. A non-empty name opens the confirm dialog;
                    // otherwise a wrong-code message is shown. credits is stored right after this,
                    // before the user can confirm in the dialog.
                    if (obj.has("item")) {
                        Data_JsonObject = obj.optJSONObject("item");
                        Log.d("QualityCreditApply", Data_JsonObject.toString());
                        if (Data_JsonObject.optString("name").length() > 0 && Data_JsonObject.optString("name") != null) {
                            showConfirmDialog();
                        } else {
                            Toast.makeText(this, getString(R.string.credit_apply_coding_wrong), Toast.LENGTH_SHORT).show();
                        }
                        credits = Data_JsonObject.optDouble("credits", 0d);
                    }
                }

                break;

            case TaskOrMethod_QualityCheckActivity: //报名

                if (result instanceof JSONObject) {
                    // The success message is built as HTML: the success text, the credits in red
                    // with a leading +, and then the credit suffix.
                    Spanned sp = Html.fromHtml(getString(R.string.credit_apply_register_succeed) + "<font color=#dd5050>+"
                            + String.valueOf(credits) + "</font>" + getString(R.string.credit_apply_register_credit));
                    Toast toast = Toast.makeText(getApplicationContext(), sp, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // 首页的学分随之刷新
                    EventManager.getInstance().sendMessage(23);

                    // finish runs 800 ms later. The toast uses the application context, so it can
                    // stay visible after the screen closes.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 800);
                }

                break;
        }
    }

    /**
     * 弹框
     */
    private void showConfirmDialog() {
        // The message puts the activity's name between two fixed strings.
        DialogEntity dialogEntity = new DialogEntity.Builder(this)
                .message(getString(R.string.credit_apply_text1) + Data_JsonObject.optString("name") + getString(R.string.credit_apply_text2))
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {

                        // Both fields are read again at confirm time, so the request carries their
                        // current contents.
                        String taskno = ((EditText) findViewById(R.id.et_apply_coding)).getText().toString();
                        String code = ((EditText) findViewById(R.id.et_apply_auth_code)).getText().toString();
                        showDialogCustom(1001);
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_QualityCheckActivity,
                                DataLoader.getInstance().getActivitCode(taskno, code), QualityCreditApplyActivity.this);
                    }

                    @Override
                    public void cancel() {
                    }
                }).build();

        DialogUtils.show(dialogEntity);
    }

}
