/*
 * Shows a survey's results in the same layout as the answering screen, with the submit button
 * hidden. It loads the survey by the id extra. When the reply arrives, it writes the title, the
 * answer count and one text row per option giving its count and its percentage of all respondents.
 */
package com.module.vote_module;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 问卷结果：每题每个选项的人数和占比
 */
public class SurveyTopicResultActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surveytopic);
        titleText(R.string.survey_result_title);
        // The shared layout includes the submit button, which has no use on this screen.
        findViewById(R.id.btn_submit).setVisibility(View.GONE);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SurveyGetSurveyTopic, params, this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        // A non-JSON reply, or one without an item, leaves the content empty.
        JSONObject topic = result instanceof JSONObject ? ((JSONObject) result).optJSONObject("item") : null;
        if (topic == null) {
            return;
        }
        ((TextView) findViewById(R.id.textview_title)).setText(topic.optString("name"));
        ((TextView) findViewById(R.id.textview_desc)).setText(String.format(getString(R.string.vote_join_num), topic.optString("answerNumber")));
        LinearLayout group = (LinearLayout) findViewById(R.id.group_questions);
        JSONArray questions = topic.optJSONArray("questions");
        for (int i = 0; questions != null && i < questions.length(); i++) {
            JSONObject question = questions.optJSONObject(i);
            TextView name = new TextView(this);
            name.setText((i + 1) + ". " + question.optString("name"));
            group.addView(name);
            JSONArray options = question.optJSONArray("options");
            // answerNumber is the respondent total for the whole survey, not per question.
            // Clamping it to 1 avoids division by zero when nobody has answered.
            int total = Math.max(1, topic.optInt("answerNumber"));
            for (int j = 0; options != null && j < options.length(); j++) {
                JSONObject option = options.optJSONObject(j);
                TextView row = new TextView(this);
                // The percentage uses integer division and rounds down; for example, 7 of 30
                // respondents gives 700 / 30 = 23. In a multi-choice question the percentages can
                // add up to more than 100.
                row.setText(String.format(getString(R.string.survey_result_option), option.optString("name"),
                        option.optInt("number"), option.optInt("number") * 100 / total));
                group.addView(row);
            }
        }
    }
}
