/*
 * Holds the crash screen settings as one shared static configuration. Readers call getConfig,
 * while a Builder fills its own fresh instance with the chosen values. That instance becomes
 * current only when apply is called. Any field not set on the Builder keeps the default of a new
 * instance, for example enabled true and a gap of 3000 ms between crashes.
 */
package com.common.crash;

import android.app.Activity;

/**
 * 崩溃页面配置，Builder.apply() 后成为当前配置
 */
public class CaocConfig {

    /**
     * Starts as a default instance and apply only ever assigns a Builder's non-null instance, so
     * getConfig never returns null, even before any Builder is applied.
     */
    private static CaocConfig currentConfig = new CaocConfig();

    private int backgroundMode;
    private boolean enabled = true;
    private boolean showErrorDetails = true;
    private boolean showRestartButton = true;
    private boolean trackActivities;
    private int minTimeBetweenCrashesMs = 3000;
    private int errorDrawable;
    private Class<? extends Activity> restartActivityClass;
    private Class<? extends Activity> errorActivityClass;

    public static CaocConfig getConfig() {
        return currentConfig;
    }

    public static class Builder {
        /**
         * Each Builder owns one instance, and apply hands over that same object rather than a
         * copy, so setters called on the Builder after apply still change the live configuration.
         */
        private CaocConfig config = new CaocConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder backgroundMode(int backgroundMode) {
            config.backgroundMode = backgroundMode;
            return this;
        }

        public Builder enabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        public Builder showErrorDetails(boolean showErrorDetails) {
            config.showErrorDetails = showErrorDetails;
            return this;
        }

        public Builder showRestartButton(boolean showRestartButton) {
            config.showRestartButton = showRestartButton;
            return this;
        }

        public Builder trackActivities(boolean trackActivities) {
            config.trackActivities = trackActivities;
            return this;
        }

        public Builder minTimeBetweenCrashesMs(int minTimeBetweenCrashesMs) {
            config.minTimeBetweenCrashesMs = minTimeBetweenCrashesMs;
            return this;
        }

        public Builder errorDrawable(int errorDrawable) {
            config.errorDrawable = errorDrawable;
            return this;
        }

        public Builder restartActivity(Class<? extends Activity> restartActivityClass) {
            config.restartActivityClass = restartActivityClass;
            return this;
        }

        public Builder errorActivity(Class<? extends Activity> errorActivityClass) {
            config.errorActivityClass = errorActivityClass;
            return this;
        }

        public void apply() {
            currentConfig = config;
        }
    }
}
