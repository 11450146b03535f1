/*
 * Shows one newcomer information page, chosen by the type extra (0 by default), rendering its HTML
 * info into a text view.
 */
package com.module.enter_module;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 迎新资料：入学指南、报到流程、校园地图、新生须知等（extra type 选栏目，title 为标题）
 */
public class NewcomersInformBookActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomers_inform_book);
        String title = getIntent().getStringExtra("title");
        // An empty title extra leaves the title unset here, so the reply can fill it with the page
        // name.
        if (!TextUtils.isEmpty(title)) {
            titleText(title);
        }
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetNewcomersInform,
                DataLoader.getInstance().getInformBook(getIntent().getIntExtra("type", 0)), this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        if (type == TaskType.TaskOrMethod_GetNewcomersInform && result instanceof JSONObject) {
            // The page is read from the itme key; if it is absent, the view stays empty.
            JSONObject book = ((JSONObject) result).optJSONObject("itme");
            if (book == null) {
                return;
            }
            // The server's name is used only when no title was passed, so a title from the caller
            // always wins.
            if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                titleText(book.optString("name"));
            }
            ((TextView) findViewById(R.id.tv_inform_book)).setText(Html.fromHtml(book.optString("info")));
        }
    }
}
