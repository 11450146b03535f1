package com.common.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.elmevia.PlatformApp;
import com.elmevia.WebViewActivity;
import com.elmevia.model.Configs;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.campus_module.HobbyGroupListActivity;
import com.module.campus_module.PostDetailsActivity;
import com.module.onlineJob_module.JobListActivity;
import com.module.service_module.oneCard.OneCardSolutionActivity;
import com.module.service_module.recruit.SecondHandandLostActivity;
import com.module.service_module.recruit.SecondHandandLostDetailsActivity;
import com.module.service_module.survey.SurveyHomeActivity;
import com.module.store_module.StoreGoodsMoreDetailsActivity;
import com.module.store_module.group.CheckOrderInfoActivity;
import com.module.store_module.group.GroupBuyListActivity;
import com.module.tacherCenter_module.OnlineTeachingDetailActivity;
import com.module.tacherCenter_module.OnlineTeachingListActivity;
import com.module.tacherCenter_module.TeachingCenterHomeActivity;
import com.module.user_module.FeedbackActivity;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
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

    private Context mContext;
    private Activity mCurrentActivity;
    private OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(Configs.TimeOut, TimeUnit.SECONDS)
            .readTimeout(Configs.TimeOut, TimeUnit.SECONDS)
            .writeTimeout(Configs.TimeOut, TimeUnit.SECONDS)
            .build();
    private Map<TaskType, HttpTask> mTaskMap = new ConcurrentHashMap<TaskType, HttpTask>();

    public static DataLoader getInstance() {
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
        HttpTask task = new HttpTask(mContext, type, listener,
                params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params));
        mTaskMap.put(type, task);
        task.call(mOkHttpClient);
    }

    public void closeTaskWithType(TaskType type) {
        HttpTask task = mTaskMap.remove(type);
        if (task != null) {
            task.cancel();
        }
    }

    // ---------------------------- 用户信息 ----------------------------

    public boolean isLogin() {
        return !TextUtils.isEmpty(getHeaderUsetId());
    }

    public String getHeaderUsetId() {
        return SharedPreferenceHandler.getXPSUserId(mContext);
    }

    public JSONObject getUserInfoObj() {
        try {
            return new JSONObject(SharedPreferenceHandler.getUserInfo(mContext));
        } catch (Exception e) {
            return null;
        }
    }

    public String getUsetInfoKey(String key) {
        JSONObject obj = getUserInfoObj();
        return obj == null ? "" : obj.optString(key);
    }

    public void updateUsetInfoKey(String key, String value) {
        JSONObject obj = getUserInfoObj();
        if (obj == null) {
            return;
        }
        try {
            SharedPreferenceHandler.saveUserInfo(mContext, obj.put(key, value).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片验证码地址：时间戳保证每次刷新，DevicesId 与接口请求头一致，服务器据此对应本机
     */
    public String getUserVerifyimageUrl() {
        return Configs.ServerUrl + InterfaceNameHandler.getMethodName(TaskType.TaskOrMethod_UserGetCode) + ".do?DevicesId="
                + Uri.encode(Build.MODEL + "/" + PlatformApp.getImeiUuid()) + "&t=" + System.currentTimeMillis();
    }

    // ---------------------------- 系统配置 ----------------------------

    private JSONObject getSettingObj(String name) {
        try {
            return new JSONObject(SharedPreferenceHandler.getSetting(mContext)).optJSONObject(name);
        } catch (Exception e) {
            return null;
        }
    }

    public String getSettingKey(String key) {
        JSONObject obj = getSettingObj("settings");
        return obj == null ? null : obj.optString(key, null);
    }

    public String getSettingsKey(String key) {
        return getSettingKey(key);
    }

    public JSONObject getSettingConfig() {
        return getSettingObj("config");
    }

    public String getSettingConfigKey(String key) {
        JSONObject obj = getSettingConfig();
        return obj == null ? null : obj.optString(key, null);
    }

    // ---------------------------- 数组 ----------------------------

    public JSONArray joinJSONArray(JSONArray first, JSONArray second) {
        JSONArray array = new JSONArray();
        for (JSONArray src : new JSONArray[]{first, second}) {
            for (int i = 0; src != null && i < src.length(); i++) {
                array.put(src.opt(i));
            }
        }
        return array;
    }

    public JSONArray insertStacktop(JSONArray array, JSONObject item) {
        return joinJSONArray(new JSONArray().put(item), array);
    }

    // ---------------------------- 接口参数 ----------------------------

    private static HashMap<String, Object> params(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public HashMap<String, Object> getStumessageParams(int pageNo) {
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
        return params("keyword", keyword, "shopId", shopId, "parentType", parentType, "subType", subType,
                "schema", schema, "pageNo", pageNo, "pageSize", 10);
    }

    public HashMap<String, Object> setGoodsEvaluateTypeParams(String goodsId, int pageNo) {
        return params("goodsId", goodsId, "pageNo", pageNo, "pageSize", 20);
    }

    public HashMap<String, Object> setFavoriteTypeParams(String resourceType, String resourceIds, String statuses) {
        return params("resourceType", resourceType, "resourceIds", resourceIds, "statuses", statuses);
    }

    /**
     * @param isUpdate true：购物车内修改为该数量；false：在已有数量上增加
     */
    public HashMap<String, Object> setsaveShoppingCarTypeParams(int number, String colour, String spec, String price,
                                                                String goodsId, boolean isUpdate, String newClasses) {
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
        return params("status", status, "pageNo", pageNo, "pageSize", 10);
    }

    public HashMap<String, Object> getOrderNumParams(String orderNum) {
        return params("orderNum", orderNum);
    }

    // 用户

    // 资讯、服务、办事、二手、问卷、课表、成绩

    // 校园、校友、投票、实习

    // 迎新、离校

    // 缴费、素质学分、教学中心

    // 搜索、评论、网页、扫码

    // ---------------------------- 页面跳转 ----------------------------

    private void startActivity(Context context, Intent intent, boolean isFromPush) {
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
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, R.string.credit_building, Toast.LENGTH_SHORT).show();
            return;
        }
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
                intent = new Intent(context, SecondHandandLostActivity.class).putExtra("nativeCode", 1);
                break;
            case Type_SLJ:
            case Type_SWZL:// 失物招领
                intent = new Intent(context, SecondHandandLostActivity.class).putExtra("nativeCode", 2);
                break;
            case Type_DCWJ:
                intent = new Intent(context, SurveyHomeActivity.class);
                break;
            // 校园、校友、投票、实习
            case Type_ZPFW:
                intent = new Intent(context, JobListActivity.class);
                break;
            // 迎新、离校
            // 缴费、素质学分、教学中心
            case Type_JXZX:
                intent = new Intent(context, TeachingCenterHomeActivity.class);
                break;
            case Type_ZXJX:
                intent = new Intent(context, OnlineTeachingListActivity.class);
                break;
            // 其他
            default:
                openUrl(context, service, isFromPush);
                return;
        }
        startActivity(context, intent, isFromPush);
    }

    /**
     * 打开资源详情（资源类型见 DefineHandler.mResouceTypeMap）
     */
    public void openResource(Context context, int resourceType, JSONObject item) {
        if (item == null) {
            return;
        }
        String id = item.optString("id");
        Intent intent;
        switch (resourceType) {
            // 商城、团购
            case 15:// 商品
                intent = new Intent(context, StoreGoodsMoreDetailsActivity.class).putExtra("shopId", id);
                break;
            // 用户
            case 1:// 用户
                intent = id.equals(getHeaderUsetId()) ? new Intent(context, MyAccountActivity.class)
                        : new Intent(context, PersonPageActivity.class).putExtra("id", id);
                break;
            case 14:// 反馈
                intent = new Intent(context, FeedbackActivity.class).putExtra("isFeedback", true);
                break;
            // 资讯、服务、办事、二手、问卷、课表、成绩
            case 5:// 服务
                openServer(context, item, false);
                return;
            case 17:// 二手、失物
                intent = new Intent(context, SecondHandandLostDetailsActivity.class).putExtra("goodsid", id)
                        .putExtra("nativeCode", item.optInt("type", 1));
                break;
            // 校园、校友、投票、实习
            case 8:// 兴趣小组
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
            default:
                openUrl(context, item, false);
                return;
        }
        context.startActivity(intent);
    }

    /**
     * 打开 accessResource://gotopage?type=资源类型&id=资源id 链接
     */
    public void openQrcodeSources(Context context, HashMap<String, String> urlParams, String type, String id, boolean isFromPush) {
        if ("groupbuying".equals(type)) {// 团购券码：确认消费
            startActivity(context, new Intent(context, CheckOrderInfoActivity.class).putExtra("QRcode", true).putExtra("verifyCode", id), isFromPush);
            return;
        }
        if (!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type)) {
            openResource(context, Integer.parseInt(type), new JSONObject(urlParams));
        } else {
            Toast.makeText(context, R.string.credit_building, Toast.LENGTH_SHORT).show();
        }
    }
}
