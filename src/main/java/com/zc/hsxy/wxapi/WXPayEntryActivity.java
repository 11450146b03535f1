/*
 * Takes the WeChat payment result delivered to this activity and passes a successful response to
 * EventManager listeners under code 33. Every other result shows the cancel toast, and the page
 * then closes. Both onCreate and onNewIntent hand the current intent to the SDK, which calls back
 * onResp on this object.
 */
package com.zc.hsxy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elmevia.model.EventManager;
import com.module.pay_module.InThePaymentActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zc.hsxy.R;

/**
 * 微信支付结果：微信把结果交给本页；成功时发消息33，由支付页向服务器确认，否则提示取消支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, InThePaymentActivity.mAppid);
        // handleIntent dispatches the result to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any error code other than ERR_OK, not only a user cancel, takes the toast branch.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventManager.getInstance().sendMessage(33, resp);
        } else {
            Toast.makeText(this, getString(R.string.cancelpay), Toast.LENGTH_SHORT).show();
        }
        // The activity finishes on both branches, so it never stays on screen after a result.
        finish();
    }
}
