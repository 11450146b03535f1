/*
 * Shared Robolectric harness: startServer brings up a CampusServer and points every base URL in
 * Configs at it. Robolectric does not carry out activity starts on its own, so follow polls the
 * shadow application for started intents and builds each one through create, which records its
 * controller. finish later tears these down in reverse order and stops the server. waitFor is the
 * single waiting primitive: it advances the main looper in 20 ms steps while real time passes,
 * which lets answers from OkHttp's background threads be posted and handled. The view helpers
 * collect or search shown text for assertions.
 */
package com.zc.hsxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.common.http.DataLoader;
import com.elmevia.FrameActivity;
import com.elmevia.model.Configs;
import com.elmevia.model.SharedPreferenceHandler;
import com.elmevia.view.TabBarView;
import com.module.pay_module.PayToolsActivity;
import com.module.user_module.xt_login.XT_LoginActivity;

import campus.server.CampusServer;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the start and the tests: starts the server stand-in, points the app at it,
 * and, as Android would, creates each activity the app starts with its Intent.
 */
public class AppHost {

    /**
     * The current server, null between tests; tests read and edit its data directly.
     */
    public static CampusServer server;
    /**
     * Every controller that create made, in creation order, so finish can destroy them last-first.
     */
    public static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    public static CampusServer startServer() {
        server = CampusServer.start();
        String base = server.baseUrl();
        // All bases share the one server; the dorm base uses the api/ path and the web base the
        // bare root.
        Configs.ServerUrl = base + "app/";
        Configs.NewServerUrl = base + "app/";
        Configs.MallUrl = base + "app/";
        Configs.DormUrl = base + "api/";
        Configs.WebUrl = base;
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, with its clock following real time, until cond holds or timeout. */
    public static boolean waitFor(BooleanSupplier cond, long timeoutMs) {
        // The deadline is in wall-clock time, not looper time, because network work runs on real
        // threads.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Advances the paused main looper's clock by 20 ms and runs whatever is due, so posted
            // callbacks and delayed tasks fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked after each step, so one that already holds still costs a
            // single step.
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // A real sleep lets background HTTP threads make progress between looper steps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if it had timed out.
                return false;
            }
        }
    }

    public static void settle(long ms) {
        // A condition that is never true turns waitFor into running the looper for ms milliseconds
        // of real time.
        waitFor(() -> false, ms);
    }

    /** Runs the main looper until no server call is in flight and the last answers are handled. */
    public static void quiet() {
        try {
            // Reads DataLoader's private OkHttp client by reflection; if that field is renamed,
            // this fails with an AssertionError.
            java.lang.reflect.Field f = DataLoader.class.getDeclaredField("mOkHttpClient");
            f.setAccessible(true);
            okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) f.get(DataLoader.getInstance());
            // A timeout here is not reported; the method still goes on to settle.
            waitFor(() -> client.dispatcher().runningCallsCount() == 0, 10000);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // An extra 100 ms so the callbacks posted by the finished calls get to run.
        settle(100);
    }

    /** Creates the launcher activity of the manifest. */
    public static Activity launch() {
        // Takes the launcher intent from the manifest, so tests go through the app's real start
        // path.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return create(intent);
    }

    /** Creates the activity an Intent names, the way Android would start it. */
    public static Activity create(Intent intent) {
        try {
            // The intent must name an explicit component; with an implicit intent, getComponent is
            // null and this throws a NullPointerException.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, postCreate, resume and visible, so the returned activity
            // already has its views laid out.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts each activity the app asks for until one of the given class is up. */
    public static <T extends Activity> T follow(Class<T> target, long timeoutMs) {
        // A one-element array lets the lambda record the match.
        final Activity[] found = new Activity[1];
        waitFor(() -> {
            // Takes one started intent per looper step, so a chain of starts is followed in order.
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // Every started activity is created, not only the target, so screens along the way
                // run and their own starts are picked up.
                Activity a = create(next);
                if (target.isInstance(a)) {
                    found[0] = a;
                }
            }
            return found[0] != null;
        }, timeoutMs);
        if (found[0] == null) {
            // Every start in the chain has been created by now, so the controllers still get
            // cleaned up in finish.
            throw new AssertionError("not started: " + target.getName());
        }
        return target.cast(found[0]);
    }

    /** A user who has agreed to the privacy policy before starts the app and reaches the frame. */
    public static FrameActivity startToFrame() {
        // Saved before launch, so the start flow sees consent as already given.
        SharedPreferenceHandler.savePrivacy(app(), true);
        launch();
        // The longer timeout covers a path from launcher to frame that may pass through several
        // screens.
        return follow(FrameActivity.class, 20000);
    }

    /** A user logs in from the personal tab's login screen (password 123456) and is back on the frame. */
    public static FrameActivity startLoggedIn(String account) {
        FrameActivity frame = startToFrame();
        TabBarView bar = frame.findViewById(R.id.view_channel_tabbar);
        // Clicks the last tab of the bar, which leads to the login screen here.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        XT_LoginActivity login = follow(XT_LoginActivity.class, 5000);
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        ((EditText) login.findViewById(R.id.input_account_et_id)).setText(account);
        ((EditText) login.findViewById(R.id.input_password_et_id)).setText("123456");
        login.findViewById(R.id.login_btn_tv).performClick();
        // Requires both conditions, since the login screen closing alone would not prove a session
        // exists.
        if (!waitFor(() -> login.isFinishing() && DataLoader.getInstance().isLogin(), 10000)) {
            throw new AssertionError("login failed: " + account);
        }
        return frame;
    }

    /** Opens a service by its code, as the home and hall grids do, and creates the screen it starts. */
    public static <T extends Activity> T openService(Activity from, String nativeCode, Class<T> target) {
        try {
            // Builds the smallest service entry openServer accepts here, using nativeCode as its
            // name as well.
            DataLoader.getInstance().openServer(from, new JSONObject().put("nativeCode", nativeCode).put("name", nativeCode), false);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return follow(target, 5000);
    }

    /**
     * The payment choice the app opened: picks the first tool (Alipay), and the payment screen
     * gets the order's parameters from the stand-in and the channel's answer, unpaid. Returns the
     * payment screen's intent.
     */
    public static Intent payByFirstTool(Intent choice) {
        // The given intent must name PayToolsActivity.
        if (!PayToolsActivity.class.getName().equals(choice.getComponent().getClassName())) {
            throw new AssertionError("no payment choice: " + choice);
        }
        ListView tools = create(choice).findViewById(R.id.tableview_lv_id);
        // Lets the tool list load before its first row is clicked.
        settle(100);
        // getChildAt(0) is the first laid-out row, clicked as position 0 with id 0.
        tools.performItemClick(tools.getChildAt(0), 0, 0);
        // The payment screen's intent is taken directly rather than through follow, so it can be
        // returned.
        Intent pay = shadowOf(app()).getNextStartedActivity();
        // Cleared so the toast checked next can only come from this payment attempt.
        ShadowToast.reset();
        create(pay);
        // The cancel toast marks that the channel's answer was handled; waits up to ten seconds
        // for it.
        if (!waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()), 10000)) {
            throw new AssertionError("the channel did not answer");
        }
        return pay;
    }

    /** Destroys what the test created and stops the server stand-in. */
    public static void finish() {
        // Lets pending work run before teardown.
        settle(300);
        // Reverse order destroys later screens before the ones that started them.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        controllers.clear();
        // The null check lets finish run even when startServer was never called.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Waits for a showing dialog that holds the view (not the loading dialog before it) and returns the view. */
    public static View dialogView(int id) {
        // Requires the view inside the dialog, so a loading dialog shown first is waited past.
        if (!waitFor(() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(id) != null, 10000)) {
            throw new AssertionError("no dialog with view " + id);
        }
        return latestDialog().findViewById(id);
    }

    public static Dialog latestDialog() {
        // The last dialog Robolectric saw shown; it may already be dismissed.
        return ShadowDialog.getLatestDialog();
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown also checks ancestors, so a hidden view's whole subtree is skipped.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Blank texts are dropped and the rest trimmed, so assertions compare trimmed strings.
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Finds the first shown view whose text is the given one. */
    public static TextView findText(View root, String text) {
        // contentEquals compares characters, so styled text matches its plain string; hidden views
        // never match.
        if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    public static File screenshot(View root, String name) {
        // A path relative to the working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        // At least 1x1, because createBitmap throws for a zero size, as a view that is not yet
        // laid out would give.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Draws the view tree's current state; PNG is lossless, so the quality of 100 has no
        // effect.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return f;
    }
}
