/*
 * Drives the internship-log screens as a logged-in student: the log service opens a list of
 * internships, and tapping one opens a log screen showing earlier entries and the teacher's
 * remark. Every test starts the server before it runs and ends the app after, so server rows one
 * test changes never reach the next. The first test writes and confirms an entry, then checks both
 * the screen and the server's internLogs rows. The second changes server data after the list has
 * loaded, so the log request fails, and checks that an entry can still be written.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.module.workLog_module.PracticeLogListActivity;
import com.module.workLog_module.WorkLogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Internship logs: the list, a log with its history and the teacher's remark, a new entry while the internship is open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CampusWorkLogTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    @Test
    public void writeAnEntryWhileOpen() {
        Activity frame = AppHost.startLoggedIn("20230001");
        PracticeLogListActivity logs = AppHost.openService(frame, "service_sxrz", PracticeLogListActivity.class);
        // The list arrives asynchronously, so the test waits for the open internship's title
        // before it reads anything else from the same list, such as the 已结束 label.
        assertTrue(AppHost.waitFor(() -> AppHost.findText(logs.getWindow().getDecorView(), "网络运维实习生") != null, 5000));
        assertNotNull(AppHost.findText(logs.getWindow().getDecorView(), "已结束"));

        // tapRow is shared with CampusActivityTest, and follow then picks up the WorkLogActivity
        // that the tap started.
        CampusActivityTest.tapRow(logs, "网络运维实习生");
        WorkLogActivity log = AppHost.follow(WorkLogActivity.class, 5000);
        View root = log.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "认真踏实，继续保持。") != null, 5000));
        assertNotNull(AppHost.findText(root, "第一天：熟悉机房环境和巡检流程。"));

        ((EditText) log.findViewById(R.id.edit_work_log)).setText("第二天：更换了两台交换机。");
        log.findViewById(R.id.tv_work_log_submit).performClick();
        // Submitting first asks for confirmation, and the entry is only sent once yes is clicked
        // in the latest dialog.
        AppHost.latestDialog().findViewById(R.id.yes).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "第二天：更换了两台交换机。") != null, 5000));
        // Requiring exactly one matching row, for publishId 3 and userId 1001, makes a double
        // submit fail as surely as a missing one.
        assertTrue(AppHost.waitFor(() -> CampusRows.count("internLogs", l -> l.optString("logger").equals("第二天：更换了两台交换机。")
                && l.optString("publishId").equals("3") && l.optString("userId").equals("1001")) == 1, 5000));

        // an ended internship takes no new entries
        log.finish();
        // The list activity object is still usable after the log screen is finished, so the second
        // internship is opened from it.
        CampusActivityTest.tapRow(logs, "新媒体运营");
        WorkLogActivity ended = AppHost.follow(WorkLogActivity.class, 5000);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(ended.getWindow().getDecorView(), "完成了三篇推文的排版。") != null, 5000));
        // For an ended internship the whole edit area is GONE, not just disabled.
        assertEquals(View.GONE, ended.findViewById(R.id.ll_work_log_edit).getVisibility());
    }

    @Test
    public void writeAnEntryWhenTheLogFailsToLoad() throws Exception {
        Activity frame = AppHost.startLoggedIn("20230001");
        PracticeLogListActivity logs = AppHost.openService(frame, "service_sxrz", PracticeLogListActivity.class);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(logs.getWindow().getDecorView(), "网络运维实习生") != null, 5000));
        // the internship is withdrawn on the server after the list came: its log is refused
        CampusRows.first("internApplies", a -> a.optInt("publishId") == 3).put("auditStatus", "1");

        CampusActivityTest.tapRow(logs, "网络运维实习生");
        WorkLogActivity log = AppHost.follow(WorkLogActivity.class, 5000);
        // The failure is reported as a toast with the common get-fail string, and the test waits
        // for it because the request completes asynchronously.
        assertTrue(AppHost.waitFor(() -> log.getString(R.string.activity_common_service_get_fail).equals(ShadowToast.getTextOfLatestToast()), 5000));
        ((EditText) log.findViewById(R.id.edit_work_log)).setText("第二天：更换了两台交换机。");
        log.findViewById(R.id.tv_work_log_submit).performClick();
        AppHost.latestDialog().findViewById(R.id.yes).performClick();
        // Even though the log failed to load, the confirmed entry still appears on the screen.
        assertTrue(AppHost.waitFor(() -> AppHost.findText(log.getWindow().getDecorView(), "第二天：更换了两台交换机。") != null, 5000));
    }
}
