/*
 * Shows the payment home screen: each onResume fetches summary data from the server, and the
 * reply's "item" object fills an image, two count badges and the target of a web link. Clicks open
 * the pending-payment list, the same list in refund mode, or a web view.
 */
package com.module.pay_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 缴费首页
 */
public class PayHomepage extends NavbarActivity implements View.OnClickListener {

    /**
     * The "item" object of the last reply; it is replaced on every successful load and read by
     * onClick.
     */
    private JSONObject mJSONObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_headquarters);
        titleText(R.string.pay_homepage_title);
    }

    /**
     * Reloads on every resume, so the counts refresh after returning from the lists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Runs only after a reply containing "item", so the click listeners exist only once data has
     * loaded; each reload sets them again.
     */
    private void initView() {
        findViewById(R.id.framelayout_my_pay).setOnClickListener(this);
        findViewById(R.id.framelayout_my_refund).setOnClickListener(this);
        findViewById(R.id.my_check).setOnClickListener(this);
        if (null == mJSONObj) {
            return;
        }
        if (mJSONObj.has("image")) {
            ImageLoad.displayImage(context, mJSONObj.optString("image"), ((ImageView) findViewById(R.id.image_pay_home)), ImageLoad.Type.Normal);
        }
        // A badge shows only for a nonzero count: pay_count 3 shows "3", while 0 or a missing key
        // hides it.
        if (mJSONObj.has("pay_count") && mJSONObj.optInt("pay_count") != 0) {
            ((TextView) findViewById(R.id.tv_pay_count)).setText(mJSONObj.optString("pay_count"));
            findViewById(R.id.tv_pay_count).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_pay_count).setVisibility(View.GONE);
        }
        if (mJSONObj.has("refund_count") && mJSONObj.optInt("refund_count") != 0) {
            ((TextView) findViewById(R.id.tv_refund_count)).setText(mJSONObj.optString("refund_count"));
            findViewById(R.id.tv_refund_count).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_refund_count).setVisibility(View.GONE);
        }
    }

    private void initData() {
        showDialogCustom(1001);
        // The request carries no parameters, and its reply comes back to taskFinished.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_PayHomePage, null, this);
    }

    @Override
    public void taskFinished(final TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        // The dialog is removed for any task, but only a JSONObject reply with "item" updates the
        // screen; otherwise the previous data stays.
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_PayHomePage:
                if (result instanceof JSONObject) {
                    if (((JSONObject) result).has("item")) {
                        mJSONObj = ((JSONObject) result).optJSONObject("item");
                        initView();
                    }
                }
                return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.framelayout_my_pay://待付
                startActivity(new Intent(this, WaitPayCenterNewList.class));
                return;
            case R.id.framelayout_my_refund://退款
                // Refund opens the same list as pending payments, told apart by the "isRefund"
                // extra.
                Intent mIntent = new Intent(this, WaitPayCenterNewList.class);
                mIntent.putExtra("isRefund", true);
                startActivity(mIntent);
                return;
            case R.id.my_check:
                Intent intent = new Intent(this, WebViewActivity.class);
                // optString never returns null, so an empty string means "url" is missing. mJSONObj
                // is still null if no data has loaded yet.
                String url = null == mJSONObj ? "" : mJSONObj.optString("url");
                // With no link, nothing opens and the click does nothing.
                if (!url.isEmpty()) {
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                return;
        }
    }
}
