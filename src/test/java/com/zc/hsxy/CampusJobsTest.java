/*
 * Runs the internship job flow against the test server. setUp first appends eight extra jobs so
 * the list needs more than one page. The test checks that an older job arrives once the next page
 * loads. It then applies to a job through the detail and request screens, using fill to probe the
 * phone checks, and reads internApplies through audit. It ends in the application history, where a
 * rejected job is applied for again with only two fields filled.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.module.onlineJob_module.JobHistoryListActivity;
import com.module.onlineJob_module.JobIntroduceActivity;
import com.module.onlineJob_module.JobListActivity;
import com.module.onlineJob_module.JobRequestActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Internship jobs: list with a next page, detail, apply with the job's fields, my applications, re-apply after a rejection. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CampusJobsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        // more jobs than one page (10), newer than the seed's
        JSONArray jobs = AppHost.server.data().getJSONArray("internPublishes");
        // Ids start at 100 so they don't clash with the ids 1 and 2 the test checks. Each
        // publishTime is later than the one before it.
        for (int i = 0; i < 8; i++) {
            jobs.put(new JSONObject().put("id", 100 + i).put("stationName", "测试岗位" + i).put("companyName", "测试公司")
                    .put("headcount", 1).put("publishTime", 1765000000000L + i).put("introduce", "测试").put("items", new JSONArray()));
        }
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    /**
     * Same pattern as the alumni form: values[i] goes into the edit field of the i-th row of
     * lv_job_request, then the confirm button submits. When fewer values are passed, the later
     * rows keep whatever the screen put in them.
     */
    private static void fill(Activity form, String... values) {
        ListView list = form.findViewById(R.id.lv_job_request);
        for (int i = 0; i < values.length; i++) {
            ((EditText) list.getChildAt(i).findViewById(R.id.edit_job_request_name_item)).setText(values[i]);
        }
        form.findViewById(R.id.tv_job_request_confirm_list).performClick();
    }

    /**
     * Returns the auditStatus of user 1001's application to the given job as a string, or null
     * when there is none. Only the first matching row is read.
     */
    private static String audit(String jobId) {
        JSONObject a = CampusRows.first("internApplies", x -> x.optString("userId").equals("1001") && x.optString("publishId").equals(jobId));
        return a == null ? null : a.optString("auditStatus");
    }

    @Test
    public void applyAndReapply() {
        Activity frame = AppHost.startLoggedIn("20230001");
        JobListActivity jobs = AppHost.openService(frame, "service_zpfw", JobListActivity.class);
        View root = jobs.getWindow().getDecorView();
        // the seed's older jobs come with the next page
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "新媒体运营") != null, 8000));

        // The job rows are ListView items, so the tap goes through CampusListRows and the list's
        // item click.
        CampusListRows.click(jobs, "Java开发实习生");
        JobIntroduceActivity detail = AppHost.follow(JobIntroduceActivity.class, 5000);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(detail.getWindow().getDecorView(), "青川软件有限公司") != null, 5000));
        detail.findViewById(R.id.tv_job_confirm).performClick();
        JobRequestActivity request = AppHost.follow(JobRequestActivity.class, 5000);
        AppHost.settle(300);
        fill(request, "李明", "", "liming@qcvc.edu.cn", "热爱编程");
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        fill(request, "李明", "1380000", "liming@qcvc.edu.cn", "热爱编程");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        fill(request, "李明", "13800000001", "liming@qcvc.edu.cn", "热爱编程");
        // A valid submit finishes the request screen; the stored application is then expected to
        // hold auditStatus "0".
        assertTrue(AppHost.waitFor(request::isFinishing, 5000));
        assertEquals("0", audit("1"));
        // The detail screen is still alive behind the request screen and must have hidden its
        // apply button after the application.
        assertTrue(detail.findViewById(R.id.tv_job_confirm).getVisibility() != View.VISIBLE);

        // my applications: the rejected one can be applied for again
        AppHost.findText(root, "实习记录").performClick();
        JobHistoryListActivity history = AppHost.follow(JobHistoryListActivity.class, 5000);
        // The history must list both the rejected job and the one just applied for.
        assertTrue(AppHost.waitFor(() -> AppHost.findText(history.getWindow().getDecorView(), "会计助理") != null, 5000));
        assertNotNull(AppHost.findText(history.getWindow().getDecorView(), "Java开发实习生"));
        CampusListRows.click(history, "会计助理");
        JobIntroduceActivity rejected = AppHost.follow(JobIntroduceActivity.class, 5000);
        // For a rejected application, the detail shows the re-apply label on the same
        // tv_job_confirm button that is clicked next.
        assertTrue(AppHost.waitFor(() -> AppHost.findText(rejected.getWindow().getDecorView(), "重新申请") != null, 5000));
        rejected.findViewById(R.id.tv_job_confirm).performClick();
        JobRequestActivity again = AppHost.follow(JobRequestActivity.class, 5000);
        AppHost.settle(300);
        fill(again, "李明", "13800000001");
        assertTrue(AppHost.waitFor(again::isFinishing, 5000));
        // audit returns the first matching row. This holds only if job 2's rejected row was itself
        // updated or removed, not if a new row was just appended after it.
        assertEquals("0", audit("2"));
    }
}
