/*
 * Loads one recruitment post by the id extra through the second-hand search task, with parameters
 * built by getSecondHandDetails using resource type "21". The detail fields are filled from the
 * first entry of the first result group. A loading dialog shows from onCreate until a task result
 * arrives. The fields keep their layout defaults if that group is missing or empty.
 */
package com.module.service_module.recruit;

import android.os.Bundle;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 招聘信息详情（extra id）：按 id 取招聘信息（resourceType 21）
 */
public class PublishRecruitDetailsActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit_details);
        titleText(R.string.recruit_details_title);
        // Shown before the request starts and removed in taskFinished for any reply.
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SecondHandSerach,
                DataLoader.getInstance().getSecondHandDetails(getIntent().getStringExtra("id"), "21"), this);
    }

    /**
     * Builds the status line from three fields. For example, peopleNum 3, jobType "1" and status 1
     * give "3", the people-count text, "/", the full-time text, two spaces and the in-progress
     * text. Any jobType other than "1" shows part time, and any status other than 1 adds nothing.
     */
    private void initView(JSONObject obj) {
        ((TextView) findViewById(R.id.tv_recruit_name)).setText(obj.optString("name"));
        ((TextView) findViewById(R.id.tv_recruit_status)).setText(obj.optString("peopleNum") + getString(R.string.second_people_count) + "/"
                + getString("1".equals(obj.optString("jobType")) ? R.string.recruit_full_time : R.string.recruit_part_time)
                + (obj.optInt("status") == 1 ? "  " + getString(R.string.recruit_going) : ""));
        ((TextView) findViewById(R.id.tv_recruit_company)).setText(obj.optString("userName"));
        ((TextView) findViewById(R.id.tv_recruit_address)).setText(obj.optString("address"));
        ((TextView) findViewById(R.id.tv_recruit_salary)).setText(obj.optString("salary"));
        ((TextView) findViewById(R.id.tv_recruit_content)).setText(obj.optString("jobContent"));
        ((TextView) findViewById(R.id.tv_recruit_contact)).setText(getString(R.string.secondhand_linkman) + obj.optString("linkMan")
                + "  " + obj.optString("phone"));
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean isHistory) {
        super.taskFinished(task, result, isHistory);
        removeDialogCustom();
        if (task == TaskType.TaskOrMethod_SecondHandSerach && result instanceof JSONObject) {
            // Uses the list screen's firstGroup, so the reply must have the same items[0].items
            // shape; only the first post in that group is shown.
            JSONArray temp = SecondHandandLostActivity.firstGroup((JSONObject) result);
            if (temp != null && temp.length() > 0)
                initView(temp.optJSONObject(0));
        }
    }
}
