/*
 * Handles account sign-in and, when started with a WeChat or QQ id, binding that id to an existing
 * account. Account login sends the credentials through DataLoader. The QQ and WeChat buttons fetch
 * a unionid through UMShareAPI, and thirdLogin asks the server whether that id is already bound.
 * Every request reports back through taskStarted and taskFinished, which show and hide a progress
 * dialog and choose the next step. An unbound id (error code 101) offers to reopen this activity
 * in binding mode for result, and a successful bind returns RESULT_OK, which the launching
 * instance turns into loginSucceed.
 */
package com.module.user_module.xt_login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.common.base.BaseActivity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.HttpError;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.elmevia.model.EventMessage;
import com.elmevia.model.SharedPreferenceHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class XT_LoginActivity extends BaseActivity {

    /**
     * Request code that onActivityResult treats as a password reset: the returned account fills
     * the account field.
     */
    public static final int ACTIVITYRESETPASSWRODCODE = 2101;
    /**
     * Request code used by startActivity for the binding screen; a RESULT_OK under it ends this
     * login screen through loginSucceed.
     */
    public static final int ACTIVITYRESETREGISTERCODE = 2102;
    private boolean         loginMode         = true;// true表示登录，false表示绑定

    AppCompatCheckBox mCbAgree;

    /**
     * 账号和密码
     */
    private EditText accountView, passwordView;

    private IWXAPI api;

    /**
     * Opens this activity in binding mode for the given id; context must be an Activity, because
     * the cast for startActivityForResult throws otherwise.
     */
    public static void startActivity(Context context, String id, boolean isWechat) {
        Intent intent = new Intent(context, XT_LoginActivity.class);
        intent.putExtra("unionid", id);
        intent.putExtra("isWechat", isWechat);
        ((Activity) context).startActivityForResult(intent, ACTIVITYRESETREGISTERCODE);
    }

    /**
     * Only one of mUid and mAccessToken is used at a time, chosen by wechatLogin, and both hold
     * the platform's unionid value.
     */
    private String mUid;//微信用户id
    private String mAccessToken;//QQ用户唯一标识
    /**
     * Keeps the encrypted password from the last login attempt.
     */
    private String mPasswrod;
    private String mPasswrod1;
    private boolean wechatLogin;//是否是微信登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras must be present; otherwise the ids stay null and the screen opens in plain
        // login mode.
        if (getIntent() != null && getIntent().hasExtra("unionid") && getIntent().hasExtra("isWechat")) {
            String id = getIntent().getStringExtra("unionid");
            wechatLogin = getIntent().getBooleanExtra("isWechat", false);
            if (wechatLogin)
                mUid = id;
            else
                mAccessToken = id;
        }

        // Binding mode is chosen only when the id for the passed platform is non-empty: extras
        // isWechat=true and unionid "abc" set mUid, so loginMode becomes false; with no extras
        // both ids stay null, so loginMode stays true.
        loginMode = TextUtils.isEmpty(wechatLogin ? mUid : mAccessToken);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        setContentView(R.layout.activity_xt_login);
        accountView = (EditText) this.findViewById(R.id.input_account_et_id);
        passwordView = (EditText) this.findViewById(R.id.input_password_et_id);
        this.findViewById(R.id.close_login_id).setOnClickListener(viewClickListener);
        this.findViewById(R.id.login_btn_tv).setOnClickListener(viewClickListener);
        // Only login mode wires the register, forgot-password, QQ and WeChat buttons; in binding
        // mode only close and the main button respond.
        if (loginMode) {
            this.findViewById(R.id.bottom_view_ly_id).setVisibility(View.VISIBLE);
            this.findViewById(R.id.register_tv_id).setOnClickListener(viewClickListener);
            this.findViewById(R.id.forgetpass_tv_id).setOnClickListener(viewClickListener);
            this.findViewById(R.id.login_icon_qq).setOnClickListener(viewClickListener);
            this.findViewById(R.id.login_icon_weixin).setOnClickListener(viewClickListener);
            accountView.setHint(getResources().getString(R.string.login_account_hint));
        } else {
            this.findViewById(R.id.bottom_view_ly_id).setVisibility(View.GONE);
            this.findViewById(R.id.register_tv_id).setVisibility(View.GONE);
            this.findViewById(R.id.forgetpass_tv_id).setVisibility(View.GONE);
            accountView.setHint(getResources().getString(R.string.login_account_hint2));
            ((TextView) this.findViewById(R.id.xt_login_title_tv)).setText(R.string.xt_login_binding_title);
            ((TextView) this.findViewById(R.id.xt_login_subtitle_tv)).setText(R.string.xt_login_binding_subtitle);
            ((TextView) this.findViewById(R.id.login_btn_tv)).setText(R.string.xt_login_binding_title);
        }

        mCbAgree = (AppCompatCheckBox) this.findViewById(R.id.cb_agree);
        // Pre-checked from the stored privacy-read flag; login refuses to go on while it is
        // unchecked.
        mCbAgree.setChecked(SharedPreferenceHandler.getReadPrivacy(context));

        UIHelper.setUserAgreement(this, (TextView) this.findViewById(R.id.tv_user_agreement), mCbAgree);
    }

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_login_id:
                    finish();
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                    break;
                case R.id.login_btn_tv:
                    login();
                    break;
                case R.id.forgetpass_tv_id:
                    FindPwdActivity.StartAct(XT_LoginActivity.this);
                    break;
                case R.id.register_tv_id:
                    RegisterActivity.StartAct(XT_LoginActivity.this);
                    break;
                case R.id.login_icon_qq:
                case R.id.login_icon_weixin:
                    UMShareConfig umShareConfig = new UMShareConfig();
                    umShareConfig.isNeedAuthOnGetUserInfo(true);
                    UMShareAPI.get(XT_LoginActivity.this).setShareConfig(umShareConfig);
                    // An id already known for the tapped platform skips the platform request;
                    // wechatLogin is set first because thirdLogin picks the id from it.
                    if (v.getId() == R.id.login_icon_qq) {
                        if (TextUtils.isEmpty(mAccessToken)) {
                            UMShareAPI.get(XT_LoginActivity.this).getPlatformInfo(XT_LoginActivity.this, com.umeng.socialize.bean.SHARE_MEDIA.QQ, umAuthListener);
                        } else {
                            wechatLogin = false;
                            thirdLogin();
                        }
                    } else {
                        if (TextUtils.isEmpty(mUid)) {
                            UMShareAPI.get(XT_LoginActivity.this).getPlatformInfo(XT_LoginActivity.this, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, umAuthListener);
                        } else {
                            wechatLogin = true;
                            thirdLogin();
                        }
                    }
                    break;
            }
        }
    };

    //账号登录
    private void login() {

        // The agreement check comes before any field validation, so nothing else is checked until
        // the box is ticked.
        if (!mCbAgree.isChecked()) {
            ToastUtils.showShort(R.string.privacy_register_tip3);
            return;
        }

        String account = accountView.getText().toString().trim();
        String password = passwordView.getText().toString().trim();
        // An empty account shows a different message in binding mode than in login mode.
        if (TextUtils.isEmpty(account)) {
            if (loginMode)
                Toast.makeText(XT_LoginActivity.this, R.string.login_account_null, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(XT_LoginActivity.this, R.string.login_account_null2, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(XT_LoginActivity.this, R.string.login_password_null, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("account", account);
            // The plain password is replaced by its encrypted form, which is sent only if it is
            // non-empty.
            password = Utils.encryptionPassword(password);
            if (password.length() > 0) {
                mPasswrod = password;
                params.put("password", password);
            }
            params.put("sign", Utils.isMobileNO(account) ? "3" : "2");//3手机号，否则为2
            String id;
            if (wechatLogin) {
                id = mUid;
            } else {
                id = mAccessToken;
            }
            // With no third-party id this is a plain login; with one, the same credentials bind
            // that id, and the type comes from the launch extra rather than from wechatLogin.
            if (TextUtils.isEmpty(id)) {
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserLogin, params, this);
            } else {
                params.put("type", getIntent().getBooleanExtra("isWechat", false) ? "wx" : "qq");//微信、qq
                params.put("openId", id);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_BingThirdId, params, this);
            }

        } catch (Exception e) {
            // Failures while building or starting the request are only printed, so the user sees
            // no message.
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled here; other results go to the superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //重置密码
                case ACTIVITYRESETPASSWRODCODE:
                    String account = data.getStringExtra("account");
                    accountView.setText(account);
                    break;
                // The binding screen succeeded, so this login screen closes as logged in.
                case ACTIVITYRESETREGISTERCODE:
                    loginSucceed();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Always forwarded, whatever the result, so the platform authorization started by
        // getPlatformInfo can deliver its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tracks a getPlatformInfo request: onStart shows progress dialog 1001, and each of
     * onComplete, onError and onCancel hides it.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showDialogCustom(1001);
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            removeDialogCustom();
            // The platform of the callback decides which field receives the returned unionid, and
            // thirdLogin then checks that id with the server.
            wechatLogin = share_media == SHARE_MEDIA.WEIXIN;
            if (wechatLogin)
                mUid = map.get("unionid");
            else
                mAccessToken = map.get("unionid");
            thirdLogin();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            removeDialogCustom();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            removeDialogCustom();
        }
    };

    //第三方登录，校验
    private void thirdLogin() {
        // Sends the bound-id check only when the selected platform has an id; an empty id sends
        // nothing.
        String id;
        if (wechatLogin) {
            id = mUid;
        } else {
            id = mAccessToken;
        }
        if (!TextUtils.isEmpty(id)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("type", wechatLogin ? "wx" : "qq");
            params.put("openId", wechatLogin ? mUid : mAccessToken);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CheckThirdId, params, this);
        }
    }

    /**
     * Closes with the slide animation and posts an EventMessage on the default EventBus so
     * subscribers can react to the login.
     */
    private void loginSucceed() {
        finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        EventBus.getDefault().post(new EventMessage(null, 2, false));
    }

    @Override
    public void taskStarted(TaskType taskType) {
        // Every task shows progress dialog 1002, and taskFinished removes it before handling the
        // result.
        showDialogCustom(1002);
    }

    @Override
    public void taskFinished(TaskType taskType, Object o, boolean isHistory) {
        removeDialogCustom();
        if (o instanceof Error) {
            Toast.makeText(XT_LoginActivity.this, ((Error) o).getMessage(), Toast.LENGTH_SHORT).show();
        } else if (o instanceof HttpError) {
            // Only code 101 is handled: the id is not bound, so the user can either bind it to an
            // account, which reopens this screen in binding mode, or register. Other HttpError
            // codes show nothing.
            if (((HttpError) o).getCode() == 101) {
                new AlertDialog.Builder(this).setMessage(R.string.xt_login_no_bindding)
                        .setPositiveButton(R.string.xt_login_go_binding, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                XT_LoginActivity.startActivity(XT_LoginActivity.this, wechatLogin ? mUid : mAccessToken, wechatLogin);
                            }
                        }).setNegativeButton(R.string.xt_login_go_register, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RegisterActivity.StartAct(XT_LoginActivity.this);
                    }
                }).show();
            }
        } else {
            // A successful bind returns RESULT_OK to the launching instance, whose
            // onActivityResult then calls loginSucceed.
            if (taskType == TaskType.TaskOrMethod_BingThirdId) {
                setResult(Activity.RESULT_OK, null);
                finish();
            } else {
                // A password that fails Utils.isPwdAvailable still logs in, but only after 2000 ms
                // so the long toast stays visible; the return stops an immediate second
                // loginSucceed.
                if (!Utils.isPwdAvailable(passwordView.getText().toString().trim())) {
                    ToastUtils.showLong(this.getString(R.string.password_tips));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loginSucceed();
                        }
                    }, 2000);
                    return;
                }
                loginSucceed();
            }
        }
    }

    @Override
    public void taskIsCanceled(TaskType taskType) {

    }
}
