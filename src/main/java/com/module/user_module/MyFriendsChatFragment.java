/*
 * Shows the chat message list in a pull-to-refresh fragment and keeps the app's unread red-dot
 * state in step with it. On creation it registers a Handler with the shared EventManager so an
 * event with code 31 reloads the list, and onDestroy removes that same Handler. Each load fetches
 * one classified-message page of up to 1000 entries. taskFinished replaces the list, rechecks
 * unread counts and redraws it. Tapping a row clears its unread count and opens FeedbackActivity
 * with the row serialized as JSON.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventManager;
import com.module.user_module.adapter.MyFriendsChatAdapter;
import com.module.user_module.entity.MyFriendsChatEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyFriendsChatFragment extends PullRefreshFragment {
    /**
     * Kept in a field so onDestroy removes the same instance that initEventHandler registered.
     */
    private Handler mHandler = null;
    /**
     * Handed to the adapter in getAdapter and only cleared and refilled in place, each time
     * followed by notifyDataSetChanged.
     */
    private List<MyFriendsChatEntity.ItemsBean> mItemsBeanList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEventHandler();
        startRefresh();
    }
    private void initEventHandler() {
        // The no-argument Handler binds to the calling thread's Looper, which is the main thread
        // because onCreate runs there, so startRefresh runs on the UI thread.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 31) {
                    startRefresh();
                }

            }
        });
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new MyFriendsChatAdapter(mActivity,mItemsBeanList);
    }

    @Override
    protected void loadData(HashMap<String, Object> params) {
        HashMap<String, Object> msgParams = new HashMap<>();
        msgParams.put("resourceType","1");
        msgParams.put("pageSize",1000);
        //获取消息分类
        DataLoader.getInstance()
                .startTaskForResult(TaskType.TaskOrMethod_MessageClassifiedMsgs,msgParams,this);


    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The tapped row's badge is hidden at once, even before the item is checked for null.
        view.findViewById(R.id.chat_msg_num).setVisibility(View.GONE);
        MyFriendsChatEntity.ItemsBean itemsBean = mItemsBeanList.get(position);
        if (itemsBean == null) {
            return;
        }
        // Only a row that was unread triggers the recheck, so tapping an already-read row never
        // sends event 14 again.
        if (itemsBean.getUnreadNum() > 0) {
            itemsBean.setUnreadNum(0);
            isRedPointTag();
        }
        Intent intent = new Intent(mActivity, FeedbackActivity.class);
        intent.putExtra("data", JsonUtil.toJson(itemsBean));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().removeHandlerListenner(mHandler);
    }
    /**
     * 判断是否有未读消息
     */
    private void isRedPointTag() {
        /**
         * 首先判断全部数据中是否有红点提示，
         * 如果全部为空，则更新主页红点提示
         */
        boolean isRedTag = false;
        // Stops at the first positive count; for counts [0, 2, 0] the loop breaks at index 1 and
        // the red dot stays.
        for (int i = 0; i < mItemsBeanList.size(); i++) {
            MyFriendsChatEntity.ItemsBean itemsBean = mItemsBeanList.get(i);
            if (itemsBean.getUnreadNum() > 0) {
                isRedTag = true;
                break;
            }
        }
        // Only when every item is at zero, or the list is empty, is the local "chat" notify record
        // updated and event 14 sent.
        if (!isRedTag) {
            //1.首先更新本机的消息记录
            DefineHandler.updateMsgNotify(mActivity, "chat");

            //2.发送事件更新消息通知
            EventManager.getInstance().sendMessage(14, new Object());
        }
    }
    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        switch (type) {
            case TaskOrMethod_MessageClassifiedMsgs:
                // Ends the refresh indicator for any result, including results that are not JSON.
                stopLoad();
                if (result instanceof JSONObject) {
                    MyFriendsChatEntity myFriendsChatEntity =
                            JsonUtil.GsonToBean(result.toString(), MyFriendsChatEntity.class);
                    // A failed parse returns early, which keeps the previous rows and skips
                    // notifyDataSetChanged.
                    if (myFriendsChatEntity == null) {
                        return;
                    }

                    List<MyFriendsChatEntity.ItemsBean> items = myFriendsChatEntity.getItems();
                    mItemsBeanList.clear();
                    // With no items the list stays cleared and isRedPointTag is not called, so the
                    // red-dot state is left as it was.
                    if (Utils.isNotEmpty(items)) {
                        mItemsBeanList.addAll(items);
                        isRedPointTag();
                    }
                    mAdapter.notifyDataSetChanged();

                }
                break;
        }
    }
}
