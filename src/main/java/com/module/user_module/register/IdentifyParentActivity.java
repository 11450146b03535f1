/*
 * Reuses the student identity form and submit flow, changing only the user type sent (3), the
 * title and the number field's hint.
 */
package com.module.user_module.register;

import com.zc.hsxy.R;

/**
 * 家长身份认证：姓名、孩子的学号（userType 3）
 */
public class IdentifyParentActivity extends IdentifyStudentActivity {

    @Override
    protected int getUserType() {
        return 3;
    }

    @Override
    protected int getTitleRes() {
        return R.string.identify_parent;
    }

    @Override
    protected int getNumberHint() {
        return R.string.identify_parent_number_hint;
    }
}
