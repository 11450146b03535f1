/*
 * Shows an incoming identity-verification request and lets the user agree or reject it. onCreate
 * fills the content text from the intent and hides the button group once a verify status is
 * present. Either button sends one approve call carrying the message id, the requester id and the
 * chosen status. When the reply comes back as a JSON object, the screen returns RESULT_OK to its
 * caller and closes.
 */
package com.module.user_module.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 身份认证请求（消息来源 26）：显示请求内容，未处理时可同意或拒绝；处理后 RESULT_OK
 * extras：id 消息 id，fromId 请求人，content，verifyStatus（空为未处理）
 */
public class IdentifyRequestActivity extends NavbarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_request);
        titleText(R.string.identify_request_title);
        ((TextView) findViewById(R.id.tv_request_content)).setText(getIntent().getStringExtra("content"));
        // Any non-empty verifyStatus counts as already handled, so the agree and reject buttons
        // are hidden.
        boolean handled = !TextUtils.isEmpty(getIntent().getStringExtra("verifyStatus"));
        findViewById(R.id.group_request_buttons).setVisibility(handled ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_request_agree).setOnClickListener(this);
        findViewById(R.id.btn_request_reject).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        showDialogCustom(1001);
        HashMap<String, Object> params = new HashMap<>();
        params.put("messageId", getIntent().getStringExtra("id"));
        params.put("toUserIds", getIntent().getStringExtra("fromId"));
        // Agree sends status "4". Any other clicked view, which here can only be the reject
        // button, sends "5".
        params.put("status", v.getId() == R.id.btn_request_agree ? "4" : "5");
        params.put("type", "26");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserApprove, params, this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        // A non-JSON result only removes the progress dialog, so the screen stays open with its
        // buttons active for another try.
        if (type == TaskType.TaskOrMethod_UserApprove && result instanceof JSONObject) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
