/*
 * Collects a phone number and the characters of a server-drawn image code, asks the server to send
 * an SMS code, then hands the typed SMS code and a server-issued key to PasswordResetActivity.
 * Tapping the seconds label sends the request. taskFinished stores the returned countdown object
 * and key, then builds and starts the timer. The timer keeps the label disabled until it runs out,
 * then clears both code fields and loads a fresh image. The next button works only after a
 * response has supplied a non-empty key.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class PasswordAuthCodeActivity extends NavbarActivity {

    /**
     * Built anew by createTimer after each successful send; cancelled in onDestroy so its
     * callbacks stop touching views once the activity is gone.
     */
    CountDownTimer mCountDownTimer;
    /**
     * The "item" object from the send response; its "seconds" value sets the countdown length.
     */
    JSONObject     mAuthCodeObj;
    /**
     * Server-issued key from the send response, forwarded with the typed SMS code; stays null
     * until a response carries "key".
     */
    String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_authcode);
        titleText(R.string.passwordreset_title);

        // 加载图形验证码
        ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);

        // 图形验证码点击换一张
        findViewById(R.id.imageview_authcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);
            }
        });


    }

    private void createTimer() {
        // Length is seconds times 1000 ms, with a one-second tick. For seconds 60 the timer runs
        // 60000 ms, and a tick with 59400 ms left shows "59s" because l / 1000 truncates. A
        // missing "seconds" reads as 0 and gives a zero-length timer.
        mCountDownTimer = new CountDownTimer(mAuthCodeObj.optInt("seconds") * 1000, 1000) {

            @Override
            public void onTick(long l) {
                // A disabled label blocks a second send request until onFinish re-enables it.
                findViewById(R.id.textview_seconds).setEnabled(false);
                ((TextView) findViewById(R.id.textview_seconds)).setText(l / 1000 + "s");
            }


            @Override
            public void onFinish() {
                // Both code fields are emptied and a new image is loaded, so the next send needs a
                // freshly typed image code.
                findViewById(R.id.textview_seconds).setEnabled(true);
                ((TextView) findViewById(R.id.textview_seconds)).setText(getResources().getString(R.string.passwordauthcode_hint1));
                ((EditText) findViewById(R.id.editview_authcode)).setText("");
                ((EditText) findViewById(R.id.editview_image_authcode)).setText("");

                ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);
            }
        };
    }

    public void onTipBtnClick(View view) {
        switch (view.getId()) {
            // Checks run in the order phone empty, phone format, image code empty; the first that
            // fails shows its hint and stops before any request.
            case R.id.textview_seconds: {                // 获取验证码
                String tempCode = ((EditText) findViewById(R.id.editview_image_authcode)).getText().toString();
                String tempPhone = ((EditText) findViewById(R.id.et_number)).getText().toString();
                if (Utils.isTextEmpty(tempPhone)) {
                    Toast.makeText(PasswordAuthCodeActivity.this, getResources().getString(R.string.passwordauthcode_hint9), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Utils.isMobileNO(tempPhone)) {
                    Toast.makeText(PasswordAuthCodeActivity.this, getResources().getString(R.string.passwordauthcode_hint10), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Utils.isTextEmpty(tempCode)) {
                    Toast.makeText(PasswordAuthCodeActivity.this, getResources().getString(R.string.passwordauthcode_hint7), Toast.LENGTH_SHORT).show();
                    return;
                }
                showDialogCustom(1001);
                // The literal "3" is passed through unchanged; the loading dialog shown just
                // before is removed in taskFinished.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSendPhoneCode, DataLoader.getInstance().getUserSendPhoneCodeParams(tempCode ,tempPhone,"3"), PasswordAuthCodeActivity.this);
                break;
            }
            case R.id.textview_next: {
                String tempcode = ((EditText) findViewById(R.id.editview_authcode)).getText().toString();
                if (Utils.isTextEmpty(tempcode)) {
                    Toast.makeText(PasswordAuthCodeActivity.this, getResources().getString(R.string.passwordauthcode_hint8), Toast.LENGTH_SHORT).show();
                    return;
                }
                // key stays empty until a send response delivers one, so the user cannot move on
                // without first requesting a code.
                if (Utils.isTextEmpty(key)) {
                    Toast.makeText(PasswordAuthCodeActivity.this, getResources().getString(R.string.passwordauthcode_hint11), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(PasswordAuthCodeActivity.this, PasswordResetActivity.class);
                intent.putExtra("key", key);
                intent.putExtra("code", tempcode);
                startActivity(intent);
                break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean isFail) {
        super.taskFinished(task, result, isFail);
        removeDialogCustom();
        switch (task) {
            // No break here, so this task falls through to the send-code handling below.
            case TaskOrMethod_UserGetCode: {        // 获取手机验证码
            }
            case TaskOrMethod_UserSendPhoneCode: {
                // The timer is created and started only when the response carries "item"; without
                // it the label stays enabled for another try.
                if (result instanceof JSONObject && ((JSONObject) result).has("item")) {
                    mAuthCodeObj = ((JSONObject) result).optJSONObject("item");
                    createTimer();
                    if (mCountDownTimer != null) mCountDownTimer.start();
                }
                // key is read independently of "item", so a response can set the key without
                // starting a countdown.
                if (result instanceof JSONObject && ((JSONObject) result).has("key")) {
                    key = ((JSONObject) result).optString("key");
                }
            }
        }
    }
}
