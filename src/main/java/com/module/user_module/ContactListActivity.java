/*
 * Shows the user's friends as a paged, pull-to-refresh list and shares one resource with whichever
 * friend is tapped. startupActivity puts the resource type and id into the intent. itemClick reads
 * them back and sends them with the tapped friend's id. loadData fetches friend pages, and
 * taskFinished handles both replies: it merges pages into items, and it closes the screen once a
 * share succeeds.
 */
package com.module.user_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享给好友：选择好友后发送资源
 */
public class ContactListActivity extends PullRefreshActivity {

    /**
     * Both extras must be set under these keys, because itemClick reads them back by the same
     * names; null values are passed on unchanged.
     */
    public static void startupActivity(Activity activity, String resType, String id) {
        Intent intent = new Intent(activity, ContactListActivity.class);
        intent.putExtra("resourceType", resType);
        intent.putExtra("resourceId", id);
        activity.startActivity(intent);
    }

    /**
     * This is the same list the adapter from getAdapter holds, so taskFinished changes it in place
     * and then notifies the adapter.
     */
    private ArrayList<JSONObject> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.contact_list_title);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new CommonAdapter<JSONObject>(this, R.layout.listcell_contact_friend, items) {
            @Override
            protected void convert(ViewHolder holder, JSONObject obj, int position) {
                ImageLoad.displayCircleImage(true, context, obj.optString("headImage"), (ImageView) holder.getView(R.id.iv_friend_avatar), ImageLoad.Type.Picture);
                holder.setText(R.id.tv_friend_name, obj.optString("nickName"));
            }
        };
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The dialog shown here is removed in the TaskOrMethod_UserShare branch of taskFinished,
        // whatever the result.
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> params = new HashMap<>();
        // Only the tapped friend's id is sent, so each share goes to exactly one friend.
        params.put("toUserIds", items.get(position).optString("id"));
        params.put("resourceType", getIntent().getStringExtra("resourceType"));
        params.put("resourceId", getIntent().getStringExtra("resourceId"));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserShare, params, this);
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", "4");
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserListFriends, params, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        switch (taskType) {
            case TaskOrMethod_UserListFriends:
                stopLoad();
                if (result instanceof JSONObject) {
                    JSONArray temp = ((JSONObject) result).optJSONArray("items");
                    // Page 1 means a refresh, so old rows are dropped first; later pages are
                    // appended.
                    if (pageNo == 1)
                        items.clear();
                    if (temp != null)
                        items.addAll(jsonToList(temp));
                    mAdapter.notifyDataSetChanged();
                    // A short page ends paging: with pageSize 20, a reply of 12 items, or none,
                    // stops further loads.
                    if (temp == null || temp.length() < pageSize)
                        noMoreData();
                }
                break;
            case TaskOrMethod_UserShare:
                removeDialogCustom();
                // If the result is not JSON, the dialog is already gone but the screen stays open,
                // so the user can tap again.
                if (result instanceof JSONObject) {
                    ToastUtils.showShort(R.string.contact_share_success);
                    finish();
                }
                break;
        }
    }
}
