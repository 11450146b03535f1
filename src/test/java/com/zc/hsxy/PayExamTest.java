/*
 * Walks through the online exam service: the list shows a pending exam and a finished one with its
 * score, a catalog screen counts answered questions, and a detail pager answers, saves and
 * submits. The server's examAnswers row for exam X1 is read once and kept, and later checks read
 * that same object after the save, the autosave and the submit. A run of option clicks sets off an
 * autosave, and the test presses submit before its reply arrives, to check that the reply leaves
 * the exam screen and the submit dialog open. The finished exam then opens read-only with the
 * correct option marked.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmevia.FrameActivity;
import com.module.tacherCenter_module.OnlineExamCatalogActivity;
import com.module.tacherCenter_module.OnlineExamDetailActivity;
import com.module.tacherCenter_module.OnlineExamListActivity;
import com.module.tacherCenter_module.view.OnlineExamCheckView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 在线考试：两个标签、目录、答题（单选、多选、保存、自动保存、交卷）、查看已考的。 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PayExamTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    @Test
    public void answerSaveAutoSaveSubmitAndReview() throws Exception {
        FrameActivity frame = AppHost.startLoggedIn("20230001");
        OnlineExamListActivity list = AppHost.openService(frame, "service_zxks", OnlineExamListActivity.class);
        View root = list.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "计算机基础期中测验") != null && AppHost.findText(root, "大学英语单元测验") != null, 10000));
        assertNotNull(AppHost.findText(root, "成绩：100分"));
        assertNotNull(AppHost.findText(root, "合格"));

        itemOf(AppHost.findText(root, "计算机基础期中测验")).performClick();
        OnlineExamCatalogActivity catalog = AppHost.follow(OnlineExamCatalogActivity.class, 10000);
        TextView count = catalog.findViewById(R.id.tv_count);
        // Two questions and none answered yet. The count moves to 1 after the manual save and to 2
        // after the autosave.
        assertTrue(AppHost.waitFor(() -> "共2题，已答0题".contentEquals(count.getText()), 10000));
        catalog.findViewById(R.id.tv_start).performClick();
        OnlineExamDetailActivity exam = AppHost.follow(OnlineExamDetailActivity.class, 10000);
        View pages = exam.findViewById(R.id.viewpager);

        // 单选后保存：服务器存下，目录变为已答 1 题
        option(pages, "中央处理器").performClick();
        pages.findViewById(R.id.tv_save).performClick();
        assertTrue(AppHost.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Kept for the rest of the test: the later checks expect the server to update this same
        // row object on each save and on submit.
        JSONObject answer = PayTeachingTest.row("examAnswers", "examId", "X1");
        assertEquals("O11", answer.getJSONObject("answers").optString("Q1"));
        assertTrue(AppHost.waitFor(() -> "共2题，已答1题".contentEquals(count.getText()), 10000));

        // 第 5 个不同选项的改动自动保存；在它回复前点交卷，它的回复不能关掉答题页
        option(pages, "键盘").performClick();
        option(pages, "鼠标").performClick();
        option(pages, "显示器").performClick();
        option(pages, "显示器").performClick();
        option(pages, "内存").performClick();
        // Pressed while the autosave started by the option clicks may still be waiting for its
        // reply.
        AppHost.findText(pages, "交卷").performClick();
        // 自动保存的回复到了（目录随之更新），答题页仍开着，交卷确认框仍在
        assertTrue(AppHost.waitFor(() -> "共2题，已答2题".contentEquals(count.getText()), 10000));
        assertFalse(exam.isFinishing());
        assertTrue(AppHost.latestDialog().isShowing());
        assertEquals("O21,O22", answer.getJSONObject("answers").optString("Q2"));
        // The autosave stored Q2 but did not submit; only the dialog's yes sets submitted.
        assertFalse(answer.optBoolean("submitted"));

        AppHost.latestDialog().findViewById(R.id.yes).performClick();
        // Submitting closes both the exam pager and the catalog that opened it.
        assertTrue(AppHost.waitFor(() -> exam.isFinishing() && catalog.isFinishing(), 10000));
        assertTrue(answer.optBoolean("submitted"));
        assertEquals(50, answer.optInt("score"));

        // 已考的只读查看：正确项打勾
        itemOf(AppHost.findText(root, "大学英语单元测验")).performClick();
        OnlineExamCatalogActivity done = AppHost.follow(OnlineExamCatalogActivity.class, 10000);
        assertTrue(AppHost.waitFor(() -> "共1题，已答1题".contentEquals(((TextView) done.findViewById(R.id.tv_count)).getText()), 10000));
        // For a finished exam the catalog's start button offers to view the paper, and the pager
        // shows a back button in place of submit.
        assertEquals("查看试卷", ((TextView) done.findViewById(R.id.tv_start)).getText().toString());
        done.findViewById(R.id.tv_start).performClick();
        OnlineExamDetailActivity review = AppHost.follow(OnlineExamDetailActivity.class, 10000);
        View right = option(review.findViewById(R.id.viewpager), "苹果").findViewById(R.id.view_check);
        // The correct option's check view uses the kaoshi_icon_zhengque drawable; shadowOf on its
        // background reports the resource it was created from.
        assertEquals(R.drawable.kaoshi_icon_zhengque, shadowOf(right.getBackground()).getCreatedFromResId());
        assertNotNull(AppHost.findText(review.findViewById(R.id.viewpager), "返回"));
    }

    private static View itemOf(View v) {
        // Climbs to the view whose parent is the RecyclerView, which is the item view holding the
        // click listener. v must lie inside a RecyclerView, or the climb leaves the view tree.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View option(View pages, String text) {
        View v = AppHost.findText(pages, text);
        // Climbs from the option's label to its enclosing OnlineExamCheckView, the view that takes
        // the click.
        while (!(v instanceof OnlineExamCheckView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
