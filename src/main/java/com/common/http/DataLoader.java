/*
 * Acts as a central helper for network tasks, stored user and settings data, request parameters
 * and screen navigation. A single lazily created instance keeps the context given to setContext,
 * one OkHttpClient and a map of running HttpTasks by TaskType. User info and settings are JSON
 * strings read through SharedPreferenceHandler and parsed again on every read. The params builders
 * only pack key-value pairs into new maps. openServer, openResource and openQrcodeSources turn a
 * nativeCode, a resource type or a scanned link into an Intent, falling back to a web page or a
 * toast.
 */
package com.common.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.elmevia.ImageTextActivity;
import com.common.widget.preview.TbsReaderActivity;
import com.elmevia.PlatformApp;
import com.elmevia.WebViewActivity;
import com.elmevia.model.Configs;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.alumni_module.DonationRecordsActivity;
import com.module.alumni_module.view.AlumnusContributeListActivity;
import com.module.alumni_module.view.PhoneBookActivity;
import com.module.alumni_module.view.SchoolListActivity;
import com.module.campus_module.ActivityDetailsActivity;
import com.module.campus_module.CommunityActivitiesListActivity;
import com.module.campus_module.HobbyGroupListActivity;
import com.module.campus_module.PostDetailsActivity;
import com.module.onlineJob_module.JobListActivity;
import com.module.service_module.InformationDetailsActivity;
import com.module.service_module.cet.EnglishScoreQueryResultActivity;
import com.module.service_module.timetable.CourseListActivity;
import com.module.service_module.unioffices.UniOfficesActivity;
import com.module.service_module.ServicesDetailsDefinds;
import com.module.service_module.oneCard.OneCardSolutionActivity;
import com.module.service_module.recruit.SecondHandandLostActivity;
import com.module.service_module.recruit.SecondHandandLostDetailsActivity;
import com.module.service_module.survey.SurveyHomeActivity;
import com.module.store_module.StoreGoodsMoreDetailsActivity;
import com.module.store_module.group.CheckOrderInfoActivity;
import com.module.store_module.group.GroupBuyListActivity;
import com.module.pay_module.PayHomepage;
import com.module.qualitycredit_module.QualityCreditHomepageActivity;
import com.module.tacherCenter_module.CoursewareListActivity;
import com.module.tacherCenter_module.OnlineExamListActivity;
import com.module.tacherCenter_module.OnlineTeachingDetailActivity;
import com.module.tacherCenter_module.OnlineTeachingListActivity;
import com.module.tacherCenter_module.TeachingCenterHomeActivity;
import com.module.user_module.FeedbackActivity;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
import com.module.vote_module.SurveyTopicActivity;
import com.module.vote_module.SurveyTopicResultActivity;
import com.module.workLog_module.PracticeLogListActivity;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据加载：接口任务、登录信息、系统配置、参数组装、页面跳转
 */
public class DataLoader {

    private static DataLoader mDataLoader = null;

    /**
     * Stays null until setContext is called; the task, user and settings readers all pass it
     * straight on.
     */
    private Context mContext;
    private Activity mCurrentActivity;
    /**
     * Configs.TimeOut is applied in seconds to connect, read and write alike, and every task
     * started here shares this one client.
     */
    private OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(Configs.TimeOut, TimeUnit.SECONDS)
            .readTimeout(Configs.TimeOut, TimeUnit.SECONDS)
            .writeTimeout(Configs.TimeOut, TimeUnit.SECONDS)
            .build();
    /**
     * Keyed by TaskType, so it holds at most one entry per type; the concurrent map tolerates
     * access from more than one thread.
     */
    private Map<TaskType, HttpTask> mTaskMap = new ConcurrentHashMap<TaskType, HttpTask>();

    public static DataLoader getInstance() {
        // Created on the first call; every later call returns the same object, so mContext and
        // mTaskMap are shared across the app.
        if (mDataLoader == null) {
            mDataLoader = new DataLoader();
        }
        return mDataLoader;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * 记录当前界面
     */
    public void pushApplication(Activity activity) {
        mCurrentActivity = activity;
    }

    public void startTaskForResult(TaskType type, Map<String, Object> params, TaskListener listener) {
        // The caller's params are copied into a new HashMap and null becomes an empty map, so
        // later changes by the caller do not reach the task.
        HttpTask task = new HttpTask(mContext, type, listener,
                params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params));
        // Registering before call lets closeTaskWithType find the task while it runs; an older
        // task of the same type is dropped from the map here but is not cancelled.
        mTaskMap.put(type, task);
        task.call(mOkHttpClient);
    }

    public void closeTaskWithType(TaskType type) {
        // Removing first means a second close for the same type finds nothing and does nothing; a
        // type with no registered task is ignored.
        HttpTask task = mTaskMap.remove(type);
        if (task != null) {
            task.cancel();
        }
    }

    // ---------------------------- 用户信息 ----------------------------

    public boolean isLogin() {
        // Login is judged only by a non-empty stored user id; nothing else in the stored user info
        // is checked.
        return !TextUtils.isEmpty(getHeaderUsetId());
    }

    public String getHeaderUsetId() {
        return SharedPreferenceHandler.getXPSUserId(mContext);
    }

    public JSONObject getUserInfoObj() {
        try {
            // Parses the stored user info string anew on each call; any exception while parsing
            // gives null instead of an error.
            return new JSONObject(SharedPreferenceHandler.getUserInfo(mContext));
        } catch (Exception e) {
            return null;
        }
    }

    public String getUsetInfoKey(String key) {
        JSONObject obj = getUserInfoObj();
        // Gives empty text both when no user info is stored and when the key is absent, so callers
        // cannot tell the two cases apart.
        return obj == null ? "" : obj.optString(key);
    }

    public void updateUsetInfoKey(String key, String value) {
        JSONObject obj = getUserInfoObj();
        // Reads the info, changes one key and writes the whole object back; when nothing is stored
        // yet it does nothing, so this method cannot create user info from scratch.
        if (obj == null) {
            return;
        }
        try {
            // put returns the same object, so the chained toString saves the updated info, and the
            // value is always stored as a string.
            SharedPreferenceHandler.saveUserInfo(mContext, obj.put(key, value).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片验证码地址：时间戳保证每次刷新，DevicesId 与接口请求头一致，服务器据此对应本机
     */
    public String getUserVerifyimageUrl() {
        // Uri.encode escapes the slash and any spaces in the model name so DevicesId stays a
        // single query parameter; the path is the method name for TaskOrMethod_UserGetCode
        // followed by .do.
        return Configs.ServerUrl + InterfaceNameHandler.getMethodName(TaskType.TaskOrMethod_UserGetCode) + ".do?DevicesId="
                + Uri.encode(Build.MODEL + "/" + PlatformApp.getImeiUuid()) + "&t=" + System.currentTimeMillis();
    }

    // ---------------------------- 系统配置 ----------------------------

    private JSONObject getSettingObj(String name) {
        try {
            // Parses the stored settings string on each call and returns one named child object; a
            // missing child gives null from optJSONObject, and a parse failure also gives null.
            return new JSONObject(SharedPreferenceHandler.getSetting(mContext)).optJSONObject(name);
        } catch (Exception e) {
            return null;
        }
    }

    public String getSettingKey(String key) {
        JSONObject obj = getSettingObj("settings");
        // Unlike getUsetInfoKey, missing settings or a missing key give null here, because
        // optString is given null as its fallback.
        return obj == null ? null : obj.optString(key, null);
    }

    public String getSettingsKey(String key) {
        // Gives the same result as getSettingKey; both names read the "settings" object.
        return getSettingKey(key);
    }

    public JSONObject getSettingConfig() {
        // Reads the "config" child of the same stored settings JSON.
        return getSettingObj("config");
    }

    public String getSettingConfigKey(String key) {
        JSONObject obj = getSettingConfig();
        return obj == null ? null : obj.optString(key, null);
    }

    // ---------------------------- 数组 ----------------------------

    public JSONArray joinJSONArray(JSONArray first, JSONArray second) {
        JSONArray array = new JSONArray();
        // Copies the first array, then the second, into a new array; a null array is skipped by
        // the src != null check, so two nulls give an empty array.
        for (JSONArray src : new JSONArray[]{first, second}) {
            for (int i = 0; src != null && i < src.length(); i++) {
                // opt returns each element as it is, so nested objects are shared with the input
                // arrays, not cloned.
                array.put(src.opt(i));
            }
        }
        return array;
    }

    public JSONArray insertStacktop(JSONArray array, JSONObject item) {
        // Puts item at index 0 and the old entries after it, for example [a, b] with c gives [c,
        // a, b]; the input array itself is not changed.
        return joinJSONArray(new JSONArray().put(item), array);
    }

    // ---------------------------- 接口参数 ----------------------------

    private static HashMap<String, Object> params(Object... keyValues) {
        // Each call returns a new mutable map, so callers may add more keys before starting a
        // task.
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Reads the arguments as key, value pairs: params("pageNo", 2, "pageSize", 20) gives
        // {pageNo=2, pageSize=20}. An odd count throws ArrayIndexOutOfBoundsException on the last
        // key, a non-String key throws ClassCastException, and a repeated key keeps the later
        // value.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public HashMap<String, Object> getStumessageParams(int pageNo) {
        // The page size is fixed at 20, and pageNo is passed through as given.
        return params("pageNo", pageNo, "pageSize", 20);
    }

    public HashMap<String, Object> getSearchAllParams(String keyword) {
        return params("keyword", keyword);
    }

    public HashMap<String, Object> getSearchMoreParams(String keyword, int pageNo, int resourceType) {
        return params("keyword", keyword, "pageNo", pageNo, "pageSize", 20, "resourceType", resourceType);
    }

    public HashMap<String, Object> getInformBook(int type) {
        return params("type", type);
    }

    public HashMap<String, Object> getEnrolGetEnrolParams(String id) {
        return params("id", id);
    }

    public HashMap<String, Object> teachingOnlinePraise(String id, int status) {
        return params("id", id, "status", status);
    }

    public HashMap<String, Object> getUserSendPhoneCodeParams(String imageCode, String phone, String type) {
        return params("imageCode", imageCode, "phone", phone, "type", type);
    }

    public HashMap<String, Object> getCustomGoodsListParams(long shopId) {
        return params("shopId", shopId);
    }

    public HashMap<String, Object> getGoodsDataTypeParams(String goodsId) {
        return params("goodsId", goodsId);
    }

    public HashMap<String, Object> setListGoodTypeParams(String nativeCode) {
        return params("nativeCode", nativeCode);
    }

    public HashMap<String, Object> setGoodsListGoodsTypeParams(String keyword, String shopId, String parentType, String subType,
                                                               String schema, int pageNo) {
        // This goods search pages in 10s, unlike most lists here, which use 20.
        return params("keyword", keyword, "shopId", shopId, "parentType", parentType, "subType", subType,
                "schema", schema, "pageNo", pageNo, "pageSize", 10);
    }

    public HashMap<String, Object> setGoodsEvaluateTypeParams(String goodsId, int pageNo) {
        return params("goodsId", goodsId, "pageNo", pageNo, "pageSize", 20);
    }

    public HashMap<String, Object> setFavoriteTypeParams(String resourceType, String resourceIds, String statuses) {
        // resourceIds and statuses are each passed as one string; this builder does not split or
        // join them.
        return params("resourceType", resourceType, "resourceIds", resourceIds, "statuses", statuses);
    }

    /**
     * @param isUpdate true：购物车内修改为该数量；false：在已有数量上增加
     */
    public HashMap<String, Object> setsaveShoppingCarTypeParams(int number, String colour, String spec, String price,
                                                                String goodsId, boolean isUpdate, String newClasses) {
        // isUpdate goes into the map as a Boolean and price as a String, exactly as passed.
        return params("number", number, "colour", colour, "spec", spec, "price", price, "goodsId", goodsId,
                "isUpdate", isUpdate, "newClasses", newClasses);
    }

    public HashMap<String, Object> setDelShoppingCarTypeParams(String shoppingCarIds) {
        return params("shoppingCarIds", shoppingCarIds);
    }

    public HashMap<String, Object> getShoppingCarCheckGoodsParams(String goodsIds) {
        return params("goodsIds", goodsIds);
    }

    public HashMap<String, Object> setsaveOrders(String data) {
        // The whole order is passed as one string that the caller has already built, under the key
        // data.
        return params("data", data);
    }

    public HashMap<String, Object> setSaveUserAddressTypeParams(String name, String phone, String address, String mark,
                                                                String building) {
        return params("name", name, "phone", phone, "address", address, "mark", mark, "building", building);
    }

    // 商城、团购
    public HashMap<String, Object> getGroupBuyingGoodsInfo(long id) {
        return params("id", id);
    }

    public HashMap<String, Object> shopAndOrdersCancelOrders(String orderNum, String reason) {
        return params("orderNum", orderNum, "reason", reason);
    }

    public HashMap<String, Object> getOrdersListParams(String status, int pageNo) {
        // Order lists page in 10s.
        return params("status", status, "pageNo", pageNo, "pageSize", 10);
    }

    public HashMap<String, Object> getOrderNumParams(String orderNum) {
        return params("orderNum", orderNum);
    }

    // 用户
    public HashMap<String, Object> getNewRegisterParams(String phone, String nickName, String password, String phoneCode) {
        // The phoneCode argument is sent under the key code.
        return params("phone", phone, "nickName", nickName, "password", password, "code", phoneCode);
    }

    /** 已绑定学生身份（学生账号，userType 1） */
    public boolean isBindingStu() {
        // Compares the stored userType text with "1", so a missing key or missing user info gives
        // false.
        return "1".equals(getUsetInfoKey("userType"));
    }

    /** 消息中心：按消息来源（资源类型）打开详情 */
    public void openResourceMsg(Context context, int fromResource, JSONObject item) {
        // Only forwards to openResource with the push flag off, so message items open exactly like
        // any other resource.
        openResource(context, fromResource, item);
    }

    // 资讯、服务、办事、二手、问卷、课表、成绩
    /** 二手、失物（resourceType 17，secondOrLost 1 / 2）与招聘（21）的搜索 */
    public HashMap<String, Object> getSecondHandSearch(String keyword, int pageNo, int pageSize, String resourceType, String secondOrLost) {
        // pageSize is chosen by the caller here, unlike the fixed sizes in the other list
        // builders.
        return params("keyword", keyword, "pageNo", pageNo, "pageSize", pageSize, "resourceType", resourceType, "secondOrLost", secondOrLost);
    }

    /** 按 id 取一条二手、失物或招聘信息 */
    public HashMap<String, Object> getSecondHandDetails(String id, String resourceType) {
        return params("id", id, "resourceType", resourceType);
    }

    /** 附件预览：文档用文档预览页打开，其他按链接用网页打开 */
    public static void previewFile(Context context, String name, String suffix, String url) {
        // Removes dots and lower-cases the suffix, so ".PDF" becomes "pdf"; a null suffix matches
        // no document type and so opens in the web view.
        String type = suffix == null ? "" : suffix.toLowerCase().replace(".", "");
        // matches requires the whole string to equal one listed name, so "tar.pdf", which becomes
        // "tarpdf", goes to the web view.
        if (type.matches("doc|docx|xls|xlsx|ppt|pptx|pdf|txt|word|excel")) {
            TbsReaderActivity.startActivity(context, name, url);
        } else {
            context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url).putExtra("title", name));
        }
    }

    // 校园、校友、投票、实习
    /** 用户类型（用户信息的 userType），未登录为 0 */
    public int getUserType() {
        JSONObject obj = getUserInfoObj();
        // Gives 0 when no user info is stored, and optInt also gives 0 when the key is absent or
        // not a number.
        return obj == null ? 0 : obj.optInt("userType");
    }

    // 迎新、离校
    public HashMap<String, Object> getNewcomersEnrollist(int type) {
        return params("type", type);
    }

    public HashMap<String, Object> getGreenChannelSaveParams(String phone, String reason, int type, String value) {
        return params("phone", phone, "reason", reason, "type", type, "value", value);
    }

    public HashMap<String, Object> getEnrolGetEnrolParams(String id, String code) {
        // Overloads the one-argument version by also sending code.
        return params("id", id, "code", code);
    }

    public HashMap<String, Object> getEnrolGetEnrolParamsCode(String code) {
        return params("code", code);
    }

    public HashMap<String, Object> getSaveBedSelectParams(String bedId) {
        return params("bedId", bedId);
    }


    // 缴费、素质学分、教学中心
    public HashMap<String, Object> getPayData(String orderNum, int payType, String name, String category) {
        return params("orderNum", orderNum, "payType", payType, "name", name, "category", category);
    }

    public HashMap<String, Object> getShopCarPayData(String dealNumber, int payType, String name) {
        // Shopping cart payment is keyed by dealNumber instead of orderNum.
        return params("dealNumber", dealNumber, "payType", payType, "name", name);
    }

    public HashMap<String, Object> getWaitPayCenterData(String orderNum, int payType, double money, String type) {
        return params("orderNum", orderNum, "payType", payType, "money", money, "type", type);
    }

    public HashMap<String, Object> setOriginalPayResult(String orderNum, int payType, String payOrderNo) {
        return params("orderNum", orderNum, "payType", payType, "payOrderNo", payOrderNo);
    }

    public HashMap<String, Object> getActivithdid(String hdid) {
        return params("hdid", hdid);
    }

    public HashMap<String, Object> getActivitCode(String hdid, String code) {
        return params("hdid", hdid, "code", code);
    }

    public HashMap<String, Object> coursewareDetail(String id) {
        return params("id", id);
    }

    // 搜索、评论、网页、扫码

    // ---------------------------- 页面跳转 ----------------------------

    private void startActivity(Context context, Intent intent, boolean isFromPush) {
        // The new-task flag is added only for push launches, where the context may not be an
        // Activity; Android requires that flag to start an activity from a non-Activity context.
        if (isFromPush) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 无原生页面时：有链接用网页打开，否则提示建设中
     */
    private void openUrl(Context context, JSONObject item, boolean isFromPush) {
        String url = item.optString("targetUrl");
        // A missing or empty targetUrl shows the credit_building text instead of opening a blank
        // page.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, R.string.credit_building, Toast.LENGTH_SHORT).show();
            return;
        }
        // The item's name becomes the page title, so an item without a name opens with a blank
        // title.
        startActivity(context, new Intent(context, WebViewActivity.class).putExtra("url", url)
                .putExtra("title", item.optString("name")), isFromPush);
    }

    /**
     * 打开服务：按 nativeCode 对应原生页面，H5 服务与未知服务按链接打开
     */
    public void openServer(Context context, JSONObject service, boolean isFromPush) {
        if (service == null) {
            return;
        }
        Intent intent;
        // DefineHandler maps nativeCode to a NativeType. Each case only builds the Intent and
        // breaks, and the single startActivity after the switch launches it. The default case
        // returns early instead.
        switch (DefineHandler.getNativeType(service.optString("nativeCode"))) {
            // 商城、团购
            case Type_tg:
                intent = new Intent(context, GroupBuyListActivity.class);
                break;
            // 用户
            // 资讯、服务、办事、二手、问卷、课表、成绩
            case Type_YKT:
                intent = new Intent(context, OneCardSolutionActivity.class);
                break;
            case Type_ESSC:// 二手市场
                // SecondHandandLostActivity is shared: the nativeCode extra 1 or 2 picks which
                // list it shows, and Type_SLJ takes the same path as Type_SWZL.
                intent = new Intent(context, SecondHandandLostActivity.class).putExtra("nativeCode", 1);
                break;
            case Type_SLJ:
            case Type_SWZL:// 失物招领
                intent = new Intent(context, SecondHandandLostActivity.class).putExtra("nativeCode", 2);
                break;
            case Type_DCWJ:
                intent = new Intent(context, SurveyHomeActivity.class);
                break;
            case Type_TYBS:// 办事
                // Uses commonWorkId when present and falls back to the service id when that key is
                // absent.
                intent = new Intent(context, UniOfficesActivity.class).putExtra("id", service.optString("commonWorkId", service.optString("id")));
                break;
            case Type_KCB:// 课程表
                intent = new Intent(context, CourseListActivity.class);
                break;
            case Type_CJCX:// 英语成绩
                intent = new Intent(context, EnglishScoreQueryResultActivity.class);
                break;
            // 校园、校友、投票、实习
            case Type_ZPFW:
                intent = new Intent(context, JobListActivity.class);
                break;
            case Type_DGSX:// 顶岗实习
            case Type_SXRZ:// 实习日志
                intent = new Intent(context, PracticeLogListActivity.class);
                break;
            case Type_XYZX_TXL:// 通讯录
                intent = new Intent(context, PhoneBookActivity.class);
                break;
            case Type_XYZX_XYZZ:// 校友组织
                // optString with a null fallback passes null as the title when name is missing,
                // not empty text.
                intent = new Intent(context, SchoolListActivity.class).putExtra("title", service.optString("name", null));
                break;
            case Type_XYZX_XYJZ:// 校友捐赠
                intent = new Intent(context, AlumnusContributeListActivity.class);
                break;
            case Type_XYZX_JZML:// 捐赠名录
            case Type_XYZX_WYJZ:// 我要捐赠
                intent = new Intent(context, DonationRecordsActivity.class)
                        .putExtra("tab", DefineHandler.getNativeType(service.optString("nativeCode")) == NativeType.Type_XYZX_JZML ? 0 : 1);
                break;
            // 迎新、离校
            case Type_XRXBL:
                intent = new Intent(context, com.module.enter_module.NewEnrolActivity.class).putExtra("title", service.optString("name"));
                break;
            case Type_RXBL:
                intent = new Intent(context, com.module.enter_module.EnterSchoolActivity.class);
                break;
            case Type_LXBL:
                intent = new Intent(context, com.module.leave_module.LeaveSchoolHomeActivity.class);
                break;
            // 缴费、素质学分、教学中心
            case Type_JXZX:
                intent = new Intent(context, TeachingCenterHomeActivity.class);
                break;
            case Type_ZXJX:
                intent = new Intent(context, OnlineTeachingListActivity.class);
                break;
            case Type_djfzx:
                intent = new Intent(context, PayHomepage.class);
                break;
            case Type_SZXF:
                intent = new Intent(context, QualityCreditHomepageActivity.class).putExtra("title", service.optString("name"));
                break;
            case Type_ZXKS:
            case Type_TYZXKS:
                intent = new Intent(context, OnlineExamListActivity.class);
                break;
            case Type_KJXZ:
                intent = new Intent(context, CoursewareListActivity.class);
                break;
            // 其他
            default:
                // Any unmapped code goes to openUrl and returns, so the startActivity after the
                // switch is skipped.
                openUrl(context, service, isFromPush);
                return;
        }
        startActivity(context, intent, isFromPush);
    }

    /**
     * 打开资源详情（资源类型见 DefineHandler.mResouceTypeMap）
     */
    public void openResource(Context context, int resourceType, JSONObject item) {
        // This public form never adds the new-task flag; only openQrcodeSources reaches the
        // private form with a flag chosen by its caller.
        openResource(context, resourceType, item, false);
    }

    private void openResource(Context context, int resourceType, JSONObject item, boolean isFromPush) {
        if (item == null) {
            return;
        }
        // id is always read as text, so numeric ids in JSON items or scanned links end up as
        // strings in the extras.
        String id = item.optString("id");
        Intent intent;
        switch (resourceType) {
            // 商城、团购
            case 15:// 商品
                // The goods id is passed under the extra name shopId.
                intent = new Intent(context, StoreGoodsMoreDetailsActivity.class).putExtra("shopId", id);
                break;
            // 用户
            case 1:// 用户
                // Compares the id with the stored user id, so the current user's own id opens
                // MyAccountActivity and any other id opens PersonPageActivity.
                intent = id.equals(getHeaderUsetId()) ? new Intent(context, MyAccountActivity.class)
                        : new Intent(context, PersonPageActivity.class).putExtra("id", id);
                break;
            case 14:// 反馈
                intent = new Intent(context, FeedbackActivity.class).putExtra("isFeedback", true);
                break;
            // 资讯、服务、办事、二手、问卷、课表、成绩
            case 4:// 资讯
                intent = new Intent(context, InformationDetailsActivity.class).putExtra("id", id).putExtra("resouceType", 4);
                break;
            case 5:// 服务：只有 id 时（扫码、推送）先取服务
                // An item with nativeCode is routed like any service. Otherwise startGetServices
                // gets only the id and no push flag. Both branches return early, so the shared
                // startActivity below is skipped.
                if (item.has("nativeCode"))
                    openServer(context, item, isFromPush);
                else
                    ServicesDetailsDefinds.getInstance().startGetServices(context, id);
                return;
            case 17:// 二手、失物
                intent = new Intent(context, SecondHandandLostDetailsActivity.class).putExtra("goodsid", id)
                        .putExtra("nativeCode", item.optInt("type", 1));
                break;
            // 校园、校友、投票、实习
            case 2:// 社团
                intent = new Intent(context, CommunityActivitiesListActivity.class).putExtra("id", id);
                break;
            case 3:// 活动
                intent = new Intent(context, ActivityDetailsActivity.class).putExtra("id", id);
                break;
            case 23:// 问卷
                // A favoriteStatus of "6" selects SurveyTopicResultActivity and any other value
                // selects SurveyTopicActivity; both get resouceType 3.
                intent = new Intent(context, "6".equals(item.optString("favoriteStatus")) ? SurveyTopicResultActivity.class
                        : SurveyTopicActivity.class).putExtra("id", id).putExtra("resouceType", 3);
                break;
            case 8:// 兴趣小组
                // The whole item is passed as JSON text under data, not just the id.
                intent = new Intent(context, HobbyGroupListActivity.class).putExtra("data", item.toString());
                break;
            case 9:// 话题
                intent = new Intent(context, PostDetailsActivity.class).putExtra("id", id).putExtra("resouceType", 9);
                break;
            // 迎新、离校
            // 缴费、素质学分、教学中心
            case 22:// 云课堂
                intent = new Intent(context, OnlineTeachingDetailActivity.class).putExtra("id", id)
                        .putExtra("logoLmg", item.optString("logoLmg")).putExtra("uploadDate", item.optString("uploadDate"));
                break;
            // 其他
            case 7:// 图集
                intent = new Intent(context, ImageTextActivity.class).putExtra("id", id);
                break;
            default:
                // Unknown resource types fall back to the item's targetUrl through openUrl.
                openUrl(context, item, isFromPush);
                return;
        }
        startActivity(context, intent, isFromPush);
    }

    /**
     * 打开 accessResource://gotopage?type=资源类型&id=资源id 链接
     */
    public void openQrcodeSources(Context context, HashMap<String, String> urlParams, String type, String id, boolean isFromPush) {
        // groupbuying is checked before the numeric test, and its id is passed as the verifyCode
        // extra.
        if ("groupbuying".equals(type)) {// 团购券码：确认消费
            startActivity(context, new Intent(context, CheckOrderInfoActivity.class).putExtra("QRcode", true).putExtra("verifyCode", id), isFromPush);
            return;
        }
        // Only an all-digit type is accepted: type=4 opens InformationDetailsActivity with
        // urlParams as the item, and any other text shows the building toast. A digit string
        // beyond int range makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type)) {
            openResource(context, Integer.parseInt(type), new JSONObject(urlParams), isFromPush);
        } else {
            Toast.makeText(context, R.string.credit_building, Toast.LENGTH_SHORT).show();
        }
    }
}
