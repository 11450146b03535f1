/*
 * Loads the logged-in user's consultation messages for one type through the discussion list task,
 * using resource type 13 and the type as resourceId. The list shows them in reverse array order,
 * and a send box posts a new question with the same pair. Both task replies arrive in
 * taskFinished: a list reply replaces mItems, and a send reply adds the new item and clears the
 * input. Text is converted with EmojiUtils on the way out and back.
 */
package com.module.service_module;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.emoji.EmojiUtils;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线咨询：本人在某类咨询（type 为 DefineHandler.QAType_*）下的提问与老师的回复，按时间先后；底部提问
 */
public class OnlineConsultChatFragment extends BaseFragment {

    /** 咨询在评论接口中的资源类型 */
    private static final int RESOURCE_CONSULT = 13;

    /**
     * Must be set through setConsultChatType before onCreate, since loadData and send use it as
     * resourceId.
     */
    private String mType;
    /**
     * getView reads entries from the end, so the array's first entry is drawn last in the list.
     */
    private JSONArray mItems = new JSONArray();
    private ContentAdapter mAdapter;

    public static OnlineConsultChatFragment getInstance() {
        return new OnlineConsultChatFragment();
    }

    public void setConsultChatType(String type) {
        mType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_online_consult_chat);
        ListView listView = (ListView) mMainLayout.findViewById(R.id.lv_consult);
        listView.setAdapter(mAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                return mItems.length();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = View.inflate(mActivity, R.layout.listcell_online_consult_chat, null);
                JSONObject obj = mItems.optJSONObject(mItems.length() - 1 - position);
                // An entry with a toUser object counts as an answer, and its sender name gets the
                // answer suffix. Entries without one show the sender's nickname only.
                boolean answer = obj.optJSONObject("toUser") != null;
                ((TextView) convertView.findViewById(R.id.tv_consult_name)).setText(answer
                        ? obj.optJSONObject("fromUser").optString("nickName") + " " + getString(R.string.online_consult_answer)
                        : obj.optJSONObject("fromUser").optString("nickName"));
                ((TextView) convertView.findViewById(R.id.tv_consult_content)).setText(obj.optString("content"));
                ((TextView) convertView.findViewById(R.id.tv_consult_date)).setText(Utils.getAlmostTime(mActivity, obj.optLong("createDate")));
                return convertView;
            }
        });
        mMainLayout.findViewById(R.id.tv_consult_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        loadData();
    }

    private void loadData() {
        // Without a login nothing is requested, and the list stays empty with no prompt. send, by
        // contrast, shows the login dialog.
        if (!DataLoader.getInstance().isLogin())
            return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("resourceType", RESOURCE_CONSULT);
        params.put("resourceId", mType);
        params.put("pageNo", 1);
        // Only the first 100 messages are requested; older ones beyond that are not fetched.
        params.put("pageSize", 100);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussListDiscussions, params, this);
    }

    private void send() {
        if (!DataLoader.getInstance().isLogin()) {
            DialogUtils.showLoginDialog(mActivity);
            return;
        }
        EditText edit = (EditText) mMainLayout.findViewById(R.id.et_consult);
        // The text is trimmed, so blank or whitespace-only input shows the hint toast and sends
        // nothing.
        String question = edit.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            Toast.makeText(mActivity, R.string.online_consult_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        showDialogCustom();
        HashMap<String, Object> params = new HashMap<>();
        params.put("resourceType", RESOURCE_CONSULT);
        params.put("resourceId", mType);
        params.put("content", EmojiUtils.convertToUnicode(question));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion, params, this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        // Runs for every reply, including list loads that never showed the dialog.
        removeDialogCustom();
        // An Error result shows its message and stops; the list and the typed text stay as they
        // were.
        if (result instanceof Error) {
            Toast.makeText(mActivity, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!(result instanceof JSONObject))
            return;
        // A list reply replaces the whole array. A reply without items keeps the old entries.
        if (type == TaskType.TaskOrMethod_DiscussListDiscussions && ((JSONObject) result).has("items")) {
            mItems = ((JSONObject) result).optJSONArray("items");
            EmojiUtils.replaceEmoji(mItems);
        } else if (type == TaskType.TaskOrMethod_DiscussSendDiscussion && ((JSONObject) result).has("item")) {
            JSONObject item = ((JSONObject) result).optJSONObject("item");
            EmojiUtils.replaceEmoji(item);
            mItems = DataLoader.getInstance().insertStacktop(mItems, item);
            ((EditText) mMainLayout.findViewById(R.id.et_consult)).setText("");
        }
        // Runs for any JSONObject reply, even one that changed nothing.
        mAdapter.notifyDataSetChanged();
    }
}
