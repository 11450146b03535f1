/*
 * Displays whether the user has finished the leave-school steps, using the "status" boolean passed
 * by ESLeaveSchoolActivity. The title, status image and message text all switch on that one flag,
 * and the header is then filled from the stored user info.
 */
package com.module.leave_module;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class ESLeaveSchoolStatusActivity extends NavbarActivity {

    private View mHeaderView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esleave_school_status);
        initView();
    }

    private void initView() {
        // A missing extra is read as not finished.
        boolean bStutus = getIntent().getBooleanExtra("status", false);
        if (bStutus) {
            titleText(R.string.leaveschool_finished);
            ((ImageView) findViewById(R.id.iv_status_c)).setImageDrawable(getResources().getDrawable(R.drawable.ico_wancheng));
            ((TextView)findViewById(R.id.tvStatusInfo)).setText(getString(R.string.esleave_school_finish_notify));
        } else {
            titleText(R.string.leaveschool_nofinish);
            ((ImageView) findViewById(R.id.iv_status_c)).setImageDrawable(getResources().getDrawable(R.drawable.ico_weiwancheng));
            ((TextView)findViewById(R.id.tvStatusInfo)).setText(getString(R.string.esleave_school_unfinish_notify));
        }
        // mHeaderView must be assigned before initUserInfo runs, because it looks up every header
        // view through this field.
        mHeaderView = findViewById(R.id.header_view);
        initUserInfo();
    }

    /**
     * Returns without changes when no user info is stored, leaving the header as laid out;
     * otherwise it sets the avatar image and the name, number, profession and grade texts.
     */
    private void initUserInfo() {
        JSONObject userInfo = DataLoader.getInstance().getUserInfoObj();
        if (userInfo == null)
            return;

        ImageLoad.displayImage(context, userInfo.optString("gktx"), (ImageView) mHeaderView.findViewById(R.id.iv_header), ImageLoad.Type.Normal);
        ((TextView) mHeaderView.findViewById(R.id.tv_username)).setText(userInfo.optString("xm"));
        ((TextView) mHeaderView.findViewById(R.id.tv_number)).setText(String.format(getString(R.string.leave_school_xh), userInfo.optString("xh")));
        ((TextView) mHeaderView.findViewById(R.id.tv_profession)).setText(String.format(getString(R.string.leave_school_profession), userInfo.optString("zymc")));
        ((TextView) mHeaderView.findViewById(R.id.tv_grade)).setText(String.format(getString(R.string.leave_school_grade), userInfo.optString("zymc"), userInfo.optString("rxnj")));
    }
}
