/*
 * Exercises the friend requests, friend chats and message centre that a logged-in student
 * (20230001, through UserHost.personalTab) opens from the personal tab. Each test taps an entry,
 * follows the screen it opens, acts on a row found by its text, and then checks both the screen
 * and the server rows the action writes.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.elmevia.FrameActivity;
import com.module.campus_module.PostDetailsActivity;
import com.module.user_module.FeedbackActivity;
import com.module.user_module.FriendsValidationActivity;
import com.module.user_module.IntegralWebViewActivity;
import com.module.user_module.MyFriendsChatActivity;
import com.module.user_module.MyMessageActivity;
import com.module.user_module.SystemAnnouncementActivity;
import com.module.user_module.register.IdentifyRequestActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Friend requests, friend chats and the message centre of a logged-in student. */
@RunWith(RobolectricTestRunner.class)
public class UserMessagesTest {

    private FrameActivity frame;

    @Before
    public void setUp() {
        AppHost.startServer();
        // Logs in and shows the personal tab, whose entries every test opens.
        frame = UserHost.personalTab();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    @Test
    public void friendRequestsAreAcceptedAndRejected() {
        FriendsValidationActivity requests = UserHost.open(frame, R.id.group_person_friends, FriendsValidationActivity.class);
        View ting = UserHost.row(requests, "婷婷");
        // Accepting the request from user 1002 stores status "4" for the pair, and the row then
        // leaves the list.
        ting.findViewById(R.id.cell_button).performClick();
        assertTrue(UserHost.stored("friends", f -> f.optInt("userId") == 1002 && f.optInt("toUserId") == 1001 && f.optString("status").equals("4")));
        assertTrue(AppHost.waitFor(() -> AppHost.findText(requests.getWindow().getDecorView(), "婷婷") == null, 10000));

        // The remaining request is reached through the validation_firends view; rejecting it
        // stores status "5" for user 1003, and the view goes away.
        View other = requests.findViewById(R.id.validation_firends);
        other.findViewById(R.id.cell_disagree_button).performClick();
        assertTrue(UserHost.stored("friends", f -> f.optInt("userId") == 1003 && f.optString("status").equals("5")));
        assertTrue(AppHost.waitFor(() -> requests.findViewById(R.id.validation_firends) == null, 10000));
    }

    @Test
    public void friendChatsShowUnreadAndOpenTheConversation() {
        MyFriendsChatActivity chats = UserHost.open(frame, R.id.group_person_chats, MyFriendsChatActivity.class);
        View row = UserHost.row(chats, "王老师");
        // The unread badge shows one message before the row is tapped and hides as soon as it is
        // tapped.
        assertEquals(View.VISIBLE, row.findViewById(R.id.chat_msg_num).getVisibility());
        assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.chat_msg_num)).getText().toString());
        row.performClick();
        assertEquals(View.GONE, row.findViewById(R.id.chat_msg_num).getVisibility());
        FeedbackActivity chat = AppHost.follow(FeedbackActivity.class, 5000);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(chat.getWindow().getDecorView(), "作业记得周五前交。") != null, 10000));
        // Read without waiting: chat 1 must already be marked read, which the wait for the
        // conversation text above gives time for.
        assertTrue(UserHost.row("chats", c -> c.optInt("id") == 1).optBoolean("read"));
    }

    @Test
    public void messageCentreMarksReadAndOpensEachKind() {
        MyMessageActivity msgs = UserHost.open(frame, R.id.group_person_message, MyMessageActivity.class);
        UserHost.clickRow(msgs, "系统将于周六凌晨维护两小时。");
        SystemAnnouncementActivity notice = AppHost.follow(SystemAnnouncementActivity.class, 5000);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(notice.getWindow().getDecorView(), "系统将于周六凌晨维护两小时。") != null, 10000));
        // Opening the notice sets message 1's status to "10" on the server.
        assertTrue(AppHost.waitFor(() -> "10".equals(UserHost.row("messages", m -> m.optInt("id") == 1).optString("status")), 5000));

        UserHost.clickRow(msgs, "你的反馈已有回复。");
        FeedbackActivity feedback = AppHost.follow(FeedbackActivity.class, 5000);
        ListView list = feedback.findViewById(R.id.lv_feedback);
        // The feedback reply opens a conversation holding exactly two entries.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 2, 10000));

        // a comment on the user's post opens the post through openResourceMsg
        UserHost.clickRow(msgs, "婷婷评论了你的话题");
        PostDetailsActivity post = AppHost.follow(PostDetailsActivity.class, 5000);
        // The post is opened with id "1", taken from the message.
        assertEquals("1", post.getIntent().getStringExtra("id"));

        // an identity request is answered on its own screen, and the list reloads
        UserHost.clickRow(msgs, "婷婷申请认证为你的同学");
        IdentifyRequestActivity request = AppHost.follow(IdentifyRequestActivity.class, 5000);
        request.findViewById(R.id.btn_request_agree).performClick();
        // Agreeing closes the request screen and sets message 4's verifyStatus to "4".
        assertTrue(AppHost.waitFor(request::isFinishing, 10000));
        assertEquals("4", UserHost.row("messages", m -> m.optInt("id") == 4).optString("verifyStatus"));
        // Delivering the request screen's result lets the message list reload.
        UserHost.deliver(msgs, request);

        UserHost.clickRow(msgs, "你兑换的礼品已发放");
        IntegralWebViewActivity gift = AppHost.follow(IntegralWebViewActivity.class, 5000);
        String url = gift.getIntent().getStringExtra("url");
        // The gift page URL carries user 1001 and a token, and ends with the gift id 7.
        assertTrue(url.contains("gift_details.html?XPS-UserId=1001&XPS-Token="));
        assertTrue(url.endsWith("&id=7"));
    }

    @Test
    public void workMessageWithoutItsIdOpensNothing() throws Exception {
        // Adds a work message (fromResource 19) whose content ends in "_workId_" with nothing
        // after it.
        AppHost.server.data().getJSONArray("messages").put(new JSONObject().put("id", 99).put("toUserId", 1001).put("fromId", 0)
                .put("fromResource", 19).put("content", "请办理离校手续_workId_").put("status", "0").put("createDate", 1758400000000L));
        MyMessageActivity msgs = UserHost.open(frame, R.id.group_person_message, MyMessageActivity.class);
        UserHost.clickRow(msgs, "请办理离校手续_workId_");
        // After tapping it, no activity is waiting to be started, and the message list stays open
        // and still shows the row.
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        assertFalse(msgs.isFinishing());
        assertNotNull(AppHost.findText(msgs.getWindow().getDecorView(), "请办理离校手续_workId_"));
    }
}
