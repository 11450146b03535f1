/*
 * Runs the phone-number step shared by registration (type 1) and password recovery (type 2),
 * chosen by the "type" argument. Tapping the code label checks the phone and image-captcha fields,
 * then asks the server whether the number is bound; taskFinished decides from that answer whether
 * to request an SMS code, and a successful send sets isGetVerificationCode and starts a countdown
 * on the label. The next-step button requires that flag plus a typed code, sends a check request,
 * and on success passes phone and code to the host activity, which switches fragments. Every
 * request names this fragment as its listener, so all results come back through taskStarted and
 * taskFinished.
 */
package com.module.user_module.xt_login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注册第一步：输入手机号(第二步获取验证码)
 */

public class RegisterVerificationCodeFragment extends BaseFragment {
    private EditText mEtPhoneNum;
    private EditText mEtVerificationCode;
    private TextView mTvVerificationCode;
    private Button mBtnNextStep;

    private ImageView imageCode_iv;//图片验证码
    private EditText imageCode_et;//图片验证码edit

    private int mType;//1注册2找回密码

    private CountDownTimer countTimer;

    private String mPhone;//手机号
    private String mVerificationCode;//验证码

    private Context mContext;
    /**
     * Becomes true only when a UserSendPhoneCode result arrives, and false again when the
     * countdown finishes, so the next-step button works only within one countdown window.
     */
    private boolean isGetVerificationCode;

    /**
     * @param type 类型 注册1 / 找回密码为2
     */
    public static RegisterVerificationCodeFragment newInstance(int type) {
        // The type is stored under the "type" key, which initData reads back.
        RegisterVerificationCodeFragment fragment = new RegisterVerificationCodeFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_xt_register_verification_code, container, false);
        initView(view);
        initData();
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from touching views and resources after the fragment is
        // gone.
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }
    /**
     * 初始化View
     * @param view
     */
    private void initView(View view) {
        imageCode_iv = (ImageView) view.findViewById(R.id.img_authcode);
        imageCode_et = (EditText) view.findViewById(R.id.edt_image_authcode);
        mEtPhoneNum = (EditText) view.findViewById(R.id.et_phone);
        mEtVerificationCode = (EditText) view.findViewById(R.id.et_verification_code);
        mTvVerificationCode = (TextView) view.findViewById(R.id.tv_verification_code);
        mBtnNextStep = (Button) view.findViewById(R.id.btn_next_step);
        mTvVerificationCode.setOnClickListener(mViewOnClickListener);
        mBtnNextStep.setOnClickListener(mViewOnClickListener);
        imageCode_iv.setOnClickListener(mViewOnClickListener);

        // Loads the first image captcha as soon as the views are bound, before the user can tap
        // anything.
        refreshIamgeCode();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments mType stays 0: the next-step button then takes the password-recovery
        // branch, and the code label sends no request.
        if (bundle != null) {
            mType = bundle.getInt("type");
        }
    }

    /**
     * 刷新图片验证码
     */
    private void refreshIamgeCode() {
        // Called on creation and on tapping the image; onFinish repeats the same call inline after
        // a countdown.
        ImageLoad.displayImage(mActivity, DataLoader.getInstance().getUserVerifyimageUrl(), imageCode_iv, ImageLoad.Type.Retry);
    }

    /**
     * One listener serves the image, the code label and the next-step button, dispatching on view
     * id.
     */
    private View.OnClickListener mViewOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_authcode:
                    refreshIamgeCode();
                    break;
                case R.id.btn_next_step://下一步
                    // Kept in fields because the password-recovery result handler reads mPhone and
                    // mVerificationCode later.
                    mPhone = mEtPhoneNum.getText().toString().trim();
                    if (TextUtils.isEmpty(mPhone)) {
                        Toast.makeText(mContext, getString(R.string.input_phone_num), Toast.LENGTH_SHORT).show();
                        return;
                    }else if (mPhone.length() != 11 || !Character.toString(mPhone.charAt(0)).equals("1")){
                        Toast.makeText(mContext, getString(R.string.input_legal_phone_num), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The image captcha is only checked for being non-empty here; it is not part
                    // of the check request.
                    String ic_et_temp = imageCode_et.getText().toString().trim();
                    if (TextUtils.isEmpty(ic_et_temp)) {
                        Toast.makeText(mContext,R.string.registerpage_authcode_hint,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mVerificationCode = mEtVerificationCode.getText().toString().trim();
                    // Checked before the code text, so a typed code is refused until a code has
                    // been sent in the current countdown.
                    if (!isGetVerificationCode){
                        Toast.makeText(mContext, getString(R.string.passwordauthcode_hint12), Toast.LENGTH_SHORT).show();
                        return;
                    }else if (TextUtils.isEmpty(mVerificationCode)) {
                        Toast.makeText(mContext, getString(R.string.passwordauthcode_hint2), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mType == 1) {
                        // The host must be RegisterActivity here; if it has no saved params,
                        // nothing is sent and no message is shown.
                        HashMap<String, Object> infolist = ((RegisterActivity)getActivity()).getRegisterParams();
                        if (infolist != null){
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("account", infolist.get("account"));
                            params.put("mobile", mPhone);
                            params.put("validCode", mVerificationCode);
                            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CheckvaildCode, params, RegisterVerificationCodeFragment.this);
                        }
                    }else {
                        // Every type other than 1 lands here and uses the password-recovery check.
                        final HashMap<String, Object> params = new HashMap<>();
                        params.put("mobile",mPhone);
                        params.put("validCode", mVerificationCode);
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CheckCodeByForgotPassword, params, RegisterVerificationCodeFragment.this);
                    }
                    break;
                case R.id.tv_verification_code://验证码
                    String phoneNum = mEtPhoneNum.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNum)) {
                        Toast.makeText(mContext, getString(R.string.input_phone_num), Toast.LENGTH_SHORT).show();
                        return;
                    }else if (phoneNum.length() == 11 && Character.toString(phoneNum.charAt(0)).equals("1")){
                        String authCode = imageCode_et.getText().toString().trim();
                        if (TextUtils.isEmpty(authCode)) {
                            Toast.makeText(mContext,R.string.registerpage_authcode_hint,Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }else {
                        Toast.makeText(mContext, getString(R.string.input_legal_phone_num), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the phone is sent for the binding check; the image captcha is read
                    // again in taskFinished when the SMS code is requested.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("mobile", phoneNum);
                    if (mType == 1) {
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ValidateMobile, params, RegisterVerificationCodeFragment.this);
                    }else if (mType == 2){
                        // The extra "type" value is sent only with the binding check.
                        params.put("type","1");
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ValidateMobileBinding, params, RegisterVerificationCodeFragment.this);
                    }
                    break;
            }
        }
    };

    /**
     * 手机号验证成功
     */
    private void phoneCheckSucceed() {
        // Reads the current field text, not mPhone and mVerificationCode, so edits made after
        // tapping next step would be used.
        String phone = mEtPhoneNum.getText().toString().trim();
        String authCode = mEtVerificationCode.getText().toString().trim();
        RegisterActivity registerActivity = (RegisterActivity) getActivity();
        registerActivity.addRegisterParams("mobile", phone);
        registerActivity.addRegisterParams("validCode", authCode);
        // Passes 2 to the host to move registration to its next step.
        registerActivity.replaceFragment(2);
    }

    /**
     * 倒计时
     * @param time 倒计时长
     */
    private void countTimer(int time) {
        // An existing timer is cancelled and restarted rather than rebuilt.
        if (countTimer == null) {
            // Seconds become milliseconds with one tick per second: 60 gives 60000 ms, and a tick
            // with 59999 ms left shows "59s" because the division truncates.
            countTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTvVerificationCode.setEnabled(false);
                    mTvVerificationCode.setText(millisUntilFinished/1000 + "s");
                }

                @Override
                public void onFinish() {
                    // Clearing the flag forces a new code request before the next-step button
                    // works again.
                    isGetVerificationCode = false;
                    countTimer = null;
                    mTvVerificationCode.setEnabled(true);
                    mTvVerificationCode.setText(getResources().getString(R.string.passwordauthcode_hint1));
                    // The typed captcha is cleared and a fresh image is loaded, so the next code
                    // request needs a new captcha entry.
                    imageCode_et.setText("");//清空验证码输入框
                    //刷新验证码
                    ImageLoad.displayImage(mActivity, DataLoader.getInstance().getUserVerifyimageUrl(), imageCode_iv, ImageLoad.Type.Retry);
                }
            };
        } else {
            countTimer.cancel();
        }
        // Runs for both the new and the reused timer.
        countTimer.start();
    }

    @Override
    public void taskStarted(TaskType taskType) {
        // The progress dialog shown here is removed at the start of taskFinished.
        showDialogCustom();
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isLoadedLocalData) {
        // Removed before checking the result, so both error and success paths close it.
        removeDialogCustom();
        // Results that are neither Error nor JSONObject are ignored.
        if (result instanceof Error) {
            Toast.makeText(mContext, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
        } else if (result instanceof JSONObject) {
            switch (taskType){
                case TaskOrMethod_ValidateMobile://正常检验--手机号是否经过验证
                case TaskOrMethod_ValidateMobileBinding: {
                    JSONObject jsonObject = (JSONObject) result;
                    // isBing equal to 1 means the number is already bound to an account.
                    boolean isType = jsonObject.optInt("isBing") == 1 ? true : false;//已经经过验证
                    if (isType) {
                        // Registration stops with a toast on a bound number; recovery goes on to
                        // send a code to it.
                        if (mType == 1) {
                            Toast.makeText(mContext, "手机号已被绑定", Toast.LENGTH_SHORT).show();
                        } else {
                            String image = imageCode_et.getText().toString().trim();
                            String phone = mEtPhoneNum.getText().toString().trim();
                            // mType is not 1 in this branch, so the send type is always "3".
                            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSendPhoneCode, DataLoader.getInstance().getUserSendPhoneCodeParams(image, phone, mType == 1 ? "1" : "3"), RegisterVerificationCodeFragment.this);
                        }
                    } else {
                        // The reverse case: registration sends a code to an unbound number,
                        // recovery refuses it.
                        if (mType == 1){
                            String image = imageCode_et.getText().toString().trim();
                            String phone = mEtPhoneNum.getText().toString().trim();
                            // mType is 1 in this branch, so the send type is always "1".
                            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSendPhoneCode, DataLoader.getInstance().getUserSendPhoneCodeParams(image, phone, mType == 1 ? "1" : "3"), RegisterVerificationCodeFragment.this);
                        }else {
                            Toast.makeText(mContext, "手机号未绑定账号，请前去激活", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    break;
                }
                case TaskOrMethod_UserSendPhoneCode://获取验证码成功，开始倒计时
                    isGetVerificationCode = true;
                    Toast.makeText(mContext, R.string.register_send_code_finish,Toast.LENGTH_SHORT).show();
                    JSONObject obj = (JSONObject) result;
                    // The countdown length comes from item.seconds; a missing seconds value gives
                    // 0 and a timer that finishes at once.
                    countTimer(obj.optJSONObject("item").optInt("seconds"));
                    break;
                case TaskOrMethod_CheckvaildCode: //验证码
                    phoneCheckSucceed();
                    break;
                case TaskOrMethod_CheckCodeByForgotPassword:
                    // The host must be FindPwdActivity here; the code goes under "code", not the
                    // "validCode" key used for registration.
                    FindPwdActivity forgotPwdActivity = (FindPwdActivity)getActivity();
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("mobile", mPhone);
                    params.put("code", mVerificationCode);
                    forgotPwdActivity.setPhoneParams(params);
                    forgotPwdActivity.replaceFragment();
                    break;
            }
        }
    }

    @Override
    public void taskIsCanceled(TaskType taskType) {
    }
}
