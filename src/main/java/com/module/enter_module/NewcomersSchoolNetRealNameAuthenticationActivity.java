/*
 * Checks a phone number by SMS to complete real-name verification for campus network access. An
 * image captcha loads at start and reloads when tapped. onTipBtnClick handles taps on the
 * send-code label and the done button. For both, it first checks the phone number, then either
 * asks for an SMS code with the image code or submits the phone and SMS code. taskFinished starts
 * a resend countdown from the server's "seconds" when a code reply arrives. A verification reply
 * shows a confirm-only dialog that returns RESULT_OK and closes. Editing the phone clears the code
 * state and cancels the countdown.
 */
package com.module.enter_module;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/***
 * 新生迎新 -- 校园网开通--实名认证
 *
 */
public class NewcomersSchoolNetRealNameAuthenticationActivity extends NavbarActivity {
    /**
     * The running resend countdown. A new one is made on each code reply, and it is cancelled when
     * the phone number changes.
     */
    CountDownTimer mCountDownTimer;
    /**
     * The "item" of the last code reply; only its "seconds" is read here. Editing the phone resets
     * it to null.
     */
    JSONObject mAuthCodeObj;
    JSONObject mDataObj;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_newcomers_schoolnet_realname_authentication);
        titleText(R.string.enrol_school_net_register_btn_no_finish);

        ((EditText) findViewById(R.id.edt_phone)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Any edit to the phone number invalidates a code sent to the old number. The SMS
                // code is cleared, and the timer is cancelled so its onFinish does not run later.
                // The send label is enabled again.
                mAuthCodeObj = null;
                ((EditText) findViewById(R.id.editview_authcode)).setText("");
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                findViewById(R.id.textview_seconds).setEnabled(true);
                ((TextView) findViewById(R.id.textview_seconds)).setText(getResources().getString(R.string.passwordauthcode_hint1));
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        // The captcha is loaded once at start; a tap on the image fetches a fresh one.
        ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);
        findViewById(R.id.imageview_authcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);
            }
        });
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);

        // The loading dialog is dismissed for every task type, before the type is checked.
        removeDialogCustom();
        switch (type) {
            // Both task types share this handling. This activity starts only
            // TaskOrMethod_UserSendPhoneCode.
            case TaskOrMethod_UserGetCode://获取图片验证码
            case TaskOrMethod_UserSendPhoneCode://获取短信验证码
                if (result instanceof JSONObject) {
                    if (((JSONObject) result).has("item")) {
                        mAuthCodeObj = ((JSONObject) result).optJSONObject("item");

                        ((EditText) findViewById(R.id.editview_authcode)).setFocusable(true);
                        ((EditText) findViewById(R.id.editview_authcode)).setCursorVisible(true);
                        ((EditText) findViewById(R.id.editview_authcode)).requestFocus();

                        // Example: "seconds" of 60 gives a 60000 ms timer ticking every second,
                        // and each tick shows the whole seconds left. A missing "seconds" gives 0,
                        // so the timer finishes at once and resets the fields.
                        mCountDownTimer = new CountDownTimer(mAuthCodeObj.optInt("seconds") * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // The label stays disabled during the countdown, so no new code
                                // can be asked for until onFinish enables it.
                                findViewById(R.id.textview_seconds).setEnabled(false);
                                ((TextView) findViewById(R.id.textview_seconds)).setText(millisUntilFinished / 1000 + "s");
                            }

                            @Override
                            public void onFinish() {
                                // When time runs out, both codes are cleared and the captcha is
                                // reloaded, so the next request needs a new image code.
                                findViewById(R.id.textview_seconds).setEnabled(true);
                                ((TextView) findViewById(R.id.textview_seconds)).setText(getResources().getString(R.string.passwordauthcode_hint1));
                                ((EditText) findViewById(R.id.editview_authcode)).setText("");
                                ((EditText) findViewById(R.id.editview_image_authcode)).setText("");
                                ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);
                            }
                        };
                        if (mCountDownTimer != null) {
                            mCountDownTimer.start();
                        }
                    }
                }
                break;

            // Any JSONObject reply counts as success. The confirm-only, non-cancelable dialog is
            // the only way to leave with RESULT_OK.
            case TaskOrMethod_EnrolRealNamePhone://实名认证
                if (result instanceof JSONObject) {
                    DialogUtils.show(new DialogEntity.Builder(this)
                            .outSideCancelable(false)
                            .message(getString(R.string.enrol_school_net_register_btn_finish))
                            .confirmOnly(true)
                            .mOnDialogClickListener(new OnDialogClickListener() {
                                @Override
                                public void confirm() {
                                    // RESULT_OK makes NewcomersSchoolNetOpenActivity run the
                                    // real-name check and reload.
                                    setResult(RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void cancel() {
                                }
                            })
                            .build());

                }
                break;

            default:
                break;
        }
    }


    /**
     * The phone field is read before the switch because both buttons check it first: empty, then
     * format through Utils.isMobileNO. Only then is the second field read.
     */
    public void onTipBtnClick(View view) {
        String mobileNO = ((EditText) findViewById(R.id.edt_phone)).getText().toString();
        switch (view.getId()) {
//校验手机号码、输入是否为空，请求获取验证码
            case R.id.textview_seconds:
                if (Utils.isTextEmpty(mobileNO)) {
                    Toast.makeText(this, getResources().getString(R.string.login_register_phone_null), Toast.LENGTH_SHORT).show();
                } else if (!Utils.isMobileNO(mobileNO)) {
                    Toast.makeText(this, getResources().getString(R.string.login_register_phone_valid), Toast.LENGTH_SHORT).show();
                } else {
                    String imageAuthCode = ((EditText) findViewById(R.id.editview_image_authcode)).getText().toString();
                    if (Utils.isTextEmpty(imageAuthCode)) {
                        Toast.makeText(this, getResources().getString(R.string.passwordauthcode_hint7), Toast.LENGTH_SHORT).show();
                    } else {
                        showDialogCustom(1001);
                        // The reply, carrying the countdown length, is handled in the
                        // TaskOrMethod_UserSendPhoneCode case of taskFinished.
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSendPhoneCode, DataLoader.getInstance().getUserSendPhoneCodeParams(imageAuthCode, mobileNO, "4"), this);
                    }
                }
                break;
//              提交实名认证
            case R.id.textview_done:
                if (Utils.isTextEmpty(mobileNO)) {
                    Toast.makeText(this, getResources().getString(R.string.login_register_phone_null), Toast.LENGTH_SHORT).show();
                } else if (!Utils.isMobileNO(mobileNO)) {
                    Toast.makeText(this, getResources().getString(R.string.login_register_phone_valid), Toast.LENGTH_SHORT).show();
                } else {
                    String authCode = ((EditText) findViewById(R.id.editview_authcode)).getText().toString();
                    if (Utils.isTextEmpty(authCode)) {
                        Toast.makeText(this, getResources().getString(R.string.passwordauthcode_hint2), Toast.LENGTH_SHORT).show();
                    } else {
                        showDialogCustom(1001);
                        // The reply is handled in the TaskOrMethod_EnrolRealNamePhone case of
                        // taskFinished, which shows the completion dialog.
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("phone", mobileNO);
                        params.put("smscode", authCode);
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_EnrolRealNamePhone, params, this);
                    }
                }
                break;
        }
    }
}
