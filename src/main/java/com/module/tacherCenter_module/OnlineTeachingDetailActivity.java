/*
 * Shows the detail page of one online teaching item: its cover, title, introduction, like count
 * and comment count, then up to three comments and a footer when there are more. onCreate requests
 * the item by the intent's "id", and taskFinished drives everything after that. The item result
 * stores mHeaderObj and calls initListView, which builds the header and adapter and asks for the
 * first comment page; later results for sending, deleting and liking edit mHeaderObj and
 * mCommentArr in place and refresh the adapter. mCommentReplyUserId and mCommentReplyId hold a
 * reply target shared by the comment click handlers and onSendClick. Downloads go through the
 * download manager keyed by the hash of the video URL.
 */
package com.module.tacherCenter_module;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

import com.common.base.BaseActivity;
import com.common.entity.DialogEntity;
import com.common.helper.PermissionsHelper;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.view.CommentFooterView;
import com.common.view.CommentSpecialView;
import com.common.view.ConsumeTextView;
import com.common.view.PullToRefreshListView;
import com.common.view.TouchableSpan;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.tacherCenter_module.utils.VideoCacheUtil;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
import com.zc.hsxy.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 在线教学详情
 */
public class OnlineTeachingDetailActivity extends BaseActivity {

    /**
     * Holds the "item" object from the info result. It is null until that result arrives, and
     * several click handlers read it without a check, so they rely on initListView having already
     * run.
     */
    private JSONObject mHeaderObj;
    /**
     * Holds the comment array from the list result. A sent comment is merged in and a deleted one
     * is removed by index, so adapter positions map straight onto this array.
     */
    private JSONArray mCommentArr;
    private ContentAdapter mListAdapter;
    private PullToRefreshListView mListView;
    private CommentSpecialView mCommentSpecialView;
    private View mHeaderView;
    /**
     * Page number sent with the comment list request. Nothing shown here changes it, so only the
     * first page is ever requested.
     */
    private int mPageNo = 1;

    /**
     * Together with mCommentReplyId, marks reply mode. While this is non-null, onSendClick posts a
     * reply to that user's comment instead of a top-level comment.
     */
    private String mCommentReplyUserId = null;
    private String mCommentReplyId = null;
    /**
     * Adapter position chosen for deletion. It is recorded when the dialog opens and read only
     * when the delete result arrives.
     */
    private int mCommentDeleteIndex = 0;
    private CommentFooterView mFooterView;// 底部评论的footerView

    private static final int START_ALPHA = 0;          // 开始透明度
    private static final int END_ALPHA = 255;         // 结束透明度
    private int fadingHeight = 300;         // 滑动高度
    /**
     * Background of the header's top bar. Its alpha is set to START_ALPHA, out of a range of 0 to
     * END_ALPHA (255), when the header is built.
     */
    private Drawable drawable;              // 头布局的背景

    // ===============================================
    // 视频下载模块
    // ===============================================

    //下载相关属性
    DownloadInfo mDownloadInfo;
    /**
     * mDownloadInfo is set only in initHeaderView from the manager's record for the current URL. A
     * download started later in this session does not update it, so onPlayClick still streams
     * until the page is reloaded.
     */
    DownloadManager mDownloadManager;


    /**
     * The page is built lazily. Only the list view is found here, and the header and adapter wait
     * for the info result. setResult(RESULT_OK) is set up front, so the caller gets OK however the
     * page ends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_teaching_details);

        getNavibar().setVisibility(View.GONE);
        initView();
        // Messages carry an Object[] in msg.obj, and a null or empty array is ignored. For what ==
        // 2, the first element is the new comment count: objs = {5} stores discussionNum 5 and
        // redraws the label.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Object[] objs = (Object[]) msg.obj;
                if (objs == null || objs.length == 0) {
                    return;
                }
                switch (msg.what) {
                    // 评论数变化通知
                    case 2:
                        int discussionNum = (int) objs[0];
                        // A message can arrive before the item result. The count is then dropped,
                        // and setCommentNum's catch absorbs the null header view.
                        if (mHeaderObj != null) {
                            try {
                                mHeaderObj.put("discussionNum", discussionNum);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        setCommentNum();
                        break;
                }
            }
        };
        // Registers this handler for the count messages. onDestroy removes it again, so the
        // manager stops holding a finished activity.
        NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler);

        if (getIntent() != null) {
            // Shows the loading dialog, which taskFinished dismisses when the info result comes
            // back.
            showDialogCustom(1001);
            DataLoader.getInstance()
                    .startTaskForResult(TaskType.TaskOrMethod_OnlineTechInfo,
                            DataLoader.getInstance().getEnrolGetEnrolParams(getIntent().getStringExtra("id")), this);
        }

        // initHeaderView calls getDownloadById on this manager, so it has to be set before the
        // info result is handled.
        mDownloadManager = DownloadService.getDownloadManager(getApplicationContext());

        setResult(RESULT_OK);
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.pullto_listview);
    }

    // 初始化头布局
    private void initHeaderView() {
        // Inflates a fresh header each time initListView runs, which happens once per successful
        // info result.
        mHeaderView = View.inflate(this, R.layout.listcell_onlineteachingdetails_header, null); //头布局View

        // ===============================================
        // 对头布局的View的操作  透明度的操作
        // ===============================================

        // 得到头布局设置好id的实例（即头布局设置好id的整个控件）
        View view = mHeaderView.findViewById(R.id.online_teaching_top_bar_layout);
        //找到顶部布局上的View 虚化
        drawable = view.getBackground();
        // mutate() gives this drawable its own state, so changing the alpha does not affect other
        // views that share the same background resource.
        drawable.mutate().setAlpha(START_ALPHA);

        // ===============================================

        // 给ListView加上头布局
        mListView.addHeaderView(mHeaderView);

        // 给头布局设置
        // 点击事件
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.resetCustomEditview(OnlineTeachingDetailActivity.this);
                    mCommentReplyUserId = null;
                    mCommentReplyId = null;
                }
            }
        });
        if (mHeaderObj != null) {
            ImageLoad.displayImage(context, mHeaderObj.optString("cover"), (ImageView) mHeaderView.findViewById(R.id.bg_iv), ImageLoad.Type.Normal);
            ((TextView) mHeaderView.findViewById(R.id.textview_title)).setText(mHeaderObj.optString("title"));
            ((TextView) mHeaderView.findViewById(R.id.tv_introduce)).setText(mHeaderObj.optString("introduce"));
            ((TextView) mHeaderView.findViewById(R.id.tv_praise_num)).setText("" + (mHeaderObj.optInt("likes")));//点赞数量赋值
            // A likesStatus of 1 selects the pressed like icon. A missing key or any other value
            // shows the normal icon.
            mHeaderView.findViewById(R.id.tv_praise)
                    .setBackgroundResource((mHeaderObj.has("likesStatus") && mHeaderObj.optInt("likesStatus") == 1) ?
                            R.drawable.dicon_dianzan_per :
                            R.drawable.dicon_dianzan);// 点赞的背景设置

            setCommentNum();
        }

        // The comment input bar comes from the activity layout, not from the header, so
        // findViewById is used without mHeaderView.
        mCommentSpecialView = (CommentSpecialView) findViewById(R.id.view_comment_special);


        // 允许评论情况处理
        if (mHeaderObj != null && mHeaderObj.has("allowComment") && mHeaderObj.optBoolean("allowComment") == false) {
            findViewById(R.id.group_comment_default).setVisibility(View.GONE);
            findViewById(R.id.group_comment_num).setVisibility(View.GONE);
        } else {
            findViewById(R.id.group_comment_default).setVisibility(View.VISIBLE);
            findViewById(R.id.group_comment_num).setVisibility(View.VISIBLE);
        }

        //判断本地下载是否存在
        mDownloadInfo = mDownloadManager.getDownloadById(mHeaderObj.optString("url").hashCode());
        // 是否允许下载情况处理

        //允许下载,链接不为空，并且没有下载过
        if (mHeaderObj != null && mHeaderObj.has("allowDownLoad") && mHeaderObj.optInt("allowDownLoad") != 0
                && mHeaderObj.optString("url").length() != 0 && mDownloadInfo == null) {
            findViewById(R.id.download_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.download_layout).setVisibility(View.GONE);
        }

        findViewById(R.id.group_comment_default).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mCommentSpecialView != null) mCommentSpecialView.requestFouce();
            }
        });
        // The send button in the input bar goes through the same onSendClick path as the layout's
        // click handler.
        mCommentSpecialView.setOnSendListener(new View.OnClickListener() {
            public void onClick(View view) {
                onSendClick(view);
            }
        });

        // Resetting the input view also leaves reply mode, which keeps the next send a top-level
        // comment.
        mCommentSpecialView.setOnResetViewListener(new CommentSpecialView.OnResetViewListener() {
            public void onResetView() {
                mCommentReplyUserId = null;
                mCommentReplyId = null;
            }
        });
    }

    /**
     * Builds the header, sets an adapter that shows at most three comments, adds the footer, and
     * then requests the comment list unless comments are disabled.
     */
    private void initListView() {
        initHeaderView();
        // 以下是对ContentAdapter和ListView的初始化和设置
        mListView.setAdapter(mListAdapter = new ContentAdapter() {// 实例化ContentAdapter和mListView

            // Caps the row count at three. With 20 comments loaded, for example, getCount returns
            // 3, and the footer offers the rest.
            @Override
            public int getCount() {
                if (mCommentArr != null && mCommentArr.length() > 0) {
                    if (mCommentArr.length() > 3)
                        return 3;
                    else
                        return mCommentArr.length();
                } else
                    return 0;
            }

            // Reuses convertView and rebinds it for each position. The text is built from a format
            // resource with tappable name spans, followed by the date, the avatar and the click
            // handlers.
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(OnlineTeachingDetailActivity.this, R.layout.listcell_postdetails, null);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                JSONObject obj = mCommentArr.optJSONObject(position);
                if (obj != null) {
                    JSONObject fromUserObj = null;
                    JSONObject toUserObj = null;
                    String fromUserName = null;
                    String toUserName = null;
                    if (obj.has("fromUser")) {
                        fromUserObj = obj.optJSONObject("fromUser");
                        if (fromUserObj != null) fromUserName = fromUserObj.optString("nickName");
                    }
                    // A comment without a fromUser object is returned without rebinding its text
                    // or listeners.
                    if (fromUserObj == null) {
                        return convertView;
                    }
                    if (obj.has("toUser")) {
                        toUserObj = obj.optJSONObject("toUser");
                        if (toUserObj != null) toUserName = toUserObj.optString("nickName");
                    }

                    SpannableString spanName;
                    if (toUserObj != null) {
                        // The reply format takes sender name, receiver name and content. The
                        // emoji-converted result is what the spans are attached to.
                        String strComment = String.format(getResources().getString(R.string.comment_reply_more), fromUserName, toUserName, obj.optString("content"));
                        // 增加对表情的支持

                        spanName = new SpannableString(EmojiUtils.getEmojiCharSequence(strComment));
                        // Each name span uses the same opaque color for normal and pressed text
                        // and a translucent black background while pressed. It carries the user id
                        // for the tap.
                        TouchableSpan ts = new TouchableSpan(OnlineTeachingDetailActivity.this, Color.argb(255, 82, 107, 146),
                                Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
                        ts.setPressString(fromUserName);
                        ts.setPressUserId(fromUserObj.optString("id"));
                        // The span start comes from searching the formatted text for the sender's
                        // name.
                        spanName.setSpan(ts,
                                strComment.toString().indexOf(fromUserName),
                                fromUserName.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        ts = new TouchableSpan(OnlineTeachingDetailActivity.this, Color.argb(255, 82, 107, 146),
                                Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
                        ts.setPressString(toUserName);
                        ts.setPressUserId(toUserObj.optString("id"));
                        // The receiver's name is searched for from an offset equal to the sender
                        // name's length. If the sender's name comes first and both names are
                        // equal, the second occurrence is taken.
                        spanName.setSpan(ts,
                                strComment.toString().indexOf(toUserName, fromUserName.length()),
                                strComment.toString().indexOf(toUserName, fromUserName.length()) + toUserName.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        String strComment = String.format(getResources().getString(R.string.comment_reply), fromUserName, obj.optString("content"));
                        // 增加对表情的支持
                        spanName = new SpannableString(EmojiUtils.getEmojiCharSequence(strComment));

                        TouchableSpan ts = new TouchableSpan(OnlineTeachingDetailActivity.this, Color.argb(255, 82, 107, 146),
                                Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
                        ts.setPressString(fromUserName);
                        ts.setPressUserId(fromUserObj.optString("id"));
                        spanName.setSpan(ts,
                                strComment.toString().indexOf(fromUserName),
                                fromUserName.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    ((ConsumeTextView) convertView.findViewById(R.id.textview_title)).setText(spanName, TextView.BufferType.SPANNABLE);
                    ((ConsumeTextView) convertView.findViewById(R.id.textview_title)).setMovementMethod(ConsumeTextView.LocalLinkMovementMethod.getInstance());
                    ((TextView) convertView.findViewById(R.id.textview_date)).setText(Utils.friendlyTime(OnlineTeachingDetailActivity.this, obj.optLong("createDate")));

                    ImageLoad.displayCircleImage(true, context, fromUserObj.optString("headImage"),
                            ((ImageView) convertView.findViewById(R.id.imageview)), ImageLoad.Type.Picture);

                    // Tapping the avatar requires login. It opens the user's own account page when
                    // the sender id matches the logged-in id, and otherwise opens
                    // PersonPageActivity with that id.
                    convertView.findViewById(R.id.group_imageview).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (!DataLoader.getInstance().isLogin()) {
                                Toast.makeText(OnlineTeachingDetailActivity.this,
                                        getResources().getString(R.string.login_notify),
                                        Toast.LENGTH_SHORT)
                                        .show();
                                UIHelper.presentLoginActivity(OnlineTeachingDetailActivity.this);
                                return;
                            }
                            String id = null;
                            try {
                                // The try guards against fromUser having vanished from obj; id
                                // then stays null and the tap does nothing.
                                id = obj.optJSONObject("fromUser").optString("id");
                            } catch (Exception e) {
                            }

                            if (id == null) return;

                            Intent intent;
                            if (id.equalsIgnoreCase(DataLoader.getInstance().getHeaderUsetId())) {
                                intent = new Intent(OnlineTeachingDetailActivity.this, MyAccountActivity.class);
                            } else {
                                intent = new Intent(OnlineTeachingDetailActivity.this,
                                        PersonPageActivity.class);
                                intent.putExtra("id", id);
                            }
                            startActivity(intent);
                        }
                    });

                    // The content tap handler gets the sender object, this comment's id and its
                    // position, so it can either reply or delete.
                    convertView.findViewById(R.id.group_content).setOnClickListener(new OnListCommentClick(fromUserObj, obj.optString("id"), position));
                }
                return convertView;
            }
        });
        mListView.setRemoreable(false);

        // The footer is added after the adapter. It stays hidden until setFooterViewStatu sees
        // more than three comments.
        addFooterView();///添加底部的评论footerView

        // When comments are disabled, no list request is made. Dismissing the dialog is then the
        // only remaining step.
        if (mHeaderObj != null && mHeaderObj.has("allowComment") && mHeaderObj.optBoolean("allowComment") == false) {
            removeDialogCustom();
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("resourceType", mHeaderObj.optString("resourceType"));
            params.put("resourceId", getIntent().getStringExtra("id"));
            params.put("pageNo", mPageNo);
            // Asks for up to 20 comments even though three rows are shown. Any count above three
            // is what makes the footer visible.
            params.put("pageSize", "20");

            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussListDiscussions, params, this);
        }
    }

    // ===============================================
    // 下载
    // ===============================================

    /**
     * 添加下载任务,并且添加本地视频缓存列表
     */
    private void createDownload() {

        // The file path is the cache directory plus the item title. isInsideDir rejects titles
        // that resolve outside it, such as one starting with "../".
        String cacheDir = String.valueOf(CacheHandler.getOnlineTeachingCacheDir(this));
        String videoPath = cacheDir + "/" + mHeaderObj.optString("title");
        if (!isInsideDir(cacheDir, videoPath)) {
            return;
        }
        // Only a URL with no download record gets a new DownloadInfo, a local cache entry and a
        // download start. An existing record is left as it is.
        DownloadInfo downloadInfo = mDownloadManager.getDownloadById(mHeaderObj.optString("url").hashCode());
        boolean isDownloadStart = false;
        //根据ID判断是否已经下载
        if (downloadInfo == null) {
            downloadInfo = new DownloadInfo.Builder()
                    .setUrl(mHeaderObj.optString("url"))
                    .setPath(videoPath)
                    .build();
            isDownloadStart = true;

            JSONObject jsonObject = new JSONObject();

            try {
                // The local cache entry copies id, logoLmg and uploadDate from the intent, and the
                // video URL and title from the item. Failures are only printed.
                jsonObject.put("id", getIntent().getStringExtra("id"));
                jsonObject.put("logoLmg", getIntent().getStringExtra("logoLmg"));
                jsonObject.put("uploadDate", getIntent().getStringExtra("uploadDate"));

                jsonObject.put("videoUrl", mHeaderObj.optString("url"));
                jsonObject.put("title", mHeaderObj.optString("title"));
                VideoCacheUtil.saveVideoCacheJsonArray(OnlineTeachingDetailActivity.this, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (isDownloadStart) {
            mDownloadManager.download(downloadInfo);
        }
    }

    private void sendDownloadMsg() {
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments. Adding a trailing separator
     * keeps a base of /a/videos from matching /a/videos2/x. An IOException yields false.
     */
    private boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Bound from the layout. It closes the page without any other cleanup.
     */
    public void onBackClick(View v) {
        finish();
    }


    //下载
    public void onDownloadClick(View v) {

        if (!DataLoader.getInstance().isLogin()) {
            UIHelper.presentLoginActivity(this);
            return;
        }

        /**
         * 动态获取权限
         */
        PermissionsHelper.externalPermission(this, new PermissionsHelper.PermissionsListener() {
            @Override
            public void verifyResult(boolean result, boolean isHavePermission) {
                if(result){

                    createDownload();
                    findViewById(R.id.download_layout).setVisibility(View.GONE);
                    sendDownloadMsg();
                }else {
                    ToastUtils.showShort(R.string.permission_phone_tip6);
                }
            }
        });

    }


    //播放
    public void onPlayClick(View v) {

        // 状态5：已下载完成，播放本地文件
        if (mDownloadInfo != null && mDownloadInfo.getStatus() == 5) {
            // A stored download whose status equals the finished status checked here plays from
            // its local path. Every other case streams the item's URL.
            VideoPlayActivity.startLocalTargetActivity(OnlineTeachingDetailActivity.this, mDownloadInfo.getPath());
        } else {
            VideoPlayActivity.startTargetActivity(OnlineTeachingDetailActivity.this, mHeaderObj.optString("url"));
        }
    }

    //点赞
    public void onPraiseClick(View view) {

        if (!DataLoader.getInstance().isLogin()) {
            UIHelper.presentLoginActivity(OnlineTeachingDetailActivity.this);
            return;
        }

        // Requests the opposite of the current like state: 1 becomes 0 and anything else becomes
        // 1. The local state flips only when the result arrives in taskFinished.
        int status = mHeaderObj.optInt("likesStatus") == 1 ? 0 : 1;//原来是否点过赞，如果点赞过则现在是0，如果未点赞则为1
        DataLoader.getInstance().startTaskForResult(
                TaskType.TaskOrMethod_OnlineTeach_ChangeLikes,
                DataLoader.getInstance().teachingOnlinePraise(getIntent().getStringExtra("id"), status),
                OnlineTeachingDetailActivity.this);
    }

    //发送评论
    public void onSendClick(View v) {
        // Checks login first, then network, then length. For example, 301 characters is rejected,
        // while 300 passes.
        if (!DataLoader.getInstance().isLogin()) {
            DialogUtils.showLoginDialog(OnlineTeachingDetailActivity.this);
            return;
        }

        if (!Utils.isInternetAvaiable(this)) {
            Toast.makeText(OnlineTeachingDetailActivity.this, getResources().getString(R.string.internet_avaiable_false), Toast.LENGTH_SHORT).show();
            return;
        }

        String content = mCommentSpecialView.getEditView().getText().toString();
        if (content.length() > 300) {
            Toast.makeText(OnlineTeachingDetailActivity.this, getResources().getString(R.string.publish_content_up), Toast.LENGTH_SHORT).show();
            return;
        }
        showDialogCustom(1001);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // In reply mode the request uses resourceType "6" and the replied-to comment's id as
        // resourceId. Otherwise it uses the item's resourceType and the intent id.
        if (mCommentReplyUserId != null) {
            params.put("toUserId", mCommentReplyUserId);
            params.put("resourceType", "6");
            params.put("resourceId", mCommentReplyId);
        } else {
            params.put("resourceType", mHeaderObj.optString("resourceType"));
            params.put("resourceId", getIntent().getStringExtra("id"));
        }
        // Emoji in the text are converted with convertToUnicode before the content is sent.
        params.put("content", EmojiUtils.convertToUnicode(content));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion,
                params, this);
    }

    /**
     * 点击评论回复事件
     */
    class OnListCommentClick implements View.OnClickListener {
        JSONObject obj;
        String postId;
        int position;

        public OnListCommentClick(JSONObject fromUserObj, String posId, int p) {
            obj = fromUserObj;
            postId = posId;
            position = p;
        }

        public void onClick(View v) {
            if (obj == null) return;
            // A null or empty user id counts as logged out and shows the login dialog.
            String userId = DataLoader.getInstance().getHeaderUsetId();
            if (userId == null || userId.length() == 0) {
                DialogUtils.showLoginDialog(OnlineTeachingDetailActivity.this);
                return;
            }
            // The user ids are compared ignoring case. On a match, the position is recorded and
            // the keyboard is hidden before the delete dialog shows.
            if (obj.optString("id").equalsIgnoreCase(userId)) {
                mCommentDeleteIndex = position;
                showDeleteCommentDialog();
                if (mCommentSpecialView != null) mCommentSpecialView.hideKeyBoard(OnlineTeachingDetailActivity.this);
                return;
            }

            // Stores the reply target and focuses the input with a "reply to" hint. The typed text
            // is cleared so the reply starts empty.
            mCommentReplyUserId = obj.optString("id");
            mCommentReplyId = postId;
            if (mCommentSpecialView != null) {
                mCommentSpecialView.requestFouce();
                mCommentSpecialView.setEditViewHint(String.format(getResources().getString(R.string.custom_reply_user), obj.optString("nickName")));
                mCommentSpecialView.setEditViewText("");
            }
        }

        /**
         * 删除评论对话框
         */
        private void showDeleteCommentDialog() {
            // Confirming sends discussionId for this comment. The local row is removed later, in
            // taskFinished, using mCommentDeleteIndex.
            DialogUtils.show(new DialogEntity.Builder(OnlineTeachingDetailActivity.this)
                    .message(getString(R.string.comment_detele))
                    .confirmStr(getString(R.string.delete))
                    .mOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void confirm() {
                            showDialogCustom(1001);
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("discussionId", postId);
                            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussDeleteDiscussion, params, OnlineTeachingDetailActivity.this);
                        }

                        @Override
                        public void cancel() {
                        }
                    })
                    .build());
        }
    }

    /**
     * @Description: 添加底部的评论footerView
     */
    private void addFooterView() {
        // Creates and adds the footer once, hidden and not selectable. Later calls only refresh
        // its data.
        if (mFooterView == null) {
            mFooterView = new CommentFooterView(this);
            Utils.setViewStatus(mFooterView, View.GONE);
            if (mListView != null) {
                mListView.addFooterView(mFooterView, null, false);
            }
        }
        // resourceType must be numeric text, because Integer.parseInt throws NumberFormatException
        // otherwise.
        mFooterView.setData(mHeaderObj, Integer.parseInt(mHeaderObj.optString("resourceType")));
    }

    /**
     * @Description: 设置底部评论View的显示状态
     */
    private void setFooterViewStatu() {
        if (mFooterView == null) return;
        // The footer shows only when more than three comments are loaded, matching the adapter's
        // cap. For example, four comments show it and three hide it.
        if (mCommentArr != null && mCommentArr.length() > 3) {
            Utils.setViewStatus(mFooterView, View.VISIBLE);
        } else {
            Utils.setViewStatus(mFooterView, View.GONE);
        }
    }

    // 设置评论条数
    private void setCommentNum() {
        // Wrapped in try because the handler can call this before mHeaderView exists. The
        // exception is printed and the label stays unchanged.
        try {
            ((TextView) mHeaderView.findViewById(R.id.tv_comment_num)).setText(String.format(
                    getResources().getString(R.string.unlinkage_info_comment_title),
                    "" + (mHeaderObj.optInt("discussionNum", 0))
            ));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles each request's result on this activity. Results whose payload is not a JSONObject
     * leave the data unchanged, apart from the send case, which still clears reply mode.
     */
    public void taskFinished(TaskType taskType, Object result, boolean isCache) {
        super.taskFinished(taskType, result, isCache);
        switch (taskType) {
            case TaskOrMethod_OnlineTechInfo:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    // Without an "item" key, or with a null item, nothing is built and the page
                    // stays empty.
                    if (((JSONObject) result).has("item")) {
                        mHeaderObj = ((JSONObject) result).optJSONObject("item");
                        if (mHeaderObj != null) initListView();
                    }
                }
                break;
            case TaskOrMethod_DiscussListDiscussions:
                removeDialogCustom();

                if (result instanceof JSONObject) {
                    if (((JSONObject) result).has("items")) {// 获取评论列表items
                        // Replaces the whole array, then converts emoji codes in it before the
                        // adapter redraws.
                        mCommentArr = ((JSONObject) result).optJSONArray("items");
                        //刷新评论数据，替换匹配到的表情字符
                        EmojiUtils.replaceEmoji(mCommentArr);
                    }
                }

                setFooterViewStatu();//设置底部View状态

                if (mListAdapter != null) mListAdapter.notifyDataSetChanged();
                break;
            case TaskOrMethod_DiscussSendDiscussion:
                // Reply mode ends as soon as any send result arrives, whether or not it carries an
                // item.
                mCommentReplyUserId = null;
                mCommentReplyId = null;
                removeDialogCustom();

                if (result instanceof JSONObject) {
                    if (((JSONObject) result).has("item")) {
                        JSONObject item = ((JSONObject) result).optJSONObject("item");
                        //刷新评论数据，替换匹配到的表情字符
                        EmojiUtils.replaceEmoji(item);
                        // The new item is merged into mCommentArr through insertStacktop. The
                        // count is then raised by one, for example from 4 to 5.
                        mCommentArr = DataLoader.getInstance().insertStacktop(mCommentArr, item);
                        try {
                            mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0) + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setCommentNum();
                    }
                }
                if (mCommentSpecialView != null) mCommentSpecialView.resetCustomEditview(this);

                setFooterViewStatu();//设置底部View状态

                if (mListAdapter != null) mListAdapter.notifyDataSetChanged();
                break;
            case TaskOrMethod_DiscussDeleteDiscussion:
                removeDialogCustom();

                if (result instanceof JSONObject) {
                    if (mCommentArr != null && mCommentArr.length() > 0) {
                        // Removes the index recorded when the dialog opened and lowers the count
                        // by one, for example from 5 to 4.
                        Utils.removeIndex(mCommentArr, mCommentDeleteIndex);
                        try {
                            mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0) - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setCommentNum();
                    }

                    setFooterViewStatu();//设置底部View状态

                    if (mListAdapter != null)
                        mListAdapter.notifyDataSetChanged();
                }
                break;
            case TaskOrMethod_OnlineTeach_ChangeLikes://点赞成功后触发
                // Flips likesStatus between 1 and 0 and takes likesNum from the server, with a
                // negative value such as -1 stored as 0. Then it redraws the icon and the number.
                if (result instanceof JSONObject) {
                    if (mHeaderObj != null) {//如果header不为空
                        try {
                            // 点赞后刷新数据
                            if (mHeaderObj.optInt("likesStatus") == 1)
                                mHeaderObj.put("likesStatus", 0);
                            else
                                mHeaderObj.put("likesStatus", 1);

                            int praise = ((JSONObject) result).optInt("likesNum");
                            praise = praise >= 0 ? praise : 0;
                            mHeaderObj.put("likes", praise);//设置likes

                            mHeaderView.findViewById(R.id.tv_praise)
                                    .setBackgroundResource(mHeaderObj.optInt("likesStatus") == 1 ? R.drawable.dicon_dianzan_per : R.drawable.dicon_dianzan);//根据状态是否点赞

                            ((TextView) mHeaderView.findViewById(R.id.tv_praise_num)).setText("" + (praise));//点赞数量赋值

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }

    }

    /**
     * When the keyboard shows, the comment panel and nav spacer are shown too. When it hides, they
     * stay visible while the emoji panel is open; otherwise the input is reset and both are
     * hidden.
     */
    @Override
    protected void onGlobalChange(boolean showKeyboard) {
        super.onGlobalChange(showKeyboard);
        if (showKeyboard) {//如果键盘存在
            if (mCommentSpecialView != null && mCommentSpecialView.getVisibility() != View.VISIBLE) {
                mCommentSpecialView.setVisibility(View.VISIBLE);
                findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
            }

        } else {//如果键盘隐藏
            if (mCommentSpecialView == null) return;
            if (mCommentSpecialView.isEmojiShow()) {//如果表情面板显示
                if (mCommentSpecialView.getVisibility() == View.GONE) {
                    mCommentSpecialView.setVisibility(View.VISIBLE);
                    findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
                }
            } else {
                if (mCommentSpecialView.getVisibility() == View.VISIBLE) {//如果评论界面可见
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

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Unregisters the handler added in onCreate, so count messages stop reaching this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑
        NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);
    }

}
