/*
 * Shows another user's public profile, identified by the "id" intent extra, and lets the viewer
 * add, delete or follow that user, send a message or open the album. loadUserData fetches the
 * profile. taskFinished stores it in mUserInfo and calls initView to fill the views and buttons.
 * When the profile allows images, it also requests photos, and the first four of them feed the
 * album grid. Add, follow and delete all use the same UserApply task, so two flags record which
 * action is pending and decide how its response is handled.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonPageActivity extends NavbarActivity implements View.OnClickListener {

    /**
     * Each is set just before an add or delete request and cleared when its UserApply response
     * arrives; when both are false, the response is treated as a follow change.
     */
    private boolean mIsAddFriend = false, mIsDeleteFriend = false;
    /**
     * Holds at most four photo objects copied from the photos response; it stays null until a
     * response with items arrives, and the grid count is 0 meanwhile.
     */
    private JSONArray mAlbumArr;
    private ContentAdapter mAlbumAdapter;
    private GridView mAlbumGridView;
    /**
     * The whole public-info response: "isFriend" and "favoriteStatus" are read at its top level,
     * and the profile fields inside "item".
     */
    private JSONObject mUserInfo;
    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personl_page);
        // The same "id" extra is reused as the target of every later request and intent on this
        // screen.
        loadUserData(getIntent().getStringExtra("id"));



        // The handler is registered with EventManager here and removed again in onDestroy.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().removeHandlerListenner(mHandler);
    }

    /**
     * Shows the loading dialog and requests the public info. It runs at start and again after each
     * follow change, so the follow button text is refreshed.
     */
    public void loadUserData(String id) {
        showDialogCustom(1001);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("otherUserId", id);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetPublicInfo, params, this);
    }

    protected void initView() {
        // Returns early when there is no response or no "item", leaving the layout's default
        // views.
        if (mUserInfo == null) return;
        JSONObject obj = mUserInfo.optJSONObject("item");
        if (obj == null) return;
        titleText(String.format(getString(R.string.personal_page_title), obj.optString("nickName")));
        ImageLoad.displayCircleImage(true, context, obj.optString("headImage"), (ImageView) findViewById(R.id.user_avator), ImageLoad.Type.Picture);
        ((TextView) findViewById(R.id.user_name)).setText(obj.optString("nickName"));
        // "0" in "xb" shows the woman icon; any other value, including a missing field, shows the
        // man icon.
        if (obj.optString("xb").equalsIgnoreCase("0"))
            findViewById(R.id.user_gender).setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_woman));
        else
            findViewById(R.id.user_gender).setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_man));
        ((TextView) findViewById(R.id.user_honoraryTitle)).setText(obj.optString("honoraryTitle"));
        // The area row here, and the phone and class rows below, are only ever made visible; when
        // a flag is off, the row keeps its layout visibility.
        if (obj.optInt("userType") == 1) {
            findViewById(R.id.group_user_area).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.user_address)).setText(obj.optString("lydqm"));
        }

        if (Utils.isTextEmpty(obj.optString("selfIntroduction")))
            ((TextView) findViewById(R.id.user_signature)).setText(getResources().getString(R.string.selfIntroduction_no));
        else
            ((TextView) findViewById(R.id.user_signature)).setText(obj.optString("selfIntroduction"));

        if (obj.optBoolean("phoneVisible")) {
            findViewById(R.id.group_user_phone).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.user_phone)).setText(obj.optString("phone"));
        }
        if (obj.optBoolean("classVisible")) {
            findViewById(R.id.group_user_class).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.user_class)).setText(obj.optString("bjmc"));
        }
        ((TextView) findViewById(R.id.user_email)).setText(obj.optBoolean("emailVisible") ? obj.optString("email") : getResources().getString(R.string.personal_page_null));


        // 相册
        mAlbumGridView = (GridView) findViewById(R.id.photo_album);
        mAlbumGridView.setEnabled(false);
        // Four square cells share the screen width less 140 dp. On a 1080 px screen at density 3,
        // 140 dp is 420 px, so each side is (1080 - 420) / 4 = 165 px.
        final int iconWidth = (getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(this, 140)) / 4;
        mAlbumGridView = (GridView) findViewById(R.id.photo_album);
        mAlbumGridView.setAdapter(mAlbumAdapter = new ContentAdapter() {
            @Override
            public View getView(int position, View view, ViewGroup viewgroup) {
                if (view == null) {
                    view = View.inflate(PersonPageActivity.this, R.layout.listcell_index_album, null);
                }
                ImageView imageViewThumb = (ImageView) view.findViewById(R.id.image);
                ViewGroup.LayoutParams lp = imageViewThumb.getLayoutParams();
                // Each thumbnail is forced square at iconWidth, matching the album strip height
                // set further down.
                lp.height = lp.width = iconWidth;
                JSONObject obj = mAlbumArr.optJSONObject(position);
                if (obj != null)
                    ImageLoad.displayImage(context, obj.optString("path"), imageViewThumb, ImageLoad.Type.Normal);
                return view;
            }

            @Override
            public int getCount() {
                // mAlbumArr is null before the photos response, so the grid starts empty.
                return mAlbumArr == null ? 0 : mAlbumArr.length();
            }
        });

        //------------------好友操作-----------------------
        if (mUserInfo.optBoolean("isFriend")) {        // 是好友状态，显示聊天和删除
            // In the friend state, message and delete are shown and both add and follow are
            // hidden.
            findViewById(R.id.btn_atten_friend).setVisibility(View.GONE);
            findViewById(R.id.btn_add_friend).setVisibility(View.GONE);
            findViewById(R.id.btn_send_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_delete_friend).setVisibility(View.VISIBLE);
        } else {            // 不是好友状态，显示加好友
            findViewById(R.id.btn_add_friend).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_send_msg).setVisibility(View.GONE);
            findViewById(R.id.btn_delete_friend).setVisibility(View.GONE);
            // Non-friends always see add; follow shows only when the profile's "attentionable" is
            // true.
            if (obj.optBoolean("attentionable"))     // 是否可以添加关注
                findViewById(R.id.btn_atten_friend).setVisibility(View.VISIBLE);
            else {          // 不能添加关注
                findViewById(R.id.btn_atten_friend).setVisibility(View.GONE);
            }
        }
        // 是否已关注
        if (mUserInfo.has("favoriteStatus") && mUserInfo.optString("favoriteStatus").equalsIgnoreCase("0"))
            ((TextView) findViewById(R.id.btn_atten_friend)).setText(getString(R.string.personal_page_cancel_atten));
            // 未关注
        else ((TextView) findViewById(R.id.btn_atten_friend)).setText(getString(R.string.personal_page_atten_friend));
        //------------------ end -----------------------

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.photo_album_layout).getLayoutParams();
        // The album strip is made exactly one thumbnail tall.
        lp.height = iconWidth;
        findViewById(R.id.photo_album_layout).setLayoutParams(lp);
        findViewById(R.id.photo_album_layout).setOnClickListener(this);
        findViewById(R.id.btn_add_friend).setOnClickListener(this);
        findViewById(R.id.btn_atten_friend).setOnClickListener(this);
        findViewById(R.id.btn_send_msg).setOnClickListener(this);
        findViewById(R.id.btn_delete_friend).setOnClickListener(this);
    }

    public void onRightBtnClick(View view) {
    }

    @Override
    public void onClick(View view) {
        // intent stays null for the actions that send requests instead of opening a screen.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_add_friend: {       // 添加好友
                if (mUserInfo != null) {
                    // Marks the pending UserApply response as an add, so taskFinished can tell it
                    // apart from a follow change.
                    mIsAddFriend = true;
                    showDialogCustom(1001);
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("toUserIds", getIntent().getStringExtra("id"));
                    params.put("status", "2");                      // add: 2 delete: 3 attention: 0 cancel_attention: 1
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserApply, params, PersonPageActivity.this);
                }
                break;
            }
            case R.id.btn_atten_friend: {       // 添加|取消关注
                if (mUserInfo != null) {
                    showDialogCustom(1001);
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("toUserIds", getIntent().getStringExtra("id"));
                    // A "favoriteStatus" of "0" counts as already followed here, so the request
                    // unfollows; any other or missing value follows. For example, "0" sends "1"
                    // and "2" sends "0".
                    params.put("status", (mUserInfo.has("favoriteStatus") && mUserInfo.optString("favoriteStatus").equalsIgnoreCase("0")) ? "1" : "0");                      // attention: 0 cancel_attention: 1
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserApply, params, PersonPageActivity.this);
                }
                break;
            }
            case R.id.btn_delete_friend: {          // 删除好友
                // Nothing is sent until the user confirms; the message inserts the nickname from
                // "item".
                if (mUserInfo != null)
                    DialogUtils.show(new DialogEntity.Builder(PersonPageActivity.this).message(String.format(getResources().getString(R.string.personal_page_delete_friend_dialog), mUserInfo.optJSONObject("item").optString("nickName"))).mOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void confirm() {
                            showDialogCustom(1001);
                            // This is set only on confirm, so cancelling leaves both flags
                            // unchanged.
                            mIsDeleteFriend = true;
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("toUserIds", getIntent().getStringExtra("id"));
                            params.put("status", "3");                      // delete: 3
                            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserApply, params, PersonPageActivity.this);
                        }

                        @Override
                        public void cancel() {

                        }
                    }).build());
                break;
            }
            case R.id.btn_send_msg: {           // 发消息,FeedBackActivity
                // Only the "item" profile is passed to FeedbackActivity, as a string extra.
                if (mUserInfo != null && mUserInfo.length() > 0) {
                    intent = new Intent(PersonPageActivity.this, FeedbackActivity.class);
                    intent.putExtra("data", mUserInfo.optJSONObject("item").toString());
                    startActivity(intent);
                }
                break;
            }
            case R.id.photo_album_layout: {         // 相册
                // 图片浏览
                intent = new Intent(PersonPageActivity.this, AlbumActivity.class);
                intent.putExtra("friendId", getIntent().getStringExtra("id"));
                // Opens the other user's album by the same "id", with deletion turned off.
                intent.putExtra("isDeleteOp", false);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean isFail) {
        super.taskFinished(task, result, isFail);
        removeDialogCustom();
        switch (task) {
            case TaskOrMethod_UserGetPublicInfo: {
                if (result instanceof JSONObject) {
                    // The response is stored before initView, which reads it. Photos are requested
                    // only when "item" has "imagesVisible" set to true.
                    mUserInfo = (JSONObject) result;
                    initView();
                    if (mUserInfo != null && mUserInfo.has("item")) {
                        if (mUserInfo.optJSONObject("item").has("imagesVisible") && mUserInfo.optJSONObject("item").optBoolean("imagesVisible")) {
                            findViewById(R.id.group_album).setVisibility(View.VISIBLE);
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("otherId", getIntent().getStringExtra("id"));
                            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetPhoto, params, PersonPageActivity.this);
                        }
                    } else {
                        // Without "item", the album group is hidden.
                        removeDialogCustom();
                        findViewById(R.id.group_album).setVisibility(View.GONE);
                    }
                }
                break;
            }
            case TaskOrMethod_UserGetPhoto: {
                if (result instanceof JSONObject) {
                    JSONArray tempArr = ((JSONObject) result).optJSONArray("items");
                    if (tempArr != null && tempArr.length() > 0) {
                        mAlbumArr = new JSONArray();
                        // Copies at most the first four entries; an empty or missing list keeps
                        // the previous mAlbumArr.
                        for (int i = 0; i < tempArr.length() && i < 4; i++) {
                            mAlbumArr.put(tempArr.optJSONObject(i));
                        }
                    }
                    // mAlbumAdapter exists only once initView has reached the grid setup, so an
                    // early return there also skips this refresh.
                    if (mAlbumAdapter != null)
                        mAlbumAdapter.notifyDataSetChanged();
                }
                break;
            }
            case TaskOrMethod_UserApply: {
                if (result instanceof JSONObject) {
                    // Flags are checked in the order add, then delete, otherwise follow, and each
                    // flag is reset before its branch acts.
                    if (mIsAddFriend) {
                        mIsAddFriend = false;
                        JSONObject obj = null;
                        if (mUserInfo != null && mUserInfo.has("item")) {
                            obj = mUserInfo.optJSONObject("item");
                        }
                        // When needApproval is true, only a toast is shown, the buttons stay as
                        // they were, and break leaves the switch. Otherwise the friend button set
                        // is shown at once, without reloading the profile.
                        if (obj != null && obj.has("needApproval") && obj.optBoolean("needApproval", false)) {
                            // 添加成功，等待验证
                            Toast.makeText(PersonPageActivity.this, getResources().getString(R.string.verification_friends_doing), Toast.LENGTH_SHORT).show();
                            break;
                        } else {
                            // 添加成功且不需要验证
                            Toast.makeText(PersonPageActivity.this, getResources().getString(R.string.verification_friends_success), Toast.LENGTH_SHORT).show();
                            findViewById(R.id.btn_add_friend).setVisibility(View.GONE);
                            findViewById(R.id.btn_send_msg).setVisibility(View.VISIBLE);
                            findViewById(R.id.btn_delete_friend).setVisibility(View.VISIBLE);
                            findViewById(R.id.btn_atten_friend).setVisibility(View.GONE);
                        }
                    } else if (mIsDeleteFriend) {
                        mIsDeleteFriend = false;
                        // The profile is dropped, the event is posted through EventManager, and
                        // the screen closes.
                        mUserInfo = null;
                        // 删除好友成功
                        Toast.makeText(PersonPageActivity.this, getResources().getString(R.string.personal_page_delete_friend_success), Toast.LENGTH_SHORT).show();
                        EventManager.getInstance().sendMessage(31, 1);
                        finish();
                    } else {        // 取消|添加 关注
                        // A follow or unfollow refetches the profile, so favoriteStatus and the
                        // button label follow the server's state.
                        loadUserData(getIntent().getStringExtra("id"));
                    }
                }
                break;
            }
        }
    }
}
