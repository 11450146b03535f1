/*
 * Drives the app's service screens under Robolectric against the AppHost test server, logged in
 * before each test. Each test opens a screen either through the home frame with a service code
 * (openService) or by building its Intent and calling AppHost.create. It then waits for the
 * server's answer to reach the views and asserts on text in the view tree, or on records the
 * server stored. AppHost.waitFor polls a condition up to a timeout, so every check on loaded data
 * sits behind one. AppHost.follow picks up the activity that a click starts. Some tests change the
 * server's data partway through to steer a screen into another branch.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmevia.FrameActivity;
import com.module.service_module.cet.EnglishScoreQueryResultActivity;
import com.module.service_module.cet.EnglishScoreQueryResultDetailsActivity;
import com.module.service_module.timetable.CourseListActivity;
import com.module.service_module.survey.SurveyHomeActivity;
import com.module.vote_module.SurveyTopicActivity;
import com.module.service_module.survey.SurveyHomeHeaderView;
import com.module.service_module.OnlineConsultActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceQueryTest {

    /**
     * Home frame of the logged-in user; openService starts service screens from it, so setUp must
     * have run before any test uses it.
     */
    private FrameActivity frame;

    @Before
    public void setUp() {
        // The server must be up before the login below, because startLoggedIn logs in against it.
        AppHost.startServer();
        frame = AppHost.startLoggedIn("20230001");
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, pass or fail, so each setUp starts again from
        // startServer.
        AppHost.finish();
    }

    /**
     * Casts the found view to TextView, so an id that names another view type throws
     * ClassCastException, and a missing id throws NullPointerException.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Job 6: the CET score with averages and ranks, its detail; no score: a dialog that closes the screen. */
    @Test
    public void englishScoreAndDetail() throws Exception {
        EnglishScoreQueryResultActivity a = AppHost.openService(frame, "service_cjcx", EnglishScoreQueryResultActivity.class);
        // The score comes back asynchronously, so only this first field is waited for; the fields
        // checked after it are read at once and rely on being filled by the same answer.
        assertTrue(AppHost.waitFor(() -> "468".equals(text(a, R.id.english_result_my_score)), 10000));
        assertEquals("恭喜你通过了大学英语4级考试！", text(a, R.id.english_result_info));
        assertEquals("490", text(a, R.id.english_result_school_avg));
        assertEquals("2", text(a, R.id.english_result_school_rank));
        assertEquals("1", text(a, R.id.english_result_class_rank));
        a.findViewById(R.id.english_result_detail).performClick();
        // The detail button starts the details activity; follow waits up to 5 seconds for it to
        // appear.
        EnglishScoreQueryResultDetailsActivity d = AppHost.follow(EnglishScoreQueryResultDetailsActivity.class, 5000);
        assertEquals("大学英语四级", text(d, R.id.details_exam_type));
        assertEquals("138", text(d, R.id.details_write_score));

        // Replaces the server's score list with an empty array in place, so the next open of the
        // same service takes the no-score branch.
        AppHost.server.data().put("englishScores", new JSONArray());
        EnglishScoreQueryResultActivity none = AppHost.openService(frame, "service_cjcx", EnglishScoreQueryResultActivity.class);
        assertEquals("暂无你的英语等级考试成绩", ((TextView) AppHost.dialogView(R.id.message)).getText().toString());
        // Confirming the dialog must finish the screen; isFinishing turns true as soon as finish()
        // has been called, even before the activity is destroyed.
        AppHost.latestDialog().findViewById(R.id.yes).performClick();
        assertTrue(none.isFinishing());
    }

    /** Job 10: this week's courses of the user's class, another week from the picker, year and term. */
    @Test
    public void timetableWeekPickerAndTerm() {
        CourseListActivity a = AppHost.openService(frame, "service_kcb", CourseListActivity.class);
        // The decor view is searched so that findText also sees text outside the content area,
        // such as the week label in the header.
        View root = a.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "第20周") != null, 10000));
        assertEquals("2025-2026学年 第一学期", text(a, R.id.textview_xnxq));
        // Waits until the first day column holds course views, so the assertNull below runs
        // against a loaded grid and cannot pass merely because nothing has been drawn yet.
        assertTrue(AppHost.waitFor(() -> ((ViewGroup) a.findViewById(R.id.day_1)).getChildCount() > 0, 10000));
        assertEquals(null, AppHost.findText(root, "Java程序设计\n@实训楼301"));

        a.findViewById(R.id.group_kcb).performClick();
        // The week header opens a PopupWindow; the application shadow returns the most recently
        // shown popup, so no other popup may open in between.
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        ListView weeks = popup.getContentView().findViewById(R.id.listview);
        assertEquals(20, weeks.getAdapter().getCount());
        // Position 10 is zero-based, so this picks the eleventh week, which the label check below
        // confirms as week 11.
        weeks.performItemClick(null, 10, 10);
        // Waits for a course of the new week before anything else, since the grid reloads from the
        // server after the pick.
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "数据库实训\n@实训楼402") != null, 10000));
        assertNotNull(AppHost.findText(root, "第11周"));
        assertNotNull(AppHost.findText(root, "体育\n@体育馆"));
        // A course shown in the first week must be gone after the switch, which proves the grid
        // was replaced rather than added to.
        assertNull(AppHost.findText(root, "基础会计\n@教学楼301"));
    }

    /** Job 9: the survey list with its banner header, the next page, and a survey opened from it. */
    @Test
    public void surveyListPagesAndOpens() {
        SurveyHomeActivity a = AppHost.openService(frame, "service_survey", SurveyHomeActivity.class);
        View root = a.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "宿舍管理问卷") != null, 10000));
        // findView returns the first match in a depth-first walk, so this is the first header view
        // found in the window.
        assertTrue(findView(root, SurveyHomeHeaderView.class).isShown());
        RecyclerView list = findView(root, RecyclerView.class);
        int first = list.getAdapter().getItemCount();
        // Scrolling to the last loaded row makes the list ask for its next page; the count must
        // then grow by exactly 2, which is what the server's second page adds.
        list.scrollToPosition(first - 1);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == first + 2, 10000));
        // RecyclerView only binds views for positions near the screen, so the new rows must be
        // scrolled into view before findText can see their text.
        list.scrollToPosition(first + 1);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "毕业生去向跟踪") != null, 5000));
        View row = AppHost.findText(root, "毕业生去向跟踪");
        // Climbs from the TextView up to the list's direct child, so the click lands on the item
        // view itself; a text outside the list would end in a ClassCastException when the climb
        // reaches the window root.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        SurveyTopicActivity survey = AppHost.follow(SurveyTopicActivity.class, 5000);
        // The survey id is passed as a String extra; getStringExtra would return null if it had
        // been put as a number.
        assertEquals("12", survey.getIntent().getStringExtra("id"));
    }

    /**
     * Depth-first, pre-order search: the view itself is tested before its children, and children
     * in index order, so for nested matches the outermost one wins; returns null when nothing in
     * the subtree matches.
     */
    static <T extends View> T findView(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = findView(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Job 5: the consultation shows the user's own questions and their answers; an empty question is refused; a new one is sent. */
    @Test
    public void onlineConsultation() throws Exception {
        // resourceType is put as an int and typeNum as a String; the saved discussion below shows
        // them sent as resourceType and resourceId.
        android.content.Intent intent = new android.content.Intent(AppHost.app(), OnlineConsultActivity.class)
                .putExtra("resourceType", 13).putExtra("typeNum", "4").putExtra("fromLxbl_Rxbl", true);
        OnlineConsultActivity a = (OnlineConsultActivity) AppHost.create(intent);
        View root = a.getWindow().getDecorView();
        // Waits for the answer to one of the user's questions, which also shows that the question
        // list has loaded.
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "周末9:00-21:00开放。") != null, 10000));
        assertNotNull(AppHost.findText(root, "体育馆周末开放吗？"));
        // A question not listed for this user must stay hidden once the list is shown.
        assertNull(AppHost.findText(root, "游泳馆什么时候开？"));
        // Sending with an empty field must only show the hint toast; the server list is checked
        // only after real text is entered.
        a.findViewById(R.id.tv_consult_send).performClick();
        assertEquals(a.getString(R.string.online_consult_hint), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) a.findViewById(R.id.et_consult)).setText("篮球场可以预约吗？");
        a.findViewById(R.id.tv_consult_send).performClick();
        // The array is the server's live object, so the polled lambda sees a record appended after
        // the click without fetching it again.
        JSONArray all = AppHost.server.data().getJSONArray("discussions");
        assertTrue(AppHost.waitFor(() -> all.optJSONObject(all.length() - 1).optString("content").equals("篮球场可以预约吗？"), 10000));
        org.json.JSONObject sent = all.getJSONObject(all.length() - 1);
        // optString turns the stored value into text, so both an int 13 and a string "13" would
        // satisfy this check.
        assertEquals("13", sent.optString("resourceType"));
        assertEquals("4", sent.optString("resourceId"));
    }

    /** Job 12: the one-card service asks for the card agreement first, then shows the holder; a common service opens by order number. */
    @Test
    public void oneCardAndCommonService() {
        // the user refresh that follows the login would overwrite the agreement the protocol stores
        AppHost.quiet();
        // Opening the one-card service lands first on the agreement screen, not on the card
        // screen.
        com.module.campus_module.PublishProtocolActivity protocol = AppHost.openService(frame, "service_ykt",
                com.module.campus_module.PublishProtocolActivity.class);
        // getIntExtra falls back to 0 when the extra is absent, so a missing protocol extra fails
        // here.
        assertEquals(113, protocol.getIntent().getIntExtra("protocol", 0));
        // The agreement box must be ticked before continue is pressed, which then leads to the
        // card screen that follow waits for.
        protocol.findViewById(R.id.group_check).performClick();
        protocol.findViewById(R.id.textview_continue).performClick();
        com.module.service_module.oneCard.OneCardSolutionActivity card =
                AppHost.follow(com.module.service_module.oneCard.OneCardSolutionActivity.class, 5000);
        assertEquals("李明", text(card, R.id.tv_onecard_name));
        assertEquals("20230001", text(card, R.id.tv_onecard_number));

        // The common service is opened directly by its platform order number, without going
        // through the home frame.
        android.content.Intent intent = new android.content.Intent(AppHost.app(),
                com.module.service_module.commonService.CommonServiceActivity.class).putExtra("platform_id", "TYBS20251201001");
        android.app.Activity common = AppHost.create(intent);
        assertTrue(AppHost.waitFor(() -> "成绩单打印".equals(text(common, R.id.tv_name)), 10000));
    }
}
