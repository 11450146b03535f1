/*
 * Drives the login screen's account activation wizard, the SMS password reset and the
 * bind-by-login mode, checking each validation toast, the rows the server stores and the result
 * each finished screen hands back. Every test starts the server and the frame, opens login from
 * the last tab and follows each activity it starts. Toasts are read through ShadowToast's latest
 * text, so each check must come right after the click that should raise it. A test ends by
 * delivering the child's result to the login screen, as Android would, and checking the login
 * screen's reaction.
 */
package com.zc.hsxy;

import static com.zc.hsxy.UserHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.common.http.DataLoader;
import com.elmevia.FrameActivity;
import com.module.user_module.xt_login.FindPwdActivity;
import com.module.user_module.xt_login.RegisterActivity;
import com.module.user_module.xt_login.XT_LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account activation, password recovery by SMS and third-party sign-in from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    /**
     * Started fresh for every test; openLogin taps its last tab to reach the login screen.
     */
    private FrameActivity frame;

    @Before
    public void setUp() {
        AppHost.startServer();
        frame = AppHost.startToFrame();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    /**
     * The wizards share one next-step button; the short settle lets the toast or page change it
     * causes show before the next assertion.
     */
    private static void next(android.app.Activity a) {
        a.findViewById(R.id.btn_next_step).performClick();
        AppHost.settle(100);
    }

    /** Phone step of both wizards: image code, SMS code, next. */
    private static void phoneStep(android.app.Activity a, String phone) throws Exception {
        // The image code is fetched from the server for this device, and the SMS code is read only
        // after the send toast appears, since smsCode waits for the server to record one for this
        // phone.
        type(a.getWindow().getDecorView(), R.id.et_phone, phone);
        type(a.getWindow().getDecorView(), R.id.edt_image_authcode, UserHost.imageCode());
        a.findViewById(R.id.tv_verification_code).performClick();
        assertTrue(UserHost.toast(a.getString(R.string.register_send_code_finish)));
        type(a.getWindow().getDecorView(), R.id.et_verification_code, UserHost.smsCode(phone));
        next(a);
    }

    /**
     * Presses btn_login inside the dialog shown after the password step; both wizards finish only
     * after this press.
     */
    private static void clickDialogButton() {
        AppHost.dialogView(R.id.btn_login).performClick();
    }

    @Test
    public void activatingAnAccountChecksEachStepAndLogsIn() throws Exception {
        XT_LoginActivity login = UserHost.openLogin(frame);
        login.findViewById(R.id.register_tv_id).performClick();
        RegisterActivity reg = AppHost.follow(RegisterActivity.class, 5000);
        AppHost.settle(100);

        // step 1: agreement, then each field, then the stand-in's check
        ((CheckBox) reg.findViewById(R.id.cb_agree)).setChecked(false);
        // With the agreement unticked, next is refused with the privacy tip before any field is
        // looked at.
        next(reg);
        assertEquals(reg.getString(R.string.privacy_register_tip3), ShadowToast.getTextOfLatestToast());
        ((CheckBox) reg.findViewById(R.id.cb_agree)).setChecked(true);
        // The empty fields are then refused one at a time, in the order student number, name, id
        // card, each with its own toast.
        next(reg);
        assertEquals(reg.getString(R.string.input_student_job_num), ShadowToast.getTextOfLatestToast());
        type(reg.getWindow().getDecorView(), R.id.et_user, "20230003");
        next(reg);
        assertEquals(reg.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());
        type(reg.getWindow().getDecorView(), R.id.et_name, "陈晨");
        next(reg);
        assertEquals(reg.getString(R.string.input_id_card), ShadowToast.getTextOfLatestToast());
        type(reg.getWindow().getDecorView(), R.id.et_id_card, "510100200506060033");
        // After the three fields the server checks the account; the phone page appearing below
        // shows that the check passed.
        next(reg);

        // step 2: phone checks, then the codes
        assertTrue(AppHost.waitFor(() -> reg.findViewById(R.id.et_phone) != null, 10000));
        // The phone page refuses, in turn, an empty phone, a phone that is too short, a missing
        // image code and a made-up image code, each with its own toast.
        next(reg);
        assertEquals(reg.getString(R.string.input_phone_num), ShadowToast.getTextOfLatestToast());
        type(reg.getWindow().getDecorView(), R.id.et_phone, "12345");
        next(reg);
        assertEquals(reg.getString(R.string.input_legal_phone_num), ShadowToast.getTextOfLatestToast());
        type(reg.getWindow().getDecorView(), R.id.et_phone, "13800000003");
        next(reg);
        assertEquals(reg.getString(R.string.registerpage_authcode_hint), ShadowToast.getTextOfLatestToast());
        type(reg.getWindow().getDecorView(), R.id.edt_image_authcode, "0000");
        next(reg);
        assertEquals(reg.getString(R.string.passwordauthcode_hint12), ShadowToast.getTextOfLatestToast());
        // With the real codes the wizard moves on to the password page.
        phoneStep(reg, "13800000003");

        // step 3: password rules
        assertTrue(AppHost.waitFor(() -> reg.findViewById(R.id.et_confirm_pwd) != null, 10000));
        // An empty password is refused; then "abc12345" and "abc12346", which differ only in their
        // last character, are refused as a mismatch before the matching pair is accepted.
        next(reg);
        assertEquals(reg.getString(R.string.input_pwd_empty), ShadowToast.getTextOfLatestToast());
        type(reg.getWindow().getDecorView(), R.id.et_pwd, "abc12345");
        type(reg.getWindow().getDecorView(), R.id.et_confirm_pwd, "abc12346");
        next(reg);
        assertEquals(reg.getString(R.string.passwordreset_hint6), ShadowToast.getTextOfLatestToast());
        type(reg.getWindow().getDecorView(), R.id.et_confirm_pwd, "abc12345");
        next(reg);

        clickDialogButton();
        // Both must hold: the wizard closes and the app is logged in.
        assertTrue(AppHost.waitFor(() -> reg.isFinishing() && DataLoader.getInstance().isLogin(), 10000));
        // The activated row, id 1003, must now carry the chosen password and the bound phone.
        JSONObject user = AppHost.server.find("users", 1003);
        assertEquals("abc12345", user.getString("password"));
        assertEquals("13800000003", user.getString("mobile"));
        // Delivering the wizard's result makes the login screen close as well.
        UserHost.deliver(login, reg);
        assertTrue(login.isFinishing());
    }

    @Test
    public void activatingAnActiveAccountIsRefusedAndClosesTheWizard() {
        XT_LoginActivity login = UserHost.openLogin(frame);
        login.findViewById(R.id.register_tv_id).performClick();
        RegisterActivity reg = AppHost.follow(RegisterActivity.class, 5000);
        AppHost.settle(100);
        ((CheckBox) reg.findViewById(R.id.cb_agree)).setChecked(true);
        type(reg.getWindow().getDecorView(), R.id.et_user, "20230001");
        type(reg.getWindow().getDecorView(), R.id.et_name, "李明");
        type(reg.getWindow().getDecorView(), R.id.et_id_card, "510100200501010011");
        // 20230001 is already active, so the first step is refused with the server's message and
        // the wizard closes at once.
        next(reg);
        assertTrue(UserHost.toast("该账号已激活，请直接登录"));
        assertTrue(reg.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndTheNewOneLogsIn() throws Exception {
        XT_LoginActivity login = UserHost.openLogin(frame);
        login.findViewById(R.id.forgetpass_tv_id).performClick();
        FindPwdActivity find = AppHost.follow(FindPwdActivity.class, 5000);
        AppHost.settle(100);
        // a phone that no account has is refused before any code is sent
        type(find.getWindow().getDecorView(), R.id.et_phone, "13812345678");
        type(find.getWindow().getDecorView(), R.id.edt_image_authcode, UserHost.imageCode());
        find.findViewById(R.id.tv_verification_code).performClick();
        assertTrue(UserHost.toast("手机号未绑定账号，请前去激活"));

        // A bound phone passes the same phone step and leads to the password page.
        phoneStep(find, "13800000001");
        assertTrue(AppHost.waitFor(() -> find.findViewById(R.id.et_confirm_pwd) != null, 10000));
        // The reset reuses et_pwd, but here it must show the new-password hint.
        assertEquals(find.getString(R.string.input_new_pwd), ((EditText) find.findViewById(R.id.et_pwd)).getHint().toString());
        type(find.getWindow().getDecorView(), R.id.et_pwd, "new12345");
        type(find.getWindow().getDecorView(), R.id.et_confirm_pwd, "new12345");
        next(find);
        clickDialogButton();
        assertTrue(AppHost.waitFor(find::isFinishing, 5000));
        // Delivering the reset's result hands the phone back to the login screen.
        UserHost.deliver(login, find);

        // the account comes back to the login screen, and the new password works there
        EditText account = login.findViewById(R.id.input_account_et_id);
        // The account field is filled with the phone the password was reset for.
        assertEquals("13800000001", account.getText().toString());
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        type(login.getWindow().getDecorView(), R.id.input_password_et_id, "new12345");
        login.findViewById(R.id.login_btn_tv).performClick();
        // Logging in with the new password must finish the login screen, and the logged-in user
        // must be 1001.
        assertTrue(AppHost.waitFor(() -> login.isFinishing() && DataLoader.getInstance().isLogin(), 10000));
        assertEquals("1001", DataLoader.getInstance().getHeaderUsetId());
    }

    @Test
    public void thirdPartySignInIsNotAvailableAndBindingRunsThroughTheServer() {
        XT_LoginActivity login = UserHost.openLogin(frame);
        // Neither third-party icon may log in or close the login screen.
        login.findViewById(R.id.login_icon_qq).performClick();
        login.findViewById(R.id.login_icon_weixin).performClick();
        AppHost.settle(300);
        assertFalse(login.isFinishing());
        assertFalse(DataLoader.getInstance().isLogin());

        // the bind mode the "not bound" dialog opens: log in with the account to bind the id to it
        XT_LoginActivity.startActivity(login, "wx-union-1", true);
        XT_LoginActivity bind = AppHost.follow(XT_LoginActivity.class, 5000);
        assertEquals(bind.getString(R.string.xt_login_binding_title), ((android.widget.TextView) bind.findViewById(R.id.login_btn_tv)).getText().toString());
        ((CheckBox) bind.findViewById(R.id.cb_agree)).setChecked(true);
        bind.findViewById(R.id.login_btn_tv).performClick();
        // Pressing the button with an empty account is refused before any request.
        assertEquals(bind.getString(R.string.login_account_null2), ShadowToast.getTextOfLatestToast());
        type(bind.getWindow().getDecorView(), R.id.input_account_et_id, "20230002");
        type(bind.getWindow().getDecorView(), R.id.input_password_et_id, "123456");
        bind.findViewById(R.id.login_btn_tv).performClick();
        assertTrue(AppHost.waitFor(bind::isFinishing, 10000));
        // A successful login in bind mode stores the union id under "wx" in the openIds of user
        // 1002.
        assertEquals("wx-union-1", AppHost.server.find("users", 1002).optJSONObject("openIds").optString("wx"));
        UserHost.deliver(login, bind);
        // Once the bind screen's result is delivered, the first login screen also closes, leaving
        // the app logged in.
        assertTrue(login.isFinishing());
        assertTrue(DataLoader.getInstance().isLogin());
    }
}
