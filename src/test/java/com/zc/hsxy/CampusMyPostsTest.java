/*
 * Opens the logged-in user's post list from the personal tab and checks that it holds only that
 * user's posts. It then enters edit mode, selects one post through its row's selector and deletes
 * it after confirming. The posts table is checked afterwards so that only the selected post is
 * gone. The edit button is expected back.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.module.campus_module.MyPostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My posts: only one's own posts, edit mode, select one and delete it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CampusMyPostsTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    @Test
    public void selectAndDeleteOwnPost() {
        Activity frame = AppHost.startLoggedIn("20230001");
        // from the personal tab
        AppHost.settle(300);
        AppHost.findText(frame.getWindow().getDecorView(), "我的帖子").performClick();
        MyPostActivity mine = AppHost.follow(MyPostActivity.class, 5000);
        View root = mine.getWindow().getDecorView();
        boolean shown = AppHost.waitFor(() -> AppHost.findText(root, "新生杯赛程出炉") != null, 5000);
        // The failure message lists every text on the screen, which shows what did load when the
        // expected title is absent.
        assertTrue(AppHost.texts(root).toString(), shown);
        assertNotNull(AppHost.findText(root, "[置顶]篮球社秋季招新啦"));
        assertNull(AppHost.findText(root, "周五晚上约球")); // someone else's

        AppHost.findText(root, "编辑").performClick();
        View row = AppHost.findText(root, "新生杯赛程出炉");
        // Climbs from the title to the first ancestor whose subtree holds icolayout, the row's
        // selector in edit mode. findViewById also checks the view itself.
        while (row.findViewById(R.id.icolayout) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.icolayout).performClick();
        AppHost.findText(root, "删除").performClick();
        AppHost.latestDialog().findViewById(R.id.yes).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "新生杯赛程出炉") == null, 5000));
        // Post 3 must be gone and post 1 must remain, so the delete removed only the selected row.
        assertEquals(0, CampusRows.count("posts", p -> p.optString("id").equals("3")));
        assertEquals(1, CampusRows.count("posts", p -> p.optString("id").equals("1")));
        // The edit button is back, so the screen left edit mode after the delete.
        assertNotNull(AppHost.findText(root, "编辑"));
    }
}
