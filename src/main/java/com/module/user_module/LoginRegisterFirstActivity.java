/*
 * Handles the first step of registration. The user picks an identity tab, enters a name and either
 * a card number or a phone number, and submits them to the server. The chosen tab sets mType,
 * which decides the input hint, whether the FAQ link is shown and which checks run on the number.
 * On a successful reply the screen opens LoginRegisterSecondActivity with the returned id, and
 * with the phone number for type 2. An Error reply is shown in a tip dialog instead.
 */
package com.module.user_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.TabBarView;
import com.elmevia.WebViewActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注册		欢迎
 */

public class LoginRegisterFirstActivity extends NavbarActivity {


    TabBarView mTabBarView;
    String[] mTabNames;
    /**
     * Identity type sent to the server, equal to the selected tab index plus one, e.g. tab 0 gives
     * 1 and tab 1 gives 2.
     */
    int mType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register_first);
        titleText(R.string.login_welcome);

        // Tab labels; getCount returns this array's length, so the number of tabs follows the
        // resource.
        mTabNames = getResources().getStringArray(R.array.identity);
        mTabBarView = findViewById(R.id.layout_tabbar);
        mTabBarView.setAdapter(new TabBarView.TabBarAdapter() {

            @Override
            public View getSeletedView(int index, View convertView) {
                if (convertView == null) {
                    convertView = View.inflate(LoginRegisterFirstActivity.this, R.layout.view_register_tab_item, null);
                }
                // The selected tab's background depends on its position: index 0 uses one drawable
                // and any other index uses the second.
                convertView.setBackgroundResource(index == 0 ? R.drawable.bg_register_first_tab1_p : R.drawable.bg_register_first_tab2_p);
                ((TextView) convertView.findViewById(R.id.textview_identity)).setText(mTabNames[index]);
                ((TextView) convertView.findViewById(R.id.textview_identity)).setTextColor(Color.parseColor("#ffffff"));
                return convertView;
            }

            @Override
            public View getNOSeletedView(int index, View convertView) {
                if (convertView == null) {
                    convertView = View.inflate(LoginRegisterFirstActivity.this, R.layout.view_register_tab_item, null);
                }
                // Passing 0 clears the background of tabs that are not selected.
                convertView.setBackgroundResource(0);
                ((TextView) convertView.findViewById(R.id.textview_identity)).setText(mTabNames[index]);
                ((TextView) convertView.findViewById(R.id.textview_identity)).setTextColor(Color.parseColor("#de504f"));
                return convertView;
            }

            @Override
            public int getCount() {
                return mTabNames.length;
            }
        });
        mTabBarView.setOnItemSelectedListener(new TabBarView.OnItemSelectedListeners() {
            @Override
            public void onItemSelected(int index) {
                // Example: selecting the second tab gives mType 2, switches the hint to the phone
                // prompt and shows the FAQ link.
                mType = index + 1;
                ((EditText) findViewById(R.id.editview_card)).setHint(mType == 1 ? R.string.login_welcome_hint2_null : R.string.login_register_phone_teacher);
                findViewById(R.id.textview_qa).setVisibility(mType == 1 ? View.GONE : View.VISIBLE);
            }
        });
        mTabBarView.selectItem(0);
    }


    public void onTipBtnClick(View view) {
        // Dispatches by the clicked view's id: one id opens the FAQ page and the other validates
        // and submits the form.
        switch (view.getId()) {
            //常见问题
            case R.id.textview_qa:
                Intent intent = new Intent(LoginRegisterFirstActivity.this, WebViewActivity.class);
                intent.putExtra("url", DataLoader.getInstance().getSettingKey("registerQA"));
                startActivity(intent);
                break;
            //下一步
            case R.id.textview_loginwelcome_next:
                String name = ((EditText) findViewById(R.id.editview_name)).getText().toString();
                String number = ((EditText) findViewById(R.id.editview_card)).getText().toString();
                // A name made only of spaces is rejected, e.g. "  " becomes "" once spaces are
                // removed.
                if (name == null || name.length() == 0 || name.replaceAll(" ", "").length() == 0) {
                    Toast.makeText(LoginRegisterFirstActivity.this, getResources().getString(R.string.login_welcome_hint1), Toast.LENGTH_SHORT).show();
                    return;
                }
                // For type 2, a number that Utils.isMobileNO rejects stops here; type 1 gets only
                // the blank check below, so any non-blank card number passes.
                if (!Utils.isMobileNO(number) && mType == 2) {
                    Toast.makeText(LoginRegisterFirstActivity.this, getResources().getString(R.string.login_register_is_mobile_phone), Toast.LENGTH_SHORT).show();
                    return;
                } else if (number == null || number.length() == 0
                        || number.replaceAll(" ", "").length() == 0) {
                    // The message matches the hint shown for the current type.
                    Toast.makeText(LoginRegisterFirstActivity.this, mType == 1 ? getResources().getString(R.string.login_welcome_hint2_null) : getResources().getString(R.string.login_register_phone_teacher), Toast.LENGTH_SHORT).show();
                    return;
                }
                // This dialog is dismissed in taskFinished as soon as any reply arrives.
                showDialogCustom(1001);
                HashMap<String, Object> objectHashMap = new HashMap<>();
                objectHashMap.put("name", name);
                objectHashMap.put("number", number);
                // The sign value is fixed at 1 and the type follows the selected tab.
                objectHashMap.put("sign", 1);
                objectHashMap.put("type", mType);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserRegister, objectHashMap, this);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void taskFinished(final TaskType taskType, final Object params, final boolean fromCache) {
        super.taskFinished(taskType, params, fromCache);
        // The dialog is removed before any check, so it closes on a null, error or success reply
        // alike.
        removeDialogCustom();
        if (params == null)
            return;
        // An Error reply shows its message and stops before the task-specific handling.
        if (params instanceof Error) {
            DialogUtils.showTip(this, ((Error) params).getMessage());
            return;
        }
        switch (taskType) {
            case TaskOrMethod_UserRegister:
                if (params instanceof JSONObject) {
                    Intent intent = new Intent(this, LoginRegisterSecondActivity.class);
                    // The id that the server returned is passed on to the second registration
                    // step.
                    intent.putExtra("id", ((JSONObject) params).optString("id"));
                    if (mType == 2)
                        intent.putExtra("phone", ((EditText) findViewById(R.id.editview_card)).getText().toString());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

}
