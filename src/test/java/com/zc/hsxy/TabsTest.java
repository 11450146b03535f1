/*
 * Checks that each bottom tab of the main frame shows the rows held in the test server's JSON
 * tables. Before each test the server starts; showTab then starts the frame, taps one tab and
 * returns the visible child of the content area. Each test compares the texts on that view with
 * names read back from the same tables. Tests that add or move rows do so before calling showTab,
 * so the frame loads the changed data.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.common.view.PageGuide;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.FrameActivity;
import com.elmevia.view.TabBarView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Each tab shows what the server stand-in holds (on a tall screen, so that lists lay out their rows). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class TabsTest {

    /**
     * Set by showTab, so it is null until a test has shown a tab; the menu test reads the tab bar
     * from it afterwards.
     */
    private FrameActivity frame;

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    /**
     * Every call starts a fresh frame, so each test calls it once and keeps the returned root for
     * all of its checks.
     */
    private View showTab(int index) {
        frame = AppHost.startToFrame();
        TabBarView bar = frame.findViewById(R.id.view_channel_tabbar);
        bar.getChildAt(index).performClick();
        AppHost.settle(1000);
        AppHost.quiet();
        ViewGroup content = frame.findViewById(R.id.layout_content);
        // The first visible child of layout_content is taken as the root of the tapped tab; if
        // none is visible the test fails with "no tab shown".
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return content.getChildAt(i);
            }
        }
        throw new AssertionError("no tab shown");
    }

    /**
     * Builds the expected names from a server table, in table order, keeping a row only when its
     * flag field holds value as a whole comma-separated item, or every row when flag is null.
     * Example: place "home,life" becomes ",home,life," and matches "life" through ",life,", while
     * "lif" does not match. A missing field gives ",,", which matches no non-empty value. A
     * boolean true reads as "true", so "home", "true" selects the rows flagged for home.
     */
    private static List<String> names(String table, String flag, String value) throws Exception {
        JSONArray rows = AppHost.server.data().getJSONArray(table);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (flag == null || ("," + row.optString(flag) + ",").contains("," + value + ",")) {
                out.add(row.getString("name"));
            }
        }
        return out;
    }

    /**
     * Checks only that each name appears somewhere on the view; order and extra texts are not
     * checked, and a failure lists every text found.
     */
    private static void assertShows(View root, List<String> expected) {
        List<String> texts = AppHost.texts(root);
        for (String name : expected) {
            assertTrue(name + " not in " + texts, texts.contains(name));
        }
    }

    @Test
    public void homeShowsBannerServicesAndNewsAndLoadsTheNextPageOnScroll() throws Exception {
        JSONArray news = AppHost.server.data().getJSONArray("information");
        // Adds 25 home news rows with ids 101 to 125, so the home list holds more than one page;
        // createDate falls as i rises, so 通知1 is the newest of them.
        for (int i = 1; i <= 25; i++) {
            news.put(new JSONObject().put("id", 100 + i).put("name", "通知" + i).put("styleCode", 1)
                    .put("createDate", 1700000000000L - i).put("home", true).put("logos", new JSONArray()));
        }
        View home = showTab(0);
        // The banner pager must hold exactly one child per banner placed on "home".
        assertEquals(names("banners", "place", "home").size(), ((PageGuide) home.findViewById(R.id.pageguide)).getChildCount());
        assertShows(home, names("services", "hotType", "1"));

        SwipeRecyclerView list = home.findViewById(R.id.refreshview_homepage);
        RecyclerView recycler = list.getRecyclerView();
        // The item count before any scroll is the size of the first page.
        int firstPage = recycler.getAdapter().getItemCount();
        assertShows(home, names("information", null, null).subList(0, 1));
        // Scrolling to the last item of the first page must make the adapter grow, which shows the
        // next page is requested on scroll.
        recycler.scrollToPosition(firstPage - 1);
        assertTrue(AppHost.waitFor(() -> recycler.getAdapter().getItemCount() > firstPage, 10000));
        // The feed must finally hold every home-flagged row of the four tables, plus at least one
        // further item.
        int items = names("information", "home", "true").size() + names("activities", "home", "true").size()
                + names("posts", "home", "true").size() + names("communities", "home", "true").size();
        assertTrue(AppHost.waitFor(() -> recycler.getAdapter().getItemCount() >= items + 1, 10000));
    }

    @Test
    public void hallShowsBannerServiceTypesAndHotLists() throws Exception {
        View hall = showTab(1);
        assertEquals(names("banners", "place", "hall").size(), ((PageGuide) hall.findViewById(R.id.pageguide)).getChildCount());
        assertShows(hall, names("serviceTypes", null, null));
        // Hot types 2, 3 and 4 each fill their own list on the hall tab, while type 1 belongs to
        // home.
        assertShows(hall, names("services", "hotType", "2"));
        assertShows(hall, names("services", "hotType", "3"));
        assertShows(hall, names("services", "hotType", "4"));
    }

    @Test
    public void lifeShowsShopsModulesAndGoods() throws Exception {
        View life = showTab(2);
        assertEquals(names("banners", "place", "life").size(), ((PageGuide) life.findViewById(R.id.pageguide)).getChildCount());
        assertShows(life, names("shops", null, null));
        assertShows(life, names("goods", null, null));
        assertShows(life, names("groupBuying", null, null));
        // 二手市场只有二手（type 1），没有失物招领（type 2）
        List<String> lost = names("secondHand", "type", "2"), sold = names("secondHand", null, null);
        // sold keeps every second-hand row except those of type 2.
        sold.removeAll(lost);
        assertShows(life, sold);
        // Fails both when there are no type-2 rows, which would make the check meaningless, and
        // when any type-2 name is shown on the life tab.
        assertFalse(lost.isEmpty() || AppHost.texts(life).stream().anyMatch(lost::contains));
    }

    @Test
    public void aMenuCodeTheAppDoesNotKnowGetsAnEmptyTabAndTabsStillSwitch() throws Exception {
        // before the personal tab, which stays last
        JSONArray menus = AppHost.server.data().getJSONObject("settings").getJSONArray("channelMenus");
        // Copies the entry at index 4 to index 5, then overwrites index 4 with the unknown
        // "channel_6" menu; with five menus, the previous last entry stays last and the new tab
        // becomes the fifth.
        menus.put(5, menus.get(4)).put(4, new JSONObject().put("menuCode", "channel_6").put("name", "校园号")
                .put("imageOne", "img/tab_home.png").put("imageTwo", "img/tab_home_on.png"));
        View hall = showTab(1);
        TabBarView bar = frame.findViewById(R.id.view_channel_tabbar);
        assertTrue(AppHost.texts(bar).contains("校园号"));
        // Tapping the unknown tab must hide the hall, so the tab opens a page of its own instead
        // of being ignored.
        bar.getChildAt(4).performClick();
        assertTrue(AppHost.waitFor(() -> !hall.isShown(), 5000));
        bar.getChildAt(1).performClick();
        // The same hall view must come back with its service types still shown, so switching tabs
        // does not discard it.
        assertTrue(AppHost.waitFor(hall::isShown, 5000));
        assertShows(hall, names("serviceTypes", null, null));
    }

    @Test
    public void alumniShowsItsFourPages() throws Exception {
        View alumni = showTab(3);
        ViewPager pager = alumni.findViewById(R.id.layout_schoolmate_content);
        assertEquals(4, pager.getAdapter().getCount());
        List<List<String>> pages = new ArrayList<>();
        pages.add(names("activities", "alumni", "true"));
        pages.add(names("hobbyGroups", null, null));
        pages.add(names("communities", null, null));
        // Only the first three information rows are expected on the fourth page.
        pages.add(names("information", null, null).subList(0, 3));
        for (int i = 0; i < 4; i++) {
            // Each page is selected and given time before its texts are read.
            pager.setCurrentItem(i);
            AppHost.settle(300);
            AppHost.quiet();
            // Reads the page through the adapter's getItem, so this needs getItem to return the
            // fragment already shown; a fresh fragment would have no view.
            Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertShows(page.getView(), pages.get(i));
        }
    }
}
