/*
 * Checks three refusals against the test server. A guest who taps a topic in a community list is
 * sent to the login screen. A full activity rejects a sign-up. An empty work log entry is not
 * submitted. The second test changes activity 6 before logging in, so the detail screen loads it
 * already full. It then counts the signUps and internLogs tables to prove nothing was written.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.common.http.DataLoader;
import com.module.campus_module.ActivityDetailsActivity;
import com.module.campus_module.CommunityActivitiesListActivity;
import com.module.workLog_module.WorkLogActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Refusals the campus jobs rest on: topics need a login, a full activity takes no one, an empty log entry is not sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CampusRulesTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    @Test
    public void voteNeedsLogin() throws Exception {
        // The frame is reached with startToFrame rather than startLoggedIn, and the topic tap is
        // expected to lead to the login screen.
        Activity frame = AppHost.startToFrame();
        DataLoader.getInstance().openResource(frame, 2, new JSONObject().put("id", "1"));
        CommunityActivitiesListActivity list = AppHost.follow(CommunityActivitiesListActivity.class, 5000);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(list.getWindow().getDecorView(), "为你喜欢的社团投上一票。") != null, 5000));
        CampusActivityTest.tapRow(list, "为你喜欢的社团投上一票。");
        // Only the next started activity is read, so the login screen must be the first screen the
        // tap starts.
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith("LoginActivity"));
    }

    @Test
    public void fullActivityAndEmptyLog() throws Exception {
        // Sets activity 6's applicants to 10 before any screen loads. The toast then reports a
        // limit of 10.
        AppHost.server.find("activities", 6).put("applicants", 10);
        Activity frame = AppHost.startLoggedIn("20230001");
        ActivityDetailsActivity detail = (ActivityDetailsActivity) AppHost.create(new Intent(frame, ActivityDetailsActivity.class).putExtra("id", "6"));
        View root = detail.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "我要报名") != null, 5000));
        AppHost.findText(root, "我要报名").performClick();
        assertEquals("报名人数已满（10人）", ShadowToast.getTextOfLatestToast());
        // The filter counts every row, so no sign-up at all may be stored.
        assertEquals(0, CampusRows.count("signUps", s -> true));

        Intent open = new Intent(frame, WorkLogActivity.class).putExtra("workLogId", 3).putExtra("internStatus", "0");
        // Opens log 3 directly. Waiting for its existing comment text makes sure it has loaded
        // before the empty submit.
        WorkLogActivity log = (WorkLogActivity) AppHost.create(open);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(log.getWindow().getDecorView(), "认真踏实，继续保持。") != null, 5000));
        log.findViewById(R.id.tv_work_log_submit).performClick();
        assertEquals("请填写今天的实习日志", ShadowToast.getTextOfLatestToast());
        // The table must still hold its 2 rows, so the empty submit added none.
        assertEquals(2, CampusRows.count("internLogs", l -> true));
    }
}
