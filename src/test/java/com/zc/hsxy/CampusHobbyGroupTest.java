/*
 * Exercises a hobby group screen that is opened directly with a JSON extra: the test follows the
 * group, then posts in it, and checks the favorites and posts tables through CampusRows after each
 * step. Posting runs in a fixed order. The tab's bottom button opens the posting rules screen, and
 * accepting the rules finishes it. deliverResult then hands that result back so the group screen
 * moves on to the publish screen. The publish result is returned the same way, after which the new
 * post must appear in the group's first tab and in its second tab, the user's own posts.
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

import androidx.viewpager.widget.ViewPager;

import com.module.campus_module.HobbyGroupListActivity;
import com.module.campus_module.PublishActivity;
import com.module.campus_module.PublishProtocolActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Hobby groups: follow a group, accept the posting rules on first use, write a post that then shows in the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CampusHobbyGroupTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    /** Hands the result of a finished screen back to the screen that started it, as Android does. */
    static void deliverResult(Activity caller, Activity finished) {
        // Robolectric does not route a finished activity's result back by itself. This reads the
        // result code and intent the finished screen set, and feeds them to the caller through
        // receiveResult, matched by the finished screen's own start intent. Call it only after the
        // finished screen has set its result. CampusOrganizationTest uses it too.
        ShadowActivity f = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), f.getResultCode(), f.getResultIntent());
    }

    /**
     * A follow is stored as a favorites row keyed by user, resourceType and group id. All three
     * are compared as strings through optString, so numeric values in the row still match.
     */
    private static boolean followed(String userId, String groupId) {
        return CampusRows.first("favorites", f -> f.optString("userId").equals(userId) && f.optString("resourceType").equals("8")
                && f.optString("resourceId").equals(groupId)) != null;
    }

    @Test
    public void followAGroupAndPostInIt() throws Exception {
        Activity frame = AppHost.startLoggedIn("20230002");
        // as MyClassmateHobbyGroupFragment passes a group of HobbygroupListTypes
        JSONObject group = new JSONObject().put("id", 2).put("name", "跑步打卡").put("image", "img/hg_2.png");
        HobbyGroupListActivity groupScreen = (HobbyGroupListActivity) AppHost.create(
                new Intent(frame, HobbyGroupListActivity.class).putExtra("data", group.toString()));
        // Index 0 of getFragments is taken as the group's main tab; the second tab's fragment is
        // read the same way at index 1 further down.
        View tab = groupScreen.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(tab, "+ 关注") != null, 5000));

        AppHost.findText(tab, "+ 关注").performClick();
        // Waiting for the follow label to disappear confirms the screen reacted before the
        // favorites table is read.
        assertTrue(AppHost.waitFor(() -> AppHost.findText(tab, "+ 关注") == null, 5000));
        assertTrue(followed("1002", "2"));

        // first post: the posting rules come first
        tab.findViewById(R.id.bottom).performClick();
        PublishProtocolActivity rules = AppHost.follow(PublishProtocolActivity.class, 5000);
        // The continue button starts disabled and is only tapped after the check box is ticked.
        assertTrue(!rules.findViewById(R.id.textview_continue).isEnabled());
        rules.findViewById(R.id.group_check).performClick();
        rules.findViewById(R.id.textview_continue).performClick();
        assertTrue(rules.isFinishing());
        deliverResult(groupScreen, rules);

        PublishActivity publish = AppHost.follow(PublishActivity.class, 5000);
        publish.findViewById(R.id.btn_publish).performClick();
        assertTrue(!publish.isFinishing()); // empty title is refused
        ((EditText) publish.findViewById(R.id.et_publish_title)).setText("周末一起晨跑");
        ((EditText) publish.findViewById(R.id.et_publish_content)).setText("周六早上七点操场集合");
        publish.findViewById(R.id.btn_publish).performClick();
        assertTrue(AppHost.waitFor(publish::isFinishing, 5000));
        JSONObject post = CampusRows.first("posts", p -> p.optString("name").equals("周末一起晨跑"));
        assertNotNull(post);
        assertEquals("2", post.optString("hobbyGroupId"));
        assertEquals("1002", post.optString("fromId"));
        // The group screen only learns of the publish through this call, and the tab is then
        // expected to show the new post.
        deliverResult(groupScreen, publish);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(tab, "周末一起晨跑") != null, 5000));

        // the "my posts" tab lists it too
        ((ViewPager) groupScreen.findViewById(R.id.vp_container)).setCurrentItem(1);
        // The second fragment's view is fetched only after the page switch, so index 1 must exist
        // by then.
        View mine = groupScreen.getSupportFragmentManager().getFragments().get(1).getView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(mine, "周末一起晨跑") != null, 5000));
    }
}
