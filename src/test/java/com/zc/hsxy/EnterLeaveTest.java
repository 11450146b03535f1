/*
 * Walks the leave-school module as a graduating student and reuses the shows, started and text
 * helpers from EnterEnrolTest. openHome logs in, opens the home by the service_lxbl code, and
 * waits until the next-step tip reads 下一步：财务处, which marks the home data as loaded. The tests then
 * click grid tiles, list rows and buttons. Each one checks either the started intent's target and
 * extras, or the screens that AppHost.follow creates. Payment checks read the order the app wrote
 * into the server's enterOrders.
 */
package com.zc.hsxy;

import static com.zc.hsxy.EnterEnrolTest.shows;
import static com.zc.hsxy.EnterEnrolTest.started;
import static com.zc.hsxy.EnterEnrolTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.elmevia.WebViewActivity;
import com.module.leave_module.ESLeaveSchoolActivity;
import com.module.leave_module.ESLeaveSchoolDetailsActivity;
import com.module.leave_module.ESLeaveSchoolStatusActivity;
import com.module.leave_module.LeaveSchoolActivity;
import com.module.leave_module.LeaveSchoolHomeActivity;
import com.module.leave_module.LeaveSchoolServiceListActivity;
import com.module.service_module.OnlineConsultActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 离校: the leave-school home, its grids and lists, the procedures with arrears and receipts. */
@RunWith(RobolectricTestRunner.class)
public class EnterLeaveTest {

    private static final String LEAVER = "20220001";

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    private LeaveSchoolHomeActivity openHome() {
        LeaveSchoolHomeActivity home = AppHost.openService(AppHost.startLoggedIn(LEAVER), "service_lxbl", LeaveSchoolHomeActivity.class);
        assertTrue(shows(home, R.id.tv_next_or_finish_tips, "下一步：财务处"));
        return home;
    }

    private static boolean showsText(Activity a, String text) {
        // Searches the whole decor view, so the text may sit anywhere on the screen.
        return AppHost.waitFor(() -> AppHost.findText(a.getWindow().getDecorView(), text) != null, 10000);
    }

    private static void clickTile(Activity home, int grid, int position) {
        // Each tile section holds its own GridView with id gridview, so the lookup starts from the
        // section to avoid reaching the other grid; the position doubles as the item id.
        GridView g = home.findViewById(grid).findViewById(R.id.gridview);
        g.performItemClick(g.getChildAt(position), position, position);
    }

    @Test
    public void homeShowsHeaderGridsAndSelfServiceList() {
        LeaveSchoolHomeActivity home = openHome();
        assertEquals("周远", text(home, R.id.tv_username));
        assertEquals("学号：20220001", text(home, R.id.tv_number));
        assertEquals("请在离校日前办完全部手续。", text(home, R.id.tv_reminder));
        assertTrue(showsText(home, "离校须知"));
        assertTrue(showsText(home, "在线咨询"));

        clickTile(home, R.id.leave_school_notice, 0);
        Intent notice = started();
        assertEquals(WebViewActivity.class.getName(), notice.getComponent().getClassName());
        // The first notice tile opens a web page with leaveSchoolId 1 as a long, and the second
        // passes typeNum 2 as a string.
        assertEquals(1L, notice.getLongExtra("leaveSchoolId", -1));
        clickTile(home, R.id.leave_school_notice, 1);
        assertEquals("2", started().getStringExtra("typeNum"));

        clickTile(home, R.id.leave_school_self_service, 0);
        LeaveSchoolServiceListActivity services = AppHost.follow(LeaveSchoolServiceListActivity.class, 5000);
        assertTrue(showsText(services, "户口迁移说明"));
        ListView list = services.findViewById(R.id.list_view);
        // Row 1 starts nothing; the settle gives any start time to happen before the queue is
        // checked for null. Row 0 opens the archive page under the server's base URL.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AppHost.settle(200);
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(AppHost.server.baseUrl() + "web/archive.html", started().getStringExtra("url"));
    }

    @Test
    public void proceduresShowStateArrearsUnpaidOrderAndReceipt() {
        LeaveSchoolHomeActivity home = openHome();
        home.findViewById(R.id.group_transact).performClick();
        ESLeaveSchoolActivity procedures = AppHost.follow(ESLeaveSchoolActivity.class, 5000);
        // Waits for the leave date before checking the statuses, which come from the same
        // response.
        assertTrue(shows(procedures, R.id.tv_date, "离校日期：2025-06-30"));
        assertTrue(showsText(procedures, "已完成"));
        assertTrue(showsText(procedures, "未完成"));

        procedures.findViewById(R.id.iv_status).performClick();
        ESLeaveSchoolStatusActivity status = AppHost.follow(ESLeaveSchoolStatusActivity.class, 5000);
        assertEquals("您还有离校手续未完成，请尽快办理。", text(status, R.id.tvStatusInfo));

        ListView list = procedures.findViewById(R.id.listView);
        // Row 1 is the finance procedure with arrears: 600.00 for lodging and 750.50 in total.
        // Paying takes the total, 750.5, with pay_type 886, and the order is created for
        // resourceId 2 at status 0, unpaid.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ESLeaveSchoolDetailsActivity finance = AppHost.follow(ESLeaveSchoolDetailsActivity.class, 5000);
        assertTrue(showsText(finance, "住宿费：欠费600.00元"));
        assertTrue(showsText(finance, "总欠费：750.50元"));
        finance.findViewById(R.id.btn_go_pay).performClick();
        Intent pay = AppHost.payByFirstTool(started());
        assertEquals(886, pay.getIntExtra("pay_type", 0));
        assertEquals(750.5, pay.getDoubleExtra("money", 0), 0.001);
        JSONObject order = AppHost.server.data().optJSONArray("enterOrders").optJSONObject(0);
        assertEquals("2", order.optString("resourceId"));
        assertEquals(0, order.optInt("status"));

        // Row 0 is already paid, so it shows the order footer with its number and amount, and the
        // pay button is GONE.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ESLeaveSchoolDetailsActivity library = AppHost.follow(ESLeaveSchoolDetailsActivity.class, 5000);
        assertTrue(library.findViewById(R.id.foot_order_view).isShown());
        assertEquals("订单号：LS20250601001", text(library, R.id.order_number));
        assertEquals("支付金额：12.50元", text(library, R.id.order_pay_cost));
        assertEquals(View.GONE, library.findViewById(R.id.btn_go_pay).getVisibility());

        // Online consulting from the procedures screen passes typeNum 2, the same value the older
        // screen passes below.
        procedures.findViewById(R.id.btn_online_consultant).performClick();
        Intent consult = started();
        assertEquals(OnlineConsultActivity.class.getName(), consult.getComponent().getClassName());
        assertEquals("2", consult.getStringExtra("typeNum"));
    }

    /** The older one-page-per-procedure screen reads each procedure's status as a number. */
    @Test
    public void olderLeaveScreenPagesProceduresWithNumericStatus() {
        AppHost.startLoggedIn(LEAVER);
        // The older screen is created straight from an intent after login, not through the home.
        LeaveSchoolActivity old = (LeaveSchoolActivity) AppHost.create(new Intent(AppHost.app(), LeaveSchoolActivity.class));
        assertTrue(showsText(old, "图书馆"));
        assertTrue(showsText(old, "已完成"));
        // Rows in layout_topView carry view ids 0 and 1 by position; the first shows the completed
        // check, the second the not-done icon.
        assertTrue(old.findViewById(R.id.layout_topView).findViewById(0).findViewById(R.id.img_wanchengCheck).isShown());
        assertTrue(old.findViewById(R.id.layout_topView).findViewById(1).findViewById(R.id.img_weiwancheng).isShown());
        old.findViewById(R.id.btn_leave_consult).performClick();
        Intent consult = started();
        assertEquals(OnlineConsultActivity.class.getName(), consult.getComponent().getClassName());
        assertEquals("2", consult.getStringExtra("typeNum"));
    }
}
