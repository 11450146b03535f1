/*
 * Sets and confirms a password, then either activates a new account or resets a forgotten
 * password, depending on the "type" argument. Type 1 expects RegisterActivity as host: it writes
 * the encrypted password into that activity's register params and sends the activation request.
 * Any other type expects FindPwdActivity and sends a reset request built from its phone params.
 * The server reply arrives in taskFinished, which shows RegisterSuccessDialog. That dialog's
 * button calls autoLogin, which logs in (type 1) or returns the mobile number to the caller. A
 * login reply, whether success or error, ends the host activity with RESULT_OK.
 */
package com.module.user_module.xt_login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.BaseFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.elmevia.model.SharedPreferenceHandler;
import com.google.gson.Gson;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterConfirmPwdFragment extends BaseFragment {

    /**
     * The type travels in the arguments bundle, so it is restored if the fragment is recreated.
     * Type 1 means registration, and type 2 also switches the password hint.
     */
    public static RegisterConfirmPwdFragment newInstance(int type) {
        RegisterConfirmPwdFragment fragment = new RegisterConfirmPwdFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private EditText mEtPwd, mEtConfirmPwd;
    private Button mBtnNextStep;
    private Context mContext;
    private int mType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_xt_register_confirm_pwd, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mEtPwd = (EditText) view.findViewById(R.id.et_pwd);
        mEtConfirmPwd = (EditText) view.findViewById(R.id.et_confirm_pwd);
        mBtnNextStep = (Button) view.findViewById(R.id.btn_next_step);
        mBtnNextStep.setOnClickListener(mViewOnClickListener);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, and 0 takes the non-1 branches, which cast
            // the host to FindPwdActivity.
            mType = bundle.getInt("type");
            if (mType == 2) {
                mEtPwd.setHint(R.string.input_new_pwd);
            }
        }
    }

    /**
     * The checks run in a fixed order: both fields filled, then the format of the first password
     * via Utils.isPwdAvailable, then the two entries matching. Only the first failing check shows
     * a toast.
     */
    private View.OnClickListener mViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_next_step) {
                String pwd = mEtPwd.getText().toString().trim();
                String confirmPwd = mEtConfirmPwd.getText().toString().trim();
                if (TextUtils.isEmpty(confirmPwd) || TextUtils.isEmpty(pwd)) {
                    Toast.makeText(mContext, getString(R.string.input_pwd_empty), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!Utils.isPwdAvailable(pwd)) {
                    Toast.makeText(mContext, getString(R.string.password_tips), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!pwd.equals(confirmPwd)) {
                    Toast.makeText(mContext, getString(R.string.passwordreset_hint6), Toast.LENGTH_LONG).show();
                    return;
                }
                if (mType == 1) {
                    // This is the activity's own map, so the encrypted password stays there and
                    // autoLogin can reuse it without encrypting again.
                    HashMap<String, Object> params = ((RegisterActivity) getActivity()).getRegisterParams();
                    params.put("password", Utils.encryptionPassword(pwd));
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ActivationAccount,
                            params, RegisterConfirmPwdFragment.this);
                } else {
                    // Values are copied into a new map under the key names the reset request uses.
                    // For example, "code" from the phone params is sent as "validCode".
                    HashMap<String, Object> params = ((FindPwdActivity) getActivity()).getPhoneParams();
                    HashMap<String, Object> requstParams = new HashMap<>();
                    requstParams.put("mobile", params.get("mobile"));
                    requstParams.put("newPassword", Utils.encryptionPassword(pwd));
                    requstParams.put("validCode", params.get("code"));
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ForgetPwd,
                            requstParams, RegisterConfirmPwdFragment.this);
                }
            }
        }
    };

    /**
     * Type 1 logs in with the account and the already-encrypted password stored during activation.
     * Otherwise it returns the account to the caller with RESULT_OK.
     */
    public void autoLogin() {
        if (mType == 1) {
            HashMap params = ((RegisterActivity) getActivity()).getRegisterParams();
            HashMap<String, Object> requstParams = new HashMap<>();
            requstParams.put("account", params.get("account"));
            requstParams.put("password", params.get("password"));
            requstParams.put("sign", "3");
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserLogin,
                    requstParams, this);
        } else {
            // The cast assumes the FindPwdActivity phone params hold "mobile" as a String.
            String account = (String) ((FindPwdActivity) getActivity()).getPhoneParams().get("mobile");

            Intent intent = new Intent();
            intent.putExtra("account", account);
            // The caller gets the account in the "account" extra of the result intent.
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }


    private void bingdingThird(String unionid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("unionid", unionid);
    }

    /**
     * Shows a progress dialog for every task started here, and taskFinished removes it before
     * handling the result.
     */
    @Override
    public void taskStarted(TaskType type) {
        showDialogCustom();
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        removeDialogCustom();
        // An Error result only shows its message, except after a login attempt. A failed login
        // still goes through registerFinish, so the caller receives RESULT_OK even though login
        // did not succeed.
        if (result instanceof Error) {
            Toast.makeText(mContext, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
            if (type == TaskType.TaskOrMethod_UserLogin) {
                registerFinish();
            }
        } else {
            // Activation and password reset share one success dialog. Only the message changes
            // with mType, and its button leads to autoLogin.
            if (type == TaskType.TaskOrMethod_ActivationAccount ||
                    type == TaskType.TaskOrMethod_ForgetPwd) {


                String content;
                if (mType == 1) {
                    content = getString(R.string.register_successfully);
                } else {
                    content = getString(R.string.find_pwd_successfully);
                }
                final RegisterSuccessDialog.Builder builder = new RegisterSuccessDialog.Builder(mContext);
                builder.setContent(content).setBtn(getString(R.string.click_to_login), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // create() sets the dialog before show(), so it is present by the time the
                        // button can be clicked. The dialog is dismissed before autoLogin starts
                        // the next request.
                        if (builder.getDialog() != null) {
                            builder.getDialog().dismiss();
                            autoLogin();
                        }

                    }
                }).setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_xt_register_success, null));
                builder.create().show();

            } else  if (type == TaskType.TaskOrMethod_UserLogin) {
                registerFinish();
            } else if (type == TaskType.TaskOrMethod_UserVerifyUserType) {
                registerFinish();
            }
        }
    }


    /**
     * The result carries no data intent; only the RESULT_OK code reaches the caller.
     */
    private void registerFinish() {
        mActivity.setResult(Activity.RESULT_OK, null);
        mActivity.finish();
    }

    private void verifyType() {
        HashMap params = ((RegisterActivity) getActivity()).getRegisterParams();
        String userType = (String) params.get("userType");
        HashMap<String, Object> values = new HashMap<>();
        if (userType.equalsIgnoreCase("1")) {
            values.put("sfzh", params.get("sfzh"));
        } else {
            JSONObject staff = ((RegisterActivity) getActivity()).getStaffParams();
            values.put("id", staff.optString("id"));
            values.put("xh", params.get("xh"));
            values.put("ecardNo", params.get("sfzh"));
            values.put("organizationCode", staff.optString("organizationCode"));
            values.put("organization", staff.optString("organization"));
            values.put("departmentCode", staff.optString("departmentCode"));
            values.put("department", staff.optString("department"));

        }
        values.put("name", params.get("xm"));
        values.put("userType", params.get("userType"));
        values.put("userId", SharedPreferenceHandler.getXPSUserId(mActivity));
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("data", new Gson().toJson(values));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserVerifyUserType,
                requestParams, this);

    }

}
