/*
 * Checks that DataLoader's two entry points start the right activity for every row of the two
 * tables: openServer takes a service code and openResource takes a resource type. Every call goes
 * through the frame activity reached by AppHost.startToFrame. The next started Intent is then
 * taken from the application shadow's queue, so the queue is drained in setUp and read exactly
 * once per call. Mismatches are collected instead of asserted one by one, so a single run lists
 * every wrong route. After the tables, the fallbacks are checked: an unknown code with no link
 * only shows a toast, and an H5 service opens its own link and name.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.common.http.DataLoader;
import com.elmevia.FrameActivity;
import com.elmevia.ImageTextActivity;
import com.elmevia.WebViewActivity;
import com.module.campus_module.HobbyGroupListActivity;
import com.module.campus_module.PostDetailsActivity;
import com.module.onlineJob_module.JobListActivity;
import com.module.service_module.oneCard.OneCardSolutionActivity;
import com.module.service_module.recruit.SecondHandandLostActivity;
import com.module.service_module.recruit.SecondHandandLostDetailsActivity;
import com.module.service_module.survey.SurveyHomeActivity;
import com.module.store_module.StoreGoodsMoreDetailsActivity;
import com.module.store_module.group.GroupBuyListActivity;
import com.module.tacherCenter_module.OnlineTeachingDetailActivity;
import com.module.tacherCenter_module.OnlineTeachingListActivity;
import com.module.tacherCenter_module.TeachingCenterHomeActivity;
import com.module.user_module.FeedbackActivity;
import com.module.user_module.PersonPageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Every route of the app's tables: a service code (DefineHandler's native types) through openServer and a
 * resource type through openResource start their screen. One row per route: {code or type, screen}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRoutesTest {

    /** 服务编码 → 页面（openServer） */
    private static final Object[][] SERVICES = {
            {"service_tg", GroupBuyListActivity.class},
            {"service_ykt", OneCardSolutionActivity.class},
            {"service_essc", SecondHandandLostActivity.class},
            {"service_slj", SecondHandandLostActivity.class},
            {"service_swzl", SecondHandandLostActivity.class},
            {"service_survey", SurveyHomeActivity.class},
            {"service_tybs", com.module.service_module.unioffices.UniOfficesActivity.class},
            {"service_kcb", com.module.service_module.timetable.CourseListActivity.class},
            {"service_cjcx", com.module.service_module.cet.EnglishScoreQueryResultActivity.class},
            {"service_zpfw", JobListActivity.class},
            {"service_dgsx", com.module.workLog_module.PracticeLogListActivity.class},
            {"service_sxrz", com.module.workLog_module.PracticeLogListActivity.class},
            {"service_txl", com.module.alumni_module.view.PhoneBookActivity.class},
            {"service_xyzz", com.module.alumni_module.view.SchoolListActivity.class},
            {"service_xyjz", com.module.alumni_module.view.AlumnusContributeListActivity.class},
            {"service_jzml", com.module.alumni_module.DonationRecordsActivity.class},
            {"service_wyjz", com.module.alumni_module.DonationRecordsActivity.class},
            {"service_xrxbl", com.module.enter_module.NewEnrolActivity.class},
            {"service_rxbl", com.module.enter_module.EnterSchoolActivity.class},
            {"service_lxbl", com.module.leave_module.LeaveSchoolHomeActivity.class},
            {"service_jxzx", TeachingCenterHomeActivity.class},
            {"service_zxjx", OnlineTeachingListActivity.class},
            {"service_djfzx", com.module.pay_module.PayHomepage.class},
            {"service_szxf", com.module.qualitycredit_module.QualityCreditHomepageActivity.class},
            {"service_zxks", com.module.tacherCenter_module.OnlineExamListActivity.class},
            {"service_tyzxks", com.module.tacherCenter_module.OnlineExamListActivity.class},
            {"service_kjxz", com.module.tacherCenter_module.CoursewareListActivity.class},
            // H5 服务与未知编码：服务自己的链接用网页打开
            {"service_h5", WebViewActivity.class},
            {"service_not_in_table", WebViewActivity.class},
    };

    /** 资源类型 → 页面（openResource） */
    private static final Object[][] RESOURCES = {
            {1, PersonPageActivity.class},
            {2, com.module.campus_module.CommunityActivitiesListActivity.class},
            {3, com.module.campus_module.ActivityDetailsActivity.class},
            {4, com.module.service_module.InformationDetailsActivity.class},
            {5, OneCardSolutionActivity.class},
            {7, ImageTextActivity.class},
            {8, HobbyGroupListActivity.class},
            {9, PostDetailsActivity.class},
            {14, FeedbackActivity.class},
            {15, StoreGoodsMoreDetailsActivity.class},
            {17, SecondHandandLostDetailsActivity.class},
            {22, OnlineTeachingDetailActivity.class},
            {23, com.module.vote_module.SurveyTopicActivity.class},
            // 表外的类型：带链接的用网页打开
            {99, WebViewActivity.class},
    };

    /**
     * Frame activity that every route is opened from; it is set up fresh for each test.
     */
    private FrameActivity frame;

    @Before
    public void setUp() {
        AppHost.startServer();
        frame = AppHost.startToFrame();
        // Each read removes one Intent from the queue, so the loop needs no body. Once drained,
        // the first read in the test sees only the route under test.
        while (shadowOf(AppHost.app()).getNextStartedActivity() != null) {
            // 启动过程中的 Intent 不算
        }
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    private static String started() {
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        // Gives the started class name, or null when nothing started or the Intent names no
        // component. A missing route then shows as "null" in the failure list.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void everyServiceCodeAndResourceTypeOpensItsScreen() throws Exception {
        // One shared targetUrl serves every row, so the rows expected to fall back to the web page
        // have a link to open.
        String url = AppHost.server.baseUrl() + "web/library.html";
        List<String> wrong = new ArrayList<>();
        for (Object[] row : SERVICES) {
            // The code is used as both name and nativeCode; for example "service_ykt" must start
            // OneCardSolutionActivity.
            JSONObject service = new JSONObject().put("id", 1).put("name", row[0]).put("nativeCode", row[0]).put("targetUrl", url);
            DataLoader.getInstance().openServer(frame, service, false);
            String screen = started();
            // Compares class names as strings because started() returns a name. A null screen
            // never matches and is recorded, for example as "service_kcb → null".
            if (!((Class<?>) row[1]).getName().equals(screen)) {
                wrong.add(row[0] + " → " + screen);
            }
        }
        for (Object[] row : RESOURCES) {
            // 类型 5 是服务本身（带编码），其余按 id 打开
            JSONObject item = new JSONObject().put("id", "1002").put("name", "资源").put("nativeCode", "service_ykt").put("targetUrl", url);
            DataLoader.getInstance().openResource(frame, (Integer) row[0], item);
            String screen = started();
            if (!((Class<?>) row[1]).getName().equals(screen)) {
                wrong.add(row[0] + " → " + screen);
            }
        }
        // The single assertion comes after both loops, and its message lists every wrong route
        // together.
        assertTrue("routes to the wrong screen: " + wrong, wrong.isEmpty());

        // 未知编码且没有链接：提示建设中，不开页面
        DataLoader.getInstance().openServer(frame, new JSONObject().put("nativeCode", "service_not_in_table").put("name", "x"), false);
        // Without a targetUrl the unknown code starts no Intent at all.
        assertNull(started());
        assertEquals(frame.getString(R.string.credit_building), ShadowToast.getTextOfLatestToast());
        // 网页打开的是服务自己的链接
        DataLoader.getInstance().openServer(frame, new JSONObject().put("nativeCode", "service_h5").put("name", "图书馆").put("targetUrl", url), false);
        // Reads the raw Intent instead of using started(), because its extras are needed and not
        // just its class.
        Intent web = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(url, web.getStringExtra("url"));
        // The title extra carries the service name, and the url extra carries its targetUrl
        // unchanged.
        assertEquals("图书馆", web.getStringExtra("title"));
    }
}
