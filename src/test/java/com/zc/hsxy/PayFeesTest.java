/*
 * Covers the fee service for a logged-in student, from the homepage counters down to each kind of
 * bill detail. The bill list is one ListView whose rows are found by title: rowOf climbs from the
 * title text to the row, and click sends that row as an item click, which opens a detail screen
 * that follow waits for. The tuition screen runs its amount checks in order, each refused with a
 * toast, before a valid amount starts a payment. The refund list reuses the same list activity,
 * opened from a different home entry.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmevia.FrameActivity;
import com.module.pay_module.CostDetails;
import com.module.pay_module.GetMoney;
import com.module.pay_module.PayHomepage;
import com.module.pay_module.WaitPayCenterNewList;
import com.module.pay_module.WaterCostDetails;
import com.module.pay_module.XueFeiDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 缴费：首页计数 → 账单列表（待处理、按学年）→ 学费详情与部分缴费、水费详情、费用详情、退费详情。 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PayFeesTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    @Test
    public void feesHomeBillsAndDetails() throws Exception {
        FrameActivity frame = AppHost.startLoggedIn("20230001");
        PayHomepage home = AppHost.openService(frame, "service_djfzx", PayHomepage.class);
        TextView toPay = home.findViewById(R.id.tv_pay_count);
        // Waits until the count is both filled and visible. Two bills are due and one refund is
        // pending.
        assertTrue(AppHost.waitFor(() -> "2".contentEquals(toPay.getText()) && toPay.isShown(), 10000));
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_refund_count)).getText().toString());

        home.findViewById(R.id.framelayout_my_pay).performClick();
        WaitPayCenterNewList bills = AppHost.follow(WaitPayCenterNewList.class, 10000);
        ListView list = bills.findViewById(R.id.pay_listView);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(list, "2025-2026学年学费") != null, 10000));
        assertNotNull(AppHost.findText(list, "待处理"));
        assertNotNull(AppHost.findText(list, "2024-2025学年"));
        // Rows from different school years carry their own status, so paid and due bills sit side
        // by side.
        assertEquals("已缴费", ((TextView) rowOf(list, "2024-2025学年住宿费").findViewById(R.id.tv_status)).getText().toString());
        assertEquals("待缴费", ((TextView) rowOf(list, "2025年9月水费").findViewById(R.id.tv_status)).getText().toString());

        // 学费：已缴记录、待缴余额、部分缴费的金额检查
        click(list, "2025-2026学年学费");
        XueFeiDetails tuition = AppHost.follow(XueFeiDetails.class, 10000);
        TextView balance = tuition.findViewById(R.id.xuefei_details_wait_pay_money);
        // The balance is 3000 after 2000 already paid; both are shown with a thousands separator
        // and two decimals.
        assertTrue(AppHost.waitFor(() -> "3,000.00".contentEquals(balance.getText()), 10000));
        assertEquals("2,000.00", ((TextView) tuition.findViewById(R.id.xuefei_details_finish_money)).getText().toString());
        assertNotNull(AppHost.findText(tuition.findViewById(R.id.lv_xuefei), "现金"));
        EditText money = tuition.findViewById(R.id.et_pay_money);
        View pay = tuition.findViewById(R.id.btn_pay);
        pay.performClick();
        assertEquals("请输入缴费金额", ShadowToast.getTextOfLatestToast());
        // Each amount fails one check in turn: a lone point that is not a number, then 0.001 below
        // the 0.01 minimum, then 3000.01, one cent above the 3000 balance. 1000 passes all of
        // them.
        money.setText(".");
        pay.performClick();
        assertEquals(tuition.getString(R.string.pay_xuefei_hint3), ShadowToast.getTextOfLatestToast());
        money.setText("0.001");
        pay.performClick();
        assertEquals("缴费金额不能小于0.01元", ShadowToast.getTextOfLatestToast());
        money.setText("3000.01");
        pay.performClick();
        assertEquals("缴费金额不能大于待缴金额", ShadowToast.getTextOfLatestToast());
        money.setText("1000");
        pay.performClick();
        // The pay click starts an activity; payByFirstTool takes that intent and returns the
        // payment intent. Its extras carry payType 6, pay_type 10, the amount 1000 and the bill's
        // order number B1.
        Intent payment = AppHost.payByFirstTool(shadowOf(AppHost.app()).getNextStartedActivity());
        assertEquals(6, payment.getIntExtra("payType", 0));
        assertEquals(10, payment.getIntExtra("pay_type", 0));
        assertEquals(1000, payment.getDoubleExtra("money", 0), 0.001);
        assertEquals("B1", payment.getStringExtra("orderNum"));
        tuition.finish();

        // 水费
        click(list, "2025年9月水费");
        WaterCostDetails water = AppHost.follow(WaterCostDetails.class, 10000);
        assertTrue(AppHost.waitFor(() -> "8.00".contentEquals(((TextView) water.findViewById(R.id.pay_water_cost_details_use_hot_num)).getText()), 10000));
        assertEquals("待缴费", ((TextView) water.findViewById(R.id.pay_water_cost_details_state)).getText().toString());
        // An unpaid water bill keeps its pay button visible.
        assertTrue(water.findViewById(R.id.btn_pay).isShown());
        water.finish();

        // 其他费用
        click(list, "2024-2025学年住宿费");
        CostDetails cost = AppHost.follow(CostDetails.class, 10000);
        assertEquals("已缴费", ((TextView) cost.findViewById(R.id.cost_status)).getText().toString());
        assertEquals("1,200.00", ((TextView) cost.findViewById(R.id.tv_price)).getText().toString());
        cost.finish();
        // The bill list is closed so the refund entry opens a list of its own.
        bills.finish();

        // 退费
        home.findViewById(R.id.framelayout_my_refund).performClick();
        WaitPayCenterNewList refunds = AppHost.follow(WaitPayCenterNewList.class, 10000);
        ListView refundList = refunds.findViewById(R.id.pay_listView);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(refundList, "2024-2025学年教材费退费") != null, 10000));
        assertEquals("退款处理中", ((TextView) rowOf(refundList, "2024-2025学年教材费退费").findViewById(R.id.tv_status)).getText().toString());
        // The refund list holds only refunds, so the tuition bill is absent.
        assertEquals(null, AppHost.findText(refundList, "2025-2026学年学费"));
        click(refundList, "2024-2025学年教材费退费");
        GetMoney refund = AppHost.follow(GetMoney.class, 10000);
        // Refund details open in GetMoney, with the refund amount 180.00.
        assertEquals("退费详情", refund.getTitleText());
        assertEquals("180.00", ((TextView) refund.findViewById(R.id.tv_price)).getText().toString());
    }

    private static View rowOf(ListView list, String title) {
        View v = AppHost.findText(list, title);
        // v must lie inside list; the loop stops at the row that is a direct child of it.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void click(ListView list, String title) {
        View row = rowOf(list, title);
        int position = list.getPositionForView(row);
        // The row's position also serves as its item id.
        list.performItemClick(row, position, position);
    }
}
