/*
 * Runs a multi-step registration flow inside one fragment container, starting with
 * RegisterInformationFragment and moving on through replaceFragment. The step fragments share
 * state through this activity: registerParams collects the form values, and staffParams holds the
 * staff object returned by the server. Every step is pushed onto the back stack. Because of that,
 * the close button and the back key look at the back-stack count to decide whether to step back or
 * finish.
 */
package com.module.user_module.xt_login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.common.base.BaseActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    /**
     * The context is cast to FragmentActivity, so the caller must be one. The caller gets the
     * result in onActivityResult under request code 2102.
     */
    public static void StartAct(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        ((FragmentActivity) context).startActivityForResult(intent, 2102);
    }

    /**
     * Same cast requirement as StartAct. The unionid extra is read back in init, and the result
     * comes back under request code 1.
     */
    public static void startBindingActivity(Context context, String unionid) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("unionid", unionid);
        ((FragmentActivity) context).startActivityForResult(intent, 1);
    }


    private ImageView mIvClose;
    private String unionid;

    public String getUnionid() {
        return unionid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xt_regisiter);
        init();
    }

    private void init() {
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A count of 1 means only the first step (added in init) is left, so closing ends
                // the activity instead of leaving an empty container.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    finish();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        });
        // This is null when the activity was started through StartAct.
        unionid = getIntent().getStringExtra("unionid");
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new RegisterInformationFragment())
                .addToBackStack("RegisterInformationFragment").commit();
    }

    private HashMap registerParams;
    private JSONObject staffParams;

    public JSONObject getStaffParams() {
        return staffParams;
    }

    public void setStaffParams(JSONObject staffParams) {
        this.staffParams = staffParams;
    }

    /**
     * Creates the map on first use. Empty keys and null values are ignored, but an empty string
     * value is still stored.
     */
    public void addRegisterParams(String key, Object value) {
        if (registerParams == null) {
            registerParams = new HashMap();
        }
        if (!TextUtils.isEmpty(key) && value != null) {
            registerParams.put(key, value);
        }
    }

    /**
     * Never returns null, so fragments can put values into the returned map directly and the
     * activity sees the change.
     */
    public HashMap getRegisterParams() {
        if (registerParams == null) {
            registerParams = new HashMap();
        }
        return registerParams;
    }

    /**
     * Replaces the whole map, which drops any values from an earlier attempt; later
     * addRegisterParams calls write into this new map.
     */
    public void setRegisterParams(HashMap params) {
        this.registerParams = params;
    }

    /**
     * Type 1 shows the verification-code step, and any other value shows the confirm-password
     * step. Both are created with type 1, so the confirm step runs in register mode.
     */
    public void replaceFragment(int type) {
        if (type == 1) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,
                    RegisterVerificationCodeFragment.newInstance(1)).addToBackStack("RegisterVerificationCodeFragment").commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,
                    RegisterConfirmPwdFragment.newInstance(1)).addToBackStack("RegisterConfirmPwdFragment").commit();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super has already popped one entry. Reaching 0 means the first step was just removed, so
        // the activity closes rather than show an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            this.finish();
        }
    }
}
