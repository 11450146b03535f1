/*
 * Drives the alumni screens under Robolectric against the server that AppHost starts, then checks
 * both the UI and the rows the server stored. The donation test walks the project list, detail,
 * form and payment screens in order, reaching each through AppHost.follow. It uses the shared fill
 * helper to probe the form's validation toasts before making a valid submit. Once the payment
 * screen has been handed an order, it reads the donationOrders and donationRecords tables through
 * CampusRows and confirms the record shows in the donation roll. The second test only opens two
 * list services and looks for one known row in each.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.module.alumni_module.AlumnusDonationApplyActivity;
import com.module.alumni_module.AlumnusDonationDetailActivity;
import com.module.alumni_module.DonationRecordsActivity;
import com.module.alumni_module.DonationRecordsDetailActivity;
import com.module.alumni_module.view.AlumnusContributeListActivity;
import com.module.alumni_module.view.PhoneBookActivity;
import com.module.alumni_module.view.SchoolListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Alumni: a donation project, its form from the server's fields, payment (ends unpaid), records, organisations, phone book. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CampusAlumniTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    private static void fill(Activity form, String... values) {
        ListView list = form.findViewById(R.id.listView);
        for (int i = 0; i < values.length; i++) {
            ((EditText) list.getChildAt(i).findViewById(R.id.et_content)).setText(values[i]);
        }
        form.findViewById(R.id.tv_commit).performClick();
    }

    @Test
    public void donateThenPayEndsUnpaid() {
        Activity frame = AppHost.startLoggedIn("20230001");
        AlumnusContributeListActivity projects = AppHost.openService(frame, "service_xyjz", AlumnusContributeListActivity.class);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(projects.getWindow().getDecorView(), "图书馆捐书计划") != null, 5000));
        CampusActivityTest.tapRow(projects, "图书馆捐书计划");
        AlumnusDonationDetailActivity detail = AppHost.follow(AlumnusDonationDetailActivity.class, 5000);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(detail.getWindow().getDecorView(), "为母校图书馆添置新书，每一份捐赠都将记入捐赠名录。") != null, 5000));
        detail.findViewById(R.id.tv_sponsor_donation).performClick();
        AlumnusDonationApplyActivity form = AppHost.follow(AlumnusDonationApplyActivity.class, 5000);
        // Lets the form's field rows load and lay out before fill reads its children.
        AppHost.settle(300);

        // An invalid submit leaves the form open, so the same form is refilled. Each call rewrites
        // all five fields, which clears whatever the previous attempt typed.
        fill(form, "", "13800000001", "", "500", "");
        assertEquals("姓名不能为空!", ShadowToast.getTextOfLatestToast());
        fill(form, "李明", "1380000", "", "500", "");
        assertEquals("手机号码不合法", ShadowToast.getTextOfLatestToast());
        fill(form, "李明", "13800000001", "", "20000", "");
        assertEquals("金额不可超过10000，请重新输入", ShadowToast.getTextOfLatestToast());
        // A lone decimal point gets its own amount error rather than the over-limit one checked
        // just before.
        fill(form, "李明", "13800000001", "", ".", "");
        assertEquals("金额不正确", ShadowToast.getTextOfLatestToast());
        fill(form, "李明", "13800000001", "", "500", "祝母校越来越好");
        // The valid submit shows a confirm dialog, and its yes button sends the donation.
        AppHost.latestDialog().findViewById(R.id.yes).performClick();

        // the payment screen gets the donation's order, which stays unpaid
        Intent pay = null;
        // Polls for up to 5 seconds, settling 100 ms per step and draining started-activity
        // intents. Intents for screens other than PayToolsActivity are skipped. The loop stops
        // once payByFirstTool yields an intent.
        for (long end = System.currentTimeMillis() + 5000; pay == null && System.currentTimeMillis() < end; ) {
            AppHost.settle(100);
            Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().endsWith("PayToolsActivity")) {
                pay = AppHost.payByFirstTool(next);
            }
        }
        assertNotNull(pay);
        assertEquals(500.0, pay.getDoubleExtra("money", 0), 0.001);
        assertEquals(101, pay.getIntExtra("pay_type", 0));
        String orderNum = pay.getStringExtra("orderNum");
        // Looks up the order by the orderNum the payment intent carried, so the check is on this
        // donation's order and not on any other row.
        JSONObject order = CampusRows.first("donationOrders", o -> o.optString("orderNum").equals(orderNum));
        assertEquals(0, order.optInt("payStatus"));
        // The record is matched by userId 1001, the stored id the test expects for the account
        // logged in above.
        JSONObject record = CampusRows.first("donationRecords", r -> r.optString("userId").equals("1001"));
        assertEquals(500.0, record.optDouble("money"), 0.001);

        // the roll of alumni donations shows it, and its detail says unpaid
        DonationRecordsActivity records = AppHost.openService(frame, "service_jzml", DonationRecordsActivity.class);
        // The roll renders the amount as a double, hence the 500.0 in the matched text.
        assertTrue(AppHost.waitFor(() -> AppHost.findText(records.getWindow().getDecorView(), "捐赠金额：500.0元") != null, 5000));
        CampusActivityTest.tapRow(records, "捐赠金额：500.0元");
        DonationRecordsDetailActivity recordDetail = AppHost.follow(DonationRecordsDetailActivity.class, 5000);
        View root = recordDetail.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "未支付") != null, 5000));
        assertNotNull(AppHost.findText(root, "留言：祝母校越来越好"));
    }

    @Test
    public void organisationsAndPhoneBook() {
        // Unlike the donation test, this one reaches the frame with startToFrame rather than
        // startLoggedIn.
        Activity frame = AppHost.startToFrame();
        SchoolListActivity organisations = AppHost.openService(frame, "service_xyzz", SchoolListActivity.class);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(organisations.getWindow().getDecorView(), "成都校友会") != null, 5000));
        PhoneBookActivity book = AppHost.openService(frame, "service_txl", PhoneBookActivity.class);
        // The phone book gets a fixed 200 ms settle rather than a waitFor poll, so its row must
        // appear within that time.
        AppHost.settle(200);
        assertNotNull(AppHost.findText(book.getWindow().getDecorView(), "赵子龙"));
    }
}
