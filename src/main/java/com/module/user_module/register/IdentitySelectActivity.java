/*
 * Lets the user pick an identity type (company, parent, student or teacher) and opens the matching
 * verification screen. The "fromRegister" extra, set after sign-up, hides the back button, shows
 * the pass group and is passed on to every identity screen. In that mode, finish posts event 11
 * carrying the phone and password from the intent.
 */
package com.module.user_module.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.common.base.NavbarActivity;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

public class IdentitySelectActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_identify);
        titleText(R.string.identify_title);

        if (getIntent().getBooleanExtra("fromRegister", false)) {
            findViewById(R.id.back_button_id).setVisibility(View.GONE);
            findViewById(R.id.group_pass).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.back_button_id).setVisibility(View.VISIBLE);
            findViewById(R.id.group_pass).setVisibility(View.GONE);
        }
    }

    public void onPassClick(View view) {
        finish();
    }

    public void onIdentifyClick(View view) {
        // Stays null for any other view id, so nothing is launched.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.group_company: {
                intent = new Intent(this, IdentifyCompanyActivity.class);
                break;
            }
            case R.id.group_parent: {
                intent = new Intent(this, IdentifyParentActivity.class);
                break;
            }
            case R.id.group_student: {
                intent = new Intent(this, IdentifyStudentActivity.class);
                break;
            }
            case R.id.group_teacher: {
                intent = new Intent(this, IdentifyTeacherActivity.class);
                // Only the teacher screen receives the phone number.
                intent.putExtra("phone", getIntent().getStringExtra("phone"));
                break;
            }
        }
        if (intent != null) {
            intent.putExtra("fromRegister", getIntent().getBooleanExtra("fromRegister", false));
            startActivity(intent);
        }
    }

    @Override
    public void finish() {
        // Because the check sits in finish, both the pass button and any other close path post the
        // event in registration mode.
        if (getIntent().getBooleanExtra("fromRegister", false)) {
            EventManager.getInstance().sendMessage(11, getIntent().getStringExtra("phone"),
                    getIntent().getStringExtra("password"));
        }
        super.finish();
    }
}
