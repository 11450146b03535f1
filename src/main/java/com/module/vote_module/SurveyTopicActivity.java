/*
 * Loads a survey by the id extra, builds one block of choices per question and submits the
 * selected option ids. onCreate starts the load, and taskFinished stores the returned item in
 * mTopic and calls showQuestions. showQuestions creates one list in mAnswers per question and
 * keeps it current through check listeners. submit refuses to send until every question has at
 * least one choice. On success it sends event 15 and opens the result screen with the same id.
 */
package com.module.vote_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 问卷调查：逐题作答（type 2 多选，其余单选），每题必答，提交后看结果
 */
public class SurveyTopicActivity extends NavbarActivity {
    /**
     * Survey item from the load reply. It stays null until the reply arrives, and while it is null
     * submit does nothing.
     */
    private JSONObject mTopic;
    private LinearLayout mGroupQuestions;
    /** 每题选中的选项 id */
    private List<List<String>> mAnswers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surveytopic);
        titleText(R.string.survey_title);
        mGroupQuestions = (LinearLayout) findViewById(R.id.group_questions);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SurveyGetSurveyTopic, params, this);
    }

    /**
     * Must run once per loaded topic. It appends to mAnswers and to the question container without
     * clearing them, and submit relies on mAnswers index i matching question i.
     */
    private void showQuestions() {
        ((TextView) findViewById(R.id.textview_title)).setText(mTopic.optString("name"));
        ((TextView) findViewById(R.id.textview_desc)).setText(mTopic.optString("description"));
        JSONArray questions = mTopic.optJSONArray("questions");
        for (int i = 0; questions != null && i < questions.length(); i++) {
            JSONObject question = questions.optJSONObject(i);
            // Final so each option's listener can update the answer list of its own question.
            final List<String> answer = new ArrayList<>();
            mAnswers.add(answer);
            TextView name = new TextView(this);
            name.setText((i + 1) + ". " + question.optString("name"));
            mGroupQuestions.addView(name);
            JSONArray options = question.optJSONArray("options");
            // Type 2 questions get CheckBoxes added straight to the container. Other questions get
            // RadioButtons inside a RadioGroup, which unchecks the previous choice, so their lists
            // hold at most one id.
            boolean multi = question.optInt("type") == 2;
            RadioGroup group = new RadioGroup(this);
            for (int j = 0; options != null && j < options.length(); j++) {
                final String optionId = options.optJSONObject(j).optString("id");
                CompoundButton button = multi ? new CheckBox(this) : new RadioButton(this);
                button.setText(options.optJSONObject(j).optString("name"));
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Removing first keeps an id from being listed twice, and an uncheck only
                        // removes it. For example, in a single-choice question, checking A and
                        // then B leaves only B's id.
                        answer.remove(optionId);
                        if (isChecked) {
                            answer.add(optionId);
                        }
                    }
                });
                (multi ? mGroupQuestions : group).addView(button);
            }
            // The RadioGroup is added only for single-choice questions; multi-choice boxes were
            // already added one by one.
            if (!multi) {
                mGroupQuestions.addView(group);
            }
        }
    }

    private void submit() {
        if (mTopic == null) {
            return;
        }
        JSONArray answers = new JSONArray();
        JSONArray questions = mTopic.optJSONArray("questions");
        // Walks mAnswers rather than the JSON questions and stops at the first empty answer,
        // toasting its 1-based number. For example, an unanswered third question formats the
        // message with 3 and nothing is sent.
        for (int i = 0; i < mAnswers.size(); i++) {
            if (mAnswers.get(i).isEmpty()) {
                ToastUtils.showShort(String.format(getString(R.string.survey_question_null), i + 1));
                return;
            }
            JSONObject answer = new JSONObject();
            try {
                // Index i of questions lines up with mAnswers because showQuestions added one list
                // per question in the same order.
                answer.put("questionId", questions.optJSONObject(i).optString("id"));
                answer.put("optionIds", new JSONArray(mAnswers.get(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            answers.put(answer);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mTopic.optString("id"));
        // Answers go out as one JSON array string of objects holding questionId and optionIds.
        params.put("answers", answers.toString());
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SurveySubmitSurveyTopic, params, this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        // A non-JSON reply to either request only dismisses the progress dialog.
        if (!(result instanceof JSONObject)) {
            return;
        }
        if (type == TaskType.TaskOrMethod_SurveyGetSurveyTopic) {
            mTopic = ((JSONObject) result).optJSONObject("item");
            if (mTopic != null) {
                showQuestions();
            }
        } else if (type == TaskType.TaskOrMethod_SurveySubmitSurveyTopic) {
            // Event 15 is sent with the survey id before leaving. The result screen receives the
            // same resouceType extra, defaulting to 3, and finishing means back does not return to
            // the answered form.
            EventManager.getInstance().sendMessage(15, mTopic.optString("id"));
            startActivity(new Intent(this, SurveyTopicResultActivity.class).putExtra("id", mTopic.optString("id"))
                    .putExtra("resouceType", getIntent().getIntExtra("resouceType", 3)));
            finish();
        }
    }
}
