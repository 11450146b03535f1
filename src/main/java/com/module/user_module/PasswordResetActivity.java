/*
 * Takes a new password twice, checks it, and sends it as a reset request together with the key and
 * code received by intent from PasswordAuthCodeActivity. On a JSON response it shows a success
 * toast and, 800 ms later, opens the login screen and finishes itself.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class PasswordResetActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordreset);
        titleText(R.string.passwordreset_title);
        ((EditText) findViewById(R.id.editview_new)).setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        ((EditText) findViewById(R.id.editview_newmore)).setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

    }

    public void onTipBtnClick(View view) {
        switch (view.getId()) {
            case R.id.textview_confirm: {
                String newpass = ((EditText) findViewById(R.id.editview_new)).getText().toString();
                String confirmpass = ((EditText) findViewById(R.id.editview_newmore)).getText().toString();
                if (Utils.isTextEmpty(newpass)) {
                    Toast.makeText(PasswordResetActivity.this, getResources().getString(R.string.passwordreset_hint4), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Accepts 6 to 14 characters with no space. "abc12" (5 characters) is rejected, as
                // is any 15-character entry and "abc 123".
                if (newpass.length() < 6 || newpass.length() > 14 || newpass.contains(" ")) {
                    Toast.makeText(PasswordResetActivity.this, getResources().getString(R.string.registerpage_password_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Utils.isTextEmpty(confirmpass)) {
                    Toast.makeText(PasswordResetActivity.this, getResources().getString(R.string.passwordreset_hint5), Toast.LENGTH_SHORT).show();
                    return;
                }
                // This runs after the length rule, so a mismatch is reported only when the first
                // entry is valid; the comparison is exact and case-sensitive.
                if (!newpass.equals(confirmpass)) {
                    Toast.makeText(PasswordResetActivity.this, getResources().getString(R.string.passwordreset_hint6), Toast.LENGTH_SHORT).show();

                    return;
                }
                showDialogCustom(1001);
                HashMap<String, Object> params = new HashMap<String, Object>();
                try {
                    // If encryptionPassword throws, the trace is printed and the request still
                    // goes out, without a "password" entry.
                    params.put("password", Utils.encryptionPassword(newpass));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("tag", 1);
                // Key and code come straight from the intent extras set by
                // PasswordAuthCodeActivity and are not checked again here.
                params.put("key", getIntent().getStringExtra("key"));
                params.put("code", getIntent().getStringExtra("code"));
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserResetPwd, params, PasswordResetActivity.this);
                break;
            }
        }
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean isFail) {
        super.taskFinished(task, result, isFail);
        removeDialogCustom();
        switch (task) {
            case TaskOrMethod_UserResetPwd: {
                if (result instanceof JSONObject) {
                    Toast.makeText(PasswordResetActivity.this, getResources().getString(R.string.passwordreset_hint7), Toast.LENGTH_SHORT).show();
                    // The success toast is shown first, and the switch to login happens 800 ms
                    // later. finish removes this screen, so pressing back from login does not
                    // return here.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            startActivity(new Intent(PasswordResetActivity.this, com.module.user_module.xt_login.XT_LoginActivity.class));
                            finish();
                        }
                    }, 800);
                }
                break;
            }

        }
    }
}
