/*
 * Application entry point that configures the uni-app mini-program SDK when the process starts
 * and, when the process name lacks "io.dcloud.unimp", also sets up the app's helpers, analytics,
 * cache cleanup, activity tracking and the X5 web core. initUniApp builds the SDK config,
 * registers the close-menu callback, releases the bundled wgt package when the app is not yet
 * present, then registers the FilePlugin module before the name check. Each created Activity is
 * added to a shared synchronized list through lifecycle callbacks and removed on destroy. The
 * finish and exit helpers walk that list.
 */
package com.elmevia;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.common.http.DataLoader;
import com.common.umeng.UMengHelper;
import com.common.util.Utils;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoaderConfigs;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.CrashHandler;
import com.elmevia.model.SharedPreferenceHandler;
import com.tencent.smtt.sdk.QbSdk;
import com.zc.uniappmodule.UniAppCenter;
import com.zc.uniappmodule.module.FilePlugin;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.util.RuningAcitvityUtil;
import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.MenuActionSheetItem;
import io.dcloud.feature.uniapp.common.UniException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class PlatformApp extends Application {

    private static final String TAG = "PlatformApp";
    public static final String uniAppId = "__UNI__DDBAF8D";
    public static int STATUE_ACTIVE = 0;
    /**
     * Generated once per process start from a random UUID, so each launch gets a different value
     * unless another component stores it.
     */
    private static String IMEI_UUID = UUID.randomUUID().toString();
    /**
     * Shared by id with the menu callback, which can close a mini-program only if its IUniMP
     * handle was put here first.
     */
    public static HashMap<String, IUniMP> uniMapCaches = new HashMap<>();
    public int tybsImgSize = 0;
    // 管理 Activity
    private List<Activity> activitys = Collections.synchronizedList(new LinkedList<Activity>());

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "创建了=====onCreate=======");

        initUniApp();
    }

    private void initUniApp() {
        // 自定义胶囊和关于界面的菜单
        MenuActionSheetItem item = new MenuActionSheetItem("关于", "gy");
        MenuActionSheetItem item1 = new MenuActionSheetItem("关闭小程序", "close");
        List<MenuActionSheetItem> sheetItems = new ArrayList<MenuActionSheetItem>();
        sheetItems.add(item);
        sheetItems.add(item1);
        //配置自定义的ui
        DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                .setCapsule(true)
                .setMenuDefFontSize("16px")
                .setMenuDefFontColor("#000000")
                .setMenuDefFontWeight("normal")
                .setMenuActionSheetItems(sheetItems)
                .setUniMPFromRecents(false) //设置是否在最近任务列表中显示
                .setEnableBackground(false)
                .build();
        //初始化
        UniAppCenter.getInstance().initialize(this, config, isSuccess -> Log.i("unimp", "onInitFinished----" + isSuccess));
        //为首页按钮设置回调
        UniAppCenter.getInstance().setDefMenuButtonClickCallBack((parmars, data) -> {
            // The callback's first argument is used as the cache key and the second as the menu
            // item tag, so only the "close" item set up above acts.
            if ("close".equals(data) && uniMapCaches.containsKey(parmars)) {
                IUniMP uniMP = uniMapCaches.get(parmars);
                // Checking isRuning skips cached handles whose mini-program has already ended.
                if (uniMP != null && uniMP.isRuning()) {
                    uniMP.closeUniMP();
                    Log.d(TAG, "onClick: 关闭小程序");
                }
            }
        });
        //release wgt to run path
        if (!UniAppCenter.getInstance().isExistsApp(uniAppId)) {
            // The package is read from the external cache directory as "<appId>.wgt"; callback
            // code 1 is the only result logged, and any other code is ignored.
            UniAppCenter.getInstance().releaseWgtToRunPathFromPath(uniAppId,
                    uniAppId + ".wgt", getExternalCacheDir().getPath() + "/" + uniAppId + ".wgt",
                    new ICallBack() {
                        @Override
                        public Object onCallBack(int code, Object pArgs) {
                            if (code == 1) {
                                Log.d(TAG, "onCallBack: 释放uniapp成功");
                            }
                            return null;
                        }
                    });
        }
        // The module is registered before the process check, so it is registered in every process
        // that runs onCreate.
        initUniModule();
        // The helpers below run only when the name returned by getAppName does not contain the
        // mini-program marker.
        if (!RuningAcitvityUtil.getAppName(this.getBaseContext()).contains("io.dcloud.unimp")) {
            setupAppCnfiguration();
            UMengHelper.initUMeng(this);
            isNeedAutoCleanCache();
            registerActivityListener();
            initX5WebView();
        }
    }

    /**
     * 初始化自定义uni module
     */
    private void initUniModule() {
        try {
            boolean isSuccess = UniAppCenter.getInstance().registerModule("FilePlugin", FilePlugin.class);
            Log.d(TAG, "onCreate: registerModule:" + isSuccess);
        } catch (UniException e) {
            e.printStackTrace();
        }
    }

    private void setupAppCnfiguration() {
        DataLoader.getInstance().setContext(PlatformApp.this);
        ImageLoaderConfigs.initImageLoader(PlatformApp.this);
        EmojiUtils.setContext(PlatformApp.this);
        CrashHandler.getInstance().init(this);
        /** Initializes Utils  */
        Utils.init(this);
    }


    /**
     * Finish all tracked activities
     */
    public void finishActivityList() {
        if (activitys != null) {
            for (Activity activity : activitys) {
                activity.finish();
            }
        }
    }

    /**
     * Non-FrameActivity entries are finished, but the whole list is then cleared, so the
     * FrameActivity also stops being tracked until it is created again.
     */
    public void finishActivityListSinglePoint() {
        // finish every activity except FrameActivity
        if (activitys != null && activitys.size() > 0) {
            for (Activity activity : activitys) {
                if (!(activity instanceof FrameActivity)) {
                    activity.finish();
                }
            }
            activitys.clear();
        }
    }

    /**
     * exit app
     */
    public void exit() {
        // Every tracked activity is asked to finish before the process is killed with status 0;
        // finish is not awaited.
        finishActivityList();
        System.exit(0);
    }

    /**
     * remove activity by name
     */
    public void removeActivityByName(String className) {
        // Only the first activity whose full class name matches is finished, and the loop stops at
        // the first null entry.
        for (int i = 0; i < activitys.size(); i++) {
            Activity activity = activitys.get(i);
            if (activity == null) {
                break;
            }
            String name = activity.getComponentName().getClassName().toString();
            if (TextUtils.equals(className, name)) {
                // finish这个activity
                activity.finish();
                return;
            }
        }
    }

    /**
     * add activity
     *
     * @param activity
     */
    private void addActivity(Activity activity) {
        // The contains check keeps an activity from being listed twice if its creation is reported
        // again.
        if (activitys != null && !activitys.contains(activity)) {
            activitys.add(activity);
        }
    }

    /**
     * remove activity
     *
     * @param activity
     */
    private void removeActivity(Activity activity) {
        if (activitys != null) {
            activitys.remove(activity);
        }
    }

    /**
     * 注册activity监听
     */
    private void registerActivityListener() {
        // Tracking depends on this registration, so activities created before it runs, or in a
        // process that skips it, are never added.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroyed activities leave the list here, which keeps the finish helpers from
                // holding activities that are already gone.
                removeActivity(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                addActivity(activity);
            }
        });
    }


    /**
     * 判断是否需要自动清理网页图片缓存
     */
    private void isNeedAutoCleanCache() {
        // A stored value of -1 means no clean-up time has been saved yet; the first run only
        // records the current time and deletes nothing.
        long lastTime = SharedPreferenceHandler.getAutoCleanCache(getApplicationContext());
        if (lastTime == -1) {
            SharedPreferenceHandler.saveAutoCleanCache(getApplicationContext(), new Date().getTime());
        } else {
            long currentTime = new Date().getTime();
            // 259200000 ms is 3 × 24 × 3600 × 1000, so with a last time of 0 a current time of
            // 259200001 triggers a clean-up.
            if (currentTime - lastTime > 259200000) {//每3天清理一次缓存
                // The new time is saved before the background delete starts, so a failed delete
                // still waits another three days.
                SharedPreferenceHandler.saveAutoCleanCache(getApplicationContext(), currentTime);
                AsyncTask task = new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        // Deletes the web image cache directory off the main thread, since the
                        // tree can be large.
                        CacheHandler.deleteDirAndFile(CacheHandler.getSaveWebImageCacheDir(getApplicationContext()).getAbsolutePath());
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                    }
                };
                // From API 11 the task runs on the shared thread pool rather than the default
                // serial executor, so it does not queue behind other AsyncTasks.
                int currentapiVersion = Utils.getAndroidSDKVersion();
                if (currentapiVersion >= 11) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    task.execute();
                }

            }
        }
    }

    /**
     * 初始化X5内核
     */
    private void initX5WebView() {
        // Lets the X5 core be downloaded over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // Initialization is asynchronous; its result is only logged in onViewInitFinished, and
        // nothing here waits for it.
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * Returns the per-launch random value, not a device identifier.
     */
    public static String getImeiUuid() {
        return IMEI_UUID;
    }
}
