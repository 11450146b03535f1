// Stand-in for the uni-app host module's UniAppCenter (com.zc.uniappmodule): the mini-program host.
// There is no mini-program engine: initialising reports false, no mini-program is installed, releasing
// one fails, and registered modules are only recorded.
package com.zc.uniappmodule;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.uniapp.common.UniException;

public class UniAppCenter {
    private static final UniAppCenter INSTANCE = new UniAppCenter();
    private final Map<String, Class<?>> modules = new HashMap<>();

    public interface InitCallBack {
        void onInitFinished(boolean isSuccess);
    }

    public interface MenuButtonClickCallBack {
        void onClick(String appId, String itemId);
    }

    public static UniAppCenter getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config, InitCallBack callBack) {
        callBack.onInitFinished(false);
    }

    // No engine, so no capsule menu is ever shown to call it.
    public void setDefMenuButtonClickCallBack(MenuButtonClickCallBack callBack) {
    }

    public boolean isExistsApp(String appId) {
        return false;
    }

    public void releaseWgtToRunPathFromPath(String appId, String name, String path, ICallBack callBack) {
        callBack.onCallBack(-1, "小程序引擎不可用");
    }

    public boolean registerModule(String name, Class<?> module) throws UniException {
        modules.put(name, module);
        return true;
    }
}
