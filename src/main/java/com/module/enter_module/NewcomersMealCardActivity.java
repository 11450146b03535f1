/*
 * Shows whether a newcomer's campus card has been opened and, once it has, links to the card's web
 * page. onCreate hides the content, shows a loading dialog and asks for the enrol record named by
 * the "id" intent extra. The reply arrives in taskFinished, which keeps the "item" object, runs
 * init and then reveals the content. init picks the texts by "completeStatus". For status 1 it
 * makes part of the hint clickable through NoLineClickSpan, which opens a web view at the "ecard"
 * URL read from the stored settings JSON.
 */
package com.module.enter_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.elmevia.WebViewActivity;
import com.elmevia.model.SharedPreferenceHandler;
import com.zc.hsxy.R;

import org.json.JSONObject;

/***
 * 新生迎新 -- 校园卡开通
 *
 */
public class NewcomersMealCardActivity extends NavbarActivity {
    /**
     * 详情
     **/
    private JSONObject itemJsonObj;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.activity_newcomers_finance_pay);

        // The content stays hidden until taskFinished has filled it, so the layout's default texts
        // are not shown while loading.
        findViewById(R.id.all_view).setVisibility(View.GONE);
        titleText(R.string.enrol_meal_card_title);

        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_EnrolGetEnrol, DataLoader.getInstance().getEnrolGetEnrolParams(getIntent().getStringExtra("id")), this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);

        // The loading dialog is dismissed for every task type, before the type is checked.
        removeDialogCustom();

        switch (type) {
            case TaskOrMethod_EnrolGetEnrol://详情
                // If the result is not a JSONObject or has no "item", itemJsonObj stays null; init
                // then returns at once, but the content is still made visible with the layout's
                // default texts.
                if (result instanceof JSONObject) {
                    if (((JSONObject) result).has("item")) {
                        itemJsonObj = ((JSONObject) result).optJSONObject("item");
                    }
                }
                init();
                findViewById(R.id.all_view).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void init() {
        if (itemJsonObj == null)
            return;
        // optInt gives 0 when "completeStatus" is missing, so a record without it lands in case 0;
        // any value other than 0 or 1 leaves the texts unchanged.
        switch (itemJsonObj.optInt("completeStatus")) {
            case 0:
                ((TextView) findViewById(R.id.tv_first_line)).setText(R.string.enrol_meal_card_no_finish);
                ((TextView) findViewById(R.id.tv_hint)).setText(R.string.enrol_hint_info6);
                break;
            case 1:
                ((TextView) findViewById(R.id.tv_first_line)).setText(R.string.enrol_meal_card_finish);
                // The link covers the 11 characters just before the last one, so the hint must
                // hold at least 12 characters. Example: a hint of length 30 gives start 18 and end
                // 29.
                int hint7Start = getString(R.string.enrol_hint_info7).length() - 12;
                int hint7End = getString(R.string.enrol_hint_info7).length() - 1;
                SpannableString spStr = new SpannableString(getString(R.string.enrol_hint_info7));
                NoLineClickSpan noLineClickSpan = new NoLineClickSpan(Color.parseColor("#DE504F"));
                spStr.setSpan(noLineClickSpan, hint7Start, hint7End, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ((TextView) findViewById(R.id.tv_hint)).setText(spStr);
                ((TextView) findViewById(R.id.tv_hint)).setMovementMethod(LinkMovementMethod.getInstance());
                break;
        }
    }

    /**
     * Clickable span drawn in the given color with no underline; a tap opens the e-card page in
     * WebViewActivity.
     */
    public class NoLineClickSpan extends ClickableSpan {
        int showcolor;

        public NoLineClickSpan(int cl) {
            showcolor = cl;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(showcolor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(NewcomersMealCardActivity.this, WebViewActivity.class);
            try {
                // The settings are stored as a JSON string. If parsing fails, the exception is
                // printed and no page opens. If "ecard" is missing, optString passes an empty URL.
                String sourceStr = SharedPreferenceHandler.getSetting(NewcomersMealCardActivity.this);
                JSONObject sourceJsonObj = new JSONObject(sourceStr);
                intent.putExtra("url", sourceJsonObj.optString("ecard"));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
