/*
 * Checks a community's organisation chart. The test opens the community through DataLoader, loads
 * the current year's chart, switches to last year's through the previous-periods screen and
 * applies for a position. The chart is chosen by calendar year, so setUp rewrites every stored
 * periodNum relative to the current year before any screen loads. The application is checked in
 * three places: the form's validation, the structureApplies table, and the chart. The chart must
 * refuse a second application and, after a pull-to-refresh, offer the button as a view of the
 * existing one.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.common.http.DataLoader;
import com.common.view.PullToRefreshListView;
import com.module.campus_module.CommunityActivitiesListActivity;
import com.module.campus_module.CommunityApplyPositionActivity;
import com.module.campus_module.CommunityOrganizStructeActivity;
import com.module.campus_module.CommunityQueryPreviousActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** A community's organisation chart for this year and a previous one, and applying for a vacant position. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CampusOrganizationTest {

    /**
     * Read from the clock once per test instance, so the period labels asserted below follow the
     * current year.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        // the seed's chart is for 2026 and 2025: make it this year's and last year's
        JSONArray rows = AppHost.server.data().getJSONArray("structures");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // Keeps each row's distance from 2026. A row at 2026 becomes the current year and a
            // row one below it becomes last year. The value is written back as a string.
            row.put("periodNum", String.valueOf(year - (2026 - row.getInt("periodNum"))));
        }
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    @Test
    public void chartByYearAndApply() throws Exception {
        Activity frame = AppHost.startLoggedIn("20230001");
        // Reaches the community's activity list by opening the resource directly, instead of going
        // through a list screen.
        DataLoader.getInstance().openResource(frame, 2, new JSONObject().put("id", "1"));
        CommunityActivitiesListActivity list = AppHost.follow(CommunityActivitiesListActivity.class, 5000);
        AppHost.findText(list.getWindow().getDecorView(), "组织架构").performClick();
        CommunityOrganizStructeActivity chart = AppHost.follow(CommunityOrganizStructeActivity.class, 5000);
        View root = chart.getWindow().getDecorView();
        // The 10 s waits cover the chart's loads, which come from the server.
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "王磊") != null, 10000));
        assertNotNull(AppHost.findText(root, "会长"));

        // The current year's label opens the previous periods. Picking last year's row there
        // finishes that screen, and its result is handed back with deliverResult so the chart then
        // shows that year's members.
        AppHost.findText(root, year + "届").performClick();
        CommunityQueryPreviousActivity previous = AppHost.follow(CommunityQueryPreviousActivity.class, 5000);
        CampusListRows.click(previous, (year - 1) + "届");
        assertTrue(previous.isFinishing());
        CampusHobbyGroupTest.deliverResult(chart, previous);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "陈晨") != null, 10000));

        AppHost.findText(root, "职位申请").performClick();
        CommunityApplyPositionActivity apply = AppHost.follow(CommunityApplyPositionActivity.class, 5000);
        View form = apply.getWindow().getDecorView();
        // The form lists the vacant positions as radio buttons, and one of them is found by its
        // label.
        assertNotNull(AppHost.findText(form, "外联部长"));
        ((EditText) apply.findViewById(R.id.edit_reason)).setText("有校园媒体经验");
        apply.findViewById(R.id.apply_btn_submit).performClick();
        assertTrue(!apply.isFinishing()); // no position chosen
        ((RadioButton) AppHost.findText(form, "宣传部长")).setChecked(true);
        apply.findViewById(R.id.apply_btn_submit).performClick();
        assertTrue(AppHost.waitFor(apply::isFinishing, 5000));
        JSONObject stored = CampusRows.first("structureApplies", a -> a.optString("userId").equals("1001"));
        assertNotNull(stored);
        // The chosen position is stored as structureId "3".
        assertEquals("3", stored.optString("structureId"));
        assertEquals("有校园媒体经验", stored.optString("reason"));

        // back on the chart, a second application is refused; the next reload offers the button again
        Button submit = chart.findViewById(R.id.apply_btn_submit);
        // The chart's own button, with the same id as the form's, is tapped again. The refusal
        // toast may follow a request, hence the poll instead of a direct check.
        submit.performClick();
        assertTrue(AppHost.waitFor(() -> "您已提交过职位申请，请等待审核".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ((PullToRefreshListView) chart.findViewById(R.id.puulto_listview)).startRefresh();
        // After the refresh, the button's text becomes the view-application label and it stays
        // clickable. contentEquals compares against the CharSequence from getText.
        assertTrue(AppHost.waitFor(() -> "查看申请".contentEquals(submit.getText()), 5000));
        assertTrue(submit.isClickable());
    }
}
