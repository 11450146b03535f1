/*
 * Sends one asynchronous OkHttp request for a TaskType, then turns the JSON reply into a result
 * that is handed to a TaskListener on the main thread. call() posts taskStarted, resolves the URL
 * with getMethodUrl, encodes params as a form POST body, adds identity and session headers in
 * formHeader, and enqueues the call. OkHttp's worker thread then runs callError or handResult.
 * handResult sets taskResult to a JSONObject, Error, HttpError or null, and for some task types
 * stores login, user, settings or menu data in shared preferences before posting taskFinished.
 * taskResult is written on the worker thread and read later inside the runnable posted to the main
 * handler.
 */
package com.common.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.common.util.Utils;
import com.elmevia.PlatformApp;
import com.elmevia.model.Configs;
import com.elmevia.model.EventManager;
import com.elmevia.model.EventMessage;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.user_module.LoginParamsItem;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.zc.hsxy.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 任务工具类
 */

public class HttpTask {
    /**
     * Supplies the main looper, string resources and the shared-preference store used throughout.
     */
    private Context context;
    private String TAG = "httpTask";
    /**
     * Picks the base URL in getMethodUrl and the post-processing branch in handResult, and is
     * passed back in every listener callback.
     */
    private TaskType type;
    /**
     * Bound to the main looper in the constructor; every listener call is posted through it, so
     * listener code runs on the UI thread even though OkHttp callbacks arrive on worker threads.
     */
    private Handler mainHandler;
    /**
     * Form fields for the request; handResult reads some of them back (account, password, sign,
     * openId, type, otherUserId) after a successful reply.
     */
    private HashMap<String, Object> params;
    ////回调
    private TaskListener listener;
    /**
     * Outcome handed to taskFinished; it stays null until a reply or failure sets it.
     */
    private Object taskResult;

    public TaskType getType() {
        return type;
    }

    /**
     * The Handler is built from context.getMainLooper(), so the context must be non-null; a null
     * or empty param map means the request has no body.
     */
    public HttpTask(Context context, TaskType type, TaskListener listener, HashMap<String, Object> param) {
        this.context = context;
        this.type = type;
        this.params = param;
        this.listener = listener;
        mainHandler = new Handler(context.getMainLooper());
    }

    public void cancel() {
    }

    /**
     * Returns as soon as the call is queued; the result arrives later through the listener.
     */
    public void call(OkHttpClient okHttpClient) {

        // Posted rather than called directly, so taskStarted runs on the main thread, at the
        // earliest after call() has returned.
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.taskStarted(type);
                }
            });
        }
        String url = getMethodUrl(type);
        Log.d(TAG, "\n");
        Log.d(TAG, "----------Start----------------");
        Log.d(TAG, "| " + url);
        RequestBody body = null;
        // Builds the logged form of the parameters, with the value of a "password" key shown as
        // *** instead of its real text.
        StringBuilder retorno = new StringBuilder();
        // Values are sent as entry.getValue() + "", so a null value goes out as the text "null".
        if (params != null && params.size() > 0) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                builder.add(key, entry.getValue() + "");
                retorno.append(key + "=" + ("password".equals(key) ? "***" : entry.getValue()) + ",");
            }
            body = builder.build();
            // Drops the trailing comma; for params a=1 and b=2 the log text "a=1,b=2," becomes
            // "a=1,b=2". The loop has run at least once here, so the length is at least one.
            retorno.delete(retorno.length() - 1, retorno.length());
            Log.d(TAG, "| RequestParams:{" + retorno.toString() + "}");
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // Without a body the builder keeps OkHttp's default GET method, so an empty parameter map
        // produces a GET.
        if (body != null) {
            requestBuilder.post(body);
        }
        // Headers must be set before build(), because a built Request cannot be changed.
        formHeader(requestBuilder);
        Request request = requestBuilder.build();
        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks on its own thread; both paths end by posting to mainHandler
        // when a listener is present.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                callError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handResult(call, response);
            }
        });

    }

    /**
     * Adds the user agent, the model/device id and the client code first; session headers follow
     * inside the try block.
     */
    private void formHeader(Request.Builder request) {
        request.header("User-Agent", Utils.getUserAgent(context));
        //Algorithm:model/imeiuuid
        request.header("DevicesId", Build.MODEL + "/" + PlatformApp.getImeiUuid());
        //客户编码
        request.header("XPS-ClientCode", Configs.ClientCode);
        // If any lookup throws, the headers not yet added are skipped and the request is still
        // sent with those already set.
        try {
            String sfzh = DataLoader.getInstance().getUsetInfoKey("sfzh");
            // Only a null value is skipped here, while the headers below are also skipped when
            // their value is empty text.
            if (sfzh != null) {
                request.header("XPS-SFZH", sfzh);
            }
            String xps_userid = SharedPreferenceHandler.getXPSUserId(context);
            String xps_token = SharedPreferenceHandler.getXPSToken(context);
            //add for Push
            String xps_push_id = SharedPreferenceHandler.getUmengRegistrar(context);
            if (!Utils.isTextEmpty(xps_userid)) {
                request.header("XPS-UserId", xps_userid);
            }
            if (!Utils.isTextEmpty(xps_token)) {
                request.header("XPS-Token", xps_token);
            }
            if (!Utils.isTextEmpty(xps_push_id)) {
                request.header("XPS-PUSHID", xps_push_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // request.build() creates a throwaway Request only to list the header names for the log;
        // header values are not logged.
        Log.d(TAG, "| header:{" + request.build().headers().names() + "}");
    }

    /**
     * Wraps the network failure message in an Error; the third taskFinished argument is false
     * here, as it is in handResult.
     */
    private void callError(IOException e) {
        Error error = new Error(e.getMessage());
        taskResult = error;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.taskFinished(type, taskResult, false);
                }
            });
        }
    }

    /**
     * Reads and parses the reply, classifies it by its "result" field, runs any side effects for
     * the task type, and then notifies the listener.
     */
    private void handResult(Call call, Response response) {
        try {
            // Reading or parsing failures are only printed; taskResult then keeps its previous
            // value, which is null for a fresh task, and the check below turns that into a
            // parse-failure Error.
            String resultJson = response.body().string();
            Log.d(TAG, "| Response:" + resultJson);
            Log.d(TAG, "----------End:----------------");
            taskResult = new JSONObject(resultJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // deal the taskResult.
        if (taskResult == null || !(taskResult instanceof JSONObject)) {

            // Uses the connection_parse_fail string resource as the error message.
            Error error = new Error(context.getResources().getString(R.string.connection_parse_fail));
            taskResult = error;
        } else {
            // optInt gives 0 when "result" is missing or not numeric, which falls through to the
            // final generic-error branch.
            int result = ((JSONObject) taskResult).optInt("result");
            if (result == 1) {
                try {
                    switch (type) {
                        case TaskOrMethod_UserLogin:
                        case TaskOrMethod_CheckThirdId:
                        case TaskOrMethod_BingThirdId: {
                            /// 记录是否阅读过服务条款
                            SharedPreferenceHandler.saveReadPrivacy(context, true);
                            /// 标记本机已经登录
                            SharedPreferenceHandler.saveLoginResult(context, taskResult.toString());
                            // Only the "item" object is saved as user info, and only when the key
                            // exists.
                            if (((JSONObject) taskResult).has("item")) {
                                SharedPreferenceHandler.saveUserInfo(context, ((JSONObject) taskResult).optJSONObject("item").toString());
                            }
                            /// 更新UserId,Token
                            String xps_userid = response.header("XPS-UserId");
                            // The id and token are taken from the response headers XPS-UserId and
                            // XPS-UserToken, and formHeader sends them on later requests.
                            SharedPreferenceHandler.saveXPSUserId(context, xps_userid);
                            SharedPreferenceHandler.saveXPSToken(context, response.header("XPS-UserToken"));
                            // Registers the user id as a push alias of type "UMENGAlias"; the
                            // callback ignores the outcome.
                            PushAgent.getInstance(context).addAlias(xps_userid, "UMENGAlias",
                                    new UTrack.ICallBack() {
                                        @Override
                                        public void onMessage(boolean isSuccess, String message) {

                                        }
                                    });
                            // Third-party logins store openId and type, and account logins store
                            // account, password and sign. sign goes through String.valueOf, so a
                            // missing value becomes "null", Integer.valueOf throws, and the catch
                            // below turns this into an Error.
                            LoginParamsItem paramsItem = new LoginParamsItem();
                            if (type == TaskType.TaskOrMethod_CheckThirdId || type == TaskType.TaskOrMethod_BingThirdId) {
                                paramsItem.unionid = (String) params.get("openId");
                                paramsItem.thirdType = (String) params.get("type");
                            } else {
                                paramsItem.userAccount = (String) params.get("account");
                                paramsItem.userPassword = (String) params.get("password");
                                paramsItem.userType = Integer.valueOf(String.valueOf(params.get("sign")));
                            }
                            SharedPreferenceHandler.saveLoginParams(context, paramsItem);
                        }
                        break;
                        case TaskOrMethod_UserLogout: {
                            // The user id is read before the preferences are wiped, because
                            // deleteAlias needs it afterwards.
                            String xps_userid = SharedPreferenceHandler.getXPSUserId(context);
                            SharedPreferenceHandler.removeAllSharedPreference(context);
                            PushAgent.getInstance(context).deleteAlias(xps_userid, "UMENGAlias",
                                    new UTrack.ICallBack() {
                                        @Override
                                        public void onMessage(boolean isSuccess, String message) {
                                        }
                                    });
                        }
                        break;
                        case TaskOrMethod_UserGetUser: {
                            //查询其他用户信息时不保存
                            if (params != null && params.containsKey("otherUserId")) {
                                // This break leaves the switch, so when otherUserId is given
                                // neither the event nor the save happens.
                                break;
                            }
                            /// 更新用户信息
                            EventBus.getDefault().post(new EventMessage(null, 1, null));

                            // If "item" is missing, optJSONObject returns null, toString throws,
                            // and the catch turns the result into an Error.
                            SharedPreferenceHandler.saveUserInfo(context, ((JSONObject) taskResult).optJSONObject("item").toString());
                        }
                        break;
                        case TaskOrMethod_SettingsGet: {
                            /// 更新系统配置
                            SharedPreferenceHandler.saveSetting(context, taskResult.toString());
                        }
                        break;
                        case TaskOrMethod_SettingGetDictionary: {
                            /// 更新字典配置
                            SharedPreferenceHandler.saveDictionary(context, taskResult.toString());
                        }
                        break;
                        case TaskOrMethod_UserUntreated: {
                            SharedPreferenceHandler.saveMsgNotify(context, taskResult.toString());
                        }
                        break;
                        case TaskOrMethod_UserOrdersCount: {
                            SharedPreferenceHandler.saveMallUnread(context, taskResult.toString());
                        }
                        break;
                        case TaskOrMethod_AppmenubarGetAppMenuBar:{
                            // Saves the whole reply together with its "updateTime" field.
                            SharedPreferenceHandler.saveAppMenuBarMsg(context,((JSONObject) taskResult).optString("updateTime"), taskResult.toString());
                        }
                        break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // A message containing Configs.ServerUrl is replaced by the connection_fail
                    // resource text; any other message is passed through as it is.
                    String strError = e.getMessage();
                    Object ret;
                    if (strError != null && strError.length() > 0 && strError.contains(Configs.ServerUrl)) {
                        ret = new Error(context.getResources().getString(R.string.connection_fail));
                    } else {
                        ret = new Error(e.getMessage());
                    }
                    taskResult = ret;
                }
            } else if (result == 102 || result == 101) {
                // Codes 101 and 102 keep both the numeric code and the server "msg" in an
                // HttpError for the listener.
                String object = ((JSONObject) taskResult).optString("msg");
                taskResult = new HttpError(result, object);
            } else if (result == 99) {
                // Code 99 clears every preference, sends event 24 with the server message and
                // closes the task; the listener then receives null. Exceptions here are swallowed.
                try {
                    SharedPreferenceHandler.removeAllSharedPreference(context);
                    EventManager.getInstance().sendMessage(24, (((JSONObject) taskResult).optString("msg")));
                    DataLoader.getInstance().closeTaskWithType(type);
                    taskResult = null;
                } catch (Exception e) {
                }
            } else {
                Object ret;
                // Any other code, including 0 for a missing field, becomes an Error carrying the
                // server "msg".
                ret = new Error(((JSONObject) taskResult).optString("msg"));
                taskResult = ret;
            }
        }
        // post callback
        if (listener != null) {
            // The runnable reads taskResult when it runs, then asks DataLoader to close this task
            // type after the listener returns.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.taskFinished(type, taskResult, false);
                    DataLoader.getInstance().closeTaskWithType(type);
                }
            });
        }
    }

    /**
     * Gets the method name from InterfaceNameHandler and prefixes a base chosen by task group. The
     * payment gateway, dormitory/enrolment and mall groups append the name with no suffix, while
     * the teaching-centre group and every other type add ".do". For example, a method name m
     * becomes ServerUrl + m + ".do" for a type in no listed group.
     */
    private static String getMethodUrl(TaskType type) {
        String method = InterfaceNameHandler.getMethodName(type);
        String url;
        if (type == TaskType.TaskOrMethod_GetWay) {
            // A fixed payment portal base is used instead of one from Configs.
            url = String.format("%s%s", "https://pay.school.example/PayPortal/", method);
        } else if (type == TaskType.TaskOrMethod_EnrolDormList || type == TaskType.TaskOrMethod_EnrolDormSave ||
                type == TaskType.TaskOrMethod_ApiEnrollist || type == TaskType.TaskOrMethod_ApiGetEnrol
                || type == TaskType.TaskOrMethod_ApiSaveStudentInfo || type == TaskType.TaskOrMethod_ApiGetStudentInfo
                || type == TaskType.TaskOrMethod_ApiCheckRealName) {
            // The dormitory and enrolment types use Configs.DormUrl.
            url = String.format("%s%s", Configs.DormUrl, method);
        } else if (type == TaskType.TaskOrMethod_MallHomeHome || type == TaskType.TaskOrMethod_GoodsTypeListGoodsType
                || type == TaskType.TaskOrMethod_Shop_ListShopType || type == TaskType.TaskOrMethod_ShopListShop
                || type == TaskType.TaskOrMethod_ShopShopData || type == TaskType.TaskOrMethod_GoodsListGoods
                || type == TaskType.TaskOrMethod_GoodsGoodsData || type == TaskType.TaskOrMethod_Goods_GoodsEvaluate
                || type == TaskType.TaskOrMethod_ShoppingCarCheckGoods || type == TaskType.TaskOrMethod_ShoppingCarSaveShoppingCar
                || type == TaskType.TaskOrMethod_ShoppingCarDelShoppingCar || type == TaskType.TaskOrMethod_ShoppingCarListShoppingCar
                || type == TaskType.TaskOrMethod_OrdersSaveOrders || type == TaskType.TaskOrMethod_OrdersSaveNewOrders
                || type == TaskType.TaskOrMethod_OrdersListOrders || type == TaskType.TaskOrMethod_OrdersUpdateOrderStatus
                || type == TaskType.TaskOrMethod_UpdataOrderGoods || type == TaskType.TaskOrMethod_CancelUpdateOrderGoods
                || type == TaskType.TaskOrMethod_OrdersEvaluateOrders || type == TaskType.TaskOrMethod_GetPayTypeParams
                || type == TaskType.TaskOrMethod_UserAddressListUserAddress || type == TaskType.TaskOrMethod_UserAddressSaveUserAddress
                || type == TaskType.TaskOrMethod_UserAddressUpdateUserAddress || type == TaskType.TaskOrMethod_UserAddressDelUserAddress
                || type == TaskType.TaskOrMethod_HotRecommendlistGoods || type == TaskType.TaskOrMethod_CustomGoodsList
                || type == TaskType.TaskOrMethod_GroupBuyingGetActivityList || type == TaskType.TaskOrMethod_GroupBuyingGetGoodsInfo
                || type == TaskType.TaskOrMethod_GroupBuyingSaveNewOrder || type == TaskType.TaskOrMethod_GroupBuyingGetPayTypeParams
                || type == TaskType.TaskOrMethod_GroupBuyingGetBuyingCode || type == TaskType.TaskOrMethod_GroupBuyingOrderIsExist
                || type == TaskType.TaskOrMethod_GroupBuyingGetOrderInfo || type == TaskType.TaskOrMethod_GroupBuyingListOrder
                || type == TaskType.TaskOrMethod_GroupBuyingEvaluateOrders || type == TaskType.TaskOrMethod_GroupBuyingGoodsEvaluate
                || type == TaskType.TaskOrMethod_GroupBuyingConfirmOrder || type == TaskType.TaskOrMethod_CancelOrders
                || type == TaskType.TaskOrMethod_DeleteOrders || type == TaskType.TaskOrMethod_ShopAndOrdersRemindOrders
                || type == TaskType.TaskOrMethod_GetHotShopTypeList || type == TaskType.TaskOrMethod_FavoriteMallApply
                || type == TaskType.TaskOrMethod_FavoriteMallList || type == TaskType.TaskOrMethod_UserOrdersCount) {
            // The mall types use Configs.MallUrl.
            url = String.format("%s%s", Configs.MallUrl, method);
        } else if (type == TaskType.TaskOrMethod_Teachingcenter_OnlineExamList|| type==TaskType.TaskOrMethod_Courseware_List
                ||type==TaskType.TaskOrMethod_Courseware_Detail || type==TaskType.TaskOrMethod_OnlineTechList||type==TaskType.TaskOrMethod_OnlineTechInfo
                ||type==TaskType.TaskOrMethod_OnlineTeach_ChangeLikes||type == TaskType.TaskOrMethod_OnlineExam_OnlineExamInfos||type==TaskType.TaskOrMethod_OnlineExam_OnlineExamSubmit) {
            // The online teaching and exam types use Configs.NewServerUrl.
            url=String.format("%s%s.do",Configs.NewServerUrl,method);
        }else {
            url = String.format("%s%s.do", Configs.ServerUrl, method);
        }
        // Formatting with "%s" returns the same text as url.
        return String.format("%s", url);
    }

}
