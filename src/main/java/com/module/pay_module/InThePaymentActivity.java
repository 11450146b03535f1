/*
 * Takes an order from another screen, asks the server for payment parameters, and hands them to
 * the Alipay, WeChat or UnionPay SDK or to a web page. It then tells the server the outcome and
 * moves to a result screen. Two fields steer it: mPayType (extra "pay_type") picks the request
 * onCreate sends and what paySuccessJump does, while payType (extra "payType") picks the payment
 * channel. Every server reply arrives in taskFinished, which either launches the channel or, after
 * the notify call, ends in paySuccessJump. SDK outcomes return through the EventManager handler or
 * onActivityResult, and both send the same notify request built from orderNum, payType and
 * payOrderNo.
 */
package com.module.pay_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.elmevia.WebViewActivity;
import com.elmevia.model.EventManager;
import com.module.store_module.StorePayFinishActivity;
import com.module.store_module.group.BuySuccessActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付业务
 */
public class InThePaymentActivity extends NavbarActivity {

    /**
     * Parsed form of mPayData, rebuilt each time the WeChat or UnionPay branch of intoPayWays
     * runs.
     */
    private JSONObject mPayDataObject;
    /**
     * Business scene from the "pay_type" extra; it defaults to 0, which matches no case in
     * onCreate, so no request is sent.
     */
    private int mPayType;
    /**
     * Server payment payload, taken as the string form of the reply's "data" value; Alipay gets it
     * as is, while WeChat and UnionPay parse it as JSON first.
     */
    private String mPayData;
    /**
     * Set from the WeChat payload's "appid" just before registering with the WeChat API; being
     * static, it outlives this activity instance.
     */
    public static String mAppid;
    private String type;
    /**
     * Read only by the shopping-cart request (mPayType 7).
     */
    private String dealNumber;
    /**
     * Payment channel from the "payType" extra: 5 opens a web page, and 6, 7 and 8 go to the SDKs
     * in intoPayWays; it is also sent with every request and with the notify call.
     */
    private int payType;
    /**
     * Filled from the reply's "orderId" and passed to BuySuccessActivity after a group-buying
     * payment.
     */
    private long orderId;//订单id
    /**
     * Filled from the reply's "payOrderNo"; it stays null if the server omits it and is still sent
     * in the notify request.
     */
    private String payOrderNo; //第三方单号
    private String orderNum;
    /**
     * Sent only with the pending-payment request (mPayType 4, 9 and 10); it is 0 when the extra is
     * absent.
     */
    private double money;
    private String name;
    private boolean mIsTybs;
    private JSONObject payObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_the_payment);
        titleText(R.string.in_the_payment);

        // Registers a handler with EventManager so that results posted from the Alipay thread and
        // from elsewhere reach this activity; the handler is also kept in mHandler.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The cast assumes EventManager delivers the arguments of sendMessage as an
                // Object[]; intoPayWays puts the Alipay result map in as the first element.
                Object[] message_list = (Object[]) msg.obj;
                if (null == message_list) {
                    return;
                }
                switch (msg.what) {
                    case 32:
                        // Message 32 carries the Alipay result; only status "9000" leads to the
                        // notify request, and any other status shows the cancel toast.
                        PayResult payResult = new PayResult((Map<String, String>) message_list[0]);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        if (TextUtils.equals(resultStatus, "9000")) {
                            showDialogCustom(1001);
                            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_PingNotifyPayResult,
                                    DataLoader.getInstance().setOriginalPayResult(orderNum, payType, payOrderNo), InThePaymentActivity.this);
                        }else{
                            Toast.makeText(InThePaymentActivity.this, getString(R.string.cancelpay), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 33:
                        //在此直接进行回调处理
                        showDialogCustom(1001);
                        // Message 33 skips any status check and goes straight to the notify
                        // request.
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_PingNotifyPayResult,
                                DataLoader.getInstance().setOriginalPayResult(orderNum, payType, payOrderNo), InThePaymentActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });
        if (getIntent() != null) {
            mPayType = getIntent().getIntExtra("pay_type", 0);
            dealNumber = getIntent().getStringExtra("dealNumber");
            payType = getIntent().getIntExtra("payType", 0);//支付方式
            name = getIntent().getStringExtra("name");//名称
            orderNum = getIntent().getStringExtra("orderNum");//订单号
            type = getIntent().getStringExtra("type");
            money = getIntent().getDoubleExtra("money", 0);
            // The dialog opened here is removed in taskFinished when the chosen request returns.
            showDialogCustom(1001);
            // Each scene maps to a request type and, for getPayData, to a fixed scene code string.
            // For example, mPayType 6 sends getPayData(orderNum, payType, name, "1") as
            // GetPayDataParams. All replies go through the shared data branch of taskFinished.
            switch (mPayType) {
                case 7:///< 购物车支付
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayTypeParams,
                            DataLoader.getInstance().getShopCarPayData(dealNumber, payType, name), this);
                    break;
                case 1://--缴费支付
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "2"), this);

                    break;
                case 6://充值支付
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "1"), this);
                    break;
                case 3:///< 物业缴费(物业代缴)
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "18"), this);
                    break;
                case 5:///< 电费缴费(物业代缴)
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "19"), this);
                    break;
                case 11:///< 电费缴费(电费无物业代缴)
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "3"), this);
                    break;
                case 12:///< 支付租金
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "99"), this);
                    break;
                // Scenes 4, 9 and 10 share one request that also sends money and type.
                case 4://待付中心支付
                case 9:
                case 10:
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetWaitPayCenterParams,
                            DataLoader.getInstance().getWaitPayCenterData(orderNum, payType, money, type), this);
                    break;
                case 8://我的投资支付
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayTypeParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, null), this);
                    break;
                case 886:
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "886"), this);
                    break;
                // Group buying takes two steps: this existence check first, then taskFinished
                // requests the payment parameters with GroupBuyingGetPayTypeParams.
                case 2://拼团支付
                    Map<String, Object> map = new HashMap();
                    map.put("id", getIntent().getStringExtra("id_groupbuying"));
                    map.put("orderNum", orderNum);
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingOrderIsExist, map, this);
                    break;
                case 101:
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "101"), this);
                    break;
            }
        }
    }

    /**
     * Starts the SDK chosen by payType, with the three checks independent of each other; any other
     * value does nothing. The server reply must already have filled mPayData.
     */
    private void intoPayWays() {
        if (payType == 6) {//跳支付宝
            final Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(InThePaymentActivity.this);
                    // payV2 blocks until the Alipay flow ends, which is why it runs on its own
                    // thread; the result map is posted as message 32 to the handler set up in
                    // onCreate.
                    Map<String, String> result = alipay.payV2(mPayData, true);
                    EventManager.getInstance().sendMessage(32, result);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
        if (payType == 7) {//微信支付
            if (!Utils.isTextEmpty(mPayData)) {//判断数据
                try {
                    mPayDataObject = new JSONObject(mPayData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "支付异常！", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // mPayData has parsed by this point, so mPayDataObject holds the current data.
                if (mPayDataObject.has("appid")) {
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
                    mAppid = mPayDataObject.optString("appid");
                    msgApi.registerApp(mAppid);
                    PayReq request = new PayReq();
                    request.appId = mPayDataObject.optString("appid");
                    request.partnerId = mPayDataObject.optString("partnerid");
                    request.prepayId = mPayDataObject.optString("prepayid");
                    request.packageValue = mPayDataObject.optString("package");
                    request.nonceStr = mPayDataObject.optString("noncestr");
                    request.timeStamp = mPayDataObject.optString("timestamp");
                    request.sign = mPayDataObject.optString("sign");
                    msgApi.sendReq(request);
                }
            } else {
                Toast.makeText(this, "支付异常！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        if (payType == 8) {//银行卡支付
            if (!Utils.isTextEmpty(mPayData)) {//判断数据
                try {
                    mPayDataObject = new JSONObject(mPayData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "支付异常！", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // Only the payload's "tn" value is passed to UnionPay; its outcome comes back
                // through onActivityResult.
                UPPayAssistEx.startPay(this, null, null, mPayDataObject.optString("tn"), "00");
            } else {
                Toast.makeText(this, "支付异常！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads "pay_result" from any returned intent, whatever the requestCode. Only "success"
        // (in any letter case) triggers the notify request, "cancel" shows a toast, and other
        // values are ignored.
        if (data == null) return;
        String str = data.getExtras().getString("pay_result");

        if (str.equalsIgnoreCase("success")) {
            showDialogCustom(1001);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_PingNotifyPayResult,
                    DataLoader.getInstance().setOriginalPayResult(orderNum, payType, payOrderNo), InThePaymentActivity.this);
        } else if (str.equalsIgnoreCase("cancel")) {
            Toast.makeText(InThePaymentActivity.this, getString(R.string.cancelpay), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        // The dialog is removed for every reply, including null, which then ends here without a
        // message.
        removeDialogCustom();
        if (null == result) {
            return;
        }
        // On an error, a failed group-buying check finishes the activity at once, and a failed
        // GetPayTypeParams request shows DialogUtils' finish dialog. Other failures only show a
        // toast, and the activity stays open.
        if (result instanceof Error) {
            if (taskType == TaskType.TaskOrMethod_GroupBuyingOrderIsExist) {
                Toast.makeText(InThePaymentActivity.this, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (taskType == TaskType.TaskOrMethod_GetPayTypeParams) {
                DialogUtils.showFinishDialog(this, ((Error) result).getMessage());
            } else {
                Toast.makeText(InThePaymentActivity.this, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            switch (taskType) {
                case TaskOrMethod_GetPayTypeParams:
                case TaskOrMethod_GetPayDataParams:
                case TaskOrMethod_GetWaitPayCenterParams:
                case TaskOrMethod_GroupBuyingGetPayTypeParams:
                    // All four parameter requests land here. "data" is stored via toString, so an
                    // object value such as {"tn":"123"} becomes the string {"tn":"123"}, which
                    // intoPayWays parses again.
                    if (result instanceof JSONObject && ((JSONObject) result).has("data")) {
                        mPayData = ((JSONObject) result).opt("data").toString();
                        if (((JSONObject) result).has("orderId")) {
                            orderId = ((JSONObject) result).optLong("orderId");
                        }
                        if (((JSONObject) result).has("payOrderNo")) {
                            payOrderNo = ((JSONObject) result).optString("payOrderNo");
                        }
                        // Web payment passes the raw payload to WebViewActivity without finishing
                        // this activity, so it stays underneath.
                        if (payType == 5) {//网页支付
                            Intent intent = new Intent(InThePaymentActivity.this, WebViewActivity.class);
                            intent.putExtra("result", mPayData);
                            intent.putExtra("isTybs", getIntent().getBooleanExtra("isTybs", false));
                            startActivity(intent);
                        } else {
                            intoPayWays();
                        }
                    }
                    break;
                case TaskOrMethod_GroupBuyingOrderIsExist:
                    if (result instanceof JSONObject) {
                        //拼团订单是否存在接口检测
                        showDialogCustom(100);
                        Map map = new HashMap();
                        map.put("orderNum", orderNum);
                        map.put("payType", payType);
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetPayTypeParams, map, this);
                    }
                    break;
                case TaskOrMethod_PingNotifyPayResult:
                    // Only a JSONObject reply to the notify call counts as success.
                    if (result instanceof JSONObject) {
                        paySuccessJump();
                    }
                    break;
            }
        }
    }

    /**
     * Shows the success toast, then posts EventManager messages for other screens according to
     * mPayType and finishes. Scene 2 opens BuySuccessActivity with orderId, and scenes 7 and 8
     * open StorePayFinishActivity. A scene with no case here, such as 101, gets only the toast and
     * stays open.
     */
    private void paySuccessJump() {
        Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
        switch (mPayType) {
            case 1: //发送缴费页面改变状态
                EventManager.getInstance().sendMessage(51);
                finish();
                break;
            case 2:
                EventManager.getInstance().sendMessage(53);
                startActivity(new Intent(this, BuySuccessActivity.class).putExtra("orderId", orderId));
                finish();
                break;
            case 4:
            case 9:
            case 10:
                // Scenes 4, 9 and 10 post two messages before finishing.
                EventManager.getInstance().sendMessage(55);
                EventManager.getInstance().sendMessage(28);
                finish();//刷新数据 返回待付中心刷新。
                break;
            case 3://物业服务--物业代缴（物业）
                EventManager.getInstance().sendMessage(54);
                finish();
                break;
            case 12:
                EventManager.getInstance().sendMessage(61);
                finish();
                break;
            case 5:
                EventManager.getInstance().sendMessage(29, new Object());
                finish();
                break;
            case 6:
                EventManager.getInstance().sendMessage(56);
                finish();
                break;
            case 11:
                EventManager.getInstance().sendMessage(52);
                finish();
                break;
            case 7:
            case 8:
                System.out.println("==tangjieguo");
                Intent intent = new Intent(InThePaymentActivity.this, StorePayFinishActivity.class);
                startActivity(intent);
                finish();
                break;
            case 886:
                EventManager.getInstance().sendMessage(63);
                finish();
                break;
        }
    }
}
