/*
 * Logs in as a student and drives settings, password change, logout and login again, privacy
 * switches, about, feedback, cache and profile edits from the personal tab. Each change is checked
 * both on screen and in the server's users row 1001. setUp starts the server and builds the tab,
 * and tearDown finishes the app after each test. Profile children are edited, then
 * UserHost.deliver is called with the account screen and the finished child before the account
 * screen's field is checked.
 */
package com.zc.hsxy;

import static com.zc.hsxy.UserHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.elmevia.FrameActivity;
import com.elmevia.WebViewActivity;
import com.module.user_module.ChangePasswordActivity;
import com.module.user_module.FeedbackActivity;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.MyAccountChangeActivity;
import com.module.user_module.PhoneBindingActivity;
import com.module.user_module.SettingActivity;
import com.module.user_module.xt_login.XT_LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings, password change and profile, from the personal tab of a logged-in student. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

    /**
     * Rebuilt before every test from a logged-in personal tab.
     */
    private FrameActivity frame;

    @Before
    public void setUp() {
        AppHost.startServer();
        frame = UserHost.personalTab();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    /**
     * Robolectric keeps only the most recent toast, so each check reads what the step before it
     * showed.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changingThePasswordRefusesBadInputAndTheNewOneLogsInAfterLogout() {
        SettingActivity setting = UserHost.open(frame, R.id.group_person_setting, SettingActivity.class);
        setting.findViewById(R.id.group_changepsw).performClick();
        ChangePasswordActivity change = AppHost.follow(ChangePasswordActivity.class, 5000);
        View root = change.getWindow().getDecorView();
        change.onCommitClick(null);
        // An empty form is refused for the old password before the new fields are considered.
        assertEquals(change.getString(R.string.input_pwd_empty), toast());
        type(root, R.id.editview_oldpass, "123456");
        // Four characters fail the length check even though both new fields match.
        type(root, R.id.editview_newpass, "ab12");
        type(root, R.id.editview_newpass_repetition, "ab12");
        change.onCommitClick(null);
        assertEquals(change.getString(R.string.changepass_min), toast());
        type(root, R.id.editview_newpass, "abc12345");
        // The two new fields differ only by letter case, and the commit is refused, so the match
        // is case-sensitive.
        type(root, R.id.editview_newpass_repetition, "ABC12345");
        change.onCommitClick(null);
        assertEquals(change.getString(R.string.changepass_new_unre_toast), toast());
        type(root, R.id.editview_oldpass, "654321");
        type(root, R.id.editview_newpass_repetition, "abc12345");
        change.onCommitClick(null);
        // The wrong old password passes every local check and is refused by the server.
        assertTrue(UserHost.toast("原密码错误"));
        type(root, R.id.editview_oldpass, "123456");
        change.onCommitClick(null);
        assertTrue(UserHost.toast(change.getString(R.string.changepass_success)));
        assertTrue(AppHost.waitFor(change::isFinishing, 5000));
        // Only after success is the server row's password the new one; the screen then finishes.
        assertEquals("abc12345", AppHost.server.find("users", 1001).optString("password"));

        // log out
        setting.findViewById(R.id.setting_btn_logout).performClick();
        UserHost.confirm();
        assertTrue(AppHost.waitFor(setting::isFinishing, 10000));
        // Logging out needs the confirm dialog, closes settings and clears DataLoader's login
        // state.
        assertFalse(DataLoader.getInstance().isLogin());
        // logged out, the personal tab asks for the login again
        XT_LoginActivity login = UserHost.openLogin(frame);
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        type(login.getWindow().getDecorView(), R.id.input_account_et_id, "20230001");
        type(login.getWindow().getDecorView(), R.id.input_password_et_id, "123456");
        login.findViewById(R.id.login_btn_tv).performClick();
        // The old password 123456 no longer logs in account 20230001, so the change reached the
        // account used for login.
        assertTrue(UserHost.toast("账号或密码错误"));
        type(login.getWindow().getDecorView(), R.id.input_password_et_id, "abc12345");
        login.findViewById(R.id.login_btn_tv).performClick();
        // Both conditions are polled together: the login screen closes and DataLoader reports a
        // login.
        assertTrue(AppHost.waitFor(() -> login.isFinishing() && DataLoader.getInstance().isLogin(), 10000));
    }

    @Test
    public void privacySwitchesAboutFeedbackAndCache() {
        SettingActivity setting = UserHost.open(frame, R.id.group_person_setting, SettingActivity.class);
        CheckBox friend = setting.findViewById(R.id.friend_check);
        // The friend box starts checked. Tapping its row unchecks it and clears needApproval on
        // the server.
        assertTrue(friend.isChecked());
        setting.findViewById(R.id.view_friend).performClick();
        assertFalse(friend.isChecked());
        assertTrue(AppHost.waitFor(() -> !AppHost.server.find("users", 1001).optBoolean("needApproval"), 5000));
        // phoneVisible starts false, and tapping the phone row turns it on in the server row.
        assertFalse(AppHost.server.find("users", 1001).optBoolean("phoneVisible"));
        setting.findViewById(R.id.view_phone).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.server.find("users", 1001).optBoolean("phoneVisible"), 5000));

        setting.findViewById(R.id.group_about).performClick();
        WebViewActivity about = AppHost.follow(WebViewActivity.class, 5000);
        // The about page url carries a version query parameter.
        assertTrue(about.getIntent().getStringExtra("url").contains("about.html?version="));

        setting.findViewById(R.id.group_feedback).performClick();
        FeedbackActivity feedback = AppHost.follow(FeedbackActivity.class, 5000);
        ListView list = feedback.findViewById(R.id.lv_feedback);
        // The feedback list starts with the two entries from the server.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 2, 10000));
        type(feedback.getWindow().getDecorView(), R.id.et_feedback, "课表能否显示教室？");
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        // Sent feedback is stored as a chat of type "14" with the typed text, and the list grows
        // to three.
        assertTrue(UserHost.stored("chats", c -> c.optString("type").equals("14") && c.optString("content").equals("课表能否显示教室？")));
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 3, 10000));

        TextView cache = setting.findViewById(R.id.tv_cache);
        // Only the MB unit is checked, before and after clearing, not the size itself.
        assertTrue(cache.getText().toString().endsWith("MB"));
        setting.findViewById(R.id.group_cleancache).performClick();
        UserHost.confirm();
        assertTrue(AppHost.waitFor(() -> cache.getText().toString().endsWith("MB"), 5000));
    }

    @Test
    public void profileTextsAndPhoneAreEditedThroughTheServer() throws Exception {
        MyAccountActivity account = UserHost.open(frame, R.id.group_person_account, MyAccountActivity.class);
        account.findViewById(R.id.group_account_nickname).performClick();
        MyAccountChangeActivity change = AppHost.follow(MyAccountChangeActivity.class, 5000);
        // The title bar's right text is the confirm button.
        TextView confirm = change.getRightText();
        type(change.getWindow().getDecorView(), R.id.edittext, "小明同学");
        // The test pins just these two cases: confirm is disabled for 小明同学 and enabled for 明明.
        assertFalse(confirm.isEnabled());
        type(change.getWindow().getDecorView(), R.id.edittext, "明明");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertTrue(AppHost.waitFor(change::isFinishing, 10000));
        assertEquals("明明", AppHost.server.find("users", 1001).optString("nickName"));
        UserHost.deliver(account, change);
        TextView nick = account.findViewById(R.id.tv_account_nickname);
        assertTrue(AppHost.waitFor(() -> "明明".contentEquals(nick.getText()), 10000));

        account.findViewById(R.id.group_account_declaration).performClick();
        change = AppHost.follow(MyAccountChangeActivity.class, 5000);
        type(change.getWindow().getDecorView(), R.id.edittext, "天道酬勤");
        change.getRightText().performClick();
        assertTrue(AppHost.waitFor(change::isFinishing, 10000));
        assertEquals("天道酬勤", AppHost.server.find("users", 1001).optString("declaration"));
        // Saving the declaration leaves the nickname saved earlier untouched.
        assertEquals("明明", AppHost.server.find("users", 1001).optString("nickName"));

        account.findViewById(R.id.group_account_phone).performClick();
        PhoneBindingActivity bind = AppHost.follow(PhoneBindingActivity.class, 5000);
        View root = bind.getWindow().getDecorView();
        type(root, R.id.editview_pahone, "13800000009");
        bind.findViewById(R.id.textview_done).performClick();
        // With only the phone typed, done is refused with passwordauthcode_hint12.
        assertEquals(bind.getString(R.string.passwordauthcode_hint12), toast());
        type(root, R.id.editview_image_authcode, UserHost.imageCode());
        bind.findViewById(R.id.textview_seconds).performClick();
        type(root, R.id.editview_authcode, UserHost.smsCode("13800000009"));
        // The send button has reacted once it is disabled or no longer shows the hint1 label.
        // Either is accepted, so the check does not depend on how the countdown is drawn.
        assertTrue(AppHost.waitFor(() -> !bind.findViewById(R.id.textview_seconds).isEnabled()
                || !bind.getString(R.string.passwordauthcode_hint1).contentEquals(((TextView) bind.findViewById(R.id.textview_seconds)).getText()), 5000));
        bind.findViewById(R.id.textview_done).performClick();
        UserHost.confirm();
        // Checked without waiting: the binding screen is already finishing once the confirm dialog
        // is answered.
        assertTrue(bind.isFinishing());
        assertEquals("13800000009", AppHost.server.find("users", 1001).optString("mobile"));
        UserHost.deliver(account, bind);
        TextView phone = account.findViewById(R.id.tv_account_phone);
        // The new number reaches the account screen only after deliver, hence the wait.
        assertTrue(AppHost.waitFor(() -> "13800000009".contentEquals(phone.getText()), 10000));
    }
}
