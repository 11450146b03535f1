/*
 * Static steps shared by the user-area tests, all working on AppHost's running app and server.
 * They reach the personal tab or the login screen, type into fields, and read the image and SMS
 * codes the server recorded. Others wait for toasts and stored rows, hand a finished screen's
 * result back to its opener, and find and tap list rows by their text. Most waits go through
 * AppHost.waitFor and return its boolean, so callers must assert on the result.
 */
package com.zc.hsxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import com.common.http.DataLoader;
import com.elmevia.FrameActivity;
import com.elmevia.PlatformApp;
import com.elmevia.view.TabBarView;
import com.module.user_module.xt_login.XT_LoginActivity;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

/** Steps the user-area tests share: the login screen, the codes the stand-in "sends", results. */
public class UserHost {

    /** A student logs in and the frame shows the personal tab. */
    public static FrameActivity personalTab() {
        FrameActivity frame = AppHost.startLoggedIn("20230001");
        TabBarView bar = frame.findViewById(R.id.view_channel_tabbar);
        // The last child of the tab bar is the personal tab.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        AppHost.settle(200);
        return frame;
    }

    /** Opens the screen an entry of the personal tab starts. */
    public static <T extends Activity> T open(FrameActivity frame, int entry, Class<T> target) {
        frame.findViewById(entry).performClick();
        return AppHost.follow(target, 5000);
    }

    /**
     * Taps the last tab while logged out and follows the XT_LoginActivity that this starts.
     */
    public static XT_LoginActivity openLogin(FrameActivity frame) {
        TabBarView bar = frame.findViewById(R.id.view_channel_tabbar);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        return AppHost.follow(XT_LoginActivity.class, 5000);
    }

    /**
     * Sets the text directly, with no key events; the id must name an EditText under root.
     */
    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The image code the stand-in drew for this device (loads the picture when the screen has not yet). */
    public static String imageCode() throws Exception {
        // Codes are looked up under the device model, a "/", and PlatformApp's device id.
        String device = Build.MODEL + "/" + PlatformApp.getImeiUuid();
        JSONObject codes = AppHost.server.data().optJSONObject("imageCodes");
        // When no code is recorded for this device yet, the verify-image URL is read to its end so
        // the server draws one; the bytes are discarded.
        if (codes == null || !codes.has(device)) {
            try (InputStream in = new URL(DataLoader.getInstance().getUserVerifyimageUrl()).openStream()) {
                while (in.read() >= 0) {
                    // the picture itself is a placeholder
                }
            }
        }
        // Throws JSONException if the server still holds no code for this device.
        return AppHost.server.data().getJSONObject("imageCodes").getString(device);
    }

    /** The SMS code the stand-in sent to this phone, once it has sent one. */
    public static String smsCode(String phone) {
        // The wait's result is not checked; if no code ever arrives, optJSONObject returns null on
        // the next line and the call throws NullPointerException, and a phone entry without "code"
        // yields "".
        AppHost.waitFor(() -> AppHost.server.data().optJSONObject("smsCodes") != null
                && AppHost.server.data().optJSONObject("smsCodes").has(phone), 10000);
        return AppHost.server.data().optJSONObject("smsCodes").optJSONObject(phone).optString("code");
    }

    public static boolean toast(String text) {
        // Sees only the latest toast; a toast replaced within the wait is missed.
        return AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Hands the result a finished screen set back to the screen that started it, as Android would. */
    public static void deliver(Activity opener, Activity child) {
        // Passes the child's starting intent, its result code and its result data to the opener's
        // onActivityResult through the Robolectric shadow.
        shadowOf(opener).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppHost.settle(100);
    }

    /** The first row of a stand-in table that matches, or null. */
    public static JSONObject row(String table, java.util.function.Predicate<JSONObject> match) {
        org.json.JSONArray all = AppHost.server.data().optJSONArray(table);
        // A missing table gives null. optJSONObject can hand null to the predicate for a
        // non-object entry, so the predicate must accept null.
        for (int i = 0; all != null && i < all.length(); i++) {
            if (match.test(all.optJSONObject(i))) {
                return all.optJSONObject(i);
            }
        }
        return null;
    }

    public static boolean stored(String table, java.util.function.Predicate<JSONObject> match) {
        // Polls for up to five seconds for a matching row, for writes that arrive after the click.
        return AppHost.waitFor(() -> row(table, match) != null, 5000);
    }

    /** Waits for the app's confirm dialog (AlertDialog with yes/no) and presses yes. */
    public static void confirm() {
        AppHost.dialogView(R.id.yes).performClick();
        AppHost.settle(100);
    }

    /** Waits for a list row showing the text and taps the row, as a finger on it would. */
    public static android.view.View row(Activity a, String text) {
        android.view.View root = a.getWindow().getDecorView();
        if (!AppHost.waitFor(() -> AppHost.findText(root, text) != null, 10000)) {
            throw new AssertionError("no row: " + text);
        }
        android.view.View v = AppHost.findText(root, text);
        // Walks up from the text's view until its parent is a RecyclerView or AbsListView, so the
        // returned view is the whole row. With no such ancestor, the walk reaches a parent that is
        // not a View and the cast fails.
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView) && !(v.getParent() instanceof android.widget.AbsListView)) {
            v = (android.view.View) v.getParent();
        }
        return v;
    }

    public static void clickRow(Activity a, String text) {
        android.view.View row = row(a, text);
        // An AbsListView row reaches the list's item listener only through performItemClick with
        // its position and id; a RecyclerView row has its own click listener, so performClick is
        // enough.
        if (row.getParent() instanceof android.widget.AbsListView) {
            android.widget.AbsListView list = (android.widget.AbsListView) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        AppHost.settle(100);
    }
}
