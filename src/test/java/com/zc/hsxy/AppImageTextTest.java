/*
 * Exercises ImageTextActivity opened through DataLoader.openResource with type 7 and id 102,
 * asserting both the screen and what the server stored. The first test takes a logged-in user
 * through paging, saving a picture, commenting, favouriting and sharing to a contact, each step
 * checked on screen and, where something is posted, in the server's tables. The second test strips
 * the article's pictures on the server and checks that the share board still opens. count tallies
 * server rows by one string field, and text reads a TextView by id.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.common.http.DataLoader;
import com.elmevia.CommentListActivity;
import com.elmevia.FrameActivity;
import com.elmevia.ImageTextActivity;
import com.elmevia.model.CacheHandler;
import com.module.user_module.ContactListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** A picture article opened through openResource: swipe, save an image, comment, favourite, share to a friend. */
@RunWith(RobolectricTestRunner.class)
public class AppImageTextTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    private static String text(ImageTextActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Compares each field as a string, so a numeric id such as 102 matches the value "102".
     */
    private static int count(String table, String key, String value) throws Exception {
        JSONArray rows = AppHost.server.data().getJSONArray(table);
        int n = 0;
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void pictureArticleSwipesSavesCommentsFavouritesAndShares() throws Exception {
        // Logs in first, because the comment and the favourite are checked as stored server rows.
        FrameActivity frame = AppHost.startLoggedIn("20230001");
        // Granted ahead of time, so saving a picture does not stop at a permission request.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DataLoader.getInstance().openResource(frame, 7, new JSONObject().put("id", 102));
        ImageTextActivity a = AppHost.follow(ImageTextActivity.class, 5000);
        // The intro reads page/total and then the caption; the wait covers loading the article
        // from the server.
        assertTrue(AppHost.waitFor(() -> text(a, R.id.tv_intro).equals("1/2 开幕式"), 10000));
        // With no comments yet, the count badge is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.tv_comment_count).getVisibility());

        ViewPager pager = a.findViewById(R.id.viewpager_photoview);
        // Moves to the second page; the intro reads 2/2 once the looper has run.
        pager.setCurrentItem(1);
        AppHost.settle(200);
        assertEquals("2/2 百米冲刺", text(a, R.id.tv_intro));

        // 长按保存：图片取自服务器，存进用户图片目录
        View photo = null;
        // Long-presses the photo of each page the pager holds; dialog_item1 in the dialog that
        // opens saves the picture.
        for (int i = 0; i < pager.getChildCount(); i++) {
            photo = ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.photoview);
            photo.performLongClick();
        }
        AppHost.latestDialog().findViewById(R.id.dialog_item1).performClick();
        assertEquals(a.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // The saved file lands in the user save-image cache directory.
        assertTrue(CacheHandler.getUserSaveImageCacheDir(a).listFiles().length > 0);

        // 评论：数字从无到 1，服务器存下
        ((EditText) a.findViewById(R.id.edittext)).setText("跑得真快");
        a.findViewById(R.id.tv_sendview).performClick();
        // The badge becomes visible and shows 1 only after the post has succeeded.
        assertTrue(AppHost.waitFor(() -> a.findViewById(R.id.tv_comment_count).isShown() && text(a, R.id.tv_comment_count).equals("1"), 10000));
        assertEquals(1, count("discussions", "content", "跑得真快"));
        // Tapping the count opens the comment list for this article's id.
        a.findViewById(R.id.group_comment_num).performClick();
        CommentListActivity comments = AppHost.follow(CommentListActivity.class, 5000);
        assertEquals("102", comments.getIntent().getStringExtra("id"));

        // 收藏，再收藏提示已收藏
        a.findViewById(R.id.group_share).performClick();
        // Index 3 on the share board leads to the favourite-success toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertTrue(AppHost.waitFor(() -> a.getString(R.string.umeng_favorite_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Exactly one favourite row exists for resource 102.
        assertEquals(1, count("favorites", "resourceId", "102"));
        a.findViewById(R.id.group_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        // A second favourite is refused with favorite_already.
        assertEquals(a.getString(R.string.favorite_already), ShadowToast.getTextOfLatestToast());

        // 分享给好友
        a.findViewById(R.id.group_share).performClick();
        // Index 4 opens the contact list, carrying the article's id as resourceId.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        ContactListActivity contacts = AppHost.follow(ContactListActivity.class, 5000);
        assertEquals("102", contacts.getIntent().getStringExtra("resourceId"));
    }

    @Test
    public void pictureArticleWithoutImagesOpensTheShareBoard() throws Exception {
        // no pictures: the stand-in then answers with an empty images list
        AppHost.server.find("information", 102).remove("images");
        // Both picture fields are removed from stored article 102 before the app asks for it.
        AppHost.server.find("information", 102).remove("logos");
        // No login here; the share board opens anyway.
        FrameActivity frame = AppHost.startToFrame();
        DataLoader.getInstance().openResource(frame, 7, new JSONObject().put("id", 102));
        ImageTextActivity a = AppHost.follow(ImageTextActivity.class, 5000);
        // Waits for the article request to finish, so the board opens on a loaded page.
        AppHost.quiet();
        a.findViewById(R.id.group_share).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board != null && board.isShowing());
        // The board's items still include umeng_favorite.
        assertTrue(Arrays.asList(shadowOf(board).getItems()).contains(a.getString(R.string.umeng_favorite)));
    }
}
