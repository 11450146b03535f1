/*
 * Runs the new one-page register flow and the older two-step flow, the identity choice with
 * teacher and student verification, and password recovery by name and ID number. Each screen is
 * started straight from an explicit Intent, after setUp has brought the app to the frame with the
 * server running. Each step first submits empty or wrong input and checks the toast that names the
 * first problem, so the order of the checks inside each screen is part of what is tested. Every
 * successful step is then confirmed against the server's rows: users, verifications and passwords.
 */
package com.zc.hsxy;

import static com.zc.hsxy.UserHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.module.user_module.LoginRegisterFirstActivity;
import com.module.user_module.LoginRegisterSecondActivity;
import com.module.user_module.PasswordAuthCodeActivity;
import com.module.user_module.PasswordFindActivity;
import com.module.user_module.PasswordResetActivity;
import com.module.user_module.register.IdentifyStudentActivity;
import com.module.user_module.register.IdentifyTeacherActivity;
import com.module.user_module.register.IdentitySelectActivity;
import com.module.user_module.register.RegisterPageActivity;
import com.module.user_module.xt_login.XT_LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The register pages, identity verification and password recovery by name and ID number. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterTest {

    @Before
    public void setUp() {
        AppHost.startServer();
        // startToFrame runs only after the server is up, so the app reaches the frame with a
        // server to answer it.
        AppHost.startToFrame();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    /**
     * Builds the screen from an explicit Intent on the application context. Class.cast throws
     * ClassCastException if create hands back some other activity.
     */
    private static <T extends Activity> T start(Class<T> screen) {
        return screen.cast(AppHost.create(new Intent(AppHost.app(), screen)));
    }

    /**
     * Robolectric keeps the most recently shown toast, so each check reads the toast from the step
     * just before it.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Types the phone and the current image code, taps send, then calls UserHost.smsCode for that
     * phone and AppHost.quiet before returning. Tests later call smsCode again for the same phone
     * to type the code in. The result of this first call is dropped.
     */
    private static void sendCode(Activity a, int phoneField, String phone, int imageField, int sendButton) throws Exception {
        View root = a.getWindow().getDecorView();
        type(root, phoneField, phone);
        type(root, imageField, UserHost.imageCode());
        a.findViewById(sendButton).performClick();
        UserHost.smsCode(phone);
        AppHost.quiet();
    }

    @Test
    public void newRegisterPageThenTeacherVerificationWithPickersAndStaffLookup() throws Exception {
        RegisterPageActivity page = start(RegisterPageActivity.class);
        View root = page.getWindow().getDecorView();
        // Calling the click handler directly with a null view gives the privacy tip even with
        // every field empty, so the agreement is checked before any field.
        page.onCommitClick(null);
        assertEquals(page.getString(R.string.privacy_register_tip3), toast());
        ((CheckBox) page.findViewById(R.id.cb_agree)).setChecked(true);
        page.onCommitClick(null);
        assertEquals(page.getString(R.string.registerpage_nickname_hint), toast());
        type(root, R.id.edt_nickname, "小陈");
        // Seven digits fail the mobile-number check on commit, before any code is sent.
        type(root, R.id.edt_phone, "1380000");
        page.onCommitClick(null);
        assertEquals(page.getString(R.string.login_register_is_mobile_phone), toast());
        // sendCode overwrites the short number with the full eleven-digit one.
        sendCode(page, R.id.edt_phone, "13800000006", R.id.edt_image_authcode, R.id.tv_seconds);
        type(root, R.id.edt_authcode, UserHost.smsCode("13800000006"));
        type(root, R.id.edt_password, "abc12345");
        // The repeat differs by its last digit, so the commit is refused for the mismatch rather
        // than for length.
        type(root, R.id.edt_password_more, "abc12346");
        page.onCommitClick(null);
        assertEquals(page.getString(R.string.registerpage_password_more_fail), toast());
        type(root, R.id.edt_password_more, "abc12345");
        page.onCommitClick(null);

        IdentitySelectActivity select = AppHost.follow(IdentitySelectActivity.class, 10000);
        // The successful commit has created a users row keyed by the typed mobile, holding the
        // typed nickname.
        JSONObject user = UserHost.row("users", u -> u.optString("mobile").equals("13800000006"));
        assertEquals("小陈", user.optString("nickName"));
        // Reached from registration, the select screen shows group_pass and hides the back button.
        // Opened with a bare Intent below, group_pass is GONE instead.
        assertEquals(View.VISIBLE, select.findViewById(R.id.group_pass).getVisibility());
        assertEquals(View.GONE, select.findViewById(R.id.back_button_id).getVisibility());

        select.findViewById(R.id.group_teacher).performClick();
        IdentifyTeacherActivity teacher = AppHost.follow(IdentifyTeacherActivity.class, 5000);
        TextView org = teacher.findViewById(R.id.tv_jigou), dept = teacher.findViewById(R.id.tv_bumen);
        // The teacher form fills organisation and department from a server reply, hence the wait
        // before the defaults are checked.
        assertTrue(AppHost.waitFor(() -> "信息工程学院".contentEquals(org.getText()), 10000));
        assertEquals("软件教研室", dept.getText().toString());
        teacher.onIdentifyClick(null);
        assertEquals(teacher.getString(R.string.identify_xm_hint), toast());

        // picking another organisation moves the department to its first one
        teacher.findViewById(R.id.group_jigou).performClick();
        // The organisation picker is a PopupWindow whose content view is a ListView, taken from
        // the shadow application.
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        ListView rows = (ListView) popup.getContentView();
        // Position 1 is the second organisation. Picking it resets the department to that
        // organisation's first entry, 会计教研室.
        rows.performItemClick(null, 1, 1);
        assertEquals("经济管理学院", org.getText().toString());
        assertEquals("会计教研室", dept.getText().toString());

        // the staff lookup fills the e-card and puts back the organisation on record
        View troot = teacher.getWindow().getDecorView();
        type(troot, R.id.edt_xm, "王芳");
        type(troot, R.id.edt_job_number, "T0001");
        // The staff lookup by name and job number fills the e-card number. It also puts the
        // organisation back to the one on record, overriding the manual pick above.
        teacher.onECardGetClick(null);
        assertTrue(AppHost.waitFor(() -> "200001".contentEquals(((TextView) teacher.findViewById(R.id.edt_onecard)).getText()), 10000));
        assertEquals("信息工程学院", org.getText().toString());
        teacher.onIdentifyClick(null);
        UserHost.confirm();
        // Checked without waiting: the teacher screen must already be finishing once the confirm
        // dialog is answered.
        assertTrue(teacher.isFinishing());
        JSONObject request = UserHost.row("verifications", v -> v.optInt("userType") == 2);
        // The stored request carries the staff id S2001, the department code 0101 and the id of
        // the user just registered.
        assertEquals("S2001", request.optString("id"));
        assertEquals("0101", request.optString("departmentCode"));
        assertEquals(user.optString("id"), request.optString("userId"));
    }

    @Test
    public void olderTwoStepRegisterThenStudentVerification() throws Exception {
        LoginRegisterFirstActivity first = start(LoginRegisterFirstActivity.class);
        View root = first.getWindow().getDecorView();
        // The old first page checks the name before the card number, one toast per missing field.
        first.findViewById(R.id.textview_loginwelcome_next).performClick();
        assertEquals(first.getString(R.string.login_welcome_hint1), toast());
        type(root, R.id.editview_name, "陈晨");
        first.findViewById(R.id.textview_loginwelcome_next).performClick();
        assertEquals(first.getString(R.string.login_welcome_hint2_null), toast());
        type(root, R.id.editview_card, "20230003");
        first.findViewById(R.id.textview_loginwelcome_next).performClick();

        LoginRegisterSecondActivity second = AppHost.follow(LoginRegisterSecondActivity.class, 10000);
        // Name plus card number resolves an existing user, 1003, whose id travels on as the "id"
        // extra. Step two then updates that same row.
        assertEquals("1003", second.getIntent().getStringExtra("id"));
        View root2 = second.getWindow().getDecorView();
        type(root2, R.id.editview_nickname, "晨晨");
        sendCode(second, R.id.editview_pahone, "13800000007", R.id.editview_image_authcode, R.id.textview_seconds);
        type(root2, R.id.editview_password, "abc12345");
        type(root2, R.id.editview_password_more, "abc12345");
        // sendCode never fills the code field, so done is refused with passwordauthcode_hint8
        // until the code is typed.
        second.findViewById(R.id.textview_loginwelcome_done).performClick();
        assertEquals(second.getString(R.string.passwordauthcode_hint8), toast());
        type(root2, R.id.editview_authcode, UserHost.smsCode("13800000007"));
        second.findViewById(R.id.textview_loginwelcome_done).performClick();
        UserHost.confirm();
        AppHost.follow(XT_LoginActivity.class, 5000);
        // After the confirm and the jump to login, row 1003 holds the new password and nickname.
        JSONObject user = AppHost.server.find("users", 1003);
        assertEquals("abc12345", user.optString("password"));
        assertEquals("晨晨", user.optString("nickName"));

        // A bare Intent with no extras, so the select screen hides group_pass.
        Intent intent = new Intent(AppHost.app(), IdentitySelectActivity.class);
        IdentitySelectActivity select = (IdentitySelectActivity) AppHost.create(intent);
        assertEquals(View.GONE, select.findViewById(R.id.group_pass).getVisibility());
        select.findViewById(R.id.group_student).performClick();
        IdentifyStudentActivity student = AppHost.follow(IdentifyStudentActivity.class, 5000);
        type(student.getWindow().getDecorView(), R.id.edt_xm, "陈晨");
        student.findViewById(R.id.btn_identify_submit).performClick();
        // With only the name typed, submit is refused for the missing student number.
        assertEquals(student.getString(R.string.identify_student_number_hint), toast());
        type(student.getWindow().getDecorView(), R.id.edt_number, "20230003");
        student.findViewById(R.id.btn_identify_submit).performClick();
        UserHost.confirm();
        // The student request is stored as userType 1 with the typed number.
        assertTrue(UserHost.stored("verifications", v -> v.optInt("userType") == 1 && v.optString("xh").equals("20230003")));
    }

    @Test
    public void passwordRecoveryByNameAndIdNumber() throws Exception {
        PasswordFindActivity find = start(PasswordFindActivity.class);
        View root = find.getWindow().getDecorView();
        // Unlike onCommitClick(null) elsewhere, onTipBtnClick gets the real next button as its
        // view.
        find.onTipBtnClick(find.findViewById(R.id.textview_next));
        assertEquals(find.getString(R.string.passwordfind_hint4), toast());
        type(root, R.id.editview_name, "李明");
        find.onTipBtnClick(find.findViewById(R.id.textview_next));
        assertEquals(find.getString(R.string.passwordfind_hint5), toast());
        type(root, R.id.editview_card, "510100200501010099");
        find.onTipBtnClick(find.findViewById(R.id.textview_next));
        // A card number that does not match the name is refused by the server, and its message
        // reaches the user.
        assertTrue(UserHost.toast("姓名与身份证号不匹配"));
        type(root, R.id.editview_card, "510100200501010011");
        find.onTipBtnClick(find.findViewById(R.id.textview_next));

        // The matching name and card lead to the code page for the user they identify, 1001, whose
        // password is checked at the end.
        PasswordAuthCodeActivity code = AppHost.follow(PasswordAuthCodeActivity.class, 10000);
        View root2 = code.getWindow().getDecorView();
        type(root2, R.id.editview_authcode, "123456");
        code.findViewById(R.id.textview_next).performClick();
        // A code typed before any send is refused with hint11.
        assertEquals(code.getString(R.string.passwordauthcode_hint11), toast());
        sendCode(code, R.id.et_number, "13800000001", R.id.editview_image_authcode, R.id.textview_seconds);
        type(root2, R.id.editview_authcode, UserHost.smsCode("13800000001"));
        code.findViewById(R.id.textview_next).performClick();

        PasswordResetActivity reset = AppHost.follow(PasswordResetActivity.class, 5000);
        View root3 = reset.getWindow().getDecorView();
        // A four-character password is refused with the password rule hint before the repeat field
        // is looked at.
        type(root3, R.id.editview_new, "abc1");
        reset.findViewById(R.id.textview_confirm).performClick();
        assertEquals(reset.getString(R.string.registerpage_password_hint), toast());
        type(root3, R.id.editview_new, "xyz98765");
        type(root3, R.id.editview_newmore, "xyz98765");
        reset.findViewById(R.id.textview_confirm).performClick();
        assertTrue(UserHost.toast(reset.getString(R.string.passwordreset_hint7)));
        AppHost.follow(XT_LoginActivity.class, 5000);
        // The reset is written to the server row of user 1001, and the app returns to login.
        assertEquals("xyz98765", AppHost.server.find("users", 1001).optString("password"));
    }
}
