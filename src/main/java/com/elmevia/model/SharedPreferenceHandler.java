/*
 * Stores app settings and session data in one private SharedPreferences file, and each accessor
 * reads or writes a single key. Missing strings read as null, missing booleans as false, and
 * numbers fall back to their stated defaults. Writes use apply, so they take effect in memory at
 * once and reach disk in the background. Login parameters are kept as Gson JSON, and the advertise
 * path is stored as its MD5 rather than the raw URL. removeAllSharedPreference clears only the
 * session keys and leaves settings, privacy choices and the cached menu bar in place.
 */
package com.elmevia.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.util.MD5;
import com.google.gson.Gson;
import com.module.user_module.LoginParamsItem;

/**
 * 本地配置存储
 */
public class SharedPreferenceHandler {

    /**
     * Every key below lives in this one file; renaming the file orphans all saved values.
     */
    private static final String PREFS_NAME = "platform_prefs";

    private static final String XPS_USERID = "xps_userid";
    private static final String XPS_TOKEN = "xps_token";
    private static final String LOGIN_RESULT = "login_result";
    private static final String USER_INFO = "user_info";
    private static final String LOGIN_PARAMS = "login_params";
    private static final String MSG_NOTIFY = "msg_notify";
    private static final String MALL_UNREAD = "mall_unread";
    private static final String PUSH_MSG = "push_msg";
    private static final String SHOPCAR_NUM = "shopcar_num";
    private static final String SETTING = "setting";
    private static final String DICTIONARY = "dictionary";
    private static final String UMENG_REGISTRAR = "umeng_registrar";
    private static final String READ_PRIVACY = "read_privacy";
    private static final String PRIVACY = "privacy";
    private static final String AUTO_CLEAN_CACHE = "auto_clean_cache";
    private static final String ADVERTISE_PATH = "advertise_path";
    private static final String COLUMN_CLICK = "column_click";
    private static final String APP_MENU_BAR = "app_menu_bar";
    private static final String APP_MENU_BAR_TIME = "app_menu_bar_time";

    // 登录会话相关，退出登录或登录失效时清除
    private static final String[] SESSION_KEYS = {XPS_USERID, XPS_TOKEN, LOGIN_RESULT, USER_INFO, LOGIN_PARAMS,
            MSG_NOTIFY, MALL_UNREAD, PUSH_MSG, SHOPCAR_NUM};

    /**
     * Looks the file up on each call; the platform caches the instance per name, so repeated calls
     * share one in-memory map.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null for a missing key; getLoginParamsItem relies on this to tell absent params from
     * saved ones.
     */
    private static String get(Context context, String key) {
        return sp(context).getString(key, null);
    }

    private static void save(Context context, String key, String value) {
        // apply returns before the disk write finishes. Saving null removes the key, since
        // putString with a null value acts as remove.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getXPSUserId(Context context) {
        return get(context, XPS_USERID);
    }

    public static void saveXPSUserId(Context context, String userId) {
        save(context, XPS_USERID, userId);
    }

    public static String getXPSToken(Context context) {
        return get(context, XPS_TOKEN);
    }

    public static void saveXPSToken(Context context, String token) {
        save(context, XPS_TOKEN, token);
    }

    public static void saveLoginResult(Context context, String result) {
        save(context, LOGIN_RESULT, result);
    }

    public static String getUserInfo(Context context) {
        return get(context, USER_INFO);
    }

    public static void saveUserInfo(Context context, String userInfo) {
        save(context, USER_INFO, userInfo);
    }

    public static LoginParamsItem getLoginParamsItem(Context context) {
        String json = get(context, LOGIN_PARAMS);
        // A missing entry gives null rather than an empty object, and malformed stored JSON makes
        // Gson throw.
        return json == null ? null : new Gson().fromJson(json, LoginParamsItem.class);
    }

    public static void saveLoginParams(Context context, LoginParamsItem item) {
        // A null item is written as the JSON text null, which reads back as null.
        save(context, LOGIN_PARAMS, new Gson().toJson(item));
    }

    public static String getSetting(Context context) {
        return get(context, SETTING);
    }

    public static void saveSetting(Context context, String setting) {
        save(context, SETTING, setting);
    }

    public static void saveDictionary(Context context, String dictionary) {
        save(context, DICTIONARY, dictionary);
    }

    /** 教师认证用的机构、部门列表（UserGetOrganization 的 items） */
    public static void saveOrganization(Context context, String organization) {
        // Uses a literal key that is not in SESSION_KEYS, so removeAllSharedPreference never
        // clears it.
        save(context, "organization", organization);
    }

    public static String getMsgNotify(Context context) {
        return get(context, MSG_NOTIFY);
    }

    public static void saveMsgNotify(Context context, String msgNotify) {
        save(context, MSG_NOTIFY, msgNotify);
    }

    public static String getMallUnread(Context context) {
        return get(context, MALL_UNREAD);
    }

    public static void saveMallUnread(Context context, String mallUnread) {
        save(context, MALL_UNREAD, mallUnread);
    }

    public static void savePushMsg(Context context, String pushMsg) {
        save(context, PUSH_MSG, pushMsg);
    }

    public static String getUmengRegistrar(Context context) {
        return get(context, UMENG_REGISTRAR);
    }

    public static void saveUmengRegistrar(Context context, String registrar) {
        save(context, UMENG_REGISTRAR, registrar);
    }

    public static void saveColumnClickObj(Context context, String columnClickObj) {
        save(context, COLUMN_CLICK, columnClickObj);
    }

    public static void saveAppMenuBarMsg(Context context, String updateTime, String json) {
        // Writes the update time and the JSON in one edit, so both land together and always match.
        sp(context).edit().putString(APP_MENU_BAR_TIME, updateTime).putString(APP_MENU_BAR, json).apply();
    }

    // 保存启动广告地址的MD5，与启动页比较的值一致
    public static String getAdvertisePath(Context context) {
        return get(context, ADVERTISE_PATH);
    }

    public static void saveAdvertisePath(Context context, String url) throws Exception {
        // Only the hash is kept, so the stored value cannot be turned back into the URL. Any
        // exception from hashing reaches the caller.
        save(context, ADVERTISE_PATH, MD5.getStringMD5String(url));
    }

    public static boolean getReadPrivacy(Context context) {
        // Defaults to false, so a fresh install counts as not yet read.
        return sp(context).getBoolean(READ_PRIVACY, false);
    }

    public static void saveReadPrivacy(Context context, boolean read) {
        sp(context).edit().putBoolean(READ_PRIVACY, read).apply();
    }

    public static boolean getPrivacy(Context context) {
        return sp(context).getBoolean(PRIVACY, false);
    }

    public static void savePrivacy(Context context, boolean agree) {
        sp(context).edit().putBoolean(PRIVACY, agree).apply();
    }

    // -1 表示首次启动
    public static long getAutoCleanCache(Context context) {
        return sp(context).getLong(AUTO_CLEAN_CACHE, -1);
    }

    public static void saveAutoCleanCache(Context context, long time) {
        sp(context).edit().putLong(AUTO_CLEAN_CACHE, time).apply();
    }

    public static int getShopcarNum(Context context) {
        // Defaults to 0, and returns 0 again after removeAllSharedPreference clears the session.
        return sp(context).getInt(SHOPCAR_NUM, 0);
    }

    public static void saveShopcarNum(Context context, int num) {
        sp(context).edit().putInt(SHOPCAR_NUM, num).apply();
    }

    // 清除登录会话（系统配置、隐私同意等保留）
    public static void removeAllSharedPreference(Context context) {
        // Collects every removal in one editor and applies once, so all session keys disappear
        // together.
        SharedPreferences.Editor editor = sp(context).edit();
        for (String key : SESSION_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }
}
