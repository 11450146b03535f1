/*
 * Shows the personal-centre page: a login prompt when no user is stored, otherwise the user's
 * name, an info line and an avatar, plus entries that open the user's own screens. updataPageData
 * fills the view from DataLoader's stored user object. It runs at creation, on EventBus messages
 * of type 1 or 2, on any broadcast, and when the user task returns. Each time the page becomes
 * visible while logged in, two server tasks start, one for user info and one for the order count,
 * and both report back through taskFinished.
 */
package com.elmevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventMessage;
import com.module.campus_module.MyPostActivity;
import com.module.service_module.unioffices.MyUniOfficesActivity;
import com.module.store_module.StoreOrderActivity;
import com.module.store_module.group.MyCarDollar;
import com.module.user_module.AlbumActivity;
import com.module.user_module.FeedbackActivity;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 个人中心
 */
public class FragmentPersonPage extends EventFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // updataPageData runs right after the layout is set, so the page shows the stored user
        // before any server reply arrives.
        setContentView(R.layout.fragment_person_page);
        updataPageData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips loading here; onHiddenChanged loads when it is shown again.
        if (!isHidden())
            loadUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            loadUserInfo();
    }

    /**
     * 已登录时刷新用户信息
     */
    private void loadUserInfo() {
        // Nothing is requested while logged out. Each task reports back to this fragment through
        // taskFinished.
        if (DataLoader.getInstance().isLogin())
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetUser, null, this);
        if (DataLoader.getInstance().isLogin())
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserOrdersCount, null, this);
    }

    @Override
    protected void eventHandle(EventMessage message) {
        // 1 用户信息更新，2 登录/退出
        if (message.getType() == 1 || message.getType() == 2)
            updataPageData();
    }

    /**
     * Any broadcast that reaches this fragment redraws the user section, whatever its content.
     */
    @Override
    protected void onReceive(String brodecast) {
        updataPageData();
    }

    private void updataPageData() {
        JSONObject user = DataLoader.getInstance().getUserInfoObj();
        // The page counts as logged in only when the login flag is set and a user object is
        // stored. Otherwise the login group is shown and nothing else is filled.
        boolean login = DataLoader.getInstance().isLogin() && user != null;
        mMainLayout.findViewById(R.id.group_person_login).setVisibility(login ? View.GONE : View.VISIBLE);
        mMainLayout.findViewById(R.id.group_person_user).setVisibility(login ? View.VISIBLE : View.GONE);
        if (!login)
            return;
        String name = user.optString("nickName");
        ((TextView) mMainLayout.findViewById(R.id.tv_person_name)).setText(TextUtils.isEmpty(name) ? user.optString("xm") : name);
        // The info line is xh, followed by two spaces and zymc when zymc is non-empty. trim drops
        // the leading spaces when xh is empty, so an empty xh with zymc "A" gives "A".
        String info = user.optString("xh");
        if (!TextUtils.isEmpty(user.optString("zymc")))
            info = info + "  " + user.optString("zymc");
        ((TextView) mMainLayout.findViewById(R.id.tv_person_info)).setText(info.trim());
        String head = user.optString("headImage");
        // Prefers headImage and falls back to gktx when headImage is empty.
        ImageLoad.displayCircleImage(true, mActivity, TextUtils.isEmpty(head) ? user.optString("gktx") : head,
                (ImageView) mMainLayout.findViewById(R.id.iv_person_avatar), ImageLoad.Type.Picture);
    }

    /**
     * 布局中 android:onClick 经 FrameActivity 转到这里
     */
    public void onPersonPageClick(View v) {
        Intent intent = null;
        // Ids not listed leave intent null and do nothing. The login and student-card entries open
        // their screens themselves and return early.
        switch (v.getId()) {
            case R.id.group_person_login:
                UIHelper.presentLoginActivity(mActivity);
                return;
            case R.id.group_person_account:
                intent = new Intent(mActivity, MyAccountActivity.class);
                break;
            case R.id.group_person_page:
                intent = new Intent(mActivity, PersonPageActivity.class);
                // The page and album screens both get the id from getHeaderUsetId.
                intent.putExtra("id", DataLoader.getInstance().getHeaderUsetId());
                break;
            case R.id.group_person_album:
                intent = new Intent(mActivity, AlbumActivity.class);
                intent.putExtra("friendId", DataLoader.getInstance().getHeaderUsetId());
                intent.putExtra("isDeleteOp", true);
                break;
            case R.id.group_person_post:// 我的帖子
                intent = new Intent(mActivity, MyPostActivity.class);
                break;
            case R.id.group_person_unioffices:// 我的办事
                intent = new Intent(mActivity, MyUniOfficesActivity.class);
                break;
            case R.id.group_person_order:
                intent = new Intent(mActivity, StoreOrderActivity.class);
                break;
            case R.id.group_person_cardollar:
                intent = new Intent(mActivity, MyCarDollar.class);
                break;
            case R.id.group_person_feedback:
                intent = new Intent(mActivity, FeedbackActivity.class);
                intent.putExtra("isFeedback", true);
                break;
            // 用户：消息、好友、收藏、贡献值、认证、设置
            case R.id.group_person_message:
                intent = new Intent(mActivity, com.module.user_module.MyMessageActivity.class);
                break;
            case R.id.group_person_chats:
                intent = new Intent(mActivity, com.module.user_module.MyFriendsChatActivity.class);
                break;
            case R.id.group_person_friends:
                intent = new Intent(mActivity, com.module.user_module.FriendsValidationActivity.class);
                break;
            case R.id.group_person_favorite:
                intent = new Intent(mActivity, com.module.user_module.MyFavoriteActivity.class);
                break;
            case R.id.group_person_honor:
                intent = new Intent(mActivity, com.module.user_module.MyHonorActivity.class);
                break;
            case R.id.group_person_identify:
                intent = new Intent(mActivity, com.module.user_module.register.IdentitySelectActivity.class);
                break;
            case R.id.group_person_studentcard:
                com.module.user_module.ChooseSchoolActivity.startChooseSchoolActity(mActivity);
                return;
            case R.id.group_person_setting:
                intent = new Intent(mActivity, com.module.user_module.SettingActivity.class);
                break;
        }
        if (intent != null)
            startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean isHistory) {
        // The base handler runs first. Other task types, and results that are not JSON objects,
        // are ignored here.
        super.taskFinished(task, result, isHistory);
        if (task == TaskType.TaskOrMethod_UserGetUser && result instanceof JSONObject)
            updataPageData();
        // The order entry must be a TextView, because its text is replaced by the order-count
        // string filled with the count field, which is 0 when the field is missing.
        if (task == TaskType.TaskOrMethod_UserOrdersCount && result instanceof JSONObject)
            ((TextView) mMainLayout.findViewById(R.id.group_person_order)).setText(getString(R.string.store_my_orders_count,
                    ((JSONObject) result).optInt("count")));
    }
}
