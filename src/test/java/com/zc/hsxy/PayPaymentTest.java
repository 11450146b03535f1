/*
 * Pays the full 3000 tuition of bill B1 once through each of the three tools on offer, 6, 7 and 8
 * in list order. Each attempt must create a new unpaid entry in the server's payOrders and leave
 * the bill due. Every loop pass opens a fresh XueFeiDetails from the bill JSON, picks the tool at
 * the same index in PayToolsActivity, then waits for the order and for that tool's answer. For
 * tool 7 the test drives WXPayEntryActivity by hand, for both success and cancel. At the end the
 * test marks the tool-7 order paid in the server's data and checks the homepage count and the bill
 * list.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmevia.FrameActivity;
import com.module.pay_module.InThePaymentActivity;
import com.module.pay_module.PayHomepage;
import com.module.pay_module.PayToolsActivity;
import com.module.pay_module.WaitPayCenterNewList;
import com.module.pay_module.XueFeiDetails;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zc.hsxy.wxapi.WXPayEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** 支付（InThePaymentActivity）：学费有三种支付方式，先选方式；支付宝、微信、银联各付一次，渠道答未付（或未安装），账单仍待缴；微信的结果页（WXPayEntryActivity）成功时请服务器确认、失败时提示取消；测试自己把一张支付单标为已付，账单显示已缴费。 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PayPaymentTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    @Test
    public void eachChannelEndsUnpaidAndAMarkedOrderShowsPaid() throws Exception {
        FrameActivity frame = AppHost.startLoggedIn("20230001");
        // Read once; new orders are expected to be appended to this same array, which the length
        // checks rely on.
        JSONArray orders = AppHost.server.data().getJSONArray("payOrders");
        // 账单的 payTools（6,7,8）逐行可选：6 支付宝，7 微信，8 银联
        String[] answers = {"支付已取消", null, "未安装银联支付控件，无法支付"};
        for (int i = 0; i < 3; i++) {
            String channel = String.valueOf(6 + i);
            JSONObject bill = AppHost.server.find("bills", "B1");
            XueFeiDetails tuition = (XueFeiDetails) AppHost.create(new Intent(AppHost.app(), XueFeiDetails.class)
                    .putExtra("pay_show", "2").putExtra("json", bill.toString()));
            assertTrue(AppHost.waitFor(() -> "3,000.00".contentEquals(((TextView) tuition.findViewById(R.id.xuefei_details_wait_pay_money)).getText()), 10000));
            ((EditText) tuition.findViewById(R.id.et_pay_money)).setText("3000");
            tuition.findViewById(R.id.btn_pay).performClick();
            // Clears toasts left by earlier passes and by this tuition screen, so the toast waits
            // and the zero count for tool 7 see only what the payment produces.
            ShadowToast.reset();
            // mAppid is static and survives between passes; clearing it means the tool-7 wait can
            // only pass on a value set during this pass.
            InThePaymentActivity.mAppid = null;
            PayToolsActivity tools = AppHost.follow(PayToolsActivity.class, 5000);
            ListView choice = tools.findViewById(R.id.tableview_lv_id);
            // Gives the tool list time to lay out its rows before their texts and children are
            // read.
            AppHost.settle(100);
            assertEquals(Arrays.asList("支付宝", "微信支付", "银行卡支付"), AppHost.texts(choice));
            // List index i is tool 6 + i.
            choice.performItemClick(choice.getChildAt(i), i, i);
            InThePaymentActivity pay = AppHost.follow(InThePaymentActivity.class, 5000);

            // 支付参数来自替身新建的未付单，渠道答未付
            assertTrue(AppHost.waitFor(() -> orders.length() == Integer.parseInt(channel) - 5, 10000));
            JSONObject order = orders.getJSONObject(orders.length() - 1);
            assertEquals(channel, order.getString("payType"));
            assertEquals("B1", order.getString("orderNum"));
            assertEquals(3000, order.getDouble("money"), 0.001);
            assertFalse(order.getBoolean("paid"));
            if (answers[i] != null) {
                String answer = answers[i];
                assertTrue(AppHost.waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()), 10000));
            } else {
                // 微信：请求用的是替身给的参数，未安装微信，没有回应
                assertTrue(AppHost.waitFor(() -> "wx0000000000000000".equals(InThePaymentActivity.mAppid), 10000));
                AppHost.settle(500);
                assertEquals(0, ShadowToast.shownToastCount());
                // 微信把结果交给结果页：成功则请替身确认（单未付，替身拒绝），失败则提示取消
                WXPayEntryActivity result = (WXPayEntryActivity) AppHost.create(new Intent(AppHost.app(), WXPayEntryActivity.class));
                // A new PayResp has errCode 0, the success code, so the result page asks the
                // server to confirm. The order is still unpaid, and the refusal comes back as a
                // toast.
                PayResp resp = new PayResp();
                result.onResp(resp);
                assertTrue(AppHost.waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()), 10000));
                assertTrue(result.isFinishing());
                // The same response with the cancel code, on a second result page, gives the
                // cancel toast at once, read without waiting.
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                ((WXPayEntryActivity) AppHost.create(new Intent(AppHost.app(), WXPayEntryActivity.class))).onResp(resp);
                assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
            }
            // No tool's answer closes the payment screen; the test closes it and the tuition
            // screen itself before the next pass.
            assertFalse(pay.isFinishing());
            pay.finish();
            tuition.finish();
        }
        // After all three passes the bill's status is still 0, so no attempt paid it.
        assertEquals(0, AppHost.server.find("bills", "B1").optInt("status"));

        // 测试自己把微信那张单标为已付：缴费首页待缴少一笔，账单列表里学费显示已缴费
        orders.getJSONObject(1).put("paid", true);
        PayHomepage home = AppHost.openService(frame, "service_djfzx", PayHomepage.class);
        assertTrue(AppHost.waitFor(() -> "1".contentEquals(((TextView) home.findViewById(R.id.tv_pay_count)).getText()), 10000));
        home.findViewById(R.id.framelayout_my_pay).performClick();
        WaitPayCenterNewList bills = AppHost.follow(WaitPayCenterNewList.class, 10000);
        ListView list = bills.findViewById(R.id.pay_listView);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(list, "2025-2026学年学费") != null, 10000));
        View row = AppHost.findText(list, "2025-2026学年学费");
        // Climbs from the title to the row that is a direct child of the list, where tv_status
        // lives.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        assertEquals("已缴费", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
    }
}
