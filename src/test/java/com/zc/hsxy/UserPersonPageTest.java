/*
 * Opens the page of user 1002 as the logged-in student 20230001 and runs the page's actions in
 * order: follow and unfollow, add friend, the album and its photo viewer, a message, and delete
 * friend. Each action is checked on screen and against the server row it writes or removes.
 * Sending a message needs the friendship the add creates, and the delete is last because it closes
 * the page.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.module.user_module.AlbumActivity;
import com.module.user_module.FeedbackActivity;
import com.module.user_module.PersonPageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Another user's page, opened as a comment or post author's name opens it. */
@RunWith(RobolectricTestRunner.class)
public class UserPersonPageTest {

    @Before
    public void setUp() {
        AppHost.startServer();
        AppHost.startLoggedIn("20230001");
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    @Test
    public void followAddFriendAlbumMessageAndDelete() {
        // The page takes the user id as a string extra.
        PersonPageActivity page = (PersonPageActivity) AppHost.create(new Intent(AppHost.app(), PersonPageActivity.class).putExtra("id", "1002"));
        TextView atten = page.findViewById(R.id.btn_atten_friend);
        // Waits for the user's name, so the profile has loaded before the follow button's text is
        // read.
        assertTrue(AppHost.waitFor(() -> "婷婷".contentEquals(((TextView) page.findViewById(R.id.user_name)).getText()), 10000));
        assertEquals(page.getString(R.string.personal_page_atten_friend), atten.getText().toString());

        atten.performClick();
        // Following switches the button to cancel and stores a follows row; following again
        // switches it back and removes every follows row of user 1001.
        assertTrue(AppHost.waitFor(() -> page.getString(R.string.personal_page_cancel_atten).contentEquals(atten.getText()), 10000));
        assertNotNull(UserHost.row("follows", f -> f.optInt("userId") == 1001 && f.optInt("toUserId") == 1002));
        atten.performClick();
        assertTrue(AppHost.waitFor(() -> page.getString(R.string.personal_page_atten_friend).contentEquals(atten.getText()), 10000));
        assertNull(UserHost.row("follows", f -> f.optInt("userId") == 1001));

        // 1002 needs no approval: the add makes them friends at once
        page.findViewById(R.id.btn_add_friend).performClick();
        assertTrue(UserHost.toast(page.getString(R.string.verification_friends_success)));
        // The send-message button only becomes visible once the two are friends.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_send_msg).getVisibility());
        assertTrue(UserHost.stored("friends", f -> f.optInt("userId") == 1001 && f.optInt("toUserId") == 1002 && f.optString("status").equals("4")));

        page.findViewById(R.id.photo_album_layout).performClick();
        AlbumActivity album = AppHost.follow(AlbumActivity.class, 5000);
        // 1002's photos grouped by day, newest day first, each day a grid of its photos
        java.util.TreeMap<String, Integer> days = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
        org.json.JSONArray photos = AppHost.server.data().optJSONArray("photos");
        for (int i = 0; i < photos.length(); i++) {
            JSONObject photo = photos.optJSONObject(i);
            if (photo.optInt("userId") == 1002) {
                days.merge(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(photo.optLong("createDate"))), 1, Integer::sum);
            }
        }
        RecyclerView groups = album.findViewById(R.id.rv_album_group);
        // Needs photos on at least two days, and one laid-out group per day.
        assertTrue(days.size() > 1 && AppHost.waitFor(() -> groups.getChildCount() == days.size(), 10000));
        int row = 0, total = 0;
        for (java.util.Map.Entry<String, Integer> day : days.entrySet()) {
            // Group cell i must show day i's date and hold exactly that day's photo count.
            View cell = groups.getChildAt(row++);
            assertEquals(day.getKey(), ((TextView) cell.findViewById(R.id.date_title)).getText().toString());
            assertEquals((int) day.getValue(), ((RecyclerView) cell.findViewById(R.id.rv_album)).getAdapter().getItemCount());
            total += day.getValue();
        }
        // the oldest day's photo opens the viewer at its place among all the photos
        RecyclerView oldest = groups.getChildAt(row - 1).findViewById(R.id.rv_album);
        assertTrue(AppHost.waitFor(() -> oldest.getChildCount() > 0, 10000));
        // The last photo of the oldest day is the last of all the photos, so the viewer shows
        // total over total, for example "3/3" when three photos exist.
        oldest.getChildAt(oldest.getChildCount() - 1).performClick();
        PopupWindow viewer = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(viewer != null && viewer.isShowing());
        assertEquals(total + "/" + total, ((TextView) viewer.getContentView().findViewById(R.id.textview_pageguide)).getText().toString());
        viewer.dismiss();
        album.finish();

        page.findViewById(R.id.btn_send_msg).performClick();
        FeedbackActivity chat = AppHost.follow(FeedbackActivity.class, 5000);
        UserHost.type(chat.getWindow().getDecorView(), R.id.et_feedback, "周五一起练琴？");
        chat.findViewById(R.id.btn_feedback_send).performClick();
        // Sending stores a chat row addressed to 1002, and the conversation then holds just that
        // message.
        assertTrue(UserHost.stored("chats", c -> c.optString("content").equals("周五一起练琴？") && c.optInt("toUserId") == 1002));
        ListView list = chat.findViewById(R.id.lv_feedback);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 1, 10000));
        chat.finish();

        page.findViewById(R.id.btn_delete_friend).performClick();
        AppHost.settle(100);
        // Deleting asks for confirmation; pressing yes closes the page and removes the friendship
        // row from 1001 to 1002.
        AppHost.latestDialog().findViewById(R.id.yes).performClick();
        assertTrue(AppHost.waitFor(page::isFinishing, 10000));
        assertNull(UserHost.row("friends", f -> f.optInt("userId") == 1001 && f.optInt("toUserId") == 1002));
    }
}
