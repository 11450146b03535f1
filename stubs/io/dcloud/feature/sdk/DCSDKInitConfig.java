// Stand-in for the uni-app mini-program SDK's DCSDKInitConfig (io.dcloud): the engine's UI settings.
// There is no engine here, so nothing reads them.
package io.dcloud.feature.sdk;

import java.util.List;

public class DCSDKInitConfig {

    public static class Builder {
        public Builder setCapsule(boolean capsule) {
            return this;
        }

        public Builder setMenuDefFontSize(String size) {
            return this;
        }

        public Builder setMenuDefFontColor(String color) {
            return this;
        }

        public Builder setMenuDefFontWeight(String weight) {
            return this;
        }

        public Builder setMenuActionSheetItems(List<MenuActionSheetItem> items) {
            return this;
        }

        public Builder setUniMPFromRecents(boolean fromRecents) {
            return this;
        }

        public Builder setEnableBackground(boolean enable) {
            return this;
        }

        /**
         * This stub's setters drop their values, so build() returns a config with no settings,
         * unlike DCloud's Builder.
         */
        public DCSDKInitConfig build() {
            return new DCSDKInitConfig();
        }
    }
}
