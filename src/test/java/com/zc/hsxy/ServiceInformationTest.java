/*
 * Exercises the information detail and list screens against the test server. Detail pages are
 * opened through DataLoader.openResource, and each test waits for the comment-count label before
 * touching anything. Assertions check both the screen and the server's stored JSON tables, read
 * through count or by indexing the raw arrays, so every action is confirmed as a stored effect and
 * not only as text. The list test seeds the server's information table before creating the
 * activity, so paging can be driven by scrolling alone.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.http.DataLoader;
import com.common.view.CommentFooterView;
import com.common.view.CommentSpecialView;
import com.common.widget.preview.TbsReaderActivity;
import com.elmevia.CommentListActivity;
import com.elmevia.WebViewActivity;
import com.module.service_module.InformationActivity;
import com.module.service_module.InformationDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceInformationTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    private static InformationDetailsActivity open(Activity from, String id) throws Exception {
        // Resource type 4 is passed with only an id. The wait for "评论(4)" means this helper fits
        // only items with four stored discussions, which is the starting count for item 8.
        DataLoader.getInstance().openResource(from, 4, new JSONObject().put("id", id));
        InformationDetailsActivity a = AppHost.follow(InformationDetailsActivity.class, 5000);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(a.getWindow().getDecorView(), "评论(4)") != null, 10000));
        return a;
    }

    /**
     * Matches on string form, so the int 8 counts a stored 8 or "8" alike. optString gives "" for
     * a missing key, so such rows never match a non-empty value. The table must exist, because the
     * loop reads its length.
     */
    private static int count(String table, String key, Object value) {
        JSONArray all = AppHost.server.data().optJSONArray(table);
        int n = 0;
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString(key).equals(String.valueOf(value))) {
                n++;
            }
        }
        return n;
    }

    /** Job 1: the item's title, date, body, images and attachments; an attachment opens its preview. */
    @Test
    public void readsAnInformationItemAndPreviewsItsAttachments() throws Exception {
        InformationDetailsActivity a = open(AppHost.startToFrame(), "8");
        View root = a.getWindow().getDecorView();
        assertNotNull(AppHost.findText(root, "关于2025-2026学年第一学期期末考试安排的通知"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.webview).getVisibility());
        // The gallery's adapter holds the item's images, and two are expected.
        assertEquals(2, ((android.widget.Gallery) a.findViewById(R.id.gallery)).getAdapter().getCount());
        RecyclerView files = a.findViewById(R.id.rv_infomation_details);
        // The settle lets the attachment rows bind and lay out, because getChildAt below only sees
        // laid-out rows.
        AppHost.settle(200);
        assertEquals(2, files.getAdapter().getItemCount());
        // The first attachment, a PDF, must open TbsReaderActivity with its file name as "name";
        // the second must open WebViewActivity. The preview screen therefore differs per
        // attachment.
        files.getChildAt(0).performClick();
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(TbsReaderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("期末考试安排表.pdf", next.getStringExtra("name"));
        files.getChildAt(1).performClick();
        next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());

        // a guest who sends a comment is asked to log in; nothing is stored
        CommentSpecialView bar = a.findViewById(R.id.view_comment_special);
        bar.getEditView().setText("你好");
        bar.findViewById(R.id.tv_sendview).performClick();
        // The guest prompt is read from the dialog's message view. The stored count staying at 4
        // shows that nothing was posted.
        assertEquals(a.getString(R.string.login_notify),
                ((android.widget.TextView) AppHost.latestDialog().findViewById(R.id.message)).getText().toString());
        assertEquals(4, count("discussions", "resourceId", 8));
    }

    /** Job 2: three comments and the footer; send, reply and delete one's own; the footer opens all. */
    @Test
    public void commentsRepliesAndDeletesOwnComment() throws Exception {
        InformationDetailsActivity a = open(AppHost.startLoggedIn("20230001"), "8");
        ListView list = a.findViewById(R.id.pullto_listview);
        // The adapter count includes header and footer views, so both are subtracted to count
        // comment rows; three rows show even though the label reads four.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3, 10000));
        CommentSpecialView bar = a.findViewById(R.id.view_comment_special);
        StringBuilder tooLong = new StringBuilder();
        // The 301-character text must be refused with the publish_content_up toast and not stored.
        // The later count of 5, not 6, confirms that only the short text was saved.
        for (int i = 0; i < 301; i++) {
            tooLong.append('字');
        }
        bar.getEditView().setText(tooLong);
        bar.findViewById(R.id.tv_sendview).performClick();
        assertEquals(a.getString(R.string.publish_content_up), ShadowToast.getTextOfLatestToast());
        bar.getEditView().setText("好的，认真复习");
        bar.findViewById(R.id.tv_sendview).performClick();
        View root = a.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "评论(5)") != null, 10000));
        assertEquals(5, count("discussions", "resourceId", 8));

        // the newest row is the user's own: tapping it offers delete
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.group_content).performClick();
        // Confirming the dialog deletes the comment; the label drops back to 4 and the text is
        // gone from storage.
        AppHost.latestDialog().findViewById(R.id.yes).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "评论(4)") != null, 10000));
        assertEquals(0, count("discussions", "content", "好的，认真复习"));

        // a row of another user: tapping it starts a reply to that user
        list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list).findViewById(R.id.group_content).performClick();
        bar.getEditView().setText("谢谢");
        bar.findViewById(R.id.tv_sendview).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "评论(5)") != null, 10000));
        JSONArray all = AppHost.server.data().getJSONArray("discussions");
        // The reply is read as the last stored discussion. The stored resourceType must read "6",
        // and toUserId must be non-empty to show the reply names the tapped row's user.
        JSONObject reply = all.getJSONObject(all.length() - 1);
        assertEquals("谢谢", reply.optString("content"));
        assertEquals("6", reply.optString("resourceType"));
        assertTrue(reply.optString("toUserId").length() > 0);

        // share board: favourite once, then "already"
        a.findViewById(R.id.ico_share).performClick();
        android.app.AlertDialog board = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Item 3 of the share board is the favourite action. The first tap stores one favourites
        // row, and the second only shows favorite_already, so the count check sits between them.
        shadowOf(board).clickOnItem(3);
        assertTrue(AppHost.waitFor(() -> a.getString(R.string.umeng_favorite_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(1, count("favorites", "resourceId", 8));
        a.findViewById(R.id.ico_share).performClick();
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(a.getString(R.string.favorite_already), ShadowToast.getTextOfLatestToast());

        // Walks the adapter backwards because the footer is near the end; the condition i > 0
        // means position 0 is never checked. The footer's first child must be visible before the
        // click opens CommentListActivity.
        for (int i = list.getAdapter().getCount() - 1; i > 0; i--) {
            View v = list.getAdapter().getView(i, null, list);
            if (v instanceof CommentFooterView) {
                assertEquals(View.VISIBLE, ((CommentFooterView) v).getChildAt(0).getVisibility());
                v.performClick();
                break;
            }
        }
        assertNotNull(AppHost.follow(CommentListActivity.class, 5000));
    }

    /** Job 3: the information list of one type, then its next page when scrolled to the end. */
    @Test
    public void informationListPagesByType() throws Exception {
        JSONArray info = AppHost.server.data().getJSONArray("information");
        // Seeds 22 items of type 9 with createDate falling by one second each, so "通知0" is the
        // newest and "通知21" the oldest.
        for (int i = 0; i < 22; i++) {
            info.put(new JSONObject().put("id", 100 + i).put("typeId", 9).put("name", "通知" + i).put("styleCode", 1)
                    .put("createDate", 1760000000000L - i * 1000L).put("logos", new JSONArray()));
        }
        // The type id travels as the string extra "id" next to the title; the activity is created
        // directly rather than through DataLoader.
        Intent intent = new Intent(AppHost.app(), InformationActivity.class).putExtra("id", "9").putExtra("title", "教务通知");
        InformationActivity a = (InformationActivity) AppHost.create(intent);
        View root = a.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "通知0") != null, 10000));
        // The exam notice is of another type, so its absence shows the list is filtered by typeId.
        assertNull(AppHost.findText(root, "关于2025-2026学年第一学期期末考试安排的通知"));
        RecyclerView list = findRecycler(a.findViewById(R.id.fl_information));
        int first = list.getAdapter().getItemCount();
        // Scrolling to the last item triggers the next page. The adapter must then grow by exactly
        // two, which fits 22 rows split into a first page of 20 and a second of 2.
        list.scrollToPosition(first - 1);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == first + 2, 10000));
        // Scrolls to the new last row so the oldest item gets laid out and can be found by text.
        list.scrollToPosition(first + 1);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "通知21") != null, 5000));
    }

    /**
     * Depth-first search that returns the first RecyclerView at or under v, or null; it is needed
     * because the list sits somewhere inside fl_information.
     */
    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
