/*
 * Tests the unified office flow. Each test starts the server and logs account 20230001 into the
 * main frame, then opens an office by commonWorkId through DataLoader.openServer and waits for its
 * layout to show. The helpers run in a fixed cycle: open an office, switch to a tab, find a
 * labelled view even if it is not laid out, tap it, then read and dismiss the dialog with tip.
 * Outcomes are checked against the server's applications and workOrders tables.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.elmevia.FrameActivity;
import com.elmevia.WebViewActivity;
import com.elmevia.view.TabBarView;
import com.module.service_module.SingleOnLineConsultChatActivity;
import com.module.service_module.unioffices.MyUniOfficesActivity;
import com.module.service_module.unioffices.UniOfficesActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceOfficeTest {

    /**
     * Set in setUp for every test; this logged-in frame launches each office and also hosts the
     * personal tab.
     */
    private FrameActivity frame;

    @Before
    public void setUp() {
        AppHost.startServer();
        frame = AppHost.startLoggedIn("20230001");
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    /** Finds a view by its text, laid out or not. */
    private static TextView find(View v, String text) {
        // contentEquals accepts any CharSequence, so styled text matches as well. The search is
        // depth-first and returns the first hit, so a duplicated label resolves to the earliest
        // view in child order.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static String tip() {
        // Reads the message, then dismisses the dialog, so the next tip call reads the dialog
        // raised by the next action.
        String msg = ((TextView) AppHost.latestDialog().findViewById(R.id.message)).getText().toString();
        AppHost.latestDialog().dismiss();
        return msg;
    }

    private static JSONObject application(int workId) throws Exception {
        JSONArray all = AppHost.server.data().getJSONArray("applications");
        for (int i = 0; i < all.length(); i++) {
            // Matches on workId and on userId 1001, the id these tests expect the logged-in
            // account to have; it returns null when no row matches.
            if (all.getJSONObject(i).optInt("workId") == workId && all.getJSONObject(i).optInt("userId") == 1001) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private UniOfficesActivity open(String workId) throws Exception {
        // nativeCode service_tybs is expected to open UniOfficesActivity for the given
        // commonWorkId.
        DataLoader.getInstance().openServer(frame, new JSONObject().put("nativeCode", "service_tybs").put("commonWorkId", workId), false);
        UniOfficesActivity a = AppHost.follow(UniOfficesActivity.class, 5000);
        // Waiting for activity_layout to become visible is the test's signal that the work item is
        // ready.
        assertTrue(AppHost.waitFor(() -> a.findViewById(R.id.activity_layout).getVisibility() == View.VISIBLE, 10000));
        return a;
    }

    private static View tab(Activity a, int i) {
        // Tab 1 is used for the application form and tab 2 for the questions. The settle lets the
        // chosen tab's content lay out before the decor view is searched.
        View cell = ((android.view.ViewGroup) a.findViewById(R.id.tabbar)).getChildAt(i);
        cell.performClick();
        AppHost.settle(200);
        return a.getWindow().getDecorView();
    }

    /** Job 11: the form from the server's items, its required-field checks in order, submit, then cancel. */
    @Test
    public void fillsChecksSubmitsAndCancelsAnApplication() throws Exception {
        UniOfficesActivity a = open("1");
        assertEquals("学生证补办", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        View root = tab(a, 1);
        assertNotNull(find(root, "李明"));
        find(root, "提交申请").performClick();
        // Each submit with a gap shows one message, in the order reason, document, explanation,
        // method; answering one moves on to the next, so the steps must keep this order.
        assertEquals("请选择补办原因", tip());
        find(root, "遗失").performClick();
        find(root, "提交申请").performClick();
        assertEquals("请选择补办证件", tip());
        ((View) find(root, "学生证").getParent()).performClick();
        find(root, "提交申请").performClick();
        assertEquals("请填写情况说明", tip());
        // The EditText has no text of its own to search for, so it is reached through the parent
        // of its title.
        EditText why = (EditText) ((ViewGroup) find(root, "情况说明（必填）").getParent()).findViewById(R.id.edt_transact);
        why.setText("在食堂遗失");
        find(root, "提交申请").performClick();
        assertEquals("请选择补办方式", tip());
        // The label includes a tab character and the price and must match exactly; this choice
        // leads to the stored cost of 20 checked after submit.
        find(root, "加急补办 \t¥20.00").performClick();
        // an image question: pick a photo, it is uploaded and shown
        android.widget.GridView grid = ((ViewGroup) find(root, "证件照片").getParent()).findViewById(R.id.gridview);
        // Tapping cell 0 starts the picker for a result. The test answers that same intent with an
        // 8x8 JPEG written to the cache directory and passed as LocalMedia under
        // extra_result_media.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        java.io.File file = new java.io.File(a.getCacheDir(), "card.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        java.util.ArrayList<com.luck.picture.lib.entity.LocalMedia> picked = new java.util.ArrayList<>();
        picked.add(new com.luck.picture.lib.entity.LocalMedia(file.getPath(), file.getPath(), "image/jpeg"));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("extra_result_media", picked));
        // The grid grows from one cell to two once the photo is added; "upload_" in the stored
        // answers later shows the file was uploaded.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() == 2, 10000));
        find(root, "提交申请").performClick();
        assertTrue(AppHost.waitFor(() -> find(root, "审核中") != null, 10000));
        JSONObject app = application(1);
        assertEquals(0, app.optInt("auditStatus"));
        assertEquals(20.0, app.optDouble("cost"), 0.001);
        // Answer index 4 holds the explanation text.
        assertEquals("在食堂遗失", app.getJSONArray("answers").getJSONObject(4).optString("value"));
        assertTrue(app.getJSONArray("answers").toString().contains("upload_"));

        // Cancelling must restore the submit button and set the stored auditStatus to 5. The
        // dialog is read only after the wait, once it exists.
        find(root, "取消申请").performClick();
        assertTrue(AppHost.waitFor(() -> find(root, "提交申请") != null, 10000));
        assertEquals(a.getString(R.string.unioffices_auditStatus_7), tip());
        assertEquals(5, application(1).optInt("auditStatus"));
    }

    /** Job 11: an approved application is paid (the order stays unpaid); a rejected one shows the opinion and is redone. */
    @Test
    public void paysAndRedoes() throws Exception {
        UniOfficesActivity a = open("2");
        View root = tab(a, 1);
        find(root, "去缴费（¥5）").performClick();
        // Polls up to 50 times, settling 100 ms each, for the payment screen to start; pay stays
        // null if none starts.
        Intent pay = null;
        for (int i = 0; i < 50 && pay == null; i++) {
            AppHost.settle(100);
            pay = shadowOf(a).getNextStartedActivity();
        }
        // The returned intent is the one checked for the amount and an orderNum equal to the first
        // stored work order.
        pay = AppHost.payByFirstTool(pay);
        assertEquals(5.0, pay.getDoubleExtra("money", 0), 0.001);
        JSONObject order = AppHost.server.data().getJSONArray("workOrders").getJSONObject(0);
        assertEquals(pay.getStringExtra("orderNum"), order.optString("orderNum"));
        assertEquals(false, order.optBoolean("paid"));

        // Marks the stored row with auditStatus 1 and an opinion. A fresh activity is opened so it
        // reloads, since the first one still holds the old state.
        application(2).put("auditStatus", 1).put("auditResult", "用途请写清楚");
        UniOfficesActivity again = open("2");
        View root2 = tab(again, 1);
        assertNotNull(find(root2, "用途请写清楚"));
        // Redo swaps the rejected view for the form at once: submit appears and the redo button is
        // gone.
        find(root2, "重新办理").performClick();
        assertNotNull(find(root2, "提交申请"));
        assertNull(find(root2, "重新办理"));
    }

    /** Job 11: instructions, the FAQ tab and its consult button; my applications in two tabs from the personal tab. */
    @Test
    public void instructionsQuestionsAndMyApplications() throws Exception {
        UniOfficesActivity a = open("1");
        View root = tab(a, 2);
        assertTrue(AppHost.waitFor(() -> find(root, "1. 补办需要多长时间？") != null, 10000));
        View row = (View) find(root, "1. 补办需要多长时间？").getParent();
        android.widget.ListView lv = (android.widget.ListView) row.getParent();
        // The FAQ row's click opens WebViewActivity, whose "result" extra ends with the answer's
        // HTML.
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        WebViewActivity faq = AppHost.follow(WebViewActivity.class, 5000);
        assertTrue(faq.getIntent().getStringExtra("result").endsWith("<p>审核通过并缴费后三个工作日。</p>"));
        find(root, a.getString(R.string.unioffices_consult_btn)).performClick();
        // The consult chat must be started with the string extra type "4".
        assertEquals("4", AppHost.follow(SingleOnLineConsultChatActivity.class, 5000).getIntent().getStringExtra("type"));

        TabBarView bar = frame.findViewById(R.id.view_channel_tabbar);
        // The last tab is taken as the personal tab that holds group_person_unioffices.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        frame.findViewById(R.id.group_person_unioffices).performClick();
        MyUniOfficesActivity mine = AppHost.follow(MyUniOfficesActivity.class, 5000);
        View doing = null, done = null;
        // Both list fragments must be attached before their views are read; type 1 is filed as
        // doing and any other type as done.
        assertTrue(AppHost.waitFor(() -> mine.getSupportFragmentManager().getFragments().size() >= 2, 5000));
        for (androidx.fragment.app.Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.module.service_module.unioffices.MyUniOfficesFragment) {
                if (f.getArguments().getInt("type") == 1) {
                    doing = f.getView();
                } else {
                    done = f.getView();
                }
            }
        }
        // These copies are effectively final so the lambda below can capture them, which doing and
        // done cannot be because the loop reassigns them.
        View doingView = doing, doneView = done;
        // Each application must appear in one list only: 成绩单打印, which awaits payment, in doing,
        // and 宿舍调换 in done.
        assertTrue(AppHost.waitFor(() -> find(doingView, "成绩单打印") != null && find(doneView, "宿舍调换") != null, 10000));
        assertNotNull(find(doingView, "待缴费"));
        assertNull(find(doingView, "宿舍调换"));
        assertNull(find(doneView, "成绩单打印"));
    }
}
