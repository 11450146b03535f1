/*
 * Provides the first registration step. It checks that the agreement box is ticked, then that
 * account, name and ID card are filled, in that order. The three values become the activity's
 * register params, and they are sent to the CheckCASUserInfo task. On success, the returned
 * userType and the optional staff object are stored in RegisterActivity, and the flow moves to the
 * verification-code step. On failure, the user sees a toast and stays on this step, except for
 * HttpError code 102, which closes the activity.
 */
package com.module.user_module.xt_login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.common.base.BaseFragment;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.HttpError;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterInformationFragment extends BaseFragment {

    private EditText mEtUser, mEtName, mEtIdCard;
    private Button mBtnNextStep;
    private Context mContext;
    AppCompatCheckBox mCbAgree;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_xt_register_information, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mEtUser = (EditText) view.findViewById(R.id.et_user);
        mEtName = (EditText) view.findViewById(R.id.et_name);
        mEtIdCard = (EditText) view.findViewById(R.id.et_id_card);
        mBtnNextStep = (Button) view.findViewById(R.id.btn_next_step);
        mBtnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mCbAgree is assigned further down in initView. That works because this listener
                // only runs on a click, which comes after initView has finished.
                if(!mCbAgree.isChecked())
                {
                    ToastUtils.showShort(R.string.privacy_register_tip3);
                    return;
                }
                String user = mEtUser.getText().toString().trim();
                if (TextUtils.isEmpty(user)) {
                    Toast.makeText(mContext, getString(R.string.input_student_job_num), Toast.LENGTH_SHORT).show();
                    return;
                }

                String name = mEtName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(mContext, getString(R.string.input_name), Toast.LENGTH_SHORT).show();
                    return;

                }
                String idCard = mEtIdCard.getText().toString().trim();
                if (TextUtils.isEmpty(idCard)) {
                    Toast.makeText(mContext, getString(R.string.input_id_card), Toast.LENGTH_SHORT).show();
                    return;

                }

                // A fresh map replaces the activity's params on each submit, so a retry never
                // carries values from an earlier attempt. The "account" value is later read back
                // by the confirm step for auto login.
                HashMap<String, Object> params = new HashMap<>();
				params.put("idCard", idCard);
                params.put("account", user);
                params.put("userName", name);
                ((RegisterActivity) getActivity()).setRegisterParams(params);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CheckCASUserInfo, params,
                        RegisterInformationFragment.this);
            }
        });
        mCbAgree = (AppCompatCheckBox) view.findViewById(R.id.cb_agree);
        UIHelper.setUserAgreement(mContext,(TextView) view.findViewById(R.id.tv_user_agreement),mCbAgree);
    }

    @Override
    public void taskStarted(TaskType type) {
        super.taskStarted(type);
        showDialogCustom();
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        if (result instanceof Error) {
            Toast.makeText(mContext, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            // Only code 102 shows the server message and closes the activity. Any other HttpError
            // returns silently and leaves the user on this form.
            if (result instanceof HttpError) {
                if(((HttpError) result).getCode() == 102) {
                    Toast.makeText(mContext, ((HttpError) result).getMassage(), Toast.LENGTH_SHORT).show();
                    mActivity.finish();
                }
                return;
            }
            // optString returns an empty string when userType is absent, and addRegisterParams
            // stores that empty value because it is not null. When "staff" is missing, the stored
            // staff params are left as they were.
            String userType = ((JSONObject) result).optString("userType");
            JSONObject staff = ((JSONObject) result).optJSONObject("staff");

            if (staff != null) {
                ((RegisterActivity) getActivity()).setStaffParams(staff);
            }
            ((RegisterActivity) getActivity()).addRegisterParams("userType", userType);
            ((RegisterActivity) getActivity()).replaceFragment(1);
        }
    }

}
