/*
 * Binds or changes the account's phone number in two server steps. A tap on the seconds label
 * checks the phone and the image captcha text, then requests an SMS code. A tap on the done button
 * submits the phone with that code. taskFinished receives both replies: a code reply that holds
 * "item" sets hadGetVercode, keeps the item and starts a countdown sized from it, while a bind
 * reply shows a confirmation whose button returns the phone to the caller. Editing the phone field
 * discards that code state, so the SMS step must be repeated before done is accepted.
 */
package com.module.user_module;

import android.content.Intent;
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
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class PhoneBindingActivity extends NavbarActivity {

    private String mPhone;
    JSONObject mDataObj;
    JSONObject mAuthCodeObj;
    private String mImageAuthcode;
    /**
     * Set only when a code request returns an "item", and cleared on every phone edit; done is
     * refused while it is false.
     */
    boolean hadGetVercode = false;
    /**
     * Counts down the wait before another code can be requested; it is created anew for each code
     * reply and cancelled when the phone changes.
     */
    CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonebinding);
        // The caller may pass a phone to prefill, and the boolean extra only picks between the
        // change and bind titles. The prefill is set before the watcher below is attached, so it
        // does not trigger the reset.
        String phone = getIntent().getStringExtra("phone");
        boolean isBangding = getIntent().getBooleanExtra("isBangding", false);
        titleText(isBangding ? R.string.my_homepage_changephone : R.string.my_homepage_bindingphone);
        ((EditText) findViewById(R.id.editview_pahone)).setText(phone);
        ((EditText) findViewById(R.id.editview_pahone)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the phone invalidates a code sent for the previous number: the
                // stored item and the typed code are dropped, the countdown stops, and the send
                // label is re-enabled with its default text.
                mAuthCodeObj = null;
                ((EditText) findViewById(R.id.editview_authcode)).setText("");
                if (mCountDownTimer != null)
                    mCountDownTimer.cancel();
                findViewById(R.id.textview_seconds).setEnabled(true);
                ((TextView) findViewById(R.id.textview_seconds)).setText(getResources().getString(R.string.passwordauthcode_hint1));
                hadGetVercode = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Loads the image captcha; tapping the image fetches the same URL again to show a new one.
        ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(),
                (ImageView) findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);

        findViewById(R.id.imageview_authcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(),
                        (ImageView) findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);
            }
        });

    }

    public void onTipBtnClick(View view) {
        // The phone is read fresh on every tap, so both branches validate what is on screen now.
        mPhone = ((EditText) findViewById(R.id.editview_pahone)).getText().toString();
        switch (view.getId()) {
            case R.id.textview_done:
                if (Utils.isTextEmpty(mPhone)) {
                    Toast.makeText(this, getResources().getString(R.string.login_register_phone_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Utils.isMobileNO(mPhone)) {
                    Toast.makeText(this, getResources().getString(R.string.login_register_phone_valid), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Even with a typed code, submitting is refused until a code request for the
                // current number has succeeded.
                if (!hadGetVercode) {
                    ToastUtils.showShort(R.string.passwordauthcode_hint12);
                    return;
                }
                String code = ((EditText) findViewById(R.id.editview_authcode)).getText().toString();
                if (Utils.isTextEmpty(code)) {
                    Toast.makeText(this, getResources().getString(R.string.passwordauthcode_hint2), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The progress dialog shown here is dismissed in taskFinished when the bind reply
                // arrives.
                showDialogCustom(1001);
                HashMap<String, Object> param = new HashMap<>();
                param.put("phone", mPhone);
                param.put("code", code);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserBangdingPhone, param, this);
                break;
            case R.id.textview_seconds:
                if (Utils.isTextEmpty(mPhone)) {
                    Toast.makeText(this, getResources().getString(R.string.login_register_phone_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Utils.isMobileNO(mPhone)) {
                    Toast.makeText(this, getResources().getString(R.string.login_register_phone_valid), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The captcha text is kept in a field and passed with the phone to build the code
                // request.
                mImageAuthcode = ((EditText) findViewById(R.id.editview_image_authcode)).getText().toString();
                if (Utils.isTextEmpty(mImageAuthcode)) {
                    Toast.makeText(this, getResources().getString(R.string.passwordauthcode_hint7), Toast.LENGTH_SHORT).show();
                    return;
                }
                sendPhoneCode(mPhone, mImageAuthcode);
                break;
            default:
                break;
        }
    }

    private void sendPhoneCode(String phone, String code) {
        showDialogCustom(1001);
        // DataLoader builds the params from the captcha text, the phone and a fixed "2"; the reply
        // comes back through taskFinished.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSendPhoneCode, DataLoader.getInstance().getUserSendPhoneCodeParams(code, phone, "2"), this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        // Dismisses the progress dialog from either request, whatever the reply holds.
        removeDialogCustom();
        switch (type) {
            case TaskOrMethod_UserBangdingPhone:
                // Any JSONObject reply is treated as success here; other results leave the screen
                // as it is.
                if (result instanceof JSONObject)
                    showVerifyDialog();
                break;
            // Both code task types take the same path.
            case TaskOrMethod_UserGetCode:
            case TaskOrMethod_UserSendPhoneCode:
                if (result instanceof JSONObject) {
                    // Only a reply carrying "item" unlocks done, and that item supplies "seconds"
                    // for the countdown.
                    if (((JSONObject) result).has("item")) {
                        hadGetVercode = true;
                        mAuthCodeObj = ((JSONObject) result).optJSONObject("item");
                        ((EditText) findViewById(R.id.editview_authcode)).setFocusable(true);
                        ((EditText) findViewById(R.id.editview_authcode)).setCursorVisible(true);
                        ((EditText) findViewById(R.id.editview_authcode)).requestFocus();
                        startCountDown();
                    }
                }
                break;
            default:
        }
    }

    private void showVerifyDialog() {
        // The dialog cannot be dismissed by tapping outside it and has only a confirm button, so
        // the caller gets its result through confirm.
        DialogUtils.show(new DialogEntity.Builder(this)
                .outSideCancelable(false)
                .message(getString(R.string.my_homepage_changephone_authsuccess))
                .confirmOnly(true)
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        Intent intent = new Intent();
                        // Returns the phone field's current text as the "phone" extra with
                        // RESULT_OK, then closes.
                        intent.putExtra("phone", ((EditText) (findViewById(R.id.editview_pahone))).getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void cancel() {
                    }
                }).build());
    }

    private void startCountDown() {
        // The duration is the item's "seconds" times 1000 ms, with a tick every 1000 ms. For 60
        // the label shows whole seconds left by integer division, so 59400 ms reads "59s". A
        // missing "seconds" makes optInt return 0, which gives a zero-length countdown.
        mCountDownTimer = new CountDownTimer(mAuthCodeObj.optInt("seconds") * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The send label stays disabled while ticking, so no second code can be requested
                // before the wait ends.
                findViewById(R.id.textview_seconds).setEnabled(false);
                ((TextView) findViewById(R.id.textview_seconds)).setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // When the wait ends, the label is re-enabled, both typed codes are cleared and a
                // new captcha is loaded, so the next request needs freshly typed captcha text.
                findViewById(R.id.textview_seconds).setEnabled(true);
                ((TextView) findViewById(R.id.textview_seconds)).setText(getResources().getString(R.string.passwordauthcode_hint1));
                ((EditText) findViewById(R.id.editview_authcode)).setText("");
                ((EditText) findViewById(R.id.editview_image_authcode)).setText("");
                ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(),
                        (ImageView) findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);
            }
        };
        if (mCountDownTimer != null)
            mCountDownTimer.start();
    }
}
