/*
 * Runs the launch sequence before the main screen opens. onCreate shows a cached launch image,
 * prepares the image cache directory and requests remote settings. taskFinished fills the tab
 * arrays in Configs from "channelMenus" and hands "settings" to checkVerion. checkVerion may start
 * downloading a new launch image. It then shows a forced or optional update dialog, or goes
 * straight to userCheckLogin, which logs in again with saved credentials. After that, newPageStart
 * runs the privacy consent step, and startContent opens FrameActivity after a delay. A settings
 * failure shows a retry dialog instead.
 */
package com.elmevia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.common.crash.CaocConfig;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskListener;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.umeng.UMengHelper;
import com.common.util.DialogUtils;
import com.common.util.MD5;
import com.common.util.Utils;
import com.elmevia.model.AdvertiseLoader;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.Configs;
import com.elmevia.model.SharedPreferenceHandler;
import com.elmevia.view.PrivacyDialog;
import com.module.user_module.LoginParamsItem;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.zc.hsxy.BuildConfig;
import com.zc.hsxy.R;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 欢迎界面
 */
public class StartupActivity extends FragmentActivity implements TaskListener {

    /**
     * Set from the settings field "upgradeUrl" in checkVerion before any update dialog appears,
     * and read when that dialog is confirmed.
     */
    private String updateUrl;

    /**
     * forceUpdate: cancel exits the app. skipUpdate: cancel continues to login. settingError:
     * confirm retries loadSetting.
     */
    enum DialogType {
        forceUpdate, skipUpdate, settingError
    }

    /**
     * 初始化APP目录和配置信息
     */
    private void setupAppCnfiguration() {
        //初始化文件目录
        PlatformApp application = (PlatformApp) this.getApplicationContext();
        // Creates a .nomedia marker file in the web image cache directory once. A failure is only
        // printed, and startup continues.
        File tagFile = new File(CacheHandler.getSaveWebImageCacheDir(application), ".nomedia");
        if (!tagFile.exists()) {
            try {
                tagFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // When the system only brings an existing task to the front, the activity finishes at once
        // so the startup flow does not run again.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Set only after the brought-to-front check, so a finished duplicate launch leaves it
        // untouched.
        PlatformApp.STATUE_ACTIVE = 1;
        setContentView(R.layout.activity_startup);

        // The image is shown only when the file exists, fading in over 800 ms.
        String advertise = CacheHandler.getSaveAdverCacheDir(this) + "/advertise.jpg";
        File file = new File(advertise);
        ImageView bg_view = (ImageView) findViewById(R.id.imageview);
        if (file.exists()) {
            bg_view.setImageURI(Uri.parse(advertise));
            AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
            alphaAnimation.setDuration(800);
            bg_view.startAnimation(alphaAnimation);
        }

        setupAppCnfiguration();

        PushAgent.getInstance(this).onAppStart();

        // Starts the chain: every later step continues from taskFinished.
        loadSetting();
    }

    private void initCrashCatch() {
        // Crash handling restarts into StartupActivity, with at least 2000 ms between crashes.
        // Release builds also use StartupActivity as the error screen.
        CaocConfig.Builder builder = CaocConfig.Builder.create()
                .backgroundMode(0)
                .enabled(true)
                .showErrorDetails(true)
                .showRestartButton(true)
                .trackActivities(true)
                .minTimeBetweenCrashesMs(2000)
                .errorDrawable(R.drawable.app_ico)
                .restartActivity(StartupActivity.class);
        if (!BuildConfig.DEBUG) {
            builder.errorActivity(StartupActivity.class);
        }
        builder.apply();
    }

    /*
    获取配置信息
     */
    private void loadSetting() {
        // Sends no parameters. taskStarted shows the loading view, and the result arrives in
        // taskFinished as TaskOrMethod_SettingsGet.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SettingsGet, null, this);
    }

    /**
     * 更新或配置加载失败提示对话框
     */
    private void showDialog(final DialogType type, String meg) {
        // The default exit and update labels fit forceUpdate. skipUpdate swaps in the cancel
        // label, and settingError swaps in the retry label.
        String cancel = getString(R.string.version_exit),
                confimStr = getString(R.string.version_update);
        if (type == DialogType.skipUpdate) {
            cancel = getString(R.string.version_cancel);
        }
        if (type == DialogType.settingError) {
            confimStr = getString(R.string.retry);
        }
        // outSideCancelable(false) means the dialog has to be answered with one of its buttons.
        DialogUtils.show(new DialogEntity.Builder(this)
                .message(meg)
                .cancleStr(cancel)
                .confirmStr(confimStr)
                .outSideCancelable(false)
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        // For the update types, confirm opens updateUrl in a viewer only when
                        // Utils.checkStringRealNUll accepts it.
                        if (type == DialogType.settingError) {
                            loadSetting();
                        } else if (Utils.checkStringRealNUll(updateUrl)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(updateUrl));
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void cancel() {
                        // forceUpdate and settingError both exit through PlatformApp.exit when
                        // cancelled.
                        if (type == DialogType.skipUpdate) {
                            userCheckLogin();
                        } else {
                            ((PlatformApp) getApplication()).exit();
                        }
                    }
                }).build());
    }

    /**
     * 推送sdk初始化
     */
    private void initPushSDK() {
        // Runs only in the main process, and UMengHelper.init runs on a background thread off the
        // main thread.
        if (UMUtils.isMainProgress(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UMengHelper.init(getApplicationContext());
                }
            }).start();
        }
    }

    /**
     * 启动首页
     */
    private void startContent() {
        initPushSDK();
        // The default delay is 2000 ms. The settings key "residence" overrides it when it parses
        // as a long, for example "3000" gives 3 s; non-numeric text keeps 2000.
        long timeLength = 2000L;
        String settingsTime = DataLoader.getInstance().getSettingsKey("residence");
        if (settingsTime != null && settingsTime.length() > 0) {
            try {
                timeLength = Long.parseLong(settingsTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // After the delay, FrameActivity opens and the startup screen finishes, so Back does not
        // return to it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(StartupActivity.this, FrameActivity.class);
                startActivity(intent);
                finish();
            }
        }, timeLength);
    }

    /**
     * 加载完成
     */
    private void newPageStart() {
        findViewById(R.id.loading).setVisibility(View.GONE);
        nextStep();
    }

    /**
     * 第一步：判断是否已同意隐私政策
     */
    private void nextStep() {
        // Returns true once savePrivacy has stored consent, in which case the dialog is skipped.
        boolean isFirstRun = SharedPreferenceHandler.getPrivacy(this);
        if (isFirstRun) {
            startContent();
            return;
        }

        showPrivacyPop();

    }

    /**
     * 第二步：弹框显示隐私政策
     */
    private void showPrivacyPop() {
        PrivacyDialog popup = new PrivacyDialog(this);
        popup.setOnConfirmListener(new PrivacyDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Consent is saved before continuing, so the next launch skips this dialog.
                SharedPreferenceHandler.savePrivacy(StartupActivity.this, true);
                startContent();
            }

            @Override
            public void onDisagree() {
                // Declining opens a second prompt rather than leaving at once.
                showDisagreePrivacyDialog();
            }
        });
        popup.show();
    }

    protected void showDisagreePrivacyDialog() {
        // The negative button finishes the startup screen without starting content. The positive
        // button only dismisses this prompt.
        new AlertDialog.Builder(this)
                .setMessage("亲，要不要再想想？")
                .setNegativeButton("残忍退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton("再次查看", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }

                })
                .show();
    }

    /**
     * 版本检测
     */
    private void checkVerion(JSONObject obj) {
        // The launch image URL's MD5 is compared with the stored value from getAdvertisePath. A
        // download starts when nothing is stored or the values differ.
        if(obj.has("launchImage")){
            String advertise = obj.optString("launchImage");
            if(advertise!=null && advertise.length()>0){
                String advertiseHistory = null;
                try {
                    advertiseHistory = SharedPreferenceHandler.getAdvertisePath(StartupActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String md5Parh = null;
                try {
                    md5Parh = MD5.getStringMD5String(advertise);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(advertiseHistory == null || advertiseHistory.length()==0 || !md5Parh.equalsIgnoreCase(advertiseHistory)){
                    AdvertiseLoader advertiseLoader = new AdvertiseLoader(StartupActivity.this);
                    advertiseLoader.execute(advertise);
                }
            }
        }

        //更新地址
        updateUrl = obj.optString("upgradeUrl");//解析接口数据获取版本信息
        // Example: app version 5 with minVersion 6 gives a forced update. With minVersion 4 and
        // currentVersion 7 it gives an optional update. App version 7 with currentVersion 7 goes
        // straight to login. A missing field reads as 0 through optInt, so no dialog is shown.
        int appVersionCode = Utils.getVersionNumber(this);
        if (appVersionCode < obj.optInt("minVersion")) {
            showDialog(DialogType.forceUpdate, obj.optString("intro"));
        } else if (appVersionCode < obj.optInt("currentVersion")) {
            showDialog(DialogType.skipUpdate, obj.optString("intro"));
        } else {
            userCheckLogin();
        }
    }

    private void userCheckLogin() {
        // An error while reading saved login data is treated as having no saved login.
        LoginParamsItem loginData = null;
        try {
            loginData = SharedPreferenceHandler.getLoginParamsItem(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (loginData == null) {
            newPageStart();
        } else if (loginData.unionid != null) {
            HashMap<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("type", loginData.thirdType);
            parameters.put("openId", loginData.unionid);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CheckThirdId, parameters, this);
        } else {
            HashMap<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("sign", String.valueOf(loginData.userType));
            parameters.put("account", loginData.userAccount);
            parameters.put("password", loginData.userPassword);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserLogin, parameters, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng session tracking call here is paired with the one in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        // Hides the loading view for every result, whatever its type.
        findViewById(R.id.loading).setVisibility(View.GONE);
        switch (type) {
            case TaskOrMethod_SettingsGet: {
                // A null result or an Error instance goes straight to the retry dialog.
                if (result != null && !(result instanceof Error)) {
                    if (result instanceof JSONObject && ((JSONObject) result).has("channelMenus")) {
                        JSONArray channelMenus = ((JSONObject) result).optJSONArray("channelMenus");
                        if (channelMenus != null && channelMenus.length() > 0) {
                            // Four parallel arrays are sized to the menu count, so index i
                            // describes the same tab in each. Any previous arrays are replaced.
                            Configs.mTabCode = new String[channelMenus.length()];
                            Configs.mTabNames = new String[channelMenus.length()];
                            Configs.mTabImgs = new String[channelMenus.length()];
                            Configs.mTabImgsSeleted = new String[channelMenus.length()];
                            for (int i = 0; i < channelMenus.length(); i++) {
                                JSONObject obj = channelMenus.optJSONObject(i);
                                Configs.mTabCode[i] = obj.optString("menuCode");
                                Configs.mTabNames[i] = obj.optString("name");
                                Configs.mTabImgs[i] = obj.optString("imageOne");
                                Configs.mTabImgsSeleted[i] = obj.optString("imageTwo");
                            }

                            // Only a non-empty channelMenus together with a "settings" object
                            // breaks out here. Every other case falls through to the settingError
                            // dialog below.
                            if (((JSONObject) result).has("settings")) {
                                //获取版本信息
                                checkVerion(((JSONObject) result).optJSONObject("settings"));
                                break;
                            }
                        }
                    }
                    showDialog(DialogType.settingError, getString(R.string.load_fail));
                } else {
                    showDialog(DialogType.settingError, getString(R.string.load_fail));
                }
                break;
            }
            case TaskOrMethod_UserLogin:
            case TaskOrMethod_CheckThirdId: {
                // The login result is not inspected: success or failure both continue to the
                // privacy step.
                newPageStart();
                break;
            }
        }
    }

    @Override
    public void taskStarted(TaskType type) {
        // Shown on every task start and hidden again in taskFinished.
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }

    @Override
    public void taskIsCanceled(TaskType type) {

    }

}
