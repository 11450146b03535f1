/*
 * Shows one campus activity, identified by the intent extra "id", with a web-view introduction, a
 * join button, a comment preview of at most three comments, and share and favorite actions.
 * onCreate requests the activity details. The first details response builds the list, header and
 * footer and asks for comments, and later details responses only redraw the header. Every request
 * goes through DataLoader with this activity as callback, and taskFinished routes each result by
 * task type. The flags mIsJoin and mIsFavorite tell which action a shared FavoriteApply or
 * ActivityGetActivity response belongs to. A handler registered with NewPhaseMessageManager pushes
 * new discussion counts into the header.
 */
package com.module.campus_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.CommentFooterView;
import com.common.view.CommentSpecialView;
import com.common.view.ConsumeTextView;
import com.common.view.CustomWebView;
import com.common.view.PullToRefreshListView;
import com.common.view.TouchableSpan;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.campus_module.view.ActivityJoinDialog;
import com.module.user_module.ContactListActivity;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
import com.zc.hsxy.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The header view exists only after initListView has run, and initListView runs on the first
 * details response. Until then, setHeaderData and setCommentNum have nothing to draw into.
 */
public class ActivityDetailsActivity extends NavbarActivity {
    View mHeaderView;
    CustomWebView mCustomWebView;
    String mimeType = "text/html";
    String encoding = "UTF-8";
    PullToRefreshListView mListView;
    ContentAdapter mListAdapter;
    CommentSpecialView mCommentSpecialView;

    /**
     * When set, the next sent comment is a reply to this user on comment mCommentReplyId. When
     * null, the comment targets the activity itself. It is cleared after a send, by the reset
     * listener, and by a header click.
     */
    String mCommentReplyUserId = null;
    String mCommentReplyId = null;
    /**
     * List position saved when a delete is confirmed. taskFinished removes this index from
     * mCommentListArr once the delete request succeeds.
     */
    int mCommentDeleteIndex = 0;
    int mPageNo = 1;
    boolean mIsReadMore = false;
    /**
     * Set before a join or withdraw request. The follow-up details response then only closes the
     * progress dialog and redraws the header, instead of rebuilding the list.
     */
    boolean mIsJoin = false;
    /**
     * Set before a favorite request, so the FavoriteApply response shows a success toast instead
     * of reloading the details. Any null, Error or Exception result clears it.
     */
    boolean mIsFavorite = false;
    boolean mIsNotifyToFriends = false;
    /**
     * Full comment list from the server, up to the 20 requested, with new comments inserted at the
     * top. The adapter shows only the first three.
     */
    JSONArray mCommentListArr;
    /**
     * The activity's "item" object from the details response. It is edited locally to keep
     * "discussionNum" and "favoriteStatus" current without a reload.
     */
    JSONObject mHeaderObj;
    private CommentFooterView mFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activitydetails);
        titleText(R.string.activitydetails_title);
        mMainLayout.findViewById(R.id.ico_share).setVisibility(View.VISIBLE);
        // A progress dialog opens before the details request, and the matching taskFinished branch
        // closes it.
        showDialogCustom(1001);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("activityId", getIntent().getStringExtra("id"));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ActivityGetActivity, params, this);


        // Only messages with what == 2 are handled, and they carry the new discussion count as an
        // Integer in objs[0]. The count is written into mHeaderObj and the label is refreshed. A
        // message that arrives before the details load still calls setCommentNum, whose try/catch
        // absorbs the missing header.
        NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Object[] objs = (Object[]) msg.obj;
                if (objs == null || objs.length == 0) {
                    return;
                }

                switch (msg.what) {
                    case 2:
                        int discussionNum = (Integer) objs[0];
                        if (mHeaderObj != null) {
                            try {
                                mHeaderObj.put("discussionNum", discussionNum);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        setCommentNum();

                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * The header is inflated and added to the list before the adapter is set in initListView. The
     * comment input view comes from the activity layout, not from the header.
     */
    private void initHeaderView() {
        mHeaderView = View.inflate(this, R.layout.listcell_activitydetails_header, null);
        mListView.addHeaderView(mHeaderView);

        mCommentSpecialView = (CommentSpecialView) findViewById(R.id.view_comment_special);
        // Closing or resetting the input drops any pending reply target, so the next comment goes
        // to the activity.
        mCommentSpecialView.setOnResetViewListener(new CommentSpecialView.OnResetViewListener() {

            @Override
            public void onResetView() {
                mCommentReplyUserId = null;
                mCommentReplyId = null;
            }
        });

    }

    /**
     * Fills the header from mHeaderObj and restyles the join button. It runs after every details
     * response, so each branch must set all of the button's state. The button is first re-enabled,
     * then disabled again by the states that forbid joining.
     */
    private void setHeaderData() {
        if (mHeaderObj == null) {
            return;
        }

        // The date pattern comes from a string resource. A missing "startTime" or "endTime" falls
        // back to 0 and formats as the epoch date.
        SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.time_format1));
        ((TextView) mHeaderView.findViewById(R.id.textview_title)).setText(mHeaderObj.optString("name"));
        ((TextView) mHeaderView.findViewById(R.id.textview_count)).setText(String.format(getString(R.string.activity_apply_number),
                mHeaderObj.optString("applicants")));
        ((TextView) mHeaderView.findViewById(R.id.textview_date)).setText(String.format(getResources().getString(R.string.activitydetails_addresstimeend),
                mHeaderObj.optString("address"),
                sdf.format(new Date(mHeaderObj.optLong("startTime", 0)))
                , sdf.format(new Date(mHeaderObj.optLong("endTime", 0)))));
        setCommentNum();
        ((TextView) mHeaderView.findViewById(R.id.textview_title)).setText(mHeaderObj.optString("name"));
        mCustomWebView = (CustomWebView) mHeaderView.findViewById(R.id.webview);
        mCustomWebView.loadUrlHtml(this, mHeaderObj.optString("introduction"));


        mHeaderView.findViewById(R.id.textview_join).setEnabled(true);

        // "startStatus" 0 shows the join button, refined by "applyStatus". Statuses 1, 2 and 8
        // show a disabled going, finished or aborted label. Any other value leaves the button
        // enabled and keeps whatever style it had before.
        switch (mHeaderObj.optInt("startStatus", 0)) {
            case 0:
                mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.btn_red_button_selector);
                ((TextView) mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 240, 240, 240));
                ((TextView) mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitydetails_join));

                // Without "applyStatus" the red join button stays as set above. Status 3 also
                // keeps it, status 2 changes only the text to auditing, and statuses 4, 5 and 6
                // grey it out and disable it.
                if (mHeaderObj.has("applyStatus")) {
                    switch (mHeaderObj.optInt("applyStatus", 0)) {
                        case 2:
                            ((TextView) mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitydetails_auditing));
                            break;
                        case 3:
                            break;
                        //已拒绝
                        case 5:
                            mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.bg_activity_statu_finish);
                            ((TextView) mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 190, 190, 190));
                            ((TextView) mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitydetails_refuse));
                            mHeaderView.findViewById(R.id.textview_join).setEnabled(false);
                            break;
                        //已加入
                        case 4:
                            mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.bg_activity_statu_finish);
                            ((TextView) mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 190, 190, 190));
                            ((TextView) mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitydetails_join_already));
                            mHeaderView.findViewById(R.id.textview_join).setEnabled(false);
                            break;
                        //参与目标
                        case 6:
                            mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.bg_activity_statu_finish);
                            ((TextView) mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 190, 190, 190));
                            ((TextView) mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitydetails_join_partin));
                            mHeaderView.findViewById(R.id.textview_join).setEnabled(false);
                            break;
                    }
                }
                break;
            case 1:
                mHeaderView.findViewById(R.id.textview_join).setEnabled(false);
                mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.bg_activity_statu_going);
                ((TextView) mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 233, 78, 81));
                ((TextView) mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitylist_going));
                break;
            case 2:
                mHeaderView.findViewById(R.id.textview_join).setEnabled(false);
                mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.bg_activity_statu_finish);
                ((TextView) mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 190, 190, 190));
                ((TextView) mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitylist_finish));
                break;
            case 8: {
                mHeaderView.findViewById(R.id.textview_join).setEnabled(false);
                mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.bg_activity_statu_finish);
                ((TextView) mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 190, 190, 190));
                ((TextView) mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitylist_aborted));
            }

            break;
        }

        //设置评论状态
        if (mHeaderObj != null && mHeaderObj.has("allowComment") && !mHeaderObj.optBoolean("allowComment")) {
            findViewById(R.id.group_comment_default).setVisibility(View.GONE);
        } else {
            findViewById(R.id.group_comment_default).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.group_comment_default).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.requestFouce();
                }
            }
        });

        // Tapping the header closes the comment editor and drops any reply target.
        mHeaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.resetCustomEditview(ActivityDetailsActivity.this);
                    mCommentReplyUserId = null;
                    mCommentReplyId = null;
                }
            }
        });
    }

    /**
     * Runs once, on the first details response. It creates the header, the adapter that shows at
     * most three comments, and the footer. It then either closes the progress dialog or keeps it
     * open until the comment list arrives.
     */
    private void initListView() {
        mListView = (PullToRefreshListView) findViewById(R.id.pullto_listview);
        //添加HeaderView
        initHeaderView();

        mListAdapter = new ContentAdapter() {

            @Override
            public int getCount() {
                // Caps the preview at three rows. For example, 20 fetched comments give 3 rows,
                // and 2 give 2. setFooterViewStatu shows the footer once there are more than
                // three.
                if (mCommentListArr != null && mCommentListArr.length() > 0) {
                    if (mCommentListArr.length() > 3) {
                        return 3;
                    } else {
                        return mCommentListArr.length();
                    }
                }
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewgroup) {
                if (view == null) {
                    view = View.inflate(ActivityDetailsActivity.this, R.layout.listcell_postdetails, null);
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                }

                // Row i shows mCommentListArr[i]. Index 0 is the newest comment, because sends
                // insert at the top.
                JSONObject obj = mCommentListArr.optJSONObject(i);
                if (obj != null) {
                    JSONObject fromUserObj = null;
                    JSONObject toUserObj = null;

                    String fromUserName = null;
                    String toUserName = null;
                    if (obj.has("fromUser")) {
                        fromUserObj = obj.optJSONObject("fromUser");
                        if (fromUserObj != null) fromUserName = fromUserObj.optString("nickName");
                    }
                    // A comment without a "fromUser" object is returned without binding any data.
                    if (fromUserObj == null) {
                        return view;
                    }

                    if (obj.has("toUser")) {
                        toUserObj = obj.optJSONObject("toUser");
                        if (toUserObj != null) toUserName = toUserObj.optString("nickName");
                    }

                    String finalComment = null;
                    SpannableString spanName = null;
                    // A present "toUser" makes the row a reply, formatted with the
                    // comment_reply_more pattern and carrying clickable spans for both nicknames.
                    // Otherwise comment_reply is used, with one span for the sender.
                    if (toUserObj != null) {
                        //评论
                        finalComment = String.format(
                                getResources().getString(R.string.comment_reply_more),
                                fromUserName, toUserName, obj.optString("content"));
                        spanName = new SpannableString(EmojiUtils.getEmojiCharSequence(finalComment));

                        //来自
                        TouchableSpan touchableSpan = new TouchableSpan(ActivityDetailsActivity.this, Color.argb(255, 82, 107, 146),
                                Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
                        touchableSpan.setPressString(fromUserName);
                        touchableSpan.setPressUserId(fromUserObj.optString("id"));
                        spanName.setSpan(touchableSpan, finalComment.toString().indexOf(fromUserName),
                                fromUserName.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        //被回复
                        TouchableSpan touchableSpan2 = new TouchableSpan(ActivityDetailsActivity.this, Color.argb(255, 82, 107, 146),
                                Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
                        touchableSpan2.setPressString(toUserName);
                        touchableSpan2.setPressUserId(toUserObj.optString("id"));
                        // The search starts at fromUserName.length(), so a match at index 0 is
                        // skipped. If both nicknames are "Lee" and the text begins with "Lee", the
                        // span lands on the second "Lee".
                        spanName.setSpan(touchableSpan2, finalComment.toString().indexOf(toUserName, fromUserName.length()),
                                finalComment.toString().indexOf(toUserName, fromUserName.length()) + toUserName.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        //评论
                        finalComment = String.format(
                                getResources().getString(R.string.comment_reply), fromUserName,
                                obj.optString("content"));
                        spanName = new SpannableString(EmojiUtils.getEmojiCharSequence(finalComment));

                        //来自
                        TouchableSpan touchableSpan = new TouchableSpan(ActivityDetailsActivity.this, Color.argb(255, 82, 107, 146),
                                Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
                        touchableSpan.setPressString(fromUserName);
                        touchableSpan.setPressUserId(fromUserObj.optString("id"));
                        spanName.setSpan(touchableSpan, finalComment.toString().indexOf(fromUserName),
                                fromUserName.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    ((ConsumeTextView) view.findViewById(R.id.textview_title)).setText(spanName, TextView.BufferType.SPANNABLE);
                    ((ConsumeTextView) view.findViewById(R.id.textview_title)).
                            setMovementMethod(ConsumeTextView.LocalLinkMovementMethod.getInstance());


                    // 获取友好时间
                    ((TextView) view.findViewById(R.id.textview_date)).setText(Utils.friendlyTime(
                            ActivityDetailsActivity.this, obj.optLong("createDate")));

                    // The avatar is always the sender's "headImage", even for replies.
                    ImageLoad.displayCircleImage(true, ActivityDetailsActivity.this.context,
                            fromUserObj.optString("headImage"),
                            (ImageView) view.findViewById(R.id.imageview),
                            ImageLoad.Type.Picture);

                    final JSONObject object = obj;
                    view.findViewById(R.id.group_imageview).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // Opens MyAccountActivity when the sender is the logged-in
                                    // user, compared without case. Otherwise it opens
                                    // PersonPageActivity with the sender's id. Nothing happens
                                    // when logged out.
                                    if (logined()) {
                                        String id = null;
                                        try {
                                            id = object.optJSONObject("fromUser").optString("id");
                                        } catch (Exception e) {
                                        }

                                        if (id == null) {
                                            return;
                                        }

                                        Intent intent;
                                        if (id.equalsIgnoreCase(DataLoader.
                                                getInstance().
                                                getHeaderUsetId())) {
                                            intent = new Intent(ActivityDetailsActivity.this,
                                                    MyAccountActivity.class);
                                        } else {
                                            intent = new Intent(ActivityDetailsActivity.this,
                                                    PersonPageActivity.class);
                                            intent.putExtra("id", id);
                                        }
                                        startActivity(intent);
                                    }

                                }
                            }
                    );

                    //评论点击事件
                    view.findViewById(R.id.group_content).setOnClickListener(new OnListCommentClick(
                            fromUserObj,
                            obj.optString("id"),
                            i
                    ));
                }
                return view;
            }

        };
        mListView.setAdapter(mListAdapter);
        addFooterView();
        // Paging is off. The preview never loads beyond the first page of 20.
        mListView.setRemoreable(false);

        //获取评论列表
        if (mHeaderObj != null && mHeaderObj.has("allowComment") && !mHeaderObj.optBoolean("allowComment")) {
            removeDialogCustom();
        } else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // Resource type "3" is used for this activity in comment, favorite, join and share
            // requests alike.
            params.put("resourceType", "3");
            params.put("resourceId", getIntent().getStringExtra("id"));
            params.put("pageNo", 1);
            params.put("pageSize", "20");
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussListDiscussions, params, this);
        }
    }

    /**
     * Built lazily on the first share click, and released in onDestroy.
     */
    private ShareHander shareHander;

    /**
     * Ignored until details have loaded. The share item is built from the name, description and
     * image present at the first click and then reused.
     */
    public void onShareClick(View view) {
        if (mHeaderObj == null) {
            return;
        }

        // The listener handles the two custom board entries. FAVORITE sends a favorite request
        // unless "favoriteStatus" is already "0", in which case it only toasts. FRIEND opens the
        // contact list for this activity. Both require a login.
        if (shareHander == null) {
            ShareItem item = new ShareItem(ShareItem.ShareType.Share_Infomation,
                    mHeaderObj.optString("name"),
                    mHeaderObj.optString("description"),
                    mHeaderObj.optString("image"));
            item.setResource("3", getIntent().getStringExtra("id"));
            shareHander = ShareHander.openShare(this, item, new ShareHander.ShareListener() {

                @Override
                public void onResult(ShareHander.CustomMedia media) {
                    if (media == ShareHander.CustomMedia.FAVORITE) {
                        if (logined()) {
                            if (mHeaderObj.has("favoriteStatus") && mHeaderObj.optString("favoriteStatus").equalsIgnoreCase("0")) {
                                Toast.makeText(ActivityDetailsActivity.this,
                                        getResources().getString(R.string.favorite_already),
                                        Toast.LENGTH_SHORT).show();
                                return;

                            }
                            // Marks the coming FavoriteApply response as a favorite, so
                            // taskFinished toasts instead of reloading the details.
                            mIsFavorite = true;
                            showDialogCustom(1001);
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("resourceType", "3");
                            params.put("resourceIds", mHeaderObj.optString("id"));
                            params.put("statuses", "0");
                            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, params, ActivityDetailsActivity.this);
                        }
                    } else if (media == ShareHander.CustomMedia.FRIEND) {
                        if (logined()) {
                            ContactListActivity.
                                    startupActivity(ActivityDetailsActivity.this, "3", mHeaderObj.optString("id"));
                        }
                    }
                }
            });
        }

        shareHander.openSharboard();
    }

    /**
     * Join flow for a logged-in user. With a pending application ("applyStatus" "2"), the request
     * is sent at once with "statuses" "3". Otherwise a confirmation dialog sends "statuses" "2"
     * plus its "isInform" checkbox. Each success reloads the details, which restyles the button.
     */
    public void onJoinClick(final View view) {
        if (logined()) {
            if (mHeaderObj == null) {
                return;
            }

            // Joining is refused once "applicants" reaches "maxNumber"; a missing "applicants"
            // counts as 0 and a missing "maxNumber" as 1000, so an activity without a limit caps
            // at 1000. A pending application (applyStatus 2) can still be withdrawn.
            if (!mHeaderObj.optString("applyStatus").equalsIgnoreCase("2")
                    && mHeaderObj.optInt("applicants", 0) >= mHeaderObj.optInt("maxNumber", 1000)) {
                //表示达到最大报名人数
                Toast.makeText(ActivityDetailsActivity.this, String.format(getResources().getString(R.string.activitydetails_joincount_max),
                        mHeaderObj.optString("maxNumber")), Toast.LENGTH_SHORT).show();
                return;
            }

            if (mHeaderObj.has("applyStatus") && mHeaderObj.optString("applyStatus").equalsIgnoreCase("2")) {
                // The button is disabled during the call and re-enabled 20 ms later on this
                // thread's handler, so a fast double tap does not send two requests.
                view.setEnabled(false);

                // Setting mIsJoin makes the reloaded details only refresh the header, while the
                // list and footer stay as they are.
                mIsJoin = true;
                showDialogCustom(1001);
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("resourceType", "3");
                params.put("resourceIds", mHeaderObj.optString("id"));
                if (mHeaderObj.has("applyStatus") && mHeaderObj.optString("applyStatus").equalsIgnoreCase("2")) {
                    params.put("statuses", "3");
                } else {
                    params.put("statuses", "2");
                }
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, params, ActivityDetailsActivity.this);

                // re-enable the button shortly after
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        view.setEnabled(true);
                    }
                }, 20);

                return;
            }

            final ActivityJoinDialog dialog = new ActivityJoinDialog(
                    this,
                    mHeaderObj.optString("name"));

            dialog.setOnCheckListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.btn_confirm) {
                        mIsJoin = true;
                        showDialogCustom(1001);
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("resourceType", "3");
                        params.put("resourceIds", mHeaderObj.optString("id"));

                        params.put("statuses", "2");
                        params.put("isInform", dialog.getIsCheck());
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, params, ActivityDetailsActivity.this);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Sends the text in the comment input as a new comment. It needs a login and a network
     * connection, and it rejects text longer than 300 UTF-16 characters. Emoji are converted to
     * Unicode first.
     */
    public void onSendClick(View v) {
        if (!DataLoader.getInstance().isLogin()) {
            DialogUtils.showLoginDialog(this);
            return;
        }

        if (!Utils.isInternetAvaiable(ActivityDetailsActivity.this)) {
            Toast.makeText(ActivityDetailsActivity.this, getResources().getString(R.string.internet_avaiable_false), Toast.LENGTH_SHORT).show();
            return;
        }

        String comment = mCommentSpecialView.getEditView().getText().toString();
        if (comment.length() > 300) {
            Toast.makeText(ActivityDetailsActivity.this,
                    getResources().getString(R.string.publish_content_up),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        showDialogCustom(1001);

        HashMap<String, Object> params = new HashMap<String, Object>();
        // A reply sends resource type "6" with the target comment's id and the target user's id. A
        // plain comment sends resource type "3" with the activity id from the intent.
        if (mCommentReplyUserId != null) {
            //表示评论的是人
            params.put("toUserId", mCommentReplyUserId);
            params.put("resourceType", "6");
            params.put("resourceId", mCommentReplyId);
        } else {
            //回复的是帖子
            params.put("resourceType", "3");
            params.put("resourceId", getIntent().getStringExtra("id"));
        }

        params.put("content", EmojiUtils.convertToUnicode(comment));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion, params, this);
    }

    /**
     * Creates the footer only once, hidden and non-selectable, and passes it the header data with
     * the value 3 on every call. It is added only if the list already exists.
     */
    private void addFooterView() {

        if (mFooterView == null) {
            mFooterView = new CommentFooterView(this);
            Utils.setViewStatus(mFooterView, View.GONE);

            if (mListView != null)
                mListView.addFooterView(mFooterView, null, false);
        }

        mFooterView.setData(mHeaderObj, 3);
    }

    /**
     * The footer is shown when more than three comments are held. For example, 4 comments show it,
     * and 3 keep it hidden.
     */
    private void setFooterViewStatu() {
        if (mFooterView == null) {
            return;
        }

        if (mCommentListArr != null && mCommentListArr.length() > 3) {
            Utils.setViewStatus(mFooterView, View.VISIBLE);
        } else {
            Utils.setViewStatus(mFooterView, View.GONE);
        }
    }

    /**
     * Click handler for a comment row. obj is the comment's sender, and postId is the comment's
     * own id. Tapping your own comment asks to delete it, and tapping another user's comment
     * starts a reply to them.
     */
    class OnListCommentClick implements View.OnClickListener {
        JSONObject obj;
        String postId;
        int position;

        public OnListCommentClick(JSONObject obj, String _postId, int _position) {
            this.obj = obj;
            postId = _postId;
            position = _position;
        }

        @Override
        public void onClick(View v) {

            if (obj == null) {
                return;
            }

            String userId = DataLoader.getInstance().getHeaderUsetId();
            if (userId == null || userId.length() == 0) {
                //未登录,请先登录
                DialogUtils.showLoginDialog(ActivityDetailsActivity.this);
                return;
            }

            // The sender's id is compared with the logged-in id without case to decide between
            // delete and reply.
            if (obj.optString("id").equalsIgnoreCase(userId)) {
                //删除评论
                mCommentDeleteIndex = position;
                DialogUtils.show(new DialogEntity.Builder(ActivityDetailsActivity.this)
                        .message(getString(R.string.comment_detele))
                        .confirmStr(getString(R.string.delete))
                        .mOnDialogClickListener(new OnDialogClickListener() {

                            @Override
                            public void confirm() {
                                showDialogCustom(1001);
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("discussionId", postId);

                                DataLoader.getInstance().startTaskForResult(
                                        TaskType.TaskOrMethod_DiscussDeleteDiscussion,
                                        params, ActivityDetailsActivity.this);
                            }

                            @Override
                            public void cancel() {

                            }
                        })
                        .build());

                if (mCommentSpecialView != null) {
                    mCommentSpecialView.hideKeyBoard(ActivityDetailsActivity.this);
                }
            } else {
                // These values route the next onSendClick as a reply, with resource type "6" and
                // this comment's id. The input is cleared and its hint names the user being
                // replied to.
                mCommentReplyUserId = obj.optString("id");
                mCommentReplyId = postId;

                if (mCommentSpecialView != null) {
                    mCommentSpecialView.requestFouce();
                    mCommentSpecialView.setEditViewHint(String.format(getResources().getString(R.string.custom_reply_user),
                            obj.optString("nickName")));

                    mCommentSpecialView.setEditViewText("");
                }
            }
        }
    }

    public void onNavBuffleClick(View view) {
        if (mCommentSpecialView != null) {
            mCommentSpecialView.resetCustomEditview(this);
        }
    }


    /**
     * When isShow is true, the comment panel and the view_nav_buffle overlay are shown. When it is
     * false, they stay visible only while the emoji panel is open. Otherwise the editor is reset
     * and both are hidden.
     */
    @Override
    protected void onGlobalChange(boolean isShow) {
        super.onGlobalChange(isShow);

        if (isShow) {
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
                    if (mCommentSpecialView.getVisibility() == View.VISIBLE) {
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
    public void onDestroy() {
        super.onDestroy();

        // The web view is hidden, detached from the main layout, emptied and destroyed. The
        // handler is also unregistered, so no more count messages reach this screen.
        if (mCustomWebView != null) {
            mCustomWebView.setVisibility(View.GONE);
            if (mMainLayout != null) {
                mMainLayout.removeView(mCustomWebView);
            }
            mCustomWebView.removeAllViews();
            mCustomWebView.destroy();
        }

        NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);
        if (shareHander != null) {
            shareHander.releaseHander();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mCustomWebView != null) {
            mCustomWebView.onCusResume();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mCustomWebView != null) {
            mCustomWebView.onCusPause(this);
        }
    }


    /**
     * Every result first stops the list's refresh indicator. A null, Error or Exception result
     * closes the progress dialog and clears mIsFavorite, and the last two also toast their
     * message, before any task-specific handling.
     */
    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isCache) {
        super.taskFinished(taskType, result, isCache);

        if (mListView != null) {
            mListView.complete();
        }

        if (result == null) {
            mIsFavorite = false;
            removeDialogCustom();
            return;
        }

        if (result instanceof Error) {
            mIsFavorite = false;
            removeDialogCustom();
            Toast.makeText(ActivityDetailsActivity.this, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        if (result instanceof Exception) {
            mIsFavorite = false;
            removeDialogCustom();
            Toast.makeText(ActivityDetailsActivity.this, ((Exception) result).getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        switch (taskType) {
            //活动详情
            case TaskOrMethod_ActivityGetActivity:
                if (result instanceof JSONObject) {
                    if (((JSONObject) result).has("item")) {
                        mHeaderObj = ((JSONObject) result).optJSONObject("item");
                    }
                }

                // On the first response the list is built here. After a join or withdraw, only the
                // dialog is closed. setHeaderData must come after initListView, because that is
                // where mHeaderView is created.
                if (mIsJoin) {
                    mIsJoin = false;
                    removeDialogCustom();
                } else {
                    initListView();
                }
                setHeaderData();

                break;

            case TaskOrMethod_DiscussListDiscussions:

                removeDialogCustom();
                if (result instanceof JSONObject) {
                    if (((JSONObject) result).has("items")) {

                        // The list is replaced only when the response has "items". Otherwise the
                        // previous list remains and the adapter is refreshed anyway.
                        mCommentListArr = ((JSONObject) result).optJSONArray("items");
                        EmojiUtils.replaceEmoji(mCommentListArr);
                    }
                }

                setFooterViewStatu();
                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
                break;


            //发表评论
            case TaskOrMethod_DiscussSendDiscussion:

                // The reply target is cleared even if the response lacks "item", so the next
                // comment goes to the activity.
                mCommentReplyUserId = null;
                mCommentReplyId = null;
                removeDialogCustom();

                if (result instanceof JSONObject) {
                    if (((JSONObject) result).has("item")) {
                        JSONObject item = ((JSONObject) result).optJSONObject("item");
                        EmojiUtils.replaceEmoji(item);
                        // The new comment goes to the top of the list, so it appears first in the
                        // three-row preview. The local count is bumped by one instead of
                        // reloading.
                        mCommentListArr = DataLoader.getInstance().insertStacktop(mCommentListArr, item);

                        try {
                            mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0) + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setCommentNum();
                    }
                }

                setFooterViewStatu();

                if (mCommentSpecialView != null) {
                    mCommentSpecialView.resetCustomEditview(this);
                }

                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }

                break;


            //收藏
            case TaskOrMethod_FavoriteApply:
                // A favorite only records "favoriteStatus" "0" locally and toasts. A join or
                // withdraw response instead reloads the details, and its later result is routed by
                // mIsJoin.
                if (mIsFavorite) {
                    mIsFavorite = false;

                    if (mHeaderObj != null) {
                        try {
                            mHeaderObj.put("favoriteStatus", "0");
                        } catch (Exception e) {
                        }
                    }

                    removeDialogCustom();
                    Toast.makeText(ActivityDetailsActivity.this, getResources().getString(R.string.umeng_favorite_success), Toast.LENGTH_SHORT).show();
                } else {
                    //重新请求接口  更新按钮
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("activityId", getIntent().getStringExtra("id"));
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ActivityGetActivity, params, this);


                }
                break;

            //删除评论
            case TaskOrMethod_DiscussDeleteDiscussion:

                removeDialogCustom();

                if (mCommentListArr != null) {
                    // The row saved in mCommentDeleteIndex is removed and the local count drops by
                    // one. For example, 5 becomes 4.
                    Utils.removeIndex(mCommentListArr, mCommentDeleteIndex);

                    try {
                        mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0) - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setCommentNum();
                }

                setFooterViewStatu();

                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Writes "discussionNum" (0 when missing) into the comment count label. A null header view or
     * object throws inside the try and is printed, leaving the label unchanged.
     */
    private void setCommentNum() {
        try {
            ((TextView) mHeaderView.findViewById(R.id.tv_comment_num)).setText(String.format(getResources().getString(R.string.unlinkage_info_comment_title),
                    "" + mHeaderObj.optInt("discussionNum", 0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results from the share targets' screens to the share handler, if one was
        // created.
        if (shareHander != null) {
            shareHander.shareResultWithActivity(requestCode, resultCode, data);
        }
    }

}
