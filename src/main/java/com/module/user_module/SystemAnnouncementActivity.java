/*
 * Lists system announcements. onCreate binds a simple ListView adapter to mItems and requests one
 * page of classified messages with resourceType 0. taskFinished rebuilds mItems from the reply.
 * Each row reuses the feedback message cell, with the name line showing the message's relative
 * time instead of a sender.
 */
package com.module.user_module;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统公告：消息中心里来源为 0 的消息
 */
public class SystemAnnouncementActivity extends NavbarActivity {

    /**
     * Replaced, not appended, on each reply; the adapter reads this field each time, so the new
     * array shows after the notify.
     */
    private JSONArray mItems = new JSONArray();
    private ContentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_announcement);
        titleText(R.string.message_system_title);
        ((ListView) findViewById(R.id.lv_announcement)).setAdapter(mAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                return mItems.length();
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null)
                    view = View.inflate(SystemAnnouncementActivity.this, R.layout.listcell_feedback_msg, null);
                JSONObject obj = mItems.optJSONObject(position);
                ((TextView) view.findViewById(R.id.tv_msg_name)).setText(Utils.getAlmostTime(SystemAnnouncementActivity.this, obj.optLong("createDate")));
                ((TextView) view.findViewById(R.id.tv_msg_content)).setText(obj.optString("content"));
                return view;
            }
        });
        HashMap<String, Object> params = new HashMap<>();
        params.put("resourceType", "0");
        // Only one page of 20 is requested; older announcements are not loaded.
        params.put("pageNo", 1);
        params.put("pageSize", 20);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MessageClassifiedMsgs, params, this);
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean isHistory) {
        super.taskFinished(task, result, isHistory);
        if (task == TaskType.TaskOrMethod_MessageClassifiedMsgs && result instanceof JSONObject) {
            JSONArray items = ((JSONObject) result).optJSONArray("items");
            // A fresh array keeps only entries with fromResource 0. For example, a reply of three
            // items where one has fromResource 1 shows two rows.
            mItems = new JSONArray();
            for (int i = 0; items != null && i < items.length(); i++) {
                if (items.optJSONObject(i).optInt("fromResource") == 0)
                    mItems.put(items.optJSONObject(i));
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
