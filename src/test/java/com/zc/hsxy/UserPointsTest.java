/*
 * Drives the personal tab into the points and honour page, a gift notice and its web page, the
 * favourites list and the student-card form, and checks both what each screen shows and what ends
 * up in the server's stored rows. setUp starts the server and then builds the tab into the shared
 * frame field. Each test opens its screen from that frame by a view id, and tearDown finishes the
 * app after every test. Anything filled in by a server reply is checked by polling with
 * AppHost.waitFor rather than asserting once.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmevia.FrameActivity;
import com.elmevia.WebViewActivity;
import com.module.user_module.ChooseSchoolActivity;
import com.module.user_module.ContactListActivity;
import com.module.user_module.IntegralWebViewActivity;
import com.module.user_module.MyFavoriteActivity;
import com.module.user_module.MyHonorActivity;
import com.module.user_module.MyMessageActivity;
import com.module.user_module.UploadStudentcardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Points and honour, favourites and the student-card school choice, from the personal tab. */
@RunWith(RobolectricTestRunner.class)
public class UserPointsTest {

    /**
     * Rebuilt by setUp before every test, so each test starts from an untouched personal tab.
     */
    private FrameActivity frame;

    @Before
    public void setUp() {
        // The server is started before personalTab, so the tab is built while the server is
        // already up.
        AppHost.startServer();
        frame = UserHost.personalTab();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    @Test
    public void honourListShowsTheTotalAndOnlyPositiveRecords() {
        // The honour page's figures come from the server's data for the logged-in user, so the
        // total and the rows below are filled in only after a reply arrives.
        MyHonorActivity honor = UserHost.open(frame, R.id.group_person_honor, MyHonorActivity.class);
        TextView total = honor.findViewById(R.id.textview_count);
        assertTrue(AppHost.waitFor(() -> "120".contentEquals(total.getText()), 10000));
        // Per the test's name, 发表话题 and 发表评论 are expected because they count positively, while
        // 浏览资讯 must be left out of the list.
        assertTrue(AppHost.waitFor(() -> AppHost.findText(honor.getWindow().getDecorView(), "发表话题") != null, 10000));
        assertTrue(AppHost.findText(honor.getWindow().getDecorView(), "发表评论") != null);
        assertNull(AppHost.findText(honor.getWindow().getDecorView(), "浏览资讯"));
        // The explanation link opens the generic web screen, and only the url extra is checked, by
        // its ending.
        honor.findViewById(R.id.textview_jfsm).performClick();
        WebViewActivity web = AppHost.follow(WebViewActivity.class, 5000);
        assertTrue(web.getIntent().getStringExtra("url").endsWith("contribute.html"));
    }

    @Test
    public void giftPageOpensItsDescriptionAndSharesToAFriend() {
        MyMessageActivity msgs = UserHost.open(frame, R.id.group_person_message, MyMessageActivity.class);
        UserHost.clickRow(msgs, "你兑换的礼品已发放");
        IntegralWebViewActivity gift = AppHost.follow(IntegralWebViewActivity.class, 5000);
        WebView page = gift.findViewById(R.id.webview);
        // a page asks for the location: the user is asked first; OK grants, cancel refuses
        List<Boolean> answers = new ArrayList<>();
        // The chrome client's prompt is called directly, with a callback that records each allow
        // flag. The test then checks that nothing is answered until a dialog button is pressed.
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt(AppHost.server.baseUrl(), (origin, allow, retain) -> answers.add(allow));
        assertTrue(answers.isEmpty());
        AppHost.dialogView(R.id.yes).performClick();
        // After OK, the list must be exactly [true]. A duplicate or missing answer would fail the
        // equals.
        assertTrue(AppHost.waitFor(() -> answers.equals(Arrays.asList(true)), 5000));
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt(AppHost.server.baseUrl(), (origin, allow, retain) -> answers.add(allow));
        AppHost.dialogView(R.id.no).performClick();
        // A second prompt refused with the no button grows the list to [true, false], so each
        // prompt gets exactly one answer, in order.
        assertTrue(AppHost.waitFor(() -> answers.equals(Arrays.asList(true, false)), 5000));
        // the page's links, as the web view hands them to the app
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "localaccess://description");
        WebViewActivity rules = AppHost.follow(WebViewActivity.class, 5000);
        assertTrue(rules.getIntent().getStringExtra("url").endsWith("integral.html"));

        // The share link carries a percent-encoded name, integral 50, an image path, id 7 and a
        // url. The id is what the stored message must refer to below.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "localaccess://integralshare?name=%E6%A0%A1%E5%BE%BD%E4%B9%A6%E7%AD%BE&integral=50&image=img/gift.png&id=7&url=web/gift?id");
        // Lets the share board dialog appear before the latest AlertDialog is read.
        AppHost.settle(100);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = board.getListView();
        // Finds the board row whose text equals the umeng_friend string. friend stays -1 until a
        // match is found, and the last matching row wins.
        int friend = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (gift.getString(R.string.umeng_friend).equals(String.valueOf(items.getAdapter().getItem(i)))) {
                friend = i;
            }
        }
        items.performItemClick(items.getChildAt(friend), friend, friend);
        ContactListActivity contacts = AppHost.follow(ContactListActivity.class, 5000);
        // Picking a contact sends the gift as a message and closes the contact list.
        UserHost.clickRow(contacts, "王老师");
        assertTrue(AppHost.waitFor(contacts::isFinishing, 10000));
        // The stored message must go to user 2001, carry fromResource 27, and embed the resource
        // whose id is the "7" from the share link.
        assertTrue(UserHost.stored("messages", m -> m.optInt("toUserId") == 2001 && m.optInt("fromResource") == 27
                && m.optJSONObject("resource").optString("id").equals("7")));
    }

    @Test
    public void favouritesAreListedPerKindAndDeletedInEditMode() {
        // Both favourites are looked up before edit mode, so the test starts with both listed.
        MyFavoriteActivity fav = UserHost.open(frame, R.id.group_person_favorite, MyFavoriteActivity.class);
        UserHost.row(fav, "我院隆重举行2025级新生开学典礼");
        UserHost.row(fav, "办事大厅上线一站式服务");
        // The edit icon switches to edit mode, which shows the bottom bar at once.
        fav.findViewById(R.id.ico_postedit).performClick();
        assertEquals(View.VISIBLE, fav.findViewById(R.id.buttom).getVisibility());
        // Each row's select icon shows only once the list has rebound in edit mode, hence the
        // wait.
        assertTrue(AppHost.waitFor(() -> UserHost.row(fav, "我院隆重举行2025级新生开学典礼").findViewById(R.id.icolayout).isShown(), 5000));
        UserHost.row(fav, "我院隆重举行2025级新生开学典礼").findViewById(R.id.icolayout).performClick();
        ((android.view.ViewGroup) fav.findViewById(R.id.buttom)).getChildAt(0).performClick();
        // Passes once no favourites row is left for user 1001 with resourceType "4" and resourceId
        // "1". The selected news item is deleted on the server, not only hidden.
        assertTrue(AppHost.waitFor(() -> UserHost.row("favorites", f -> f.optInt("userId") == 1001 && f.optString("resourceType").equals("4")
                && f.optString("resourceId").equals("1")) == null, 10000));
        assertTrue(AppHost.waitFor(() -> AppHost.findText(fav.getWindow().getDecorView(), "我院隆重举行2025级新生开学典礼") == null, 10000));
        // Only the selected row goes; the unselected favourite stays listed.
        assertTrue(AppHost.findText(fav.getWindow().getDecorView(), "办事大厅上线一站式服务") != null);

        // the topic tab lists the favourite topic
        ((com.google.android.material.tabs.TabLayout) fav.findViewById(R.id.tab_title)).getTabAt(2).select();
        UserHost.row(fav, "新生杯赛程出炉");
    }

    @Test
    public void aChosenSchoolGoesOnToTheStudentCardForm() {
        ChooseSchoolActivity choose = UserHost.open(frame, R.id.group_person_studentcard, ChooseSchoolActivity.class);
        UserHost.row(choose, "中山大学").performClick();
        UploadStudentcardActivity upload = AppHost.follow(UploadStudentcardActivity.class, 5000);
        // The school picked on the list is carried into the upload form's school field.
        assertEquals("中山大学", ((TextView) upload.findViewById(R.id.tv_school)).getText().toString());
        upload.findViewById(R.id.btn_identify_submit).performClick();
        // Submitting with empty fields is refused with the name hint, before anything is sent.
        assertEquals(upload.getString(R.string.identify_xm_hint), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.edt_xm)).setText("李明");
        ((EditText) upload.findViewById(R.id.edt_number)).setText("20230001");
        upload.findViewById(R.id.btn_identify_submit).performClick();
        // The stored verification keeps the school chosen earlier alongside the typed number, and
        // the form then finishes.
        assertTrue(UserHost.stored("verifications", v -> v.optString("school").equals("中山大学") && v.optString("xh").equals("20230001")));
        assertTrue(AppHost.waitFor(upload::isFinishing, 5000));
    }
}
