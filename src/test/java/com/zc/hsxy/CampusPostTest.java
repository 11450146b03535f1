/*
 * Tests a campus post's detail screen against the local server's JSON data: loading text and
 * comments, sharing, sending and deleting one's own comment, and sizing pictures. Screen state is
 * read by walking the decor view for a shown TextView whose text contains a phrase. Server state
 * is read by querying the server's JSON arrays through CampusRows. A main-looper Handler
 * registered with EventManager collects the what == 12 events, which carry the comment count
 * reported to the post list.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.common.view.CommentSpecialView;
import com.elmevia.model.EventManager;
import com.module.campus_module.PostDetailsActivity;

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

/** A post: share a post without images, comment on it (the list learns the real count), delete one's own comment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CampusPostTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    private static boolean shows(View root, String part) {
        return containing(root, part) != null;
    }

    private static View containing(View v, String part) {
        // The search is depth-first and returns the first matching TextView. isShown also requires
        // every ancestor to be visible, so text in hidden views does not count.
        if (v.isShown() && v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(part)) {
            return v;
        }
        // The instanceof test sits in the loop condition, so a plain View ends the loop at once
        // and yields null.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = containing(((android.view.ViewGroup) v).getChildAt(i), part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void commentOnAPostAndDeleteIt() throws Exception {
        Activity frame = AppHost.startLoggedIn("20230001");
        // post 2 gets more comments than the detail screen loads (6)
        for (int i = 0; i < 7; i++) {
            // This adds seven comments on post 2 (resourceType 9), each one millisecond older than
            // the last, so 顶0 is the newest. With them the post holds 8 comments before the new
            // one. The count is 9 after sending and back to 8 after deleting, as the final
            // assertions show.
            AppHost.server.data().getJSONArray("discussions").put(new JSONObject().put("id", 100 + i).put("resourceType", 9)
                    .put("resourceId", 2).put("fromUserId", 1002).put("content", "顶" + i).put("createDate", 1758020000000L - i));
        }
        List<Object[]> counts = new ArrayList<>();
        Handler listener = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only event 12 is kept. Element 1 of its Object[] is the comment count, and the
                // last event received is the one checked.
                if (msg.what == 12) {
                    counts.add((Object[]) msg.obj);
                }
            }
        };
        // The listener is registered before the screen opens so that no count event is missed. It
        // is removed at the end.
        EventManager.getInstance().setHandlerListenner(listener);
        // post 2 has no images; as HobbyGroupListFragment opens a post
        PostDetailsActivity post = (PostDetailsActivity) AppHost.create(new Intent(frame, PostDetailsActivity.class)
                .putExtra("id", "2").putExtra("resouceType", 9));
        View root = post.getWindow().getDecorView();
        // Both the post text and a seeded comment must appear, so the post and its comment page
        // have both come back.
        assertTrue(AppHost.waitFor(() -> shows(root, "周五晚上约球，欢迎大家参与。") && shows(root, "顶0"), 5000));

        // Sharing is triggered through the public click handler with a null View, for a post that
        // has no images.
        post.onShareClick(null);

        CommentSpecialView comment = post.findViewById(R.id.view_comment_special);
        comment.getEditView().setText("我也来");
        comment.findViewById(R.id.tv_sendview).performClick();
        assertTrue(AppHost.waitFor(() -> shows(root, "我也来"), 5000));
        // CampusRows.first returns the first discussion matching the predicate, or null, which the
        // deletion check below relies on.
        JSONObject stored = CampusRows.first("discussions", d -> d.optString("content").equals("我也来"));
        assertNotNull(stored);
        // 1001 is the user id of the logged-in account 20230001. Both ids are compared as strings
        // via optString.
        assertEquals("1001", stored.optString("fromUserId"));
        assertEquals("2", stored.optString("resourceId"));
        // the list is told the post's comment count, not the number of comments loaded
        assertEquals(9, counts.get(counts.size() - 1)[1]);

        // tapping one's own comment offers to delete it
        View row = containing(root, "我也来");
        // The loop climbs from the matched text to the comment row with id group_content, whose
        // click offers deletion. It assumes such an ancestor exists.
        while (row.getId() != R.id.group_content) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The dialog's yes button confirms. The row must then disappear and the server must drop
        // the discussion.
        AppHost.latestDialog().findViewById(R.id.yes).performClick();
        assertTrue(AppHost.waitFor(() -> !shows(root, "我也来"), 5000));
        assertNull(CampusRows.first("discussions", d -> d.optString("content").equals("我也来")));
        assertEquals(8, counts.get(counts.size() - 1)[1]);
        // The listener is removed so it does not receive events after this test.
        EventManager.getInstance().removeHandlerListenner(listener);
    }

    @Test
    public void aPictureWithoutASizeFillsTheWidthAfterOneWithASize() throws Exception {
        Activity frame = AppHost.startLoggedIn("20230001");
        // Post 3 gets two pictures: the first has a 300x200 style and the second has no size, so
        // the second must not take the first one's layout.
        AppHost.server.find("posts", 3).put("images", new JSONArray()
                .put(new JSONObject().put("path", "img/post_3_1.png").put("style", "300x200"))
                .put(new JSONObject().put("path", "img/post_3_2.png")));
        PostDetailsActivity post = (PostDetailsActivity) AppHost.create(new Intent(frame, PostDetailsActivity.class)
                .putExtra("id", "3").putExtra("resouceType", 9));
        assertTrue(AppHost.waitFor(() -> post.findViewById(R.id.group_imglist) != null
                && ((ViewGroup) post.findViewById(R.id.group_imglist)).getChildCount() == 2, 5000));
        ViewGroup images = post.findViewById(R.id.group_imglist);
        // The sized picture's width is the 300 from its style times the screen density, for
        // example 300 × 2.0 = 600 pixels, with a one-pixel tolerance.
        assertEquals(AppHost.app().getResources().getDisplayMetrics().density * 300, images.getChildAt(0).getLayoutParams().width, 1);
        // With no style, the picture fills the width and its height follows the content.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, images.getChildAt(1).getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, images.getChildAt(1).getLayoutParams().height);
    }
}
