/*
 * Exercises the store screens reached from the life tab against the local server: hot shops, a
 * shop page, the goods list with its sorting and category popup, search, shops by type, goods
 * detail and custom goods. setUp only starts the server, so each test decides whether to open the
 * frame logged in or logged out. Several tests edit server data before the first screen loads, so
 * that screen reads the changed records. The static helpers life, tapRow, shows and list are also
 * used by StoreGroupBuyTest. shows and the waitFor calls poll rather than check once, because
 * loads return asynchronously.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.http.DataLoader;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.FrameActivity;
import com.elmevia.view.TabBarView;
import com.module.store_module.StoreCategoryActivity;
import com.module.store_module.StoreCustomGoodsDetailActivity;
import com.module.store_module.StoreDetailActivity;
import com.module.store_module.StoreGoodsCommentListActivity;
import com.module.store_module.StoreGoodsMoreDetailsActivity;
import com.module.store_module.StoreHotListActivity;
import com.module.store_module.StorePersonActivity;
import com.module.store_module.StoreSearchActivity;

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

import java.util.List;

/** Store jobs from the life tab: hot shops, a shop, goods list, search, shops by type, goods detail, custom goods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StoreShopTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    /** The life tab, loaded. */
    static View life(FrameActivity frame) {
        // Tab index 2 is the life tab. Its page is one of several children of layout_content, so
        // the helper waits up to 10 s for the visible child that holds srl_life and the seeded
        // supermarket's name. That proves the data arrived, not just the layout.
        TabBarView bar = frame.findViewById(R.id.view_channel_tabbar);
        bar.getChildAt(2).performClick();
        ViewGroup content = frame.findViewById(R.id.layout_content);
        // A one-slot array, since the lambda can only capture effectively final locals. It holds
        // the found page when the wait succeeds.
        View[] tab = new View[1];
        assertTrue(AppHost.waitFor(() -> {
            for (int i = 0; i < content.getChildCount(); i++) {
                View v = content.getChildAt(i);
                if (v.getVisibility() == View.VISIBLE && v.findViewById(R.id.srl_life) != null && AppHost.findText(v, "青川校园超市") != null) {
                    tab[0] = v;
                    return true;
                }
            }
            return false;
        }, 10000));
        return tab[0];
    }

    /** Taps the list row that shows the text (under the list's header). */
    static void tapRow(Activity a, String text) {
        // The text must be on screen inside a RecyclerView, otherwise the climb fails on a null or
        // non-View parent. Stopping at the RecyclerView's direct child clicks the row's item view
        // rather than the inner text.
        View row = AppHost.findText(a.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    static boolean shows(Activity a, String text) {
        // Polls up to 10 s for the exact text anywhere in the window, and returns false rather
        // than throwing when it never shows.
        return AppHost.waitFor(() -> AppHost.texts(a.getWindow().getDecorView()).contains(text), 10000);
    }

    static RecyclerView list(Activity a, int id) {
        // The screens wrap their RecyclerView in SwipeRecyclerView. This unwraps it so tests can
        // use adapter positions and the layout manager.
        return ((SwipeRecyclerView) a.findViewById(id)).getRecyclerView();
    }

    @Test
    public void hotShopsByCategoryOpenAShopWithItsGoods() {
        // tvMore opens hot shops. Picking a category must replace the shown shops, not add to
        // them. Its first grid cell then opens that shop with only its own goods and delivery
        // hours.
        View life = life(AppHost.startToFrame());
        life.findViewById(R.id.tvMore).performClick();
        StoreHotListActivity hot = AppHost.follow(StoreHotListActivity.class, 5000);
        assertTrue(shows(hot, "鲜果坊"));
        AppHost.findText(hot.findViewById(R.id.ll_classify), "餐饮美食").performClick();
        assertTrue(shows(hot, "一食堂快餐"));
        assertFalse(AppHost.texts(hot.getWindow().getDecorView()).contains("鲜果坊"));
        GridView grid = hot.findViewById(R.id.grideview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        StorePersonActivity shop = AppHost.follow(StorePersonActivity.class, 5000);
        assertTrue(shows(shop, "红烧肉盖饭"));
        assertTrue(shows(shop, "11:00-13:30 送餐"));
        assertFalse(AppHost.texts(shop.getWindow().getDecorView()).contains("农夫山泉 550ml"));
    }

    @Test
    public void noHotShopGivesTheFinishDialog() throws Exception {
        // Every shop is made not hot before the frame starts, so the hot list loads empty, shows
        // its empty-state dialog and hides the category bar.
        JSONArray shops = AppHost.server.data().getJSONArray("shops");
        for (int i = 0; i < shops.length(); i++) {
            shops.getJSONObject(i).put("hot", false);
        }
        AppHost.startToFrame();
        Activity hot = AppHost.create(new Intent(AppHost.app(), StoreHotListActivity.class));
        assertTrue(AppHost.waitFor(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
                && AppHost.findText(AppHost.latestDialog().getWindow().getDecorView(), "暂无热门商铺推荐") != null, 10000));
        assertEquals(View.GONE, hot.findViewById(R.id.ll_classify).getVisibility());
    }

    @Test
    public void goodsListSortsSwitchesStyleAndPages() throws Exception {
        JSONArray goods = AppHost.server.data().getJSONArray("goods");
        // Adds 7 copies of the first seeded item with ids 100–106, names ending 0–6, prices 1.0 to
        // 7.0 and sales 0 to 6. This gives each sort a known first row.
        for (int i = 0; i < 7; i++) {
            goods.put(new JSONObject(goods.getJSONObject(0).toString()).put("id", 100 + i).put("name", "矿泉水" + i)
                    .put("price", 1.0 + i).put("sales", i));
        }
        View life = life(AppHost.startToFrame());
        life.findViewById(R.id.module).findViewById(R.id.group_1).performClick();
        StoreDetailActivity detail = AppHost.follow(StoreDetailActivity.class, 5000);
        RecyclerView recycler = list(detail, R.id.srv_store_details);
        // 零食饮料: 4 seeded + 7 added, ten to a page by sales; the least sold comes on page 2
        assertTrue(shows(detail, "矿泉水1"));
        // Scrolling to the last row loads the second page, where the copy with 0 sales sits.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        assertTrue(shows(detail, "矿泉水0"));
        // the short page loads the next at once: let it come back before the next tab
        AppHost.quiet();
        // The first price tap sorts cheapest first, so the copy priced 1.0 leads. A second tap
        // puts the dearest seeded item first, and the sales tab then puts the best-selling seeded
        // item first. quiet between taps lets each reload finish so a late reply cannot overwrite
        // the next sort.
        detail.findViewById(R.id.ll_store_details_price).performClick();
        assertTrue(AppHost.waitFor(() -> "矿泉水0".equals(firstName(recycler)), 10000));
        AppHost.quiet();
        detail.findViewById(R.id.ll_store_details_price).performClick();
        assertTrue(AppHost.waitFor(() -> "德芙巧克力".equals(firstName(recycler)), 10000));
        AppHost.quiet();
        detail.findViewById(R.id.tv_store_details_sales).performClick();
        assertTrue(AppHost.waitFor(() -> "农夫山泉 550ml".equals(firstName(recycler)), 10000));
        // category popup: 日用百货 → 文具
        detail.findViewById(R.id.ll_store_details_type_list).performClick();
        // The popup comes from the application shadow. Each settle gives the parent list, then the
        // child list, time to fill before it is searched.
        View pop = Shadows.shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
        AppHost.settle(200);
        AppHost.findText(pop.findViewById(R.id.rv_pop_goods_type_parent), "日用百货").performClick();
        AppHost.settle(200);
        AppHost.findText(pop.findViewById(R.id.rv_pop_goods_type_children), "文具").performClick();
        assertTrue(shows(detail, "笔记本 A5"));
        assertFalse(AppHost.texts(detail.getWindow().getDecorView()).contains("德芙巧克力"));
        assertFalse(AppHost.texts(detail.getWindow().getDecorView()).contains("洗发水 400ml"));
        // linear holds whether the layout manager was a grid before the style button is tapped.
        // The assertion only needs the kind to flip, whichever way it goes.
        boolean linear = recycler.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager;
        detail.findViewById(R.id.iv_store_details_style).performClick();
        assertTrue(linear != recycler.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);
    }

    private static String firstName(RecyclerView recycler) {
        // Returns null when position 0 is not laid out yet or its row has no text, so waitFor
        // keeps polling. The row's first text is taken as the item name.
        View row = recycler.getLayoutManager().findViewByPosition(0);
        if (row == null) {
            return null;
        }
        List<String> texts = AppHost.texts(row);
        return texts.isEmpty() ? null : texts.get(0);
    }

    @Test
    public void searchRefusesAnEmptyKeywordAndFindsGoodsAndShops() {
        View life = life(AppHost.startToFrame());
        life.findViewById(R.id.group_shop_search).performClick();
        StoreSearchActivity search = AppHost.follow(StoreSearchActivity.class, 5000);
        // An empty keyword shows store_search_empty and keeps the search screen open.
        search.findViewById(R.id.tv_store_search).performClick();
        assertEquals(search.getString(R.string.store_search_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        ((EditText) search.findViewById(R.id.et_store_search)).setText("可乐");
        search.findViewById(R.id.tv_store_search).performClick();
        // A goods search opens its results in StoreDetailActivity filtered to the keyword.
        // Searching from the hot list instead searches shops and opens StoreCategoryActivity.
        StoreDetailActivity result = AppHost.follow(StoreDetailActivity.class, 5000);
        assertTrue(shows(result, "可口可乐 330ml"));
        assertFalse(AppHost.texts(result.getWindow().getDecorView()).contains("农夫山泉 550ml"));

        Activity hot = AppHost.create(new Intent(AppHost.app(), StoreHotListActivity.class));
        hot.findViewById(R.id.search_main).performClick();
        StoreSearchActivity shops = AppHost.follow(StoreSearchActivity.class, 5000);
        ((EditText) shops.findViewById(R.id.et_store_search)).setText("鲜果");
        shops.findViewById(R.id.tv_store_search).performClick();
        StoreCategoryActivity found = AppHost.follow(StoreCategoryActivity.class, 5000);
        assertTrue(shows(found, "鲜果坊"));
        assertFalse(AppHost.texts(found.getWindow().getDecorView()).contains("青川校园超市"));
    }

    @Test
    public void shopsByCategoryFromTheShopRow() {
        View life = life(AppHost.startToFrame());
        life.findViewById(R.id.group_more).performClick();
        StoreCategoryActivity category = AppHost.follow(StoreCategoryActivity.class, 5000);
        assertTrue(shows(category, "文印中心"));
        assertTrue(shows(category, "超市便利"));
        // The shop row must pass shopId "3" as a string. Tapping another type afterwards must drop
        // the first type's shops from the list.
        tapRow(category, "文印中心");
        assertEquals("3", AppHost.follow(StorePersonActivity.class, 5000).getIntent().getStringExtra("shopId"));
        AppHost.findText(category.getWindow().getDecorView(), "超市便利").performClick();
        assertTrue(AppHost.waitFor(() -> !AppHost.texts(category.getWindow().getDecorView()).contains("文印中心"), 10000));
        assertTrue(shows(category, "鲜果坊"));
    }

    @Test
    public void goodsDetailFavouritesAddsToCartAndOpensCommentsAndShop() throws Exception {
        FrameActivity frame = AppHost.startLoggedIn("20230001");
        // Resource type 15 with id 1 opens goods detail for item 1, the same type that favored
        // matches.
        DataLoader.getInstance().openResource(frame, 15, new JSONObject().put("id", 1));
        StoreGoodsMoreDetailsActivity goods = AppHost.follow(StoreGoodsMoreDetailsActivity.class, 5000);
        assertTrue(shows(goods, "农夫山泉 550ml"));
        // Collect toggles: the first tap adds a favourite record and the second removes it. Each
        // wait needs both the server record and the matching toast.
        goods.findViewById(R.id.ll_goods_details_collect).performClick();
        assertTrue(AppHost.waitFor(() -> favored("1") && "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        goods.findViewById(R.id.ll_goods_details_collect).performClick();
        assertTrue(AppHost.waitFor(() -> !favored("1") && "已取消收藏".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Adding to the cart is checked on server record 1, whose number must reach 3, together
        // with the success toast.
        goods.findViewById(R.id.tv_goods_details_add_shopping_car).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.server.find("shoppingCar", 1).optInt("number") == 3
                && "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        AppHost.settle(300);

        // share: the first platform ends in the share stand-in's error
        goods.findViewById(R.id.iv_goods_details_share).performClick();
        // Share shows a list dialog. Choosing item 0 must end in a toast saying the share service
        // is unavailable.
        android.app.AlertDialog board = (android.app.AlertDialog) AppHost.latestDialog();
        org.robolectric.Shadows.shadowOf(board).clickOnItem(0);
        assertTrue(AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("分享服务不可用"), 10000));

        goods.findViewById(R.id.tv_goods_details_more_evaluate).performClick();
        StoreGoodsCommentListActivity comments = AppHost.follow(StoreGoodsCommentListActivity.class, 5000);
        assertTrue(shows(comments, "送货很快，水很新鲜"));
        // The shop entry opens the seller's page. Tapping one of its goods must pass that shop's
        // id "4" on.
        goods.findViewById(R.id.ll_goods_details_store).performClick();
        StorePersonActivity shop = AppHost.follow(StorePersonActivity.class, 5000);
        assertTrue(shows(shop, "德芙巧克力"));
        tapRow(shop, "德芙巧克力");
        assertEquals("4", AppHost.follow(StoreGoodsMoreDetailsActivity.class, 5000).getIntent().getStringExtra("shopId"));
    }

    static boolean favored(String goodsId) {
        // Scans every favourite for user 1001, resource type "15" and the given id. optString
        // yields an empty string for missing fields, so partial records simply do not match.
        JSONArray all = AppHost.server.data().optJSONArray("favorites");
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.optJSONObject(i);
            if (f.optString("userId").equals("1001") && f.optString("resourceType").equals("15") && f.optString("resourceId").equals(goodsId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void outOfStockGoodsCannotBeAddedAndLoggedOutAsksToLogIn() throws Exception {
        // Goods 2 is set to inventory 0 before loading, so its add button comes up disabled.
        AppHost.server.find("goods", 2).put("inventory", 0);
        AppHost.startToFrame();
        Activity goods = AppHost.create(new Intent(AppHost.app(), StoreGoodsMoreDetailsActivity.class).putExtra("shopId", "2"));
        assertTrue(shows(goods, "可口可乐 330ml"));
        assertFalse(goods.findViewById(R.id.tv_goods_details_add_shopping_car).isEnabled());
        // The frame was opened logged out, so adding an in-stock item starts a login screen
        // instead. The cart keeps its single seeded entry.
        Activity water = AppHost.create(new Intent(AppHost.app(), StoreGoodsMoreDetailsActivity.class).putExtra("shopId", "1"));
        assertTrue(shows(water, "农夫山泉 550ml"));
        water.findViewById(R.id.tv_goods_details_add_shopping_car).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(AppHost.app()).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().contains("Login"));
        assertEquals(1, AppHost.server.data().getJSONArray("shoppingCar").length());
    }

    @Test
    public void customGoodsGridOpensTheGoods() {
        AppHost.startToFrame();
        // Custom goods for shop 4 lists the seeded T-shirt, and tapping grid cell 0 opens its
        // detail.
        Activity custom = AppHost.create(new Intent(AppHost.app(), StoreCustomGoodsDetailActivity.class)
                .putExtra("shopId", 4L).putExtra("title", "校园定制"));
        assertTrue(shows(custom, "校徽纪念T恤"));
        RecyclerView grid = list(custom, R.id.refresh_view_id);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        StoreGoodsMoreDetailsActivity goods = AppHost.follow(StoreGoodsMoreDetailsActivity.class, 5000);
        assertTrue(shows(goods, "校徽纪念T恤"));
    }
}
