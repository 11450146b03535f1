/*
 * Drives the store module's cart, checkout, address form and my-orders screens from the logged-in
 * frame against the AppHost server. setUp puts rows into the server's cart before login, so the
 * first cart load already sees all three. Tests check both the screens and the server's
 * shoppingCar, goods, addresses and orders records, looked up by id through server.find. The tall
 * screen qualifier matters because row() only searches rows the ListView has laid out.
 * AppHost.quiet is called after screens that load more than once, where a late answer could undo a
 * change.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elmevia.FrameActivity;
import com.elmevia.view.TabBarView;
import com.module.store_module.StoreAddAddressActivity;
import com.module.store_module.StoreAddressPickerActivity;
import com.module.store_module.StoreCheckOrderActivity;
import com.module.store_module.StoreGetAddressActivity;
import com.module.store_module.StoreOrderActivity;
import com.module.store_module.StorePayFinishActivity;
import com.module.store_module.StoreShoppingCarActivity;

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

/** Cart, checkout, addresses and my orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StoreCartTest {

    /**
     * Home frame of the logged-in user; cart() reaches the cart through the life tab of
     * StoreShopTest.
     */
    private FrameActivity frame;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        // The cart array is the server's live object, so rows added here are what the app will
        // load after the login below.
        JSONArray car = AppHost.server.data().getJSONArray("shoppingCar");
        car.getJSONObject(0).put("number", 5);// 青川校园超市: 农夫山泉 ×5 = 10.00, its minimum order
        // Cart row 2 holds one bag of chips (goods 3) and row 3 one canteen dish (goods 7), both
        // for user 1001; number() and favored() below use these ids.
        car.put(new JSONObject().put("id", 2).put("userId", 1001).put("goodsId", 3).put("number", 1).put("colour", "").put("spec", "").put("newClasses", ""));
        car.put(new JSONObject().put("id", 3).put("userId", 1001).put("goodsId", 7).put("number", 1).put("colour", "").put("spec", "").put("newClasses", ""));
        // Login comes after the seeding, so the frame's first cart count already includes the
        // added rows.
        frame = AppHost.startLoggedIn("20230001");
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    /**
     * Opens the cart from the cart button on the life tab and waits until the canteen dish is
     * shown, which means the cart has loaded.
     */
    private StoreShoppingCarActivity cart() {
        View life = StoreShopTest.life(frame);
        life.findViewById(R.id.group_shopcar_num).performClick();
        StoreShoppingCarActivity cart = AppHost.follow(StoreShoppingCarActivity.class, 5000);
        assertTrue(StoreShopTest.shows(cart, "红烧肉盖饭"));
        AppHost.quiet();// onCreate and onResume both load the cart; a late answer would undo a change
        return cart;
    }

    /** The cart row (shop or goods) that shows the text. */
    private static View row(Activity a, String text) {
        ListView list = a.findViewById(R.id.pullToListView_shoppingCar);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * An empty string when no dialog is showing, so contains() checks are false until one appears;
     * otherwise all the dialog's texts joined with "|".
     */
    private static String dialogText() {
        return AppHost.latestDialog() == null || !AppHost.latestDialog().isShowing() ? ""
                : String.join("|", AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()));
    }

    /**
     * Returns -1 when the cart row is gone, so a deleted row is not mistaken for a quantity of 0.
     */
    private static int number(long carId) {
        JSONObject row = AppHost.server.find("shoppingCar", carId);
        return row == null ? -1 : row.optInt("number");
    }

    @Test
    public void cartChangesQuantityDeletesFavouritesAndChecksMinimumAndStock() throws Exception {
        StoreShoppingCarActivity cart = cart();
        // + and − stay within 1..stock
        row(cart, "乐事薯片 原味").findViewById(R.id.tv_goods_add).performClick();
        // One add click takes row 2 on the server from 1 to 2.
        assertTrue(AppHost.waitFor(() -> number(2) == 2, 10000));
        row(cart, "乐事薯片 原味").findViewById(R.id.tv_goods_reduce).performClick();
        assertTrue(AppHost.waitFor(() -> number(2) == 1, 10000));
        row(cart, "乐事薯片 原味").findViewById(R.id.tv_goods_reduce).performClick();
        // At quantity 1 the reduce click must change nothing; with no change to wait for, the test
        // settles for half a second and then checks the value is still 1.
        AppHost.settle(500);
        assertEquals(1, number(2));
        // delete the chips: the supermarket keeps its water, the canteen follows it
        row(cart, "乐事薯片 原味").findViewById(R.id.cb_goods).performClick();
        // Delete is only reachable in edit mode, so edit is pressed before delete.
        cart.findViewById(R.id.store_shopping_edit).performClick();
        cart.findViewById(R.id.store_shopping_delete).performClick();
        assertTrue(AppHost.waitFor(() -> number(2) == -1, 10000));
        // Gives the list time to redraw after the delete before rows are looked up again.
        AppHost.settle(300);
        // ticking the canteen's goods after the delete picks the canteen, and favouriting it stores it
        row(cart, "红烧肉盖饭").findViewById(R.id.cb_goods).performClick();
        cart.findViewById(R.id.store_shopping_collection).performClick();
        // The favourite is stored under the dish's goods id 7.
        assertTrue(AppHost.waitFor(() -> StoreShopTest.favored("7"), 10000));
        // checkout: 12.00 is below the canteen's minimum of 15
        cart.findViewById(R.id.store_shopping_edit).performClick();
        cart.findViewById(R.id.but_pay).performClick();
        // The canteen dish alone costs less than the canteen's minimum order, so checkout is
        // refused with this message.
        assertTrue(AppHost.waitFor(() -> dialogText().contains("一食堂快餐满15.0元起送"), 10000));
        AppHost.latestDialog().dismiss();
        // more than the stock left is refused
        row(cart, "红烧肉盖饭").findViewById(R.id.cb_goods).performClick();
        // Switches the choice from the dish to the supermarket's water, five bottles from setUp.
        row(cart, "农夫山泉 550ml").findViewById(R.id.cb_goods).performClick();
        // Lowers the water's stock to 3, below the 5 in the cart, so paying must be refused with
        // the count left.
        AppHost.server.find("goods", 1).put("inventory", 3);
        cart.findViewById(R.id.but_pay).performClick();
        assertTrue(AppHost.waitFor(() -> dialogText().contains("仅剩3件"), 10000));
        // The refusal must not open the checkout screen.
        assertNull(Shadows.shadowOf(AppHost.app()).getNextStartedActivity());
    }

    /** Selects the supermarket's water and goes to checkout. */
    private StoreCheckOrderActivity checkout() {
        // Five bottles of water cost exactly the supermarket's minimum order, so this checkout
        // passes the minimum check.
        StoreShoppingCarActivity cart = cart();
        row(cart, "农夫山泉 550ml").findViewById(R.id.cb_goods).performClick();
        cart.findViewById(R.id.but_pay).performClick();
        return AppHost.follow(StoreCheckOrderActivity.class, 5000);
    }

    /**
     * Presses the confirm button of the latest popup without moving its picker, which takes the
     * first entry; fails if no popup was shown.
     */
    private static void pickFirst() {
        PopupWindow popup = Shadows.shadowOf(AppHost.app()).getLatestPopupWindow();
        assertNotNull(popup);
        AppHost.findText(popup.getContentView(), "确定").performClick();
    }

    @Test
    public void checkoutWithoutAddressAddsOneAndSavesACashOrder() throws Exception {
        StoreCheckOrderActivity order = checkout();
        // Paying with no saved address must show a dialog that offers to add one.
        order.findViewById(R.id.pay_finish).performClick();
        assertTrue(AppHost.waitFor(() -> dialogText().contains(order.getString(R.string.add_address_null)), 10000));
        AppHost.findText(AppHost.latestDialog().getWindow().getDecorView(), order.getString(R.string.go_add_address)).performClick();
        StoreAddAddressActivity add = AppHost.follow(StoreAddAddressActivity.class, 5000);
        AppHost.quiet();// the building list
        ((EditText) add.findViewById(R.id.address_contacter_name)).setText("张三");
        ((EditText) add.findViewById(R.id.address_contacter_phone)).setText("13800001111");
        // The building field opens a popup picker; pickFirst takes its first building.
        add.findViewById(R.id.build).performClick();
        pickFirst();
        add.findViewById(R.id.store_save_address).performClick();
        // The form finishes once the address has been saved.
        assertTrue(AppHost.waitFor(() -> add.isFinishing(), 10000));
        assertEquals("学生公寓1栋", AppHost.server.data().getJSONArray("addresses").getJSONObject(0).getString("building"));
        // the header now shows it; choosing it again from the picker keeps it
        assertTrue(StoreShopTest.shows(order, order.getString(R.string.goods_consignee) + "张三"));
        // The header opens the address picker; choosing the saved address again must keep it in
        // the header.
        order.findViewById(R.id.head_view).performClick();
        StoreAddressPickerActivity picker = AppHost.follow(StoreAddressPickerActivity.class, 5000);
        assertTrue(StoreShopTest.shows(picker, "13800001111"));
        ListView addresses = picker.findViewById(R.id.lv_address);
        addresses.performItemClick(addresses.getChildAt(0), 0, 0);
        assertTrue(StoreShopTest.shows(order, order.getString(R.string.goods_consignee_shopname2) + " 学生公寓1栋"));

        // Cash payment saves the order without opening a payment screen and goes straight to the
        // finish screen.
        order.findViewById(R.id.store_goods_cash).performClick();
        order.findViewById(R.id.pay_finish).performClick();
        AppHost.follow(StorePayFinishActivity.class, 5000);
        JSONObject saved = AppHost.server.data().getJSONArray("orders").getJSONObject(0);
        // A cash order is stored with status 2.
        assertEquals(2, saved.getInt("status"));
        assertEquals("青川校园超市", saved.getString("shopName"));
        // Stock 95 after ordering five bottles shows the order took the ordered quantity off the
        // water's stock.
        assertEquals(95, AppHost.server.find("goods", 1).getInt("inventory"));
        // The ordered cart row 1 is removed from the server's cart.
        assertEquals(-1, number(1));
    }

    @Test
    public void onlineOrderGoesToThePaymentScreenAndStaysUnpaid() throws Exception {
        // A saved default address (mark 1) is put in first, so checkout shows it at once and no
        // address dialog appears.
        AppHost.server.data().getJSONArray("addresses").put(new JSONObject().put("id", 1).put("userId", "1001").put("name", "李四")
                .put("phone", "13900002222").put("address", "").put("building", "学生公寓2栋").put("mark", 1));
        StoreCheckOrderActivity order = checkout();
        assertTrue(StoreShopTest.shows(order, order.getString(R.string.goods_consignee) + "李四"));
        order.findViewById(R.id.store_pay_online).performClick();
        order.findViewById(R.id.pay_finish).performClick();
        Intent[] pay = new Intent[1];
        // A one-element array lets the lambda hand back the started intent, since a lambda can
        // only use effectively final locals.
        assertTrue(AppHost.waitFor(() -> (pay[0] = Shadows.shadowOf(AppHost.app()).getNextStartedActivity()) != null, 10000));
        // payByFirstTool returns the intent that paying through the first tool starts.
        pay[0] = AppHost.payByFirstTool(pay[0]);
        JSONObject saved = AppHost.server.data().getJSONArray("orders").getJSONObject(0);
        // The payment screen carries the same deal number as the saved order.
        assertEquals(saved.getString("dealNumber"), pay[0].getStringExtra("dealNumber"));
        // The order stays at status 1, unpaid, since no payment result has come back.
        assertEquals(1, saved.getInt("status"));
    }

    @Test
    public void addressFormChecksItsFieldsAndTakesTheRegionFromThePicker() throws Exception {
        StoreAddAddressActivity add = (StoreAddAddressActivity) AppHost.create(new Intent(AppHost.app(), StoreAddAddressActivity.class)
                .putExtra("isFromOrder", true));
        // The form loads its building list; quiet keeps a late answer from interfering with the
        // checks below.
        AppHost.quiet();
        add.findViewById(R.id.store_save_address).performClick();
        // Each save stops at the first failing field, in order: name, phone, phone format, then
        // building; nothing is stored until all pass.
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.address_contacter_name)).setText("王五");
        add.findViewById(R.id.store_save_address).performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.address_contacter_phone)).setText("12345");
        add.findViewById(R.id.store_save_address).performClick();
        assertEquals(add.getString(R.string.login_register_phone_valid), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.address_contacter_phone)).setText("13700003333");
        add.findViewById(R.id.store_save_address).performClick();
        assertEquals("请输入楼栋", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppHost.server.data().getJSONArray("addresses").length());

        // province → city
        add.findViewById(R.id.ll_region).performClick();
        // The region row starts the region picker for a result; the test creates that screen
        // itself from the captured intent.
        Intent next = Shadows.shadowOf(add).getNextStartedActivityForResult().intent;
        StoreGetAddressActivity region = (StoreGetAddressActivity) AppHost.create(next);
        ListView list = region.findViewById(R.id.store_choose_address_listview);
        // Lets the province list lay out so getChildAt(2) exists.
        AppHost.settle(100);
        // Index 2 is the third province in the list; choosing it reloads the same list with that
        // province's cities.
        list.performItemClick(list.getChildAt(2), 2, 2);// 四川省
        AppHost.settle(100);
        assertEquals("成都市", ((android.widget.TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        list.performItemClick(list.getChildAt(2), 2, 2);// 广元市
        // Picking a city, the second level, sets the result and finishes the picker.
        assertTrue(region.isFinishing());
        // The picker's result intent is fed back to the form under the original request.
        Shadows.shadowOf(add).receiveResult(next, Activity.RESULT_OK, Shadows.shadowOf(region).getResultIntent());
        // The region shows province and city joined with a space, and the result carries the city
        // code.
        assertEquals("四川省 广元市", ((android.widget.TextView) add.findViewById(R.id.tv_region)).getText().toString());
        assertEquals("510800", Shadows.shadowOf(region).getResultIntent().getStringExtra("code"));
        ((EditText) add.findViewById(R.id.address_contacter_detail_address)).setText("利州区1号");
        add.findViewById(R.id.build).performClick();
        pickFirst();
        add.findViewById(R.id.store_save_address).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.server.data().optJSONArray("addresses").length() == 1, 10000));
        // The stored address joins province, city and the detail field with no spaces, unlike the
        // spaced region label.
        assertEquals("四川省广元市利州区1号", AppHost.server.data().getJSONArray("addresses").getJSONObject(0).getString("address"));
    }

    @Test
    public void myOrdersFromThePersonalTabCancelAndHurryUp() throws Exception {
        // the frame's own reload after the login comes back before the orders are added
        AppHost.settle(1000);
        // Three orders for user 1001: order 1 has goods and status 2, order 2 status 3, and order
        // 3 status 2 with a remindDate already set.
        JSONArray orders = AppHost.server.data().getJSONArray("orders");
        JSONArray goods = new JSONArray().put(new JSONObject().put("goodsId", 7).put("goodsName", "红烧肉盖饭").put("number", 2));
        orders.put(new JSONObject().put("id", 1).put("userId", "1001").put("orderNum", "D1-1").put("shopName", "一食堂快餐")
                .put("money", 26).put("goods", goods).put("status", 2).put("remindDate", "").put("createDate", 1757901600000L));
        orders.put(new JSONObject().put("id", 2).put("userId", "1001").put("orderNum", "D2-1").put("shopName", "青川校园超市")
                .put("money", 10).put("goods", new JSONArray()).put("status", 3).put("remindDate", "").put("createDate", 1757901500000L));
        orders.put(new JSONObject().put("id", 3).put("userId", "1001").put("orderNum", "D3-1").put("shopName", "鲜果坊")
                .put("money", 20).put("goods", new JSONArray()).put("status", 2).put("remindDate", 1757901600000L).put("createDate", 1757901400000L));
        TabBarView bar = frame.findViewById(R.id.view_channel_tabbar);
        // the frame is back on the personal tab after the login: the user goes to it again from another tab
        bar.getChildAt(0).performClick();
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        // The count in the label must be 3, one for each seeded order.
        assertTrue(AppHost.waitFor(() -> AppHost.findText(frame.getWindow().getDecorView(), "我的订单（3）") != null, 10000));
        AppHost.findText(frame.getWindow().getDecorView(), "我的订单（3）").performClick();
        StoreOrderActivity mine = AppHost.follow(StoreOrderActivity.class, 5000);
        assertTrue(StoreShopTest.shows(mine, "红烧肉盖饭 ×2"));
        assertTrue(StoreShopTest.shows(mine, "青川校园超市"));
        // The status-3 filter must hide order 1, which has status 2.
        mine.findViewById(R.id.tv_order_status_3).performClick();
        assertTrue(AppHost.waitFor(() -> !AppHost.texts(mine.getWindow().getDecorView()).contains("一食堂快餐"), 10000));
        // Back on the status-2 filter the canteen order shows again with its hurry-up button.
        mine.findViewById(R.id.tv_order_status_2).performClick();
        assertTrue(StoreShopTest.shows(mine, "一食堂快餐"));
        AppHost.findText(mine.getWindow().getDecorView(), mine.getString(R.string.store_orders_hurryup)).performClick();
        // After hurrying, the button text changes, and the server stores a remindDate on order 1.
        assertTrue(StoreShopTest.shows(mine, mine.getString(R.string.store_orders_hurryup_do)));
        assertTrue(AppHost.waitFor(() -> !AppHost.server.find("orders", 1).optString("remindDate").isEmpty(), 10000));
        AppHost.findText(mine.getWindow().getDecorView(), "取消订单").performClick();
        // Cancelling opens a popup of reasons; the chosen reason is saved with status 4.
        PopupWindow reasons = Shadows.shadowOf(AppHost.app()).getLatestPopupWindow();
        AppHost.findText(reasons.getContentView(), "商家缺货").performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.server.find("orders", 1).optInt("status") == 4, 10000));
        assertEquals("商家缺货", AppHost.server.find("orders", 1).getString("cancelReason"));
        // A cancelled order leaves the status-2 list.
        assertTrue(AppHost.waitFor(() -> !AppHost.texts(mine.getWindow().getDecorView()).contains("一食堂快餐"), 10000));
        // the fruit shop's order was chased already; receiving it completes it
        assertTrue(StoreShopTest.shows(mine, mine.getString(R.string.store_orders_hurryup_do)));
        // Confirming receipt moves order 3 to status 3.
        AppHost.findText(mine.getWindow().getDecorView(), "确认收货").performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.server.find("orders", 3).optInt("status") == 3, 10000));
    }
}
