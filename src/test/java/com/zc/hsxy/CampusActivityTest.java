/*
 * Walks a community's activity list as user 20230001 and acts on its rows through the screens they
 * open. The test changes server records through the app and counts them with CampusRows. Covered:
 * signing up for an activity and withdrawing while it is full, voting once, and answering a survey
 * whose row then leads to its result. The list activity stays alive under the screens it starts,
 * so later rows are tapped on the same list object.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.common.http.DataLoader;
import com.module.campus_module.ActivityDetailsActivity;
import com.module.campus_module.CommunityActivitiesListActivity;
import com.module.vote_module.SurveyTopicActivity;
import com.module.vote_module.SurveyTopicResultActivity;
import com.module.vote_module.VoteActivity;
import com.module.vote_module.VoteResultActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A community's activities: join and withdraw (also when full), vote once, answer a survey. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CampusActivityTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    private static CommunityActivitiesListActivity openCommunity(Activity frame) throws Exception {
        // Resource type 2 with id "1" opens the community's activity list, and the wait lasts
        // until the vote row has loaded.
        DataLoader.getInstance().openResource(frame, 2, new JSONObject().put("id", "1"));
        CommunityActivitiesListActivity list = AppHost.follow(CommunityActivitiesListActivity.class, 5000);
        boolean shown = AppHost.waitFor(() -> AppHost.findText(list.getWindow().getDecorView(), "为你喜欢的社团投上一票。") != null, 5000);
        // On failure the message lists every text the list shows.
        assertTrue(AppHost.texts(list.getWindow().getDecorView()).toString(), shown);
        return list;
    }

    /** Taps the list row that shows the text. */
    static void tapRow(Activity screen, String text) {
        View v = AppHost.findText(screen.getWindow().getDecorView(), text);
        // Walks up from the matched text to the view whose parent is the RecyclerView, so the
        // click reaches the row item rather than the inner text.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static int signUps() {
        // Counts the server's sign-up records for user 1001 and activity 6.
        return CampusRows.count("signUps", s -> s.optString("userId").equals("1001") && s.optString("activityId").equals("6"));
    }

    @Test
    public void joinAndWithdrawWhenFull() throws Exception {
        Activity frame = AppHost.startLoggedIn("20230001");
        CommunityActivitiesListActivity list = openCommunity(frame);
        tapRow(list, "校友会年会志愿者招募");
        ActivityDetailsActivity detail = AppHost.follow(ActivityDetailsActivity.class, 5000);
        View root = detail.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "我要报名") != null, 5000));

        AppHost.findText(root, "我要报名").performClick();
        android.app.Dialog join = AppHost.latestDialog();
        ((CheckBox) join.findViewById(R.id.check_inform)).setChecked(true);
        // The confirm click comes after the consent checkbox has been ticked.
        join.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "审核中，点击撤销") != null, 5000));
        // The new sign-up brings the activity to 10 of 10, which is the full case this test needs.
        assertEquals(1, signUps());
        assertNotNull(AppHost.findText(root, "已报名 10 人")); // now full (10 of 10)

        // The same button withdraws the sign-up: the join text returns and the record count drops
        // to 0.
        AppHost.findText(root, "审核中，点击撤销").performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "我要报名") != null, 5000));
        assertEquals(0, signUps());
    }

    @Test
    public void voteOnceAndAnswerASurvey() throws Exception {
        Activity frame = AppHost.startLoggedIn("20230001");
        CommunityActivitiesListActivity list = openCommunity(frame);
        tapRow(list, "为你喜欢的社团投上一票。");
        VoteActivity vote = AppHost.follow(VoteActivity.class, 5000);
        View voteRoot = vote.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(voteRoot, "2: 吉他弹唱") != null, 5000));
        AppHost.findText(voteRoot, "提交投票").performClick();
        // Submitting with no option chosen leaves the vote screen open.
        assertTrue(!vote.isFinishing()); // nothing chosen
        CampusListRows.click(vote, "2: 吉他弹唱");
        AppHost.findText(voteRoot, "提交投票").performClick();
        VoteResultActivity result = AppHost.follow(VoteResultActivity.class, 5000);
        assertNotNull(AppHost.findText(result.getWindow().getDecorView(), "已有 2 人参与"));
        // Two participants in total and a 50% rate for the option this user chose.
        assertNotNull(AppHost.findText(result.getWindow().getDecorView(), "得票率：50%"));
        // Exactly one stored answer for user 1001, and its first option id is "42".
        assertEquals(1, CampusRows.count("topicAnswers", a -> a.optString("userId").equals("1001")
                && a.optJSONArray("optionIds").optString(0).equals("42")));

        tapRow(list, "请花一分钟说说你对食堂的看法。");
        SurveyTopicActivity survey = AppHost.follow(SurveyTopicActivity.class, 5000);
        View surveyRoot = survey.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(surveyRoot, "二食堂") != null, 5000));
        AppHost.findText(surveyRoot, "二食堂").performClick();
        AppHost.findText(surveyRoot, "提交").performClick();
        // The first submit leaves question 2 unanswered, so the screen stays open.
        assertTrue(!survey.isFinishing()); // question 2 unanswered
        AppHost.findText(surveyRoot, "面食").performClick();
        // Question 2 takes two choices before the second submit.
        AppHost.findText(surveyRoot, "西餐").performClick();
        AppHost.findText(surveyRoot, "提交").performClick();
        SurveyTopicResultActivity answered = AppHost.follow(SurveyTopicResultActivity.class, 5000);
        // One respondent who chose 西餐 gives 1 person, 100%.
        assertTrue(AppHost.waitFor(() -> AppHost.findText(answered.getWindow().getDecorView(), "西餐：1 人（100%）") != null, 5000));

        // the list now opens the survey's result
        AppHost.settle(200);
        tapRow(list, "请花一分钟说说你对食堂的看法。");
        AppHost.follow(SurveyTopicResultActivity.class, 5000);
    }
}
