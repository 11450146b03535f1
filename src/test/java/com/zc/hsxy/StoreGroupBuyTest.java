/*
 * Runs group buying through the app against the local server: the list opened from its service,
 * buying from a detail page, the success page with QR codes, the shop scanning codes, and the
 * my-coupons page with paying and reviewing. Orders and codes are checked in the server's
 * groupBuyingOrders and groupBuyingCodes arrays, and the tests read their first entries as the
 * ones just created. setUp starts a new server and logs in 20230001 for each test. buyItemOne
 * creates item 1's detail page and returns its order screen, and StoreShopTest's helpers read the
 * screens.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.common.http.DataLoader;
import com.elmevia.FrameActivity;
import com.elmevia.view.TabBarView;
import com.module.store_module.group.BuySuccessActivity;
import com.module.store_module.group.CheckOrderInfoActivity;
import com.module.store_module.group.ConsumerCarCodeActivity;
import com.module.store_module.group.GroupBuyDetailActivity;
import com.module.store_module.group.GroupBuyListActivity;
import com.module.store_module.group.GroupBuyPublishEvaluationActivity;
import com.module.store_module.group.MyCarDollar;
import com.module.store_module.group.SubmitOrderActivity;
import com.module.store_module.group.UserEvaluationActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Group-buying: list, detail, order with codes, consuming a code, coupons and reviews. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StoreGroupBuyTest {

    private FrameActivity frame;

    @Before
    public void setUp() {
        AppHost.startServer();
        frame = AppHost.startLoggedIn("20230001");
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    /**
     * optJSONArray returns null if the server has not yet created the array.
     */
    private static JSONArray codes() {
        return AppHost.server.data().optJSONArray("groupBuyingCodes");
    }

    @Test
    public void groupBuyFromTheServiceToCodesAndConsumingOne() throws Exception {
        GroupBuyListActivity list = AppHost.openService(frame, "service_tg", GroupBuyListActivity.class);
        assertTrue(StoreShopTest.shows(list, "奶茶双人套餐"));
        // Clicking the first row of the refreshable list opens that item's detail page.
        StoreShopTest.list(list, R.id.refresh_view_id).findViewHolderForAdapterPosition(0).itemView.performClick();
        GroupBuyDetailActivity detail = AppHost.follow(GroupBuyDetailActivity.class, 5000);
        assertTrue(StoreShopTest.shows(detail, "大杯双人套餐  ¥19.8"));
        // The buy button sits in the same row as the price text, so the row is the text's parent.
        View row = (View) AppHost.findText(detail.getWindow().getDecorView(), "大杯双人套餐  ¥19.8").getParent();
        row.findViewById(R.id.tv_group_buy_detail_buy).performClick();
        SubmitOrderActivity submit = AppHost.follow(SubmitOrderActivity.class, 5000);
        // Pressing add five times stops at 5, the item's maximum, and the toast names that limit.
        for (int i = 0; i < 5; i++) {
            submit.findViewById(R.id.add).performClick();
        }
        assertEquals("5", ((android.widget.TextView) submit.findViewById(R.id.editInput)).getText().toString());
        assertEquals(String.format(submit.getString(R.string.most_more_number), "5"), ShadowToast.getTextOfLatestToast());
        // Six presses of subtract go down to the lowest quantity, and one add then gives the order
        // of 2 checked below, so the lowest is 1.
        for (int i = 0; i < 6; i++) {
            submit.findViewById(R.id.subtract).performClick();
        }
        submit.findViewById(R.id.add).performClick();
        submit.findViewById(R.id.subcommit).performClick();
        BuySuccessActivity success = AppHost.follow(BuySuccessActivity.class, 5000);
        // Each unit bought gets its own code, so 2 units give two rows.
        assertTrue(AppHost.waitFor(() -> ((ListView) success.findViewById(R.id.myewcode_listview)).getAdapter().getCount() == 2, 5000));
        JSONObject order = AppHost.server.data().getJSONArray("groupBuyingOrders").getJSONObject(0);
        assertEquals(2, order.getInt("number"));
        // The money is the price times the quantity: 2 × 19.8 = 39.6.
        assertEquals(39.6, order.getDouble("money"), 0.001);
        String first = codes().getJSONObject(0).getString("verifyCode");
        assertTrue(StoreShopTest.shows(success, first));
        // The first code is shown with a generated QR bitmap.
        assertTrue(((ImageView) success.findViewById(R.id.erwei_code)).getDrawable() instanceof BitmapDrawable);
        success.findViewById(R.id.checkOrderInfo).performClick();
        CheckOrderInfoActivity info = AppHost.follow(CheckOrderInfoActivity.class, 5000);
        assertTrue(StoreShopTest.shows(info, order.getString("orderNum")));
        assertEquals(View.VISIBLE, info.findViewById(R.id.carDollarContainer).getVisibility());

        // the shop scans both codes: the order is used up, and it can be reviewed under its own id
        for (int i = 0; i < 2; i++) {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "groupbuying");
            // Each iteration scans one code as the shop does, through the QR source handler with
            // type groupbuying.
            DataLoader.getInstance().openQrcodeSources(frame, params, "groupbuying", codes().getJSONObject(i).getString("verifyCode"), false);
            CheckOrderInfoActivity scan = AppHost.follow(CheckOrderInfoActivity.class, 5000);
            assertTrue(AppHost.waitFor(() -> scan.findViewById(R.id.success_consumer).getVisibility() == View.VISIBLE, 5000));
            // A consumed code has verifyStatus 3 on the server.
            assertEquals(3, codes().getJSONObject(i).getInt("verifyStatus"));
            if (i == 1) {
                // Only after the last code is used does the scan page show the review button.
                assertTrue(AppHost.waitFor(() -> scan.findViewById(R.id.evaluationBtn).isShown(), 5000));
                scan.findViewById(R.id.evaluationBtn).performClick();
                // The review screen is started for a result, so its Intent is read from the scan
                // page's shadow rather than from the application.
                Intent review = Shadows.shadowOf(scan).getNextStartedActivityForResult().intent;
                assertEquals(order.getLong("id"), review.getLongExtra("orderId", 0));
            }
        }
        // Once all of its codes are used, the order itself has status 3.
        assertEquals(3, AppHost.server.find("groupBuyingOrders", order.get("id")).getInt("status"));
        // a used code is refused
        DataLoader.getInstance().openQrcodeSources(frame, new HashMap<>(), "groupbuying", first, false);
        AppHost.follow(CheckOrderInfoActivity.class, 5000);
        assertTrue(AppHost.waitFor(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
                && AppHost.findText(AppHost.latestDialog().getWindow().getDecorView(), "券码无效或已使用") != null, 5000));
    }

    /** 团购 1 的详情页点购买，进提交订单页 */
    private static SubmitOrderActivity buyItemOne() {
        // The detail page is created directly with item id 1, passed as a long extra.
        Activity detail = AppHost.create(new Intent(AppHost.app(), GroupBuyDetailActivity.class).putExtra("id", 1L));
        assertTrue(StoreShopTest.shows(detail, "中杯双人套餐  ¥15.8"));
        View row = (View) AppHost.findText(detail.getWindow().getDecorView(), "中杯双人套餐  ¥15.8").getParent();
        row.findViewById(R.id.tv_group_buy_detail_buy).performClick();
        return AppHost.follow(SubmitOrderActivity.class, 5000);
    }

    @Test
    public void codesPageListsTheUnusedCodes() throws Exception {
        // Submitting straight away buys the starting quantity of 1, so one code is listed.
        buyItemOne().findViewById(R.id.subcommit).performClick();
        BuySuccessActivity success = AppHost.follow(BuySuccessActivity.class, 5000);
        ListView codes = success.findViewById(R.id.myewcode_listview);
        assertTrue(AppHost.waitFor(() -> codes.getAdapter().getCount() == 1, 5000));
        // Clicking the code row opens the page for that single code.
        codes.performItemClick(codes.getChildAt(0), 0, 0);
        ConsumerCarCodeActivity page = AppHost.follow(ConsumerCarCodeActivity.class, 5000);
        assertTrue(StoreShopTest.shows(page, codes().getJSONObject(0).getString("verifyCode")));
    }

    @Test
    public void orderOpensWithOneWhenTheItemHasNoMaximum() throws Exception {
        // Without a maxBuyNumber the quantity still starts at 1.
        AppHost.server.find("groupBuyingGoods", 1).remove("maxBuyNumber");
        SubmitOrderActivity submit = buyItemOne();
        assertEquals("1", ((android.widget.TextView) submit.findViewById(R.id.editInput)).getText().toString());
    }

    @Test
    public void aTypedQuantityIsWhatTheOrderTakes() throws Exception {
        SubmitOrderActivity submit = buyItemOne();
        ((android.widget.EditText) submit.findViewById(R.id.editInput)).setText("3");
        // A typed quantity counts without pressing add: 3 × 15.8 = 47.4.
        submit.findViewById(R.id.subcommit).performClick();
        AppHost.follow(BuySuccessActivity.class, 5000);
        JSONObject order = AppHost.server.data().getJSONArray("groupBuyingOrders").getJSONObject(0);
        assertEquals(3, order.getInt("number"));
        assertEquals(47.4, order.getDouble("money"), 0.001);
    }

    @Test
    public void myCouponsPayTheUnpaidAndReviewTheUsed() throws Exception {
        JSONArray orders = AppHost.server.data().getJSONArray("groupBuyingOrders");
        long now = System.currentTimeMillis();
        // Two seeded orders for user 1001: order 1 with status 1 is the one to pay, and order 2
        // with status 3 is the used one to review.
        orders.put(new JSONObject().put("id", 1).put("userId", "1001").put("orderNum", "T1").put("goodsId", 2).put("name", "理发单次卡")
                .put("number", 1).put("money", 12.0).put("payTools", "6,7,8").put("status", 1).put("createDate", now).put("expireTime", now + 86400000L));
        orders.put(new JSONObject().put("id", 2).put("userId", "1001").put("orderNum", "T2").put("goodsId", 1).put("name", "奶茶双人套餐")
                .put("number", 1).put("money", 15.8).put("payTools", "6,7,8").put("status", 3).put("createDate", now - 1).put("expireTime", now + 86400000L));
        TabBarView bar = frame.findViewById(R.id.view_channel_tabbar);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        // The pause lets the personal tab load before its coupon entry is looked up by text.
        AppHost.settle(300);
        AppHost.findText(frame.getWindow().getDecorView(), frame.getString(R.string.mycardollar)).performClick();
        MyCarDollar coupons = AppHost.follow(MyCarDollar.class, 5000);
        assertTrue(StoreShopTest.shows(coupons, "理发单次卡"));
        AppHost.findText(coupons.getWindow().getDecorView(), coupons.getString(R.string.pay_rightnow)).performClick();
        Intent[] pay = new Intent[1];
        // The pay button starts the payment tool step, whose Intent is handed to payByFirstTool.
        assertTrue(AppHost.waitFor(() -> (pay[0] = Shadows.shadowOf(AppHost.app()).getNextStartedActivity()) != null, 5000));
        pay[0] = AppHost.payByFirstTool(pay[0]);
        assertEquals(1, AppHost.server.find("groupBuyingOrders", 1).getInt("status"));

        AppHost.findText(coupons.getWindow().getDecorView(), coupons.getString(R.string.evaluation)).performClick();
        // The review screen is started for a result from the coupons page, so it is read from that
        // page's shadow and created by hand.
        Intent next = Shadows.shadowOf(coupons).getNextStartedActivityForResult().intent;
        GroupBuyPublishEvaluationActivity review = (GroupBuyPublishEvaluationActivity) AppHost.create(next);
        // Submitting without a star rating is refused with a toast.
        review.findViewById(R.id.tv_evaluate_submit).performClick();
        assertEquals(review.getString(R.string.store_evaluate_star_null), ShadowToast.getTextOfLatestToast());
        ((android.view.ViewGroup) review.findViewById(R.id.rb_evaluate)).getChildAt(3).performClick();
        ((android.widget.EditText) review.findViewById(R.id.et_evaluate)).setText("很好喝，下次还来");
        // After the fourth star is clicked and text is entered, submitting closes the screen and
        // the server moves order 2 to status 5.
        review.findViewById(R.id.tv_evaluate_submit).performClick();
        assertTrue(AppHost.waitFor(review::isFinishing, 5000));
        assertEquals(5, AppHost.server.find("groupBuyingOrders", 2).getInt("status"));

        // The reviews page for item 1, the goods of order 2, lists the new review next to the one
        // the server already holds.
        Activity reviews = AppHost.create(new Intent(AppHost.app(), UserEvaluationActivity.class).putExtra("id", 1));
        assertTrue(StoreShopTest.shows(reviews, "很好喝，下次还来"));
        assertNotNull(AppHost.findText(reviews.getWindow().getDecorView(), "奶茶很好喝"));
    }
}
