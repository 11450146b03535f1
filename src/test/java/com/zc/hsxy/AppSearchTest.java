/*
 * Runs a search from the home tab and checks the grouped results, the keyword highlight, the
 * "more" page and where rows lead. Results arrive in an expandable list whose groups are JSON
 * objects with a resourceType. The helpers find a group by its type and click a child by turning
 * its packed position into one of the list's laid-out rows. The class runs on a 360 by 2400 dp
 * screen.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elmevia.FrameActivity;
import com.elmevia.SearchActivity;
import com.elmevia.SearchMoreActivity;
import com.elmevia.WebViewActivity;
import com.module.service_module.oneCard.OneCardSolutionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Search from the home tab: grouped rows with the keyword marked, "more" pages one kind, a row opens its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class AppSearchTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    private static void click(ExpandableListView list, int group, int child) {
        // The flat position counts group headers as rows. Subtracting the first visible position
        // turns it into an index among the list's current child views, so the target row must be
        // laid out.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
    }

    private static int group(ExpandableListAdapter adapter, int resourceType) {
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // A group without resourceType reads as 0 through optInt and never matches a real
            // type.
            if (((org.json.JSONObject) adapter.getGroup(g)).optInt("resourceType") == resourceType) {
                return g;
            }
        }
        // Failing with AssertionError makes the test report which group type was missing.
        throw new AssertionError("no group " + resourceType);
    }

    @Test
    public void searchGroupsMarksKeywordPagesMoreAndOpensRows() {
        FrameActivity frame = AppHost.startToFrame();
        frame.findViewById(R.id.group_unlinkage_search).performClick();
        SearchActivity search = AppHost.follow(SearchActivity.class, 5000);
        EditText edit = search.findViewById(R.id.editview);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching with an empty box only shows the hint toast.
        assertEquals(search.getString(R.string.search_hint), ShadowToast.getTextOfLatestToast());

        edit.setText("校园");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ExpandableListView list = search.findViewById(R.id.expandablelistview);
        // The keyword "校园" is expected to fill exactly four groups, and the wait allows up to
        // 10000 ms for the reply.
        assertTrue(AppHost.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 4, 10000));
        AppHost.settle(300);
        List<String> texts = AppHost.texts(list);
        // 资讯 4 条：前三条 + "查看更多"；公告（19）的行也有内容
        assertTrue(texts.toString(), texts.contains("校园秋景图集") && texts.contains("校园运动会图集") && texts.contains("校园夜景图集"));
        assertTrue(texts.toString(), !texts.contains("校园美食节图集") && texts.contains("查看更多 >"));
        assertTrue(texts.toString(), texts.contains("校园网维护公告") && texts.contains("校园十佳歌手大赛"));
        TextView name = AppHost.findText(list, "校园秋景图集");
        // "校园" is two characters at the start of the name, so exactly one colour span covers 0 to
        // 2.
        ForegroundColorSpan[] marks = ((Spanned) name.getText()).getSpans(0, 2, ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(2, ((Spanned) name.getText()).getSpanEnd(marks[0]));

        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Child 3 of the resourceType 4 group is the fourth row, the "查看更多 >" entry after the
        // three shown items.
        click(list, group(adapter, 4), 3);
        SearchMoreActivity more = AppHost.follow(SearchMoreActivity.class, 5000);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(more.getWindow().getDecorView()).contains("校园美食节图集"), 10000));
        assertTrue(AppHost.texts(more.getWindow().getDecorView()).contains("校园秋景图集"));

        // A resourceType 5 row opens OneCardSolutionActivity, while a type 19 row opens its link
        // in WebViewActivity.
        click(list, group(adapter, 5), 0);
        assertNotNull(AppHost.follow(OneCardSolutionActivity.class, 5000));
        click(list, group(adapter, 19), 0);
        WebViewActivity web = AppHost.follow(WebViewActivity.class, 5000);
        assertTrue(web.getIntent().getStringExtra("url").endsWith("web/notice_1.html"));
    }
}
