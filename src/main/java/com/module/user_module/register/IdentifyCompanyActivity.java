/*
 * Reuses the student identity form and submit flow, changing only the user type sent (4), the
 * title and the number field's hint.
 */
package com.module.user_module.register;

import com.zc.hsxy.R;

/**
 * 企业身份认证：联系人姓名、统一社会信用代码（userType 4）
 */
public class IdentifyCompanyActivity extends IdentifyStudentActivity {

    @Override
    protected int getUserType() {
        return 4;
    }

    @Override
    protected int getTitleRes() {
        return R.string.identify_company;
    }

    @Override
    protected int getNumberHint() {
        return R.string.identify_company_number_hint;
    }
}
