/*
 * Shows incoming friend requests in a pull-to-refresh list and lets the user accept or reject each
 * one. loadData asks DataLoader for the list. taskFinished receives the reply, refills friendsList
 * in place and tells the adapter, which was built over that same list, to redraw. Accepting or
 * rejecting sends an approve task, and its reply calls startRefresh, so the list is reloaded from
 * the server rather than edited locally.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.elmevia.model.EventManager;
import com.module.user_module.adapter.FriendsValidationAdapter;
import com.module.user_module.entity.UserListFriendsEntity;
import com.module.user_module.interfaces.FriendsValidationListener;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 好友验证
 */

public class FriendsValidationActivity extends PullRefreshActivity {
    /**
     * Backing list handed to the adapter in getAdapter; it is cleared and refilled in place so the
     * adapter keeps reading the same instance.
     */
    private List<UserListFriendsEntity.ItemsBean> friendsList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.verification_friends_title);
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> objectHashMap = new HashMap<>();
        objectHashMap.put("status", 2);
        objectHashMap.put("type", 2);
        // The reply arrives asynchronously in taskFinished under TaskOrMethod_UserListFriends.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserListFriends, objectHashMap, this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        com.module.user_module.adapter.FriendsValidationAdapter friendsValidationAdapter = new FriendsValidationAdapter(this, friendsList);
        // Both buttons route to userApprove with the row's user id and differ only in the status
        // code; the position argument is ignored.
        friendsValidationAdapter.setOnFriendValidationListener(new FriendsValidationListener() {
            @Override
            public void onButtonClickListener(int position, UserListFriendsEntity.ItemsBean listBean) {
                userApprove(listBean.getId(), 4);
            }

            @Override
            public void onDisagreeClickListener(int position, UserListFriendsEntity.ItemsBean listBean) {
                userApprove(listBean.getId(), 5);
            }
        });
        return friendsValidationAdapter;
    }

    /**
     * 接受或拒绝 好友验证
     */
    private void userApprove(int toUserIds, int status) {
        // The progress dialog opened here is dismissed in taskFinished when the approve reply
        // arrives.
        showDialogCustom(1001);
        HashMap<String, Object> objectHashMap = new HashMap<>();
        objectHashMap.put("toUserIds", toUserIds);
        objectHashMap.put("status", status);//4：同意；5：拒绝；
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserApprove, objectHashMap, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The position indexes friendsList directly, which matches the rows because the adapter
        // wraps this same list.
        UserListFriendsEntity.ItemsBean friends = friendsList.get(position);
        if (friends == null)
            return;
        Intent intent = new Intent(this, PersonPageActivity.class);
        intent.putExtra("id", String.valueOf(friends.getId()));//User id
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean fromCache) {
        super.taskFinished(taskType, data, fromCache);
        switch (taskType) {
            //用户 好友验证列表
            case TaskOrMethod_UserListFriends:
                // The loading indicator is stopped before parsing, so it ends even when the reply
                // is not a JSONObject or fails to parse.
                stopLoad();
                if (data instanceof JSONObject) {
                    UserListFriendsEntity userListFriendsEntity = JsonUtil.GsonToBean(((JSONObject) data).toString(), UserListFriendsEntity.class);
                    // A failed parse returns before clearing, so the previous rows stay on screen.
                    if (userListFriendsEntity == null)
                        return;
                    friendsList.clear();
                    List<UserListFriendsEntity.ItemsBean> items = userListFriendsEntity.getItems();
                    // A null or empty items list still leaves friendsList cleared, so the screen
                    // shows no rows.
                    if (Utils.isNotEmpty(items)) {
                        friendsList.addAll(items);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            //同意或拒绝 好友数据
            case TaskOrMethod_UserApprove:
                removeDialogCustom();
                if (data instanceof JSONObject) {
                    // After an approve reply, an event is broadcast and the list is reloaded from
                    // the server so it reflects the new status.
                    EventManager.getInstance().sendMessage(6, 1);
                    startRefresh();
                }
                break;
        }
    }

}
