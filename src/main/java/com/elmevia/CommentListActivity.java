/*
 * Shows the paged comments on one resource, lets the signed-in user post a comment or a reply, and
 * lets them delete their own comments. Page loads, sends and deletes all go through
 * DataLoader.startTaskForResult and come back to taskFinished, which edits discussList, refreshes
 * the adapter and rewrites the title count. Tapping someone else's comment sets the reply target
 * fields, and onSendClick uses them to decide whether the post is a reply or a plain comment.
 * Those fields are cleared after a send result or when the comment view resets. Keyboard changes
 * reach onGlobalChange, which shows or hides the comment input view and the overlay behind it.
 */
package com.elmevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.CommentSpecialView;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.refreshview.ListEmptyView;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.delegate.DiscussListDiscussionsAdapter;
import com.elmevia.entity.DiscussListDiscussionsEntity;
import com.elmevia.entity.DiscussListDiscussionsEntity.ItemsBean;
import com.elmevia.interfaces.OnDiscussClickListener;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 类描述：评论列表界面
 */
public class CommentListActivity extends NavbarActivity {

    private SwipeRecyclerView mSrvCommentList;// 评论列表

    private DiscussListDiscussionsAdapter mDiscussionsAdapter;

    /**
     * Backing list shared with the adapter. taskFinished changes it in place and then calls
     * notifyDataSetChanged, so the adapter only sees updates made to this same list object.
     */
    private List<ItemsBean> discussList = new ArrayList<>();

    /**
     * Comment count read from the "discussionNum" extra, default 0. It goes up after each
     * successful send, down after each delete, and is shown in the title.
     */
    private int mDiscussionNum;

    CommentSpecialView mCommentSpecialView;// 特殊评论View

    /**
     * When both reply fields are null, the next send is a plain comment. When they are set, the
     * next send is a reply to that user and comment.
     */
    String mCommentReplyUserId = null;// 要回复用户的id

    String mCommentReplyId = null;// 要回复的评论Id

    /**
     * Current page, starting at 1. Refresh resets it to 1 and load-more increments it before
     * requesting.
     */
    int mPageNo = 1;// 加载的页数

    /**
     * Adapter position of the comment awaiting deletion. It is recorded when the delete dialog
     * opens and used to remove the row once the delete task returns.
     */
    int mCommentDeleteIndex = 0;// 要删除的索引值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newphase_commentlist);

        mDiscussionNum = getIntent().getIntExtra("discussionNum", 0);
        // The title resource is a format string that receives the count as text, so a count of 12
        // is inserted as "12".
        String title = String.format(getResources().getString(R.string.unlinkage_info_commentlist_title), String.valueOf(mDiscussionNum));
        titleText(title);

        initCommentView();

        initSwipeRecyclerView();
    }

    private void initSwipeRecyclerView() {
        mSrvCommentList = (SwipeRecyclerView) findViewById(R.id.srv_commentlist);
        mDiscussionsAdapter = new DiscussListDiscussionsAdapter(this, discussList);
        mSrvCommentList.setAdapter(mDiscussionsAdapter);

        mSrvCommentList.setEmptyView(new ListEmptyView(this));

        mSrvCommentList.addLoadMoreView();

        mDiscussionsAdapter.setOnDiscussClickListener(new OnDiscussClickListener() {
            @Override
            public void OnHeaderClickListener(ItemsBean item, int position) {
                showPersonDetails(item);
            }

            @Override
            public void OnCommentClickListener(ItemsBean item, int position) {
                String userId = DataLoader.getInstance().getHeaderUsetId();
                // If the user is not signed in, show the login prompt and do nothing else.
                if (TextUtils.isEmpty(DataLoader.getInstance().getHeaderUsetId())) {
                    DialogUtils.showLoginDialog(CommentListActivity.this);
                    return;
                }
                if (item.getFromUser() == null) return;

                final String postId = item.getId();
                // Tapping your own comment (ids compared ignoring case) offers deletion and hides
                // the keyboard. Tapping anyone else's comment makes it the reply target, focuses
                // the input, sets a hint built from the author's nickname and clears any typed
                // text.
                if (item.getFromUser().getId().equalsIgnoreCase(userId)) {
                    mCommentDeleteIndex = position;

                    showDeleteDiscussDialog(postId);
                    if (mCommentSpecialView != null) {
                        mCommentSpecialView.hideKeyBoard(CommentListActivity.this);
                    }
                } else {
                    mCommentReplyUserId = item.getFromUser().getId();
                    mCommentReplyId = postId;

                    if (mCommentSpecialView != null) {
                        mCommentSpecialView.requestFouce();
                        mCommentSpecialView.setEditViewHint(String.format(getResources().getString(R.string.custom_reply_user), item.getFromUser().getNickName()));
                        mCommentSpecialView.setEditViewText("");
                    }
                }
            }
        });

        mSrvCommentList.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1. taskFinished clears the list only when the page is
                // 1, so this value decides whether results replace the rows or are appended to
                // them.
                mPageNo = 1;

                getDiscussList();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request, so the response is appended after the
                // rows already shown.
                mPageNo++;

                getDiscussList();
            }
        });

        mSrvCommentList.setRefreshing(true);
    }

    /**
     * 展示用户删除用户评论
     */
    private void showDeleteDiscussDialog(final String postId) {
        DialogEntity.Builder builder = new DialogEntity.Builder(this);
        DialogUtils.show(builder.message(getString(R.string.comment_detele))
                .confirmStr(getString(R.string.delete))
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void confirm() {
                        // Shows custom dialog 1001 while the delete request runs. taskFinished
                        // removes it when the delete result arrives.
                        showDialogCustom(1001);

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("discussionId", postId);
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussDeleteDiscussion, params, CommentListActivity.this);
                    }
                }).build());
    }

    /**
     * Opens the comment author's profile. The user's own account screen opens when the author id
     * matches the signed-in id; otherwise the public page opens with the id in the "id" extra.
     * Requires login and a non-empty author id.
     */
    private void showPersonDetails(ItemsBean itemsBean) {
        if (!DataLoader.getInstance().isLogin()) {
            UIHelper.presentLoginActivity(this);
            return;
        }

        String userId = itemsBean.getFromUser() == null ? null : itemsBean.getFromUser().getId();
        if (TextUtils.isEmpty(userId)) return;

        Intent intent;
        if (userId.equalsIgnoreCase(DataLoader.getInstance().getHeaderUsetId())) {
            intent = new Intent(this, MyAccountActivity.class);
        } else {
            intent = new Intent(this, PersonPageActivity.class);
            intent.putExtra("id", userId);
        }
        startActivity(intent);
    }

    private void initCommentView() {
        mCommentSpecialView = (CommentSpecialView) findViewById(R.id.view_comment_special);

        // The tappable default input bar is visible only when the caller passes allowComment=true.
        if (getIntent().getBooleanExtra("allowComment", false)) {
            findViewById(R.id.group_comment_default).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.group_comment_default).setVisibility(View.GONE);
        }

        // When the comment view resets, the reply target is dropped, so the next send is a plain
        // comment.
        mCommentSpecialView.setOnResetViewListener(new CommentSpecialView.OnResetViewListener() {
            @Override
            public void onResetView() {
                mCommentReplyUserId = null;
                mCommentReplyId = null;
            }
        });
        findViewById(R.id.group_comment_default).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.requestFouce();
                }
            }
        });
    }

    private void getDiscussList() {
        HashMap<String, Object> params = new HashMap<>();
        // Sends the resource type from the "resouceType" extra (default 4), the resource id from
        // "id", the current page and a fixed page size of 20. taskFinished uses that same 20 to
        // detect the last page.
        params.put("resourceType", getIntent().getIntExtra("resouceType", 4));
        params.put("resourceId", getIntent().getStringExtra("id"));
        params.put("pageNo", mPageNo);
        params.put("pageSize", "20");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussListDiscussions, params, this);
    }

    public void onSendClick(View v) {
        if (!DataLoader.getInstance().isLogin()) {
            DialogUtils.showLoginDialog(this);
            return;
        }
        // Checks run in order: login, network, then length. The dialog and request only happen if
        // all three pass.
        if (!Utils.isInternetAvaiable(this)) {
            Toast.makeText(this, getResources().getString(R.string.internet_avaiable_false), Toast.LENGTH_SHORT).show();
            return;
        }
        String comment = mCommentSpecialView.getEditView().getText().toString();
        // Text longer than 300 characters is rejected with a toast before any dialog or request.
        if (comment.length() > 300) {
            Toast.makeText(this, getResources().getString(R.string.publish_content_up), Toast.LENGTH_SHORT).show();
            return;
        }

        showDialogCustom(1001);

        HashMap<String, Object> params = new HashMap<>();
        // A reply targets the comment itself: type "6", the comment id as the resource id and its
        // author as toUserId. A plain comment uses the intent's resource type (default 9 here,
        // while listing defaults to 4) and resource id.
        if (mCommentReplyUserId != null) {// 评论回复
            params.put("toUserId", mCommentReplyUserId);
            params.put("resourceType", "6");
            params.put("resourceId", mCommentReplyId);
        } else {// 普通评论
            params.put("resourceType", getIntent().getIntExtra("resouceType", 9));
            params.put("resourceId", getIntent().getStringExtra("id"));
        }

        // Emoji in the text are converted with EmojiUtils.convertToUnicode before sending.
        params.put("content", EmojiUtils.convertToUnicode(comment));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion, params, this);
    }

    /**
     * Tapping the overlay behind the comment view resets the input.
     */
    public void onNavBuffleClick(View view) {
        if (mCommentSpecialView != null) {
            mCommentSpecialView.resetCustomEditview(this);
        }
    }

    @Override
    protected void onGlobalChange(boolean isShow) {
        super.onGlobalChange(isShow);

        // When the keyboard is shown, the comment view and overlay are revealed if hidden. When it
        // hides, they stay visible while the emoji panel is open; otherwise the input is reset and
        // both are hidden.
        if (isShow) {
            // 键盘弹出时显示评论View
            if (mCommentSpecialView != null && mCommentSpecialView.getVisibility() != View.VISIBLE) {
                mCommentSpecialView.setVisibility(View.VISIBLE);
                findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
            }
        } else {
            if (mCommentSpecialView != null) {
                if (mCommentSpecialView.isEmojiShow()) {
                    if (mCommentSpecialView.getVisibility() == View.GONE) {
                        mCommentSpecialView.setVisibility(View.VISIBLE);
                        findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
                    }
                } else {
                    // 键盘隐藏
                    if (mCommentSpecialView.getVisibility() == View.VISIBLE) {
                        // Any exception from resetting is only logged, so the views are still
                        // hidden afterwards.
                        try {
                            mCommentSpecialView.resetCustomEditview(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mCommentSpecialView.setVisibility(View.GONE);
                        findViewById(R.id.view_nav_buffle).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isHistory) {
        super.taskFinished(taskType, data, isHistory);

        switch (taskType) {
            case TaskOrMethod_DiscussListDiscussions:
                // Stops the refresh or load-more indicator whether or not the response parses.
                mSrvCommentList.stopLoad();

                if (data instanceof JSONObject) {
                    DiscussListDiscussionsEntity entity = JsonUtil.GsonToBean(data.toString(), DiscussListDiscussionsEntity.class);
                    if (entity == null) return;

                    // Page 1 replaces the list; later pages are appended.
                    if (mPageNo == 1) {
                        discussList.clear();
                    }
                    List<ItemsBean> items = entity.getItems();
                    // The returned items are checked against the page size of 20 to decide whether
                    // to stop offering load-more.
                    if (Utils.isNotMoreData(items, 20)) {
                        mSrvCommentList.noMoreData();
                    }

                    if (Utils.isNotEmpty(items)) {
                        discussList.addAll(items);
                    }

                    mDiscussionsAdapter.notifyDataSetChanged();
                }
                break;
            case TaskOrMethod_DiscussSendDiscussion:// 评论
                // The reply target is cleared first, so even a non-JSON response leaves the next
                // send as a plain comment.
                mCommentReplyUserId = null;
                mCommentReplyId = null;
                removeDialogCustom();

                if (data instanceof JSONObject) {
                    DiscussListDiscussionsEntity entity = JsonUtil.GsonToBean(data.toString(), DiscussListDiscussionsEntity.class);
                    if (entity == null) return;

                    ItemsBean item = entity.getItem();
                    if (item != null) {
                        // The new comment from the response is inserted at the top of the list.
                        discussList.add(0, item);
                    }
                    mDiscussionsAdapter.notifyDataSetChanged();

                    mDiscussionNum++;
                    // The updated count is broadcast with message type 2.
                    NewPhaseMessageManager.getInstance().sendMessage(2, mDiscussionNum);
                    String title = String.format(getString(R.string.unlinkage_info_commentlist_title), String.valueOf(mDiscussionNum));
                    titleText(title);
                }
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.resetCustomEditview(this);
                }
                break;
            case TaskOrMethod_DiscussDeleteDiscussion:// 删除评论
                removeDialogCustom();
                if (data instanceof JSONObject) {
                    // Removes the row recorded in mCommentDeleteIndex (deleting the third row
                    // removes index 2), then lowers the count by one and rewrites the title.
                    discussList.remove(mCommentDeleteIndex);
                    mDiscussionsAdapter.notifyDataSetChanged();

                    mDiscussionNum--;
                    NewPhaseMessageManager.getInstance().sendMessage(2, mDiscussionNum);
                    String title = String.format(getString(R.string.unlinkage_info_commentlist_title), String.valueOf(mDiscussionNum));
                    titleText(title);
                }
                break;
            default:
                break;
        }
    }
}
