/*
 * Walks the new-student module screen by screen with Robolectric, against the server that AppHost
 * starts. Most tests log in as NEW_STUDENT, open the hub by its service code, and wait until the
 * next-step line reads 下一步：校园网开通, which marks the hub's data as loaded. After that, screens are
 * reached by clicking views. A screen the test must use is created with AppHost.follow; when only
 * the target matters, the next started intent is read and the screen is never created. Server data
 * is read and changed in place through AppHost.server.data(), both to set up cases and to check
 * what the app wrote. The static helpers text, shows and started are also used by EnterLeaveTest.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.elmevia.WebViewActivity;
import com.elmevia.model.EventManager;
import com.module.enter_module.EnrolReservationActivity;
import com.module.enter_module.EnterSchoolActivity;
import com.module.enter_module.NewComersApplyforActivity;
import com.module.enter_module.NewComersApplyforDetailsActivity;
import com.module.enter_module.NewEnrolActivity;
import com.module.enter_module.NewcomersCheckInBeforeActivity;
import com.module.enter_module.NewcomersCheckInLiveActivity;
import com.module.enter_module.NewcomersCollegeRegisterForDormitoryActivity;
import com.module.enter_module.NewcomersDormitoryCheckInActivity;
import com.module.enter_module.NewcomersDormitorySelectActivity;
import com.module.enter_module.NewcomersFinancePayActivity;
import com.module.enter_module.NewcomersInformBookActivity;
import com.module.enter_module.NewcomersInformationReportActivity;
import com.module.enter_module.NewcomersMealCardActivity;
import com.module.enter_module.NewcomersSchoolNetOpenActivity;
import com.module.enter_module.NewcomersSchoolNetRealNameAuthenticationActivity;
import com.module.service_module.OnlineConsultActivity;
import com.module.store_module.StoreDetailActivity;
import com.module.store_module.StoreOrderActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** 迎新: the new-student hub and the screens it leads to, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EnterEnrolTest {

    /**
     * Login account for the new student; after this account saves a dorm choice, the bed row holds
     * userId 3001, which is the user state() filters on.
     */
    private static final String NEW_STUDENT = "X20250001";

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    static String text(Activity a, int id) {
        // Casts to TextView, so id must name a TextView present in the activity, or the call
        // throws instead of failing an assertion.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shows(Activity a, int id, String text) {
        // The null and isShown checks sit inside the polled condition, so a view that is not yet
        // inflated or still hidden keeps the wait going rather than throwing; the whole wait is
        // limited to 10000.
        return AppHost.waitFor(() -> a.findViewById(id) != null && a.findViewById(id).isShown() && text(a, id).equals(text), 10000);
    }

    static boolean toast(String text) {
        // Only the latest toast is compared, so a matching toast that a later one has replaced
        // does not count.
        return AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Confirms the app's dialog showing the given message. */
    static void confirm(String message) {
        // The message view's text is compared with contentEquals, so a styled (Spanned) message
        // still matches the plain string.
        assertTrue(AppHost.waitFor(() -> {
            Dialog d = AppHost.latestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.message) != null
                    && message.contentEquals(((TextView) d.findViewById(R.id.message)).getText());
        }, 10000));
        // Clicks yes on whatever dialog is latest, which the wait above has just checked is the
        // one showing the message.
        AppHost.latestDialog().findViewById(R.id.yes).performClick();
    }

    /** The intent the app started last, without creating its screen. */
    static Intent started() {
        // One-element array so the lambda can hand the intent out; Robolectric's
        // getNextStartedActivity takes the intent off the queue, so successive calls return
        // successive starts in order.
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null, 10000);
        // If nothing started within the limit, the test fails here instead of with a null pointer
        // in the caller.
        assertNotNull(next[0]);
        return next[0];
    }

    /** The row (a child of the step container) whose title is the given step name. */
    static View row(Activity a, int container, String name) {
        LinearLayout steps = a.findViewById(container);
        // Children are scanned in order and the first title match wins; every child must contain a
        // tv_title view.
        for (int i = 0; i < steps.getChildCount(); i++) {
            if (name.contentEquals(((TextView) steps.getChildAt(i).findViewById(R.id.tv_title)).getText())) {
                return steps.getChildAt(i);
            }
        }
        throw new AssertionError("no step " + name);
    }

    static JSONObject state(String code) {
        // Reads enrolStates from the live server data and matches userId 3001 plus the step code.
        // The returned object is the server's own row, so a put on it changes server state.
        // Returns null when no row matches.
        JSONArray states = AppHost.server.data().optJSONArray("enrolStates");
        for (int i = 0; i < states.length(); i++) {
            JSONObject st = states.optJSONObject(i);
            if (st.optString("userId").equals("3001") && st.optString("code").equals(code)) {
                return st;
            }
        }
        return null;
    }

    /** A student logs in and opens the hub from its service code. */
    private NewEnrolActivity openHub(String account) {
        // service_xrxbl is the service code that opens the hub.
        return AppHost.openService(AppHost.startLoggedIn(account), "service_xrxbl", NewEnrolActivity.class);
    }

    private NewcomersCheckInLiveActivity openCheckIn() {
        NewEnrolActivity hub = openHub(NEW_STUDENT);
        // Waits for the hub's data before clicking through to check-in, then for all_view to be
        // shown there, which the tests below take as the screen being loaded.
        assertTrue(shows(hub, R.id.tv_next_or_finish, "下一步：校园网开通"));
        hub.findViewById(R.id.group_transact).performClick();
        NewcomersCheckInLiveActivity live = AppHost.follow(NewcomersCheckInLiveActivity.class, 5000);
        assertTrue(AppHost.waitFor(() -> live.findViewById(R.id.all_view).isShown(), 10000));
        return live;
    }

    // 1. 迎新首页
    @Test
    public void hubShowsCardNextStepAndOpensCheckIn() {
        NewEnrolActivity hub = openHub(NEW_STUDENT);
        assertTrue(shows(hub, R.id.tv_next_or_finish, "下一步：校园网开通"));
        assertEquals("陈新", text(hub, R.id.tv_name));
        assertEquals("录取号：25510100000301", text(hub, R.id.tv_number));
        assertEquals("报到时间：2025-09-06", text(hub, R.id.tv_time));
        assertEquals("请携带录取通知书、身份证按时报到。", text(hub, R.id.tv_reminder));
        // links and screens are parallel arrays: clicking links[i] must start screens[i], for
        // example group_notice starts WebViewActivity and group_getkey starts
        // NewcomersDormitoryCheckInActivity.
        int[] links = {R.id.group_notice, R.id.group_instructions, R.id.group_guide, R.id.group_map, R.id.group_flow,
                R.id.group_onlineconsultant, R.id.group_apply, R.id.group_subscribe, R.id.group_getkey};
        Class<?>[] screens = {WebViewActivity.class, NewcomersInformBookActivity.class, NewcomersInformBookActivity.class,
                NewcomersInformBookActivity.class, NewcomersInformBookActivity.class, OnlineConsultActivity.class,
                NewComersApplyforActivity.class, EnrolReservationActivity.class, NewcomersDormitoryCheckInActivity.class};
        for (int i = 0; i < links.length; i++) {
            hub.findViewById(links[i]).performClick();
            // Each started() call takes the next queued intent, so the loop depends on each click
            // starting exactly one activity; none of these screens is created.
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        hub.findViewById(R.id.group_transact).performClick();
        NewcomersCheckInLiveActivity live = AppHost.follow(NewcomersCheckInLiveActivity.class, 5000);
        // The hub passes the next step's name to check-in in the nextName extra.
        assertEquals("校园网开通", live.getIntent().getStringExtra("nextName"));
    }

    @Test
    public void oldStudentSeesOldStudentView() {
        // A non-new account opens the same hub, and group_old_student must become visible.
        NewEnrolActivity hub = openHub("20230001");
        View old = hub.findViewById(R.id.group_old_student);
        assertTrue(AppHost.waitFor(old::isShown, 10000));
    }

    @Test
    public void beforeOnSiteOpensHubLeadsToStepStates() throws Exception {
        // Setting isOpen false on the enrol object makes group_transact lead to the pre-check-in
        // screen instead of the live check-in screen.
        AppHost.server.data().getJSONObject("enrol").put("isOpen", false);
        NewEnrolActivity hub = openHub(NEW_STUDENT);
        assertTrue(shows(hub, R.id.tv_next_or_finish, "下一步：校园网开通"));
        hub.findViewById(R.id.group_transact).performClick();
        NewcomersCheckInBeforeActivity before = AppHost.follow(NewcomersCheckInBeforeActivity.class, 5000);
        // Seven step rows must be built; their statuses are read from item_stutas.
        assertTrue(AppHost.waitFor(() -> ((LinearLayout) before.findViewById(R.id.layout_before_steps)).getChildCount() == 7, 10000));
        assertEquals("已完成", ((TextView) row(before, R.id.layout_before_steps, "缴纳学费").findViewById(R.id.item_stutas)).getText().toString());
        assertEquals("未完成", ((TextView) row(before, R.id.layout_before_steps, "宿舍入住").findViewById(R.id.item_stutas)).getText().toString());
        assertTrue(AppHost.texts(before.findViewById(R.id.information)).contains("下一步：校园网开通"));
    }

    // 2. 入学进度
    @Test
    public void progressShowsPercentAndExpandableSteps() {
        // service_rxbl opens the progress screen directly, without going through the hub.
        EnterSchoolActivity progress = AppHost.openService(AppHost.startLoggedIn(NEW_STUDENT), "service_rxbl", EnterSchoolActivity.class);
        // Header values are checked exactly as displayed, 2 in header_text1 and 7 in header_text3.
        assertTrue(shows(progress, R.id.header_text1, "2"));
        assertEquals("7", text(progress, R.id.header_text3));
        ListView list = progress.findViewById(R.id.enter_school_listview);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(list, "校园网开通") != null, 10000));
        // The list row is taken as the found text's grandparent, which depends on the title
        // sitting two levels deep in the row layout.
        View row = (View) AppHost.findText(list, "校园网开通").getParent().getParent();
        View content = row.findViewById(R.id.ist_item_content_layout);
        // The step's content starts expanded, and a click on list_item_layout collapses it.
        assertTrue(content.isShown());
        assertEquals("缴纳网费并完成实名认证。", ((TextView) row.findViewById(R.id.list_item_content_text)).getText().toString());
        row.findViewById(R.id.list_item_layout).performClick();
        assertFalse(content.isShown());
    }

    // 3. 预约服务
    @Test
    public void reservationsListServicesAndOpenGoodsOrOrders() {
        NewEnrolActivity hub = openHub(NEW_STUDENT);
        assertTrue(shows(hub, R.id.tv_next_or_finish, "下一步：校园网开通"));
        hub.findViewById(R.id.group_subscribe).performClick();
        EnrolReservationActivity booking = AppHost.follow(EnrolReservationActivity.class, 5000);
        ListView list = booking.findViewById(R.id.puulto_listview);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(list, "我的订单") != null, 10000));
        // performItemClick is given a null view: position 1 must open store goods with nativeCode
        // 11 and storeGoods 1, and position 4 must open the order list.
        list.performItemClick(null, 1, 0);
        Intent goods = started();
        assertEquals(StoreDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(11, goods.getIntExtra("nativeCode", 0));
        assertEquals(1, goods.getIntExtra("storeGoods", 0));
        list.performItemClick(null, 4, 0);
        assertEquals(StoreOrderActivity.class.getName(), started().getComponent().getClassName());
    }

    // 4. 绿色通道 / 合并申请
    @Test
    public void greenChannelApplicationChecksFieldsAndShowsInHub() {
        NewEnrolActivity hub = openHub(NEW_STUDENT);
        assertTrue(shows(hub, R.id.tv_next_or_finish, "下一步：校园网开通"));
        hub.findViewById(R.id.group_apply).performClick();
        NewComersApplyforActivity choose = AppHost.follow(NewComersApplyforActivity.class, 5000);
        choose.findViewById(R.id.group_greenchannel).performClick();
        NewComersApplyforDetailsActivity form = AppHost.follow(NewComersApplyforDetailsActivity.class, 5000);
        // Validation runs synchronously, so each toast is read straight away. Each commit names
        // only the first problem, in the order parent phone, contact phone, phone format (12345 is
        // rejected), then reason.
        form.findViewById(R.id.btn_commit).performClick();
        assertEquals("请填写家长电话", ShadowToast.getTextOfLatestToast());
        type(form, R.id.editview_1, "13900001111");
        form.findViewById(R.id.btn_commit).performClick();
        assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
        type(form, R.id.editview_2, "12345");
        form.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.editview_2, "13800000301");
        form.findViewById(R.id.btn_commit).performClick();
        assertEquals("请填写申请原因", ShadowToast.getTextOfLatestToast());
        type(form, R.id.editview_3, "家庭经济困难");
        form.findViewById(R.id.btn_commit).performClick();
        confirm("申请已提交，请等待学校审核");
        // After confirming, the form must be finishing, and the server's first greenApplications
        // entry must carry type 1 and the reason typed in.
        assertTrue(form.isFinishing());
        JSONObject saved = AppHost.server.data().optJSONArray("greenApplications").optJSONObject(0);
        assertEquals("1", saved.optString("type"));
        assertEquals("家庭经济困难", saved.optString("reason"));

        // Reopening the hub shows the submitted application as a second reminder line, joined to
        // the first with a newline.
        NewEnrolActivity again = AppHost.openService(hub, "service_xrxbl", NewEnrolActivity.class);
        assertTrue(shows(again, R.id.tv_reminder, "请携带录取通知书、身份证按时报到。\n绿色通道申请已提交，等待审核"));
    }

    // 5. 现场报到
    @Test
    public void checkInShowsCardStepsAndOpensStepScreen() {
        NewcomersCheckInLiveActivity live = openCheckIn();
        assertTrue(AppHost.texts(live.findViewById(R.id.information)).contains("陈新"));
        assertTrue(AppHost.texts(live.findViewById(R.id.information)).contains("下一步：校园网开通"));
        // Check-in splits steps into two containers of three each; live steps show their status in
        // tv_status, while the other steps use item_stutas.
        assertEquals(3, ((LinearLayout) live.findViewById(R.id.layout_live_step)).getChildCount());
        assertEquals(3, ((LinearLayout) live.findViewById(R.id.layout_other_step)).getChildCount());
        assertEquals("已完成", ((TextView) row(live, R.id.layout_other_step, "缴纳学费").findViewById(R.id.item_stutas)).getText().toString());
        assertEquals("未完成", ((TextView) row(live, R.id.layout_other_step, "校园网开通").findViewById(R.id.item_stutas)).getText().toString());
        assertEquals("未完成", ((TextView) row(live, R.id.layout_live_step, "学院报到").findViewById(R.id.tv_status)).getText().toString());
        row(live, R.id.layout_live_step, "学院报到").performClick();
        NewcomersCollegeRegisterForDormitoryActivity college = AppHost.follow(NewcomersCollegeRegisterForDormitoryActivity.class, 5000);
        assertTrue(shows(college, R.id.tv_first_line, "您还未完成此环节"));
        assertEquals("到学院报到点核验录取通知书和身份证。", text(college, R.id.tv_hint));
    }

    // 6. 学费、校园卡
    @Test
    public void tuitionAndCampusCardShowStateAndECardLink() {
        NewcomersCheckInLiveActivity live = openCheckIn();
        row(live, R.id.layout_other_step, "缴纳学费").performClick();
        NewcomersFinancePayActivity tuition = AppHost.follow(NewcomersFinancePayActivity.class, 5000);
        // The tuition amount is shown with a thousands separator and two decimals, 5,800.00.
        assertTrue(shows(tuition, R.id.tv_first_line, "您已缴纳学费¥5,800.00元"));

        row(live, R.id.layout_other_step, "校园卡开通").performClick();
        NewcomersMealCardActivity card = AppHost.follow(NewcomersMealCardActivity.class, 5000);
        assertTrue(shows(card, R.id.tv_first_line, "您的校园卡已开通"));
        TextView hint = card.findViewById(R.id.tv_hint);
        // The hint is Spanned text; clicking its first ClickableSpan must start WebViewActivity
        // with the server's base URL plus web/ecard.html.
        ClickableSpan[] links = ((Spanned) hint.getText()).getSpans(0, hint.getText().length(), ClickableSpan.class);
        links[0].onClick(hint);
        Intent web = started();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(AppHost.server.baseUrl() + "web/ecard.html", web.getStringExtra("url"));
    }

    // 7. 校园网：缴费（未支付）与实名认证
    @Test
    public void networkFeeEndsUnpaidAndRealNameChecksCodes() throws Exception {
        NewcomersCheckInLiveActivity live = openCheckIn();
        row(live, R.id.layout_other_step, "校园网开通").performClick();
        NewcomersSchoolNetOpenActivity net = AppHost.follow(NewcomersSchoolNetOpenActivity.class, 5000);
        assertTrue(shows(net, R.id.tv_first_line, "您还未缴纳网费"));
        assertEquals("在线缴费", text(net, R.id.btn_apply));
        net.findViewById(R.id.btn_apply).performClick();
        // payByFirstTool takes the started intent through the payment choice; pay_type is 12 and
        // money is 300.0. The order stays at status 0 and the step stays incomplete, so starting a
        // payment marks nothing as paid.
        Intent pay = AppHost.payByFirstTool(started());
        assertEquals(12, pay.getIntExtra("pay_type", 0));
        assertEquals(300.0, pay.getDoubleExtra("money", 0), 0.001);
        JSONObject order = AppHost.server.data().optJSONArray("enterOrders").optJSONObject(0);
        assertEquals(0, order.optInt("status"));
        assertEquals(0, state("ZDY_012").optInt("completeStatus"));

        // the test's own call marks the fee paid, and the payment screen's message reloads the page
        try {
            // state() returns the server's own row, so this put is what the reloaded page reads;
            // put returns the same object, which lets the two calls chain.
            state("ZDY_012").put("completeStatus", 1).put("finishStatus", 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        EventManager.getInstance().sendMessage(61);
        // After the reload the same button turns into 实名认证 and leads to real-name authentication.
        assertTrue(shows(net, R.id.btn_apply, "实名认证"));
        net.findViewById(R.id.btn_apply).performClick();
        NewcomersSchoolNetRealNameAuthenticationActivity auth = AppHost.follow(NewcomersSchoolNetRealNameAuthenticationActivity.class, 5000);
        // Sending a code checks in order: phone present, phone well-formed (1380000 is too short),
        // then image code present; each failure leaves one toast that is read at once.
        auth.findViewById(R.id.textview_seconds).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(auth, R.id.edt_phone, "1380000");
        auth.findViewById(R.id.textview_seconds).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(auth, R.id.edt_phone, "13800000301");
        auth.findViewById(R.id.textview_seconds).performClick();
        assertEquals("请输入图片验证码", ShadowToast.getTextOfLatestToast());
        type(auth, R.id.editview_image_authcode, UserHost.imageCode());
        auth.findViewById(R.id.textview_seconds).performClick();
        // A successful send turns the button into a countdown whose label ends in s.
        assertTrue(AppHost.waitFor(() -> text(auth, R.id.textview_seconds).endsWith("s"), 10000));
        auth.findViewById(R.id.textview_done).performClick();
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        type(auth, R.id.editview_authcode, "000000x");
        auth.findViewById(R.id.textview_done).performClick();
        // The wrong SMS code is refused by the server, so its toast arrives later and is waited
        // for, not read at once.
        assertTrue(toast("短信验证码不正确"));
        type(auth, R.id.editview_authcode, UserHost.smsCode("13800000301"));
        auth.findViewById(R.id.textview_done).performClick();
        confirm("实名认证已完成");
        assertTrue(auth.isFinishing());

        // Robolectric does not pass the finished screen's result back by itself. The test pops
        // net's pending for-result start and feeds auth's result code and intent to net, so net's
        // result handling runs.
        ShadowActivity shadowAuth = shadowOf(auth);
        shadowOf(net).receiveResult(shadowOf(net).getNextStartedActivityForResult().intent, shadowAuth.getResultCode(), shadowAuth.getResultIntent());
        assertTrue(shows(net, R.id.btn_apply, "实名认证已完成"));
        // Completing authentication sets finishStatus to 1 on the server row.
        assertEquals(1, state("ZDY_012").optInt("finishStatus"));
    }

    // 8. 选宿舍
    @Test
    public void dormChoiceWalksTypeToBedAndSkipsTakenBeds() throws Exception {
        NewEnrolActivity hub = openHub(NEW_STUDENT);
        assertTrue(shows(hub, R.id.tv_next_or_finish, "下一步：校园网开通"));
        hub.findViewById(R.id.group_getkey).performClick();
        NewcomersDormitoryCheckInActivity checkIn = AppHost.follow(NewcomersDormitoryCheckInActivity.class, 5000);
        assertTrue(shows(checkIn, R.id.btn_apply, "选择宿舍"));
        assertEquals("您还未入住宿舍", text(checkIn, R.id.tv_first_line));
        checkIn.findViewById(R.id.btn_apply).performClick();
        NewcomersDormitorySelectActivity select = AppHost.follow(NewcomersDormitorySelectActivity.class, 5000);
        assertTrue(AppHost.waitFor(() -> select.findViewById(R.id.ll_dorm_select).isShown(), 10000));

        select.findViewById(R.id.ll_dorm_checkin_bed).performClick();
        // Tapping bed before the earlier choices only gives a toast, and no picker opens.
        assertEquals("请先完成前面的选择", ShadowToast.getTextOfLatestToast());
        select.findViewById(R.id.ll_dorm_checkin_type).performClick();
        // Choosing a type opens the building picker on its own, so the second pick follows with no
        // click in between.
        assertArrayEquals(new String[]{"男生宿舍", "女生宿舍"}, pick(select, 0));
        assertArrayEquals(new String[]{"1号楼"}, pick(select, 0));
        select.findViewById(R.id.ll_dorm_checkin_floor).performClick();
        assertArrayEquals(new String[]{"3"}, pick(select, 0));
        select.findViewById(R.id.ll_dorm_checkin_room).performClick();
        assertArrayEquals(new String[]{"301"}, pick(select, 0));
        // another student takes bed 1 meanwhile
        AppHost.server.find("dormBeds", 401).put("userId", "1001");
        select.findViewById(R.id.ll_dorm_checkin_bed).performClick();
        // Bed 401 was given to another user just before, so only bed 2 is offered; this shows beds
        // are fetched when the bed picker opens, not with the room.
        assertArrayEquals(new String[]{"2"}, pick(select, 0));
        assertEquals("2", text(select, R.id.tv_dorm_checkin_bed));
        // choosing the room again drops the chosen bed
        select.findViewById(R.id.ll_dorm_checkin_room).performClick();
        // Picking the room again clears the chosen bed, so saving reports 请完成选择 until a bed is
        // picked once more.
        pick(select, 0);
        select.findViewById(R.id.btn_dorm_checkin_save).performClick();
        assertEquals("请完成选择", ShadowToast.getTextOfLatestToast());
        select.findViewById(R.id.ll_dorm_checkin_bed).performClick();
        assertArrayEquals(new String[]{"2"}, pick(select, 0));
        select.findViewById(R.id.btn_dorm_checkin_save).performClick();
        confirm("点击确定后不能进行修改");
        // The confirmation reads floor, room and bed as 3-301-2床, and the server's bed 402 now
        // carries userId 3001.
        assertTrue(shows(select, R.id.tv_info, "您已选择宿舍：3-301-2床，"));
        assertEquals("3001", AppHost.server.find("dormBeds", 402).optString("userId"));
    }

    /** Waits for the dorm picker, checks what it offers, confirms the given row. */
    private static String[] pick(NewcomersDormitorySelectActivity select, int row) {
        // The popup is only reachable through the private mOptionsPopup field, so reflection reads
        // it on every poll until it exists and is showing.
        OptionsPopupWindow[] popup = new OptionsPopupWindow[1];
        assertTrue(AppHost.waitFor(() -> {
            try {
                Field f = NewcomersDormitorySelectActivity.class.getDeclaredField("mOptionsPopup");
                f.setAccessible(true);
                popup[0] = (OptionsPopupWindow) f.get(select);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            return popup[0] != null && popup[0].isShowing();
        }, 10000));
        // Flattens the popup's whole view tree. Every NumberPicker found is set to row, and its
        // displayed values are kept, so with several pickers the last one's values are returned;
        // the result is null when there is none.
        List<View> views = new ArrayList<>();
        all(popup[0].getContentView(), views);
        String[] offered = null;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                offered = ((NumberPicker) v).getDisplayedValues();
                ((NumberPicker) v).setValue(row);
            }
        }
        // Clicks every TextView reading 确定, then settles briefly so the selection's follow-up work
        // runs before the caller continues.
        for (View v : views) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        AppHost.settle(100);
        return offered;
    }

    /**
     * Depth-first, parent before children, so out lists the tree in layout order.
     */
    private static void all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    // 9. 迎新资料与信息上报
    @Test
    public void informBookAndInformationReport() {
        NewEnrolActivity hub = openHub(NEW_STUDENT);
        assertTrue(shows(hub, R.id.tv_next_or_finish, "下一步：校园网开通"));
        hub.findViewById(R.id.group_guide).performClick();
        NewcomersInformBookActivity guide = AppHost.follow(NewcomersInformBookActivity.class, 5000);
        // The guide text loads asynchronously, so the test waits for it; the hub activity remains
        // usable afterwards for the next click.
        assertTrue(AppHost.waitFor(() -> text(guide, R.id.tv_inform_book).contains("报到当天请先到学院报到点登记"), 10000));

        hub.findViewById(R.id.group_transact).performClick();
        NewcomersCheckInLiveActivity live = AppHost.follow(NewcomersCheckInLiveActivity.class, 5000);
        assertTrue(AppHost.waitFor(() -> live.findViewById(R.id.all_view).isShown(), 10000));
        row(live, R.id.layout_live_step, "信息上报").performClick();
        NewcomersInformationReportActivity report = AppHost.follow(NewcomersInformationReportActivity.class, 5000);
        LinearLayout fields = report.findViewById(R.id.layout_report_fields);
        // Three report fields are built from server data; saving with all of them empty names the
        // address first.
        assertTrue(AppHost.waitFor(() -> fields.getChildCount() == 3, 10000));
        report.findViewById(R.id.btn_report_save).performClick();
        assertEquals("请填写家庭住址", ShadowToast.getTextOfLatestToast());
        String[] values = {"四川省成都市", "陈父", "13900000001"};
        // The fields are filled by position: address, parent name, then phone, each in the field's
        // editview_1.
        for (int i = 0; i < 3; i++) {
            ((EditText) fields.getChildAt(i).findViewById(R.id.editview_1)).setText(values[i]);
        }
        report.findViewById(R.id.btn_report_save).performClick();
        assertTrue(AppHost.waitFor(report::isFinishing, 10000));
        // The first field is stored as homeAddress on the HS_001 state, which also becomes
        // complete.
        assertEquals("四川省成都市", state("HS_001").optString("homeAddress"));
        assertEquals(1, state("HS_001").optInt("completeStatus"));
    }
}
