/*
 * Starts analytics in two stages: initUMeng pre-initializes from the Application without
 * collecting, and init starts collection after the user gives privacy consent. init must be called
 * after initUMeng.
 */
package com.common.umeng;

import android.app.Application;
import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * 友盟统计、推送初始化（appkey、channel 取自 AndroidManifest 的 meta-data；推送注册见 FrameActivity.checkPushId）
 */
public class UMengHelper {

    /**
     * 预初始化，在 Application 中调用（用户同意隐私政策前不采集）
     */
    public static void initUMeng(Application application) {
        UMConfigure.preInit(application, null, null);
    }

    /**
     * 用户同意隐私政策后正式初始化
     */
    public static void init(Context context) {
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
