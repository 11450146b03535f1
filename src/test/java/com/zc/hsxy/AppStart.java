/*
 * Launches the app through AppHost, accepts the privacy dialog, reaches FrameActivity and visits
 * every tab. For each step it prints the screenshot result and the visible texts. There are no
 * assertions: the timeouts in waitFor and follow only bound how long each step waits.
 */
package com.zc.hsxy;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.elmevia.FrameActivity;
import com.elmevia.model.Configs;
import com.elmevia.view.TabBarView;
import com.module.user_module.xt_login.XT_LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README's start command): the app from its manifest against the server stand-in,
 * up to the frame; then each tab, saved under target/screens/ with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() {
        AppHost.startServer();
        System.out.println("server stand-in: " + AppHost.server.baseUrl());
        Activity splash = AppHost.launch();
        show(splash.getWindow().getDecorView(), "0-startup");
        // Waits up to 20000 ms for the privacy dialog to be showing before capturing and accepting
        // it.
        AppHost.waitFor(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing(), 20000);
        Dialog privacy = AppHost.latestDialog();
        show(privacy.getWindow().getDecorView(), "0-privacy");
        privacy.findViewById(R.id.tv_pop_privacy_agree).performClick();

        FrameActivity frame = AppHost.follow(FrameActivity.class, 20000);
        TabBarView bar = frame.findViewById(R.id.view_channel_tabbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).performClick();
            // Capture names count from 1, for example "1-" followed by the first entry of
            // Configs.mTabCode.
            String name = (i + 1) + "-" + Configs.mTabCode[i];
            // Here the last tab leads to XT_LoginActivity, so that screen is captured with a
            // "-login" suffix instead of the frame.
            if (i == bar.getChildCount() - 1) {
                XT_LoginActivity login = AppHost.follow(XT_LoginActivity.class, 5000);
                AppHost.settle(500);
                show(login.getWindow().getDecorView(), name + "-login");
            } else {
                AppHost.settle(1500);
                show(frame.getWindow().getDecorView(), name);
            }
        }
        // The class has no @After, so the server is stopped at the end of the test.
        AppHost.server.stop();
    }

    private static void show(View root, String name) {
        // Prints the screenshot result, then every visible text joined with " | ".
        System.out.println("== " + AppHost.screenshot(root, name) + "\n" + String.join(" | ", AppHost.texts(root)));
    }
}
