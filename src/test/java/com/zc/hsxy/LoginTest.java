/*
 * Tests logging in from the personal tab: refused inputs, saving the user, logging in again on the
 * next start, and a token the server no longer accepts. setUp starts the local server and the app
 * up to the frame with its tab bar, and tearDown ends the run. logIn() performs a full successful
 * login and waits until the personal tab shows the name the server holds for the account.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.elmevia.FrameActivity;
import com.elmevia.model.SharedPreferenceHandler;
import com.elmevia.view.TabBarView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.module.user_module.xt_login.XT_LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private FrameActivity frame;
    private TabBarView bar;

    @Before
    public void setUp() {
        AppHost.startServer();
        frame = AppHost.startToFrame();
        bar = frame.findViewById(R.id.view_channel_tabbar);
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    /** The personal tab asks a guest to log in. */
    private XT_LoginActivity openLogin() {
        // The last child of the tab bar is the personal tab, and a guest who taps it is sent to
        // the login screen.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        return AppHost.follow(XT_LoginActivity.class, 5000);
    }

    private static void submit(XT_LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.input_account_et_id)).setText(account);
        ((EditText) login.findViewById(R.id.input_password_et_id)).setText(password);
        login.findViewById(R.id.login_btn_tv).performClick();
    }

    private static boolean awaitToast(String text) {
        return AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private XT_LoginActivity logIn() {
        XT_LoginActivity login = openLogin();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        // 20230001 with password 123456 is the account the server accepts, and it is stored there
        // as user 1001.
        submit(login, "20230001", "123456");
        assertTrue(AppHost.waitFor(login::isFinishing, 10000));
        TextView name = frame.findViewById(R.id.tv_person_name);
        // The login screen must finish and the personal tab must show the server's name for the
        // account.
        assertTrue(AppHost.waitFor(() -> name.isShown() && "小明同学".contentEquals(name.getText()), 10000));
        return login;
    }

    @Test
    public void loginRefusesWithoutAgreementEmptyAccountOrWrongPassword() {
        XT_LoginActivity login = openLogin();
        submit(login, "20230001", "123456");
        // Without the agreement box ticked, the login is refused at once with the privacy tip. The
        // toast is read without waiting, because no request is made.
        assertEquals(login.getString(R.string.privacy_register_tip3), ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        submit(login, "", "123456");
        // An empty account is also refused locally, before any request is made.
        assertEquals(login.getString(R.string.login_account_null), ShadowToast.getTextOfLatestToast());

        submit(login, "20230001", "654321");
        // A wrong password is rejected by the server, so the toast needs a wait. The screen stays
        // open and no login is recorded.
        assertTrue(awaitToast("账号或密码错误"));
        assertFalse(login.isFinishing());
        assertFalse(DataLoader.getInstance().isLogin());
    }

    @Test
    public void loggingInSavesTheUserAndThePersonalTabShowsThem() throws Exception {
        logIn();
        assertEquals("1001", SharedPreferenceHandler.getXPSUserId(frame));
        TextView name = frame.findViewById(R.id.tv_person_name);

        // The next call carries the saved id and token: the server answers it with the new name
        // (once the frame's own reload after the login has come back).
        AppHost.settle(1000);
        // The nickname is changed on the server, and switching to the first tab and back makes the
        // personal tab reload with it.
        AppHost.server.find("users", 1001).put("nickName", "明明");
        bar.getChildAt(0).performClick();
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        assertTrue(AppHost.waitFor(() -> "明明".contentEquals(name.getText()), 10000));
    }

    @Test
    public void theNextStartLogsInAgainWithTheSavedAccount() {
        logIn();
        String token = SharedPreferenceHandler.getXPSToken(frame);
        // Finishing and then starting the server and the app again stands for a restart. The saved
        // account logs in by itself and receives a new, non-empty token.
        AppHost.finish();

        AppHost.startServer();
        AppHost.startToFrame();
        String again = SharedPreferenceHandler.getXPSToken(frame);
        assertNotEquals(token, again);
        assertFalse(again.isEmpty());
        assertTrue(DataLoader.getInstance().isLogin());
    }

    @Test
    public void aLoginThatIsNoLongerValidClosesTheScreensLeftOpen() {
        logIn();
        AppHost.settle(1000);
        // 选图页开着，被相机盖住：Android 保存它的状态；框架页在后台
        PictureSelector.create(frame).openForPhotoInActivity(1);
        PictureSelectorActivity selector = AppHost.follow(PictureSelectorActivity.class, 5000);
        // controllers holds each activity the run created. The selector goes through pause, state
        // saving and stop, as when the camera covers it, while the frame is only paused.
        for (ActivityController<?> c : AppHost.controllers) {
            if (c.get() == selector) {
                c.pause().saveInstanceState(new Bundle()).stop();
            } else if (c.get() == frame) {
                c.pause();
            }
        }
        // 账号在别处登录：这台的 token 失效，下一次请求得 99
        SharedPreferenceHandler.saveXPSToken(frame, "replaced");
        // Reopening the personal tab sends a request with the replaced token. The server's answer
        // must close the selector and leave the frame open.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        assertTrue(AppHost.waitFor(selector::isFinishing, 10000));
        assertFalse(frame.isFinishing());
    }
}
