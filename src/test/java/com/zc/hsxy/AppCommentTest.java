/*
 * Drives CommentListActivity end to end against a fresh CampusServer under Robolectric, checking
 * both what the screen shows and the discussions the server stored. Each test reaches the frame
 * first, then creates the comment list directly with the extras the news detail passes. row finds
 * a list row by its exact shown text, and stored finds a server row by its content. row only scans
 * the RecyclerView's attached children, so a row outside the 2400dp-tall screen would not be
 * found.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.http.DataLoader;
import com.elmevia.CommentListActivity;
import com.module.user_module.PersonPageActivity;
import com.module.user_module.xt_login.XT_LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Comments on a news item: page, send (login, offline, over-long), reply, delete one's own, open the author. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class AppCommentTest {

    /**
     * Set by each test before row or send is called, since both read it.
     */
    private CommentListActivity list;

    @Before
    public void setUp() {
        // Each test gets a new server, and Configs points at it before any activity exists.
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        // Destroys every created activity and stops the server, so the next test starts from fresh
        // data.
        AppHost.finish();
    }

    /** The row of the comment list that shows the given text. */
    private View row(String text) {
        // srv_commentlist may be the RecyclerView itself or a container that holds one; find
        // handles both cases.
        RecyclerView rv = find(list.findViewById(R.id.srv_commentlist));
        for (int i = 0; i < rv.getChildCount(); i++) {
            // findText matches the whole text exactly, so callers pass the full line, with name,
            // colon and content.
            if (AppHost.findText(rv.getChildAt(i), text) != null) {
                return rv.getChildAt(i);
            }
        }
        // A null result means no attached row shows the text; the delete check waits for exactly
        // this.
        return null;
    }

    /**
     * Depth-first search that returns the first RecyclerView found, or null if the tree has none.
     */
    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private boolean shows(String text) {
        // Polls for up to ten seconds while the main looper runs, because rows only appear after
        // the server's answer is handled.
        return AppHost.waitFor(() -> row(text) != null, 10000);
    }

    private void send(String text) {
        ((EditText) list.findViewById(R.id.edittext)).setText(text);
        // The activity makes its own login, network and length checks on send, so this one helper
        // also drives the rejected sends.
        list.findViewById(R.id.tv_sendview).performClick();
    }

    private static JSONObject stored(String content) throws Exception {
        // Returns the first discussion whose content matches exactly, or null; each test posts
        // texts that are unique among the discussions.
        JSONArray all = AppHost.server.data().getJSONArray("discussions");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("content").equals(content)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static void confirmDialog() {
        // Clicks yes on whichever dialog was shown last, so it must directly follow the action
        // that opened the dialog.
        AppHost.latestDialog().findViewById(R.id.yes).performClick();
    }

    @Test
    public void commentsPageSendReplyDeleteAndOpenAuthor() throws Exception {
        AppHost.startToFrame();
        // 资讯详情的"查看全部评论"传的 extras
        list = (CommentListActivity) AppHost.create(new Intent(AppHost.app(), CommentListActivity.class).putExtra("id", "1")
                .putExtra("discussionNum", 2).putExtra("resouceType", 4).putExtra("allowComment", true));
        // The two seeded comments on news item 1 appear, each prefixed with its sender's name.
        assertTrue(shows("小明同学：欢迎学弟学妹！"));
        assertTrue(shows("婷婷：周末一起去体育馆看看"));

        // 未登录 → 登录对话框 → 登录页
        send("写得好");
        // While logged out, sending opens the login_notify dialog instead of posting.
        assertEquals(list.getString(R.string.login_notify), ((TextView) AppHost.latestDialog().findViewById(R.id.message)).getText().toString());
        confirmDialog();
        XT_LoginActivity login = AppHost.follow(XT_LoginActivity.class, 5000);
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        ((EditText) login.findViewById(R.id.input_account_et_id)).setText("20230001");
        ((EditText) login.findViewById(R.id.input_password_et_id)).setText("123456");
        login.findViewById(R.id.login_btn_tv).performClick();
        // Waits for both the login screen to close and DataLoader to report a session; later sends
        // go out as this account.
        assertTrue(AppHost.waitFor(() -> login.isFinishing() && DataLoader.getInstance().isLogin(), 10000));

        // 断网、超长都不发
        ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, a send only shows internet_avaiable_false.
        shadowOf(cm).setActiveNetworkInfo(null);
        send("写得好");
        assertEquals(list.getString(R.string.internet_avaiable_false), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Builds 301 copies of one character by filling a zero char array; sending it gives
        // publish_content_up.
        send(new String(new char[301]).replace('\0', '好'));
        assertEquals(list.getString(R.string.publish_content_up), ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to reach the server before checking that nothing was
        // stored.
        AppHost.settle(300);
        assertNull(stored("写得好"));

        send("写得好");
        assertTrue(shows("小明同学：写得好"));
        // A top-level comment is stored with the resouceType extra, 4.
        assertEquals("4", stored("写得好").optString("resourceType"));
        // The header count goes from the discussionNum extra, 2, to 3 after the post.
        assertTrue(AppHost.texts(list.getWindow().getDecorView()).contains("全部评论(3)"));

        // 回复别人的评论
        row("婷婷：周末一起去体育馆看看").findViewById(R.id.group_content).performClick();
        // Tapping another user's comment puts the input into reply mode, which the hint shows.
        assertEquals("回复 婷婷：", ((EditText) list.findViewById(R.id.edittext)).getHint().toString());
        send("好啊");
        assertTrue(shows("小明同学 回复 婷婷：好啊"));
        JSONObject reply = stored("好啊");
        // A reply is stored differently from a top-level comment: type 6 instead of 4, and a
        // resourceId other than the news id 1.
        assertEquals("6", reply.optString("resourceType"));
        assertEquals("151", reply.optString("resourceId"));
        assertEquals("1002", reply.optString("toUserId"));

        // 删除自己的评论
        row("小明同学：写得好").findViewById(R.id.group_content).performClick();
        // Tapping one's own comment asks to delete it instead of starting a reply.
        assertEquals(list.getString(R.string.comment_detele), ((TextView) AppHost.latestDialog().findViewById(R.id.message)).getText().toString());
        confirmDialog();
        // Waits for the row to leave the list, then checks that the server row is gone too.
        assertTrue(AppHost.waitFor(() -> row("小明同学：写得好") == null, 10000));
        assertNull(stored("写得好"));

        // 作者主页
        row("婷婷：周末一起去体育馆看看").findViewById(R.id.group_imageview).performClick();
        // The avatar opens the sender's profile, with the same id 1002 the reply carried as
        // toUserId.
        PersonPageActivity person = AppHost.follow(PersonPageActivity.class, 5000);
        assertEquals("1002", person.getIntent().getStringExtra("id"));
    }

    @Test
    public void commentOfAGoneUserShows() throws Exception {
        // the sender is no longer among the server's users, so the comment comes without fromUser
        AppHost.server.data().getJSONArray("discussions").put(new JSONObject().put("id", 160).put("resourceType", 4).put("resourceId", 1)
                .put("fromUserId", 1999).put("toUserId", JSONObject.NULL).put("content", "毕业快乐").put("createDate", 1757320000000L));
        // Added before the app starts, so the first page load of comments includes it.
        AppHost.startToFrame();
        // discussionNum 3 counts the added comment together with the two seeded ones.
        list = (CommentListActivity) AppHost.create(new Intent(AppHost.app(), CommentListActivity.class).putExtra("id", "1")
                .putExtra("discussionNum", 3).putExtra("resouceType", 4).putExtra("allowComment", true));
        // With no sender, the row shows an empty name before the colon, and the other rows still
        // render.
        assertTrue(shows("：毕业快乐"));
        assertTrue(shows("婷婷：周末一起去体育馆看看"));
    }
}
