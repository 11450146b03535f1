/*
 * Static helpers for text checks, time and money formatting, screen-based sizes, URLs, payments,
 * files and the media store. init stores one application Context; getActivityNum,
 * getAlmostTime(long) and ToastUtils read it through getContext, so init must run before them.
 * mPageViews is process-wide in-memory state shared by addPageViewNum and getPageViewNum. The time
 * helpers share the private format and daysAgo, which both use the device's default time zone.
 */
package com.common.util;

import android.widget.EditText;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elmevia.model.Configs;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 通用工具
 */
public class Utils {

    /**
     * Holds the application context, so the static reference keeps no Activity alive; it is null
     * until init runs.
     */
    private static Context mContext;

    /** 本地累加的浏览量：资源id → 浏览量 */
    private static final HashMap<String, Integer> mPageViews = new HashMap<>();

    public static void init(Application application) {
        mContext = application.getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** 应用版本号（versionCode） */
    public static int getVersionNumber(Context context) {
        try {
            // Any lookup failure yields 0 instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** 应用版本名（versionName） */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUserAgent(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result has the shape package/versionName (Android release; model), and versionName
        // is empty if the lookup fails.
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    // ---------- 文本 ----------

    /** 输入框取得焦点并弹出软键盘 */
    public static void getSoftInput(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard is requested 300 ms after focus so the focus change can settle first; the
        // null check covers a missing input service.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(editText, 0);
            }
        }, 300);
    }

    public static boolean isTextEmpty(String str) {
        // trim makes whitespace-only strings count as empty.
        return str == null || str.trim().length() == 0;
    }

    /** 为空或为"null" */
    public static boolean isTextEmptyNull(String str) {
        // isTextEmpty runs first and rejects null, so trim is never called on null; " NULL " also
        // counts as empty.
        return isTextEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    /** 有实际内容时返回true */
    public static boolean checkStringRealNUll(String str) {
        return !isTextEmptyNull(str);
    }

    public static String noNullString(String str) {
        return str == null ? "" : str;
    }

    public static String verifyStr(String str) {
        return str == null ? "" : str;
    }

    public static boolean isMobileNO(String str) {
        // Requires exactly 11 digits with a leading 1, so any country code, space or dash makes it
        // fail.
        return str != null && str.matches("^1\\d{10}$");
    }

    public static boolean isEmail(String str) {
        return str != null && str.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /** 密码为6-14位，同时包含字母和数字 */
    public static boolean isPwdAvailable(String pwd) {
        // The lookaheads demand at least one digit and one letter, and any other characters count
        // toward the 6–14 length; for example, abc123 passes and 123456 fails.
        return pwd != null && pwd.matches("^(?=.*[0-9])(?=.*[a-zA-Z]).{6,14}$");
    }

    /** 上传前加密密码：AES（密钥Configs.EncryptConfuse）后Base64，失败返回"" */
    public static String encryptionPassword(String pwd) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key is the raw UTF-8 bytes of Configs.EncryptConfuse, so their length must be
            // 16, 24 or 32. Otherwise init throws and "" is returned, as it also is for a null
            // pwd.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Configs.EncryptConfuse.getBytes("UTF-8"), "AES"));
            return android.util.Base64.encodeToString(cipher.doFinal(pwd.getBytes("UTF-8")), android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 是否含表情符号 */
    public static boolean containsEmoji(String str) {
        // Steps by code point, so a surrogate pair is examined as one value rather than two chars.
        for (int i = 0; i < str.length(); i = str.offsetByCodePoints(i, 1)) {
            int cp = str.codePointAt(i);
            if (cp >= 0x1F000 || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2B00 && cp <= 0x2BFF)
                    || cp == 0x200D || cp == 0xFE0F) {
                return true;
            }
        }
        return false;
    }

    /** 在text中把num标为主色 */
    public static CharSequence getActivityNum(String text, String num) {
        SpannableString span = new SpannableString(text);
        // Only the first occurrence is coloured. In "Room 101 has 1" with num "1", the 1 inside
        // 101 is marked; if num is absent, the text comes back uncoloured.
        int start = text.indexOf(num);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_main_tone)),
                    start, start + num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** 数量超过一万显示为x.x万 */
    public static String getChangeCount(int count) {
        if (count < 10000) return String.valueOf(count);
        // For example, 19999 becomes 1.9999, then "2万", because 0.# keeps at most one decimal and
        // drops a trailing zero; 12345 gives "1.2万".
        return new DecimalFormat("0.#").format(count / 10000.0) + "万";
    }

    // ---------- 列表 ----------

    public static boolean isNotEmpty(Collection list) {
        return list != null && list.size() > 0;
    }

    /** 不足一页即无更多数据 */
    public static boolean isNotMoreData(List list, int pageSize) {
        // A full page means there may be more data: with pageSize 10, a list of 10 items gives
        // false and a list of 9 gives true.
        return list == null || list.size() < pageSize;
    }

    public static boolean isNotMoreData(List list) {
        return isNotMoreData(list, 10);
    }

    public static void removeIndex(JSONArray arr, int index) {
        arr.remove(index);
    }

    /** 本地图片在前，接口图片（path）在后 */
    public static ArrayList<String> getMixObjList(ArrayList<String> localList, JSONArray onlineList) {
        // Either list may be null, and online entries that are not objects or have no path are
        // skipped.
        ArrayList<String> list = new ArrayList<>();
        if (localList != null) list.addAll(localList);
        if (onlineList != null) {
            for (int i = 0; i < onlineList.length(); i++) {
                JSONObject obj = onlineList.optJSONObject(i);
                if (obj != null && obj.has("path")) list.add(obj.optString("path"));
            }
        }
        return list;
    }

    /** 加一次本地浏览量 */
    public static int addPageViewNum(String id, int pageView) {
        // Starts from the larger of the stored count and the server count, so a lagging server
        // value never moves it back. With 5 stored and a server value of 3, it stores 6; a later
        // server value of 10 stores 11. Entries live only in memory and are never removed.
        int num = getPageViewNum(id, pageView) + 1;
        mPageViews.put(id, num);
        return num;
    }

    /** 本地浏览量与服务器浏览量取大 */
    public static int getPageViewNum(String id, int pageView) {
        Integer local = mPageViews.get(id);
        // If nothing is stored for the id, the server value is returned.
        return local != null && local > pageView ? local : pageView;
    }

    // ---------- 时间 ----------

    private static String format(String pattern, long time) {
        // Creates a new formatter per call in the default time zone; Locale.CHINA only affects
        // locale-dependent text.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** 与今天相差的天数（今天0，昨天1） */
    private static int daysAgo(long time) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Counts the days between local midnight today and time, plus one. A time earlier today
        // gives floor(negative fraction) = -1, plus 1 = 0. 23:00 last night is 1 h before
        // midnight, giving floor 0 + 1 = 1. Future times give negative values.
        return (int) Math.floor((today.getTimeInMillis() - time) / 86400000.0) + 1;
    }

    /** 刚刚、x分钟前、x小时前、昨天、x天前，更早显示日期 */
    public static String friendlyTime(Context context, long time) {
        long diff = System.currentTimeMillis() - time;
        // A time in the future makes diff negative, so it also shows "just now".
        if (diff < 60000L) return context.getString(R.string.time_just_now);
        // Integer division truncates, so 150000 ms gives 2 minutes.
        if (diff < 3600000L) return context.getString(R.string.time_minutes_ago, diff / 60000L);
        if (diff < 86400000L) return context.getString(R.string.time_hours_ago, diff / 3600000L);
        // Beyond 24 hours the calendar decides: at 23:30, 08:00 yesterday is 39.5 hours back but
        // daysAgo returns 1, so it shows "yesterday".
        int days = daysAgo(time);
        if (days <= 1) return context.getString(R.string.time_yesterday);
        if (days < 7) return context.getString(R.string.time_days_ago, days);
        return format("yyyy-MM-dd", time);
    }

    /** 今天/昨天 HH:mm，今年MM-dd HH:mm，否则yyyy-MM-dd HH:mm */
    public static String getAlmostTime(Context context, long time) {
        int days = daysAgo(time);
        // daysAgo returns 0 for today; a future time returns a negative value and falls through to
        // the year check.
        if (days == 0) return context.getString(R.string.time_today) + " " + format("HH:mm", time);
        if (days == 1) return context.getString(R.string.time_yesterday) + " " + format("HH:mm", time);
        // Compares the formatted years in the default time zone to tell this year apart from
        // earlier ones.
        if (format("yyyy", time).equals(format("yyyy", System.currentTimeMillis())))
            return format("MM-dd HH:mm", time);
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String getAlmostTime(long time) {
        return getAlmostTime(getContext(), time);
    }

    public static String getAlmostTimeDay(Context context, long time) {
        int days = daysAgo(time);
        if (days == 0) return context.getString(R.string.time_today);
        if (days == 1) return context.getString(R.string.time_yesterday);
        return format("yyyy-MM-dd", time);
    }

    /** 积分、捐赠记录的日期：今年MM-dd HH:mm，否则yyyy-MM-dd HH:mm */
    public static String getIntegralDate(Context context, long time) {
        if (format("yyyy", time).equals(format("yyyy", System.currentTimeMillis())))
            return format("MM-dd HH:mm", time);
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** 两个时间不在同一天时要显示日期 */
    public static boolean isShowTimeDay(long time, long lastTime) {
        // Compares calendar dates, not elapsed time, so 23:59 and 00:01 the next day give true
        // even though they are two minutes apart.
        return !format("yyyy-MM-dd", time).equals(format("yyyy-MM-dd", lastTime));
    }

    /** 开始 ~ 结束 */
    public static String getTimeQuantum(Context context, long start, long end) {
        return format("yyyy-MM-dd HH:mm", start) + " ~ " + format("yyyy-MM-dd HH:mm", end);
    }

    /** 活动起止时间，同 getTimeQuantum */
    public static String getTimeScores(Context context, long start, long end) {
        return getTimeQuantum(context, start, end);
    }

    public static String getCurrentDate(Context context, long time) {
        return format("yyyy-MM-dd", time);
    }

    // ---------- 尺寸 ----------

    public static int dipToPixels(Context context, float dip) {
        // The cast truncates: 1.5 dp at density 2.75 is 4.125, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int dipPx(Context context, float dip) {
        return dipToPixels(context, dip);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 首页/校友banner高度：屏宽的2/5 */
    public static int realUnlinkageBannerHeight(Context context) {
        // Multiplies before dividing in int arithmetic; for example, a width of 1080 gives 432.
        return getScreenWidth(context) * 2 / 5;
    }

    /** 生活banner高度：屏宽的1/3 */
    public static int realUnlinkageLifeBannerHeight(Context context) {
        return getScreenWidth(context) / 3;
    }

    /** 大图资讯图片高度：左右各留15dp，16:9 */
    public static int realUnlinkageOnePicHeight(Context context) {
        // At width 1080 and density 3, 30 dp is 90 px, so (1080 − 90) × 9 / 16 = 556 after
        // truncation.
        return (getScreenWidth(context) - dipToPixels(context, 30)) * 9 / 16;
    }

    /** 按 750 宽的设计稿换算高度 */
    public static int realHeight(Context context, int designHeight) {
        // Scales a height from a 750-wide design: width 1080 and designHeight 200 give 288.
        return getScreenWidth(context) * designHeight / 750;
    }

    /** 生活店铺区高度：屏宽的一半 */
    public static int realUnlinkageShopListHeight(Context context) {
        return getScreenWidth(context) / 2;
    }

    // ---------- 视图 ----------

    /** 设置view及其直接子view的显示状态 */
    public static void setViewStatus(View view, int status) {
        // Only direct children change, not deeper descendants, and the view itself is set last.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setVisibility(status);
            }
        }
        view.setVisibility(status);
    }

    public static void removeSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Falls back to the decor view when nothing has focus, so there is still a window token to
        // pass.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void initRefreshStyle(SwipeRefreshLayout layout) {
        layout.setColorSchemeResources(R.color.color_main_tone);
    }

    /** 删除线 */
    public static void setStrikeLine(TextView tv) {
        // ORs the flag in, so existing paint flags such as anti-aliasing stay.
        tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    // ---------- 金额 ----------

    public static double aSubtract(double v1, double v2) {
        // Double.toString gives the shortest decimal text, so BigDecimal works on 0.3 and 0.1 and
        // returns 0.2 rather than 0.19999999999999998.
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double mul(double v1, double v2) {
        // For example, 1.1 × 3 gives 3.3 instead of the plain double result 3.3000000000000003.
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double div(double v1, double v2, int scale) {
        // Rounds half-up to scale decimals, so div(10, 3, 2) = 3.33; a v2 of 0 throws
        // ArithmeticException.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double round(double v, int scale) {
        // Works through Double.toString, so 2.345 rounds to 2.35 even though its binary value is
        // slightly below 2.345.
        return round(v, scale, BigDecimal.ROUND_HALF_UP);
    }

    public static double round(double v, int scale, int roundingMode) {
        return new BigDecimal(Double.toString(v)).setScale(scale, roundingMode).doubleValue();
    }

    public static String formatPrice(double price) {
        // Uses no grouping separator and always two decimals, so 12345.6 becomes ¥12345.60.
        return "¥" + new DecimalFormat("0.00").format(price);
    }

    // ---------- 系统 ----------

    public static boolean isInternetAvaiable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns false when there is no active network.
        return info != null && info.isConnected();
    }

    /** 隐私政策 */
    public static String getPrivacyPath() {
        return Configs.WebUrl + "privacy.html";
    }

    /** 用户协议 */
    public static String getUserAgreementPath() {
        return Configs.WebUrl + "agreement.html";
    }

    /** 取链接的参数 */
    public static HashMap<String, String> getUrlParamsMap(String url) {
        HashMap<String, String> map = new HashMap<>();
        int index = url.indexOf('?');
        if (index < 0) return map;
        // Without ? the map is empty. Pairs with no = or an empty key are skipped, and a repeated
        // key keeps its last value; for example, a?x=1&y=a%20b&z gives x=1 and y=a b.
        for (String pair : url.substring(index + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                // If decoding fails, for instance on a malformed % escape, the raw value is kept.
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /** 把参数拼到链接后 */
    public static String appendUrlParams(HashMap<String, String> params, String url) {
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Checks the string being built, so the first parameter gets ? only if the URL had
            // none, and the rest get &. Keys are not encoded, and HashMap order decides the
            // parameter order.
            sb.append(sb.indexOf("?") < 0 ? "?" : "&").append(entry.getKey()).append("=");
            try {
                // null values are sent as empty strings.
                sb.append(URLEncoder.encode(noNullString(entry.getValue()), "UTF-8"));
            } catch (Exception e) {
                sb.append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * 支付界面：payTools为可用支付方式（逗号分隔）；只有一种时直接进支付页，多种时先选支付方式
     */
    public static Intent getPayIntent(Context context, String payTools) {
        Intent intent = new Intent();
        // A comma means several payment methods, so "1,2" opens the chooser with the raw list.
        if (payTools != null && payTools.contains(",")) {
            return intent.setClassName(context, "com.module.pay_module.PayToolsActivity").putExtra("pay_show", payTools);
        }
        intent.setClassName(context, "com.module.pay_module.InThePaymentActivity");
        try {
            // A single value is trimmed and parsed, so " 2 " gives payType 2; null or non-numeric
            // input is caught and leaves payType unset.
            intent.putExtra("payType", Integer.parseInt(payTools.trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    // ---------- 文件 ----------

    public static boolean hasFile(String path) {
        return path != null && new File(path).exists();
    }

    public static void copyFile(File src, File dest) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dest);
        // Copies in 8 KB chunks; FileOutputStream creates dest or truncates it.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        out.close();
    }

    /** 文件在媒体库中的Uri，没有则插入 */
    public static Uri getMediaUriFromPath(Context context, String path) {
        // Looks up the image row whose DATA column equals the exact path and builds its content
        // Uri from the _ID.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        // If there is no match, a new row is inserted for the path, always typed image/jpeg; the
        // returned Uri may be null if the insert fails.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** 删除文件及其媒体库记录 */
    public static void clearFileFromPath(Context context, String path) {
        if (path == null) return;
        // The result of the file deletion is ignored, so the media row is removed even if the file
        // could not be.
        new File(path).delete();
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{path});
    }

    public static Bitmap getBitMapByBase64(String base64) {
        // DEFAULT decoding tolerates line breaks. Invalid Base64 throws IllegalArgumentException,
        // and bytes that are not an image make decodeByteArray return null.
        byte[] bytes = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
