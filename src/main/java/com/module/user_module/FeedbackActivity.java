/*
 * One screen serves three uses, chosen in onCreate from the intent. The first is feedback, used
 * when isFeedback is set or data does not parse. The second is a conversation with one user, and
 * the third is a single read-only message. Feedback and conversations set mResourceType and
 * mResourceId, load the discussion list for that resource, and let send post new text. The
 * read-only case shows the message itself and hides the input. taskFinished replaces mMsgArr with
 * each fetched list, and after a send it clears the input and reloads.
 */
package com.module.user_module;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见反馈（isFeedback）/ 与好友的消息（data 为用户或会话 JSON）/ 系统消息内容（data 只有 content）
 */
public class FeedbackActivity extends NavbarActivity {

    private JSONArray mMsgArr = new JSONArray();
    private ContentAdapter mAdapter;
    /** 14 反馈，10 消息 */
    private String mResourceType;
    private String mResourceId;
    /**
     * Set only for a conversation; send adds it as toUserId only when it is not null, so feedback
     * posts carry no recipient.
     */
    private String mToUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        JSONObject data = null;
        try {
            // A missing or malformed data extra leaves data null, and the next check treats that
            // as feedback.
            data = new JSONObject(getIntent().getStringExtra("data"));
        } catch (Exception e) {
        }
        if (getIntent().getBooleanExtra("isFeedback", false) || data == null) {
            titleText(R.string.feedback_title);
            mResourceType = "14";
            // For feedback, the resource id is the user's own id from DataLoader.
            mResourceId = DataLoader.getInstance().getHeaderUsetId();
        } else if (data.has("fromUser") || !data.has("content")) {
            JSONObject user = data.has("fromUser") ? data.optJSONObject("fromUser") : data;
            titleText(user.optString("nickName"));
            mResourceType = "10";
            mResourceId = mToUserId = user.optString("id");
        } else {
            titleText(R.string.feedback_msg_title);
            // The single message goes straight into the list and mResourceType stays null, so
            // loadData never runs and nothing replaces this entry.
            mMsgArr.put(data);
            findViewById(R.id.group_feedback_input).setVisibility(View.GONE);
        }
        ((ListView) findViewById(R.id.lv_feedback)).setAdapter(mAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                return mMsgArr.length();
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null)
                    view = View.inflate(FeedbackActivity.this, R.layout.listcell_feedback_msg, null);
                JSONObject obj = mMsgArr.optJSONObject(position);
                // Rows without a fromUser object show an empty name.
                JSONObject fromUser = obj.optJSONObject("fromUser");
                ((TextView) view.findViewById(R.id.tv_msg_name)).setText(fromUser == null ? "" : fromUser.optString("nickName"));
                ((TextView) view.findViewById(R.id.tv_msg_content)).setText(obj.optString("content"));
                return view;
            }
        });
        findViewById(R.id.btn_feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        if (mResourceType != null)
            loadData();
    }

    private void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("resourceType", mResourceType);
        params.put("resourceId", mResourceId);
        params.put("pageNo", 1);
        // Only the first 20 entries are fetched; there is no paging here.
        params.put("pageSize", "20");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussListDiscussions, params, this);
    }

    private void send() {
        String content = ((EditText) findViewById(R.id.et_feedback)).getText().toString().trim();
        // The text is trimmed first, so input made only of spaces is rejected with a toast.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(R.string.feedback_content_null);
            return;
        }
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> params = new HashMap<>();
        params.put("resourceType", mResourceType);
        params.put("resourceId", mResourceId);
        if (mToUserId != null)
            params.put("toUserId", mToUserId);
        params.put("content", content);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion, params, this);
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean isHistory) {
        super.taskFinished(task, result, isHistory);
        // The dialog is removed on every reply, including list loads, where none was shown.
        removeDialogCustom();
        if (!(result instanceof JSONObject))
            return;
        switch (task) {
            case TaskOrMethod_DiscussListDiscussions:
                JSONArray items = ((JSONObject) result).optJSONArray("items");
                // A reply without items empties the list instead of keeping the old rows.
                mMsgArr = items == null ? new JSONArray() : items;
                mAdapter.notifyDataSetChanged();
                break;
            case TaskOrMethod_DiscussSendDiscussion:
                ((EditText) findViewById(R.id.et_feedback)).setText("");
                // Reloading after a send shows the new message as the server stored it.
                loadData();
                break;
        }
    }
}
