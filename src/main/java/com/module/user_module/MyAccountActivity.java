/*
 * Shows the signed-in user's profile and opens editors for the fields that can change. initView
 * reads the cached user object from DataLoader, so onCreate fills the screen at once and then asks
 * for fresh data with TaskOrMethod_UserGetUser. When that reply arrives, taskFinished runs
 * initView again. Editors are started for a result, and any RESULT_OK reply triggers the same
 * refetch.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 我的资料
 */
public class MyAccountActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        titleText(R.string.myaccount_title);
        initView();
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetUser, null, this);
    }

    private void initView() {
        JSONObject user = DataLoader.getInstance().getUserInfoObj();
        // Without a cached user nothing is filled in. initView takes its values only from
        // getUserInfoObj, never from the task result itself.
        if (user == null)
            return;
        String head = user.optString("headImage");
        // The avatar falls back to gktx when headImage is empty.
        ImageLoad.displayCircleImage(true, this, TextUtils.isEmpty(head) ? user.optString("gktx") : head,
                (ImageView) findViewById(R.id.iv_account_avatar), ImageLoad.Type.Picture);
        setText(R.id.tv_account_nickname, user.optString("nickName"));
        setText(R.id.tv_account_name, user.optString("xm"));
        setText(R.id.tv_account_number, user.optString("xh"));
        setText(R.id.tv_account_major, user.optString("zymc"));
        setText(R.id.tv_account_class, user.optString("bjmc"));
        setText(R.id.tv_account_phone, user.optString("phone"));
        setText(R.id.tv_account_intro, user.optString("selfIntroduction"));
        setText(R.id.tv_account_speciality, user.optString("speciality"));
        setText(R.id.tv_account_declaration, user.optString("declaration"));
    }

    /**
     * 昵称、简介、特长、签名 → MyAccountChangeActivity（type 0-3）；手机 → PhoneBindingActivity；返回后重新取资料
     */
    public void onAccountItemClick(View view) {
        Intent intent;
        int id = view.getId();
        if (id == R.id.group_account_phone) {
            String phone = DataLoader.getInstance().getUsetInfoKey("phone");
            // isBangding is true when a phone is already stored, so the binding screen knows
            // whether one exists.
            intent = new Intent(this, PhoneBindingActivity.class).putExtra("phone", phone).putExtra("isBangding", !TextUtils.isEmpty(phone));
        } else {
            // Any id other than the three named ones maps to 3, so the declaration row is the
            // default; type also indexes hints, which keeps it within 0..3.
            int type = id == R.id.group_account_nickname ? 0 : id == R.id.group_account_intro ? 1 : id == R.id.group_account_speciality ? 2 : 3;
            int[] hints = {R.string.myaccount_edit_nickname, R.string.myaccount_edit_intro, R.string.myaccount_edit_speciality, R.string.myaccount_edit_declaration};
            intent = new Intent(this, MyAccountChangeActivity.class).putExtra("type", type).putExtra("hint", getString(hints[type]));
        }
        // Request code 1 is not checked in onActivityResult; only the result code matters there.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetUser, null, this);
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(TextUtils.isEmpty(text) ? getString(R.string.myaccount_null) : text);
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean isHistory) {
        super.taskFinished(task, result, isHistory);
        if (task == TaskType.TaskOrMethod_UserGetUser && result instanceof JSONObject)
            initView();
    }
}
