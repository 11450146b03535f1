/*
 * Checks that a name and an ID-card number were entered and sends them to the server as a name
 * check. On a JSON response it opens PasswordAuthCodeActivity with that response as a string
 * extra. The loading dialog shown before the request is removed in taskFinished whatever the
 * outcome.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class PasswordFindActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordfind);
        titleText(R.string.passwordfind_title);
    }

    public void onTipBtnClick(View view) {
        switch (view.getId()) {
            case R.id.textview_next: {
                String name = ((EditText) findViewById(R.id.editview_name)).getText().toString();
                // Rejects input that is empty or made only of spaces: for "  ", replaceAll removes
                // both spaces and leaves length 0. Tabs and other whitespace are not stripped by
                // this check.
                if (name == null || name.length() == 0 || name.replaceAll(" ", "").length() == 0) {
                    Toast.makeText(PasswordFindActivity.this, getResources().getString(R.string.passwordfind_hint4), Toast.LENGTH_SHORT).show();
                    return;
                }
                String card = ((EditText) findViewById(R.id.editview_card)).getText().toString();
                if (card == null || card.length() == 0 || card.replaceAll(" ", "").length() == 0) {
                    Toast.makeText(PasswordFindActivity.this, getResources().getString(R.string.passwordfind_hint5), Toast.LENGTH_SHORT).show();
                    return;
                }
                showDialogCustom(1001);
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("name", name);
                // The name goes under "name" and the card number under "sfzh", both sent as typed,
                // without trimming.
                params.put("sfzh", card);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserCheckName, params, PasswordFindActivity.this);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean isFail) {
        super.taskFinished(task, result, isFail);
        removeDialogCustom();
        switch (task) {
            case TaskOrMethod_UserCheckName: {
                // A result that is not a JSONObject leaves the user on this screen with no message
                // from this method.
                if (result instanceof JSONObject) {
                    Intent intent = new Intent(PasswordFindActivity.this, PasswordAuthCodeActivity.class);
                    intent.putExtra("data", result.toString());
                    startActivity(intent);
                }
                break;
            }
        }
    }
}
