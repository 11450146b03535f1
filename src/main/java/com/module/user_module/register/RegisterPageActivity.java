/*
 * Handles account sign-up: nickname, phone, image captcha, SMS code, password entered twice and an
 * agreement checkbox. The captcha image is loaded on start and reloaded when tapped or when the
 * SMS countdown ends. Sending an SMS code needs a valid phone and the image code, and the reply's
 * "seconds" drives a countdown that disables the send button. Editing the phone cancels that
 * countdown and clears the code. A successful sign-up stores the user id and opens
 * IdentitySelectActivity in registration mode with the phone and password.
 */
package com.module.user_module.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.common.base.NavbarActivity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.SharedPreferenceHandler;
import com.elmevia.view.MaxTextLengthFilter;
import com.module.store_module.Utils;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class RegisterPageActivity extends NavbarActivity {

    /**
     * Holds the "item" of the send-code reply, whose "seconds" sets the countdown length. It is
     * cleared whenever the phone text changes.
     */
    JSONObject mAuthCodeObj; //验证码
    /**
     * Replaced on every successful send, and cancelled when the phone changes.
     */
    CountDownTimer mCountDownTimer;
    AppCompatCheckBox mCbAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newphast_registerpage);
        titleText(R.string.login_welcome);
        ((EditText) findViewById(R.id.edt_nickname)).setFilters(new InputFilter[]{new MaxTextLengthFilter(this, R.string.login_register_nickname_max, 7)});
        Utils.editFilterSpace((EditText) findViewById(R.id.edt_nickname));

        //更新图形验证码
        ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.img_authcode), ImageLoad.Type.Normal);

        ((EditText) findViewById(R.id.edt_phone)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A code already sent belongs to the old number, so it is dropped. The SMS field
                // is emptied and the send button is re-enabled with its initial label.
                mAuthCodeObj = null;
                ((EditText) findViewById(R.id.edt_authcode)).setText("");

                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                findViewById(R.id.tv_seconds).setEnabled(true);
                ((TextView) findViewById(R.id.tv_seconds)).setText(getResources().getString(R.string.passwordauthcode_hint1));

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Kept as a field because onCommitClick checks it before any other validation.
        mCbAgree = (AppCompatCheckBox) findViewById(R.id.cb_agree);
        UIHelper.setUserAgreement(this, (TextView) findViewById(R.id.tv_user_agreement), mCbAgree);
    }

    /**
     * Shared by the captcha image, which reloads on tap, and the send-code button.
     */
    public void onAuthcodeClick(View view) {
        switch (view.getId()) {
            case R.id.img_authcode: {
                //更新图形验证码
                ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.img_authcode), ImageLoad.Type.Normal);
                break;
            }
            case R.id.tv_seconds: {
                //发送手机号验证码
                String phone = ((EditText) findViewById(R.id.edt_phone)).getText().toString();
                if (com.common.util.Utils.isTextEmpty(phone)) {
                    Toast.makeText(this, R.string.registerpage_phone_hint, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!com.common.util.Utils.isMobileNO(phone)) {
                    Toast.makeText(this, R.string.login_register_is_mobile_phone, Toast.LENGTH_SHORT).show();
                    return;
                }

                String authCode = ((EditText) findViewById(R.id.edt_image_authcode)).getText().toString();
                if (com.common.util.Utils.isTextEmpty(authCode)) {
                    Toast.makeText(this, getResources().getString(R.string.registerpage_authcode_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                showDialogCustom(1001);
                // The parameters are built by DataLoader from the image code and phone plus the
                // fixed argument "1". The reply is handled under UserSendPhoneCode in
                // taskFinished.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSendPhoneCode, DataLoader.getInstance().getUserSendPhoneCodeParams(authCode, phone, "1"), this);
                break;
            }
        }
    }

    /**
     * Checks run in a fixed order, and the first one that fails shows its message and stops.
     */
    public void onCommitClick(View view) {
        if (!mCbAgree.isChecked()) {
            ToastUtils.showShort(R.string.privacy_register_tip3);
            return;
        }
        String nickName = ((EditText) findViewById(R.id.edt_nickname)).getText().toString();
        if (com.common.util.Utils.isTextEmpty(nickName)) {
            Toast.makeText(this, getResources().getString(R.string.registerpage_nickname_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = ((EditText) findViewById(R.id.edt_phone)).getText().toString();
        if (com.common.util.Utils.isTextEmpty(phone)) {
            Toast.makeText(this, R.string.registerpage_phone_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!com.common.util.Utils.isMobileNO(phone)) {
            Toast.makeText(this, R.string.login_register_is_mobile_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        String authCode = ((EditText) findViewById(R.id.edt_image_authcode)).getText().toString();
        if (com.common.util.Utils.isTextEmpty(authCode)) {
            Toast.makeText(this, getResources().getString(R.string.registerpage_authcode_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        String phoneCode = ((EditText) findViewById(R.id.edt_authcode)).getText().toString();
        if (com.common.util.Utils.isTextEmpty(phoneCode)) {
            Toast.makeText(this, getResources().getString(R.string.registerpage_phonecode_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        String password = ((EditText) findViewById(R.id.edt_password)).getText().toString();
        // The password must be 6 to 14 characters with no spaces. For example, "abc12" fails at
        // length 5, and "abc 1234" fails on the space.
        if (com.common.util.Utils.isTextEmpty(password) || password.length() < 6 || password.length() > 14 || password.contains(" ")) {
            Toast.makeText(this, getResources().getString(R.string.registerpage_password_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        String password_more = ((EditText) findViewById(R.id.edt_password_more)).getText().toString();
        if (com.common.util.Utils.isTextEmpty(password_more)) {
            Toast.makeText(this, getResources().getString(R.string.registerpage_password_more_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        // Applies the same no-space rule to the confirmation entry, showing the same message as
        // the password check.
        if (password.contains(" ") || password_more.contains(" ")) {
            Toast.makeText(this, getResources().getString(R.string.registerpage_password_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.equals(password_more)) {
            Toast.makeText(this, getResources().getString(R.string.registerpage_password_more_fail), Toast.LENGTH_SHORT).show();
            return;
        }

        showDialogCustom(1001);
        // The image code is checked above but is not among the register parameters.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserNewregister, DataLoader.getInstance().getNewRegisterParams(phone, nickName, password, phoneCode), this);
    }

    @Override
    public void taskFinished(TaskType methodType, Object resultObj, boolean isLocal) {
        super.taskFinished(methodType, resultObj, isLocal);
        removeDialogCustom();
        switch (methodType) {
            // Both code tasks share the same handling: keep the item, focus the SMS field and
            // start the countdown.
            case TaskOrMethod_UserGetCode:
            case TaskOrMethod_UserSendPhoneCode:
                if (resultObj instanceof JSONObject) {
                    if (((JSONObject) resultObj).has("item")) {
                        mAuthCodeObj = ((JSONObject) resultObj).optJSONObject("item");

                        ((EditText) findViewById(R.id.edt_authcode)).setFocusable(true);
                        ((EditText) findViewById(R.id.edt_authcode)).setCursorVisible(true);
                        ((EditText) findViewById(R.id.edt_authcode)).requestFocus();

                        // Length is seconds × 1000 ms with a one-second tick; for example,
                        // "seconds" 60 gives 60000 ms and a label counting down in whole seconds.
                        // A missing "seconds" yields 0, so the timer ends almost at once.
                        mCountDownTimer = new CountDownTimer(mAuthCodeObj.optInt("seconds") * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                findViewById(R.id.tv_seconds).setEnabled(false);
                                ((TextView) findViewById(R.id.tv_seconds)).setText(millisUntilFinished / 1000 + "s");
                            }

                            @Override
                            public void onFinish() {
                                // When time runs out, the SMS and image code fields are cleared
                                // and a new captcha is loaded, so the next send needs a fresh
                                // image code.
                                findViewById(R.id.tv_seconds).setEnabled(true);
                                ((TextView) findViewById(R.id.tv_seconds)).setText(getResources().getString(R.string.passwordauthcode_hint1));
                                ((EditText) findViewById(R.id.edt_authcode)).setText("");
                                //更新图形验证码
                                ((EditText) findViewById(R.id.edt_image_authcode)).setText("");
                                ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.img_authcode), ImageLoad.Type.Normal);
                            }
                        };

                        if (mCountDownTimer != null) {
                            mCountDownTimer.start();
                        }
                    }
                }
                break;
            case TaskOrMethod_UserNewregister: {
                if (resultObj instanceof JSONObject) {
                    // This stored user id is read later as "userId" in the teacher verification
                    // payload.
                    SharedPreferenceHandler.saveXPSUserId(this, ((JSONObject) resultObj).optString("userId"));
                    Intent intent = new Intent(this, IdentitySelectActivity.class);
                    intent.putExtra("fromRegister", true);
                    // The phone and password are read from the fields when the reply arrives, and
                    // IdentitySelectActivity posts them in its finish event.
                    intent.putExtra("phone", ((EditText) findViewById(R.id.edt_phone)).getText().toString());
                    intent.putExtra("password", ((EditText) findViewById(R.id.edt_password)).getText().toString());
                    startActivity(intent);
                    // Closes the form so Back does not return to it after sign-up.
                    finish();
                }
                break;
            }
        }
    }

}
