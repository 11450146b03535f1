/*
 * Shows the user's card details after two checks. A user who is not logged in gets the screen
 * closed at once. A user whose eCard value is not "1" is sent to PublishProtocolActivity with
 * protocol 113, and this screen closes. Only after both checks is the layout set and filled with
 * name, number and card number from the stored user info.
 */
package com.module.service_module.oneCard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.module.campus_module.PublishProtocolActivity;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 一卡通：须登录并同意一卡通协议（用户信息 eCard 为 "1"），显示持卡人信息
 */
public class OneCardSolutionActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!logined()) {
            finish();
            return;
        }
        // "1".equals also accepts a null value, which counts as not agreed and goes to the
        // protocol screen.
        if (!"1".equals(DataLoader.getInstance().getUsetInfoKey("eCard"))) {
            startActivity(new Intent(this, PublishProtocolActivity.class).putExtra("protocol", 113));
            finish();
            return;
        }
        // The layout is set only after both checks, so an early finish never inflates it.
        setContentView(R.layout.activity_onecard);
        titleText(R.string.onecard_title);
        JSONObject user = DataLoader.getInstance().getUserInfoObj();
        ((TextView) findViewById(R.id.tv_onecard_name)).setText(user.optString("xm"));
        ((TextView) findViewById(R.id.tv_onecard_number)).setText(user.optString("xh"));
        // An empty or missing ecardNo shows the myaccount_null text instead of a blank field.
        String card = user.optString("ecardNo");
        ((TextView) findViewById(R.id.tv_onecard_card)).setText(TextUtils.isEmpty(card) ? getString(R.string.myaccount_null) : card);
    }
}
