/*
 * Follows a logged-in student through the quality-credit service: the homepage totals, the grouped
 * list of earned credits, the list of open activities, one activity's details and its signup form.
 * The form is tried with no sign-in code, then with a code filled from a scanned link that the
 * server rejects, then with a code it accepts. The server's creditSignups table, read through
 * PayTeachingTest.row, shows whether a signup was stored. The tall screen qualifier lets each
 * ListView create a view for every row, since findText can only reach rows that are laid out.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.widget.qrcode.QRcodeCaptureActivity;
import com.elmevia.FrameActivity;
import com.module.qualitycredit_module.QualityCreditAllActivityAndInformationActivity;
import com.module.qualitycredit_module.QualityCreditApplyActivity;
import com.module.qualitycredit_module.QualityCreditDetailsActivity;
import com.module.qualitycredit_module.QualityCreditHomepageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 素质学分：首页、学分明细、可报名活动、活动详情、报名（签到码错误被拒、扫码填签到码）。 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PayCreditTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    @Test
    public void creditsDetailsAndSignUpWithCodes() throws Exception {
        FrameActivity frame = AppHost.startLoggedIn("20230001");
        QualityCreditHomepageActivity home = AppHost.openService(frame, "service_szxf", QualityCreditHomepageActivity.class);
        TextView earned = home.findViewById(R.id.textview_credit_allready);
        assertTrue(AppHost.waitFor(() -> "1".contentEquals(earned.getText()), 10000));
        assertEquals("总学分：6", ((TextView) home.findViewById(R.id.textview_credit_all)).getText().toString());
        // The percentage is earned over total, rounded: 1 / 6 = 0.1667, shown as 17%.
        assertEquals("17%", ((TextView) home.findViewById(R.id.textview_waterwave_progress)).getText().toString());

        // 学分明细：按类型分组，组内合计
        home.findViewById(R.id.group_waterwave).performClick();
        // The earned-credit list and the open-activity list are the same activity class, opened
        // from different groups on the home screen.
        QualityCreditAllActivityAndInformationActivity mine = AppHost.follow(QualityCreditAllActivityAndInformationActivity.class, 10000);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(mine.getWindow().getDecorView(), "创新创业讲座") != null, 10000));
        assertNotNull(AppHost.findText(mine.getWindow().getDecorView(), "学术讲座"));
        assertNotNull(AppHost.findText(mine.getWindow().getDecorView(), " +1学分"));
        mine.finish();

        // 可报名的活动 → 详情 → 报名
        home.findViewById(R.id.group_allactivity).performClick();
        QualityCreditAllActivityAndInformationActivity open = AppHost.follow(QualityCreditAllActivityAndInformationActivity.class, 10000);
        ListView list = open.findViewById(R.id.credit_information_exlistview);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(list, "秋季志愿者服务") != null, 10000));
        // An activity that already counts toward earned credits does not appear among the open
        // ones.
        assertTrue(AppHost.findText(list, "创新创业讲座") == null);
        View row = AppHost.findText(list, "秋季志愿者服务");
        // Climbs from the matched TextView to the row that is a direct child of the ListView,
        // because getPositionForView and performItemClick need that row view.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.getPositionForView(row), 0);
        QualityCreditDetailsActivity detail = AppHost.follow(QualityCreditDetailsActivity.class, 10000);
        TextView name = detail.findViewById(R.id.tv_activityName_info);
        assertTrue(AppHost.waitFor(() -> "秋季志愿者服务".contentEquals(name.getText()), 10000));
        assertEquals("进行中", ((TextView) detail.findViewById(R.id.tv_activity_state_info)).getText().toString());
        detail.findViewById(R.id.btn_activity_register).performClick();
        QualityCreditApplyActivity apply = AppHost.follow(QualityCreditApplyActivity.class, 10000);
        assertEquals("素质学分", apply.getTitleText());
        // The details screen passes the activity's code H1 into the form, already filled.
        assertEquals("H1", ((EditText) apply.findViewById(R.id.et_apply_coding)).getText().toString());

        // 没有签到码
        apply.findViewById(R.id.btn_apply).performClick();
        assertEquals("请输入签到码", ShadowToast.getTextOfLatestToast());

        // 扫码：只认 type=50 的链接，其 id 填为签到码
        apply.findViewById(R.id.btn_saoma).performClick();
        // The scan button starts QRcodeCaptureActivity for a result; receiveResult then hands back
        // a link as if it had been scanned.
        Intent scan = shadowOf(apply).getNextStartedActivityForResult().intent;
        assertEquals(QRcodeCaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(apply).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "accessResource://gotopage?type=50&id=0000"));
        EditText auth = apply.findViewById(R.id.et_apply_auth_code);
        assertEquals("0000", auth.getText().toString());

        // 签到码错误：确认后被拒
        apply.findViewById(R.id.btn_apply).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
                && AppHost.findText(AppHost.latestDialog().getWindow().getDecorView(), "确定报名“秋季志愿者服务”吗？") != null, 10000));
        // The yes button of the confirmation dialog sends the signup request.
        AppHost.latestDialog().findViewById(R.id.yes).performClick();
        assertTrue(AppHost.waitFor(() -> "活动编码或签到码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The rejected code leaves no signup row for activity H1.
        assertEquals(null, PayTeachingTest.row("creditSignups", "hdid", "H1"));

        // 正确的签到码：报名成功，首页学分随之更新
        auth.setText("8848");
        apply.findViewById(R.id.btn_apply).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.latestDialog().isShowing()
                && AppHost.findText(AppHost.latestDialog().getWindow().getDecorView(), "确定报名“秋季志愿者服务”吗？") != null, 10000));
        AppHost.latestDialog().findViewById(R.id.yes).performClick();
        // On success the form closes itself, and the home screen still open behind it refreshes
        // its earned count from 1 to 3, as checked next.
        assertTrue(AppHost.waitFor(apply::isFinishing, 10000));
        assertNotNull(PayTeachingTest.row("creditSignups", "hdid", "H1"));
        assertTrue(AppHost.waitFor(() -> "3".contentEquals(earned.getText()), 10000));
    }
}
