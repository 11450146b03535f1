/*
 * Launches the app from its splash screen against the AppHost server and covers what happens
 * before the home frame: the privacy consent dialog, the forced-update dialog, and the retry when
 * settings cannot be used. The splash reads the server's settings object, so tests edit it in
 * place before launch to steer which branch runs. awaitDialog polls up to 20 seconds for the
 * newest dialog to be of a given type and showing. The tests then check, through the application
 * shadow, whether any activity was started after the dialog.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.elmevia.FrameActivity;
import com.elmevia.model.SharedPreferenceHandler;
import com.elmevia.view.PrivacyDialog;
import com.elmevia.view.TabBarView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Before
    public void setUp() {
        // Only the server is started; there is no login, because the splash screen runs first in
        // every test.
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    /**
     * Returns the server's live settings object, so changes made before launch are what the splash
     * screen receives.
     */
    private static JSONObject settings() throws Exception {
        return AppHost.server.data().getJSONObject("settings");
    }

    private static Dialog awaitDialog(Class<? extends Dialog> type) {
        // Requires both the right type and isShowing, so a dialog of that type that was already
        // dismissed does not satisfy the wait.
        assertTrue(AppHost.waitFor(() -> type.isInstance(AppHost.latestDialog()) && AppHost.latestDialog().isShowing(), 20000));
        return AppHost.latestDialog();
    }

    @Test
    public void firstStartAsksForPrivacyThenShowsTheServersTabs() throws Exception {
        AppHost.launch();
        Dialog privacy = awaitDialog(PrivacyDialog.class);
        privacy.findViewById(R.id.tv_pop_privacy_agree).performClick();

        FrameActivity frame = AppHost.follow(FrameActivity.class, 20000);
        assertTrue(SharedPreferenceHandler.getPrivacy(frame));
        JSONArray menus = settings().getJSONArray("channelMenus");
        TabBarView bar = frame.findViewById(R.id.view_channel_tabbar);
        // One tab per menu entry, in the same order; each tab's first text must be the menu name
        // at that index.
        assertEquals(menus.length(), bar.getChildCount());
        for (int i = 0; i < menus.length(); i++) {
            List<String> texts = AppHost.texts(bar.getChildAt(i));
            assertEquals(menus.getJSONObject(i).getString("name"), texts.get(0));
        }
    }

    @Test
    public void refusingPrivacyAsksOnceMoreThenLeaves() {
        Activity splash = AppHost.launch();
        // Refusing the privacy dialog must bring up a second prompt instead of leaving at once.
        awaitDialog(PrivacyDialog.class).findViewById(R.id.tv_pop_privacy_disagree).performClick();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("亲，要不要再想想？", shadowOf(prompt).getMessage().toString());
        // The negative button of the second prompt leaves the app.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle(200);
        assertTrue(splash.isFinishing());
        // After leaving, no activity may have been started and the refusal must not be stored as
        // consent.
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        assertFalse(SharedPreferenceHandler.getPrivacy(splash));
    }

    @Test
    public void aMinVersionAboveTheAppForcesTheUpdate() throws Exception {
        // A minVersion of 2 in the nested settings makes the splash take its forced-update branch
        // with this intro text.
        settings().getJSONObject("settings").put("minVersion", 2).put("intro", "必须更新");
        Activity splash = AppHost.launch();
        Dialog dialog = awaitDialog(com.common.view.AlertDialog.class);
        assertEquals("必须更新", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(splash.getString(R.string.version_update), ((TextView) dialog.findViewById(R.id.yes)).getText().toString());
        assertEquals(splash.getString(R.string.version_exit), ((TextView) dialog.findViewById(R.id.no)).getText().toString());
        // After half a second still no activity has started, so the update dialog blocks the way
        // to the home frame.
        AppHost.settle(500);
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void settingsThatNameNoTabsOrFailOfferARetry() throws Exception {
        // The menus are removed but kept, so they can be put back before the retry.
        JSONArray menus = (JSONArray) settings().remove("channelMenus");
        Activity splash = AppHost.launch();
        Dialog dialog = awaitDialog(com.common.view.AlertDialog.class);
        assertEquals(splash.getString(R.string.load_fail), ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        settings().put("channelMenus", menus);
        // Menus restored but server stopped, so the retry now fails on the request itself and
        // shows a new dialog with a retry button.
        AppHost.server.stop();
        dialog.findViewById(R.id.yes).performClick();
        // The new dialog is told apart from the first by identity, since both are of the same
        // type.
        assertTrue(AppHost.waitFor(() -> AppHost.latestDialog() != dialog && AppHost.latestDialog().isShowing(), 20000));
        Dialog again = AppHost.latestDialog();
        assertEquals(splash.getString(R.string.retry), ((TextView) again.findViewById(R.id.yes)).getText().toString());

        AppHost.startServer();
        // With the server running again, the retry gets through and the normal start resumes at
        // the privacy dialog.
        again.findViewById(R.id.yes).performClick();
        awaitDialog(PrivacyDialog.class);
    }
}
