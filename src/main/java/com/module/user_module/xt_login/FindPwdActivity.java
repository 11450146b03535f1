/*
 * Runs password recovery as two fragments in one container: the verification-code step first, then
 * the new-password step, both created with type 2. The activity keeps a phone-parameter map that
 * the fragments can share through its getter and setter. The close button and the back key walk
 * the fragment back stack and finish the activity once it would be empty.
 */
package com.module.user_module.xt_login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.common.base.BaseActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

/**
 * 找回密码：短信验证（RegisterVerificationCodeFragment 类型2）后设置新密码（RegisterConfirmPwdFragment 类型2）
 */
public class FindPwdActivity extends BaseActivity {

    /**
     * Started for a result under XT_LoginActivity's reset-password request code, so the login
     * screen receives the outcome.
     */
    public static void StartAct(Activity activity) {
        activity.startActivityForResult(new Intent(activity, FindPwdActivity.class), XT_LoginActivity.ACTIVITYRESETPASSWRODCODE);
    }

    private HashMap<String, Object> mPhoneParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first fragment is on the back stack too. A count of 1 means only the code
                // step is showing, so closing ends the activity instead of emptying the container.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    finish();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        });
        // Added to the back stack so the count check in the close handler and in onBackPressed
        // starts at 1.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, RegisterVerificationCodeFragment.newInstance(2))
                .addToBackStack("RegisterVerificationCodeFragment").commit();
    }

    public HashMap<String, Object> getPhoneParams() {
        return mPhoneParams;
    }

    public void setPhoneParams(HashMap<String, Object> params) {
        mPhoneParams = params;
    }

    /**
     * 验证通过后进入设置新密码
     */
    public void replaceFragment() {
        // Replacing with addToBackStack lets back or close return to the code step.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, RegisterConfirmPwdFragment.newInstance(2))
                .addToBackStack("RegisterConfirmPwdFragment").commit();
    }

    @Override
    public void onBackPressed() {
        // The default handling pops one fragment first. If that leaves the stack empty, the
        // container would be blank, so the activity finishes.
        super.onBackPressed();
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }
}
