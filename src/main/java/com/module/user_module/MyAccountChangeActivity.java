/*
 * Lets the user edit one text field of their profile, chosen by the integer "type" intent extra (0
 * nickname, 1 self-introduction, 2 speciality, 3 declaration). initView loads the current value
 * from the cached user info JSON, sets input limits, and attaches a watcher that enables the
 * confirm text only when the input is non-empty and different from that value. Confirming sends a
 * profile-update task; for types 1–3 it also resends the other stored fields unchanged. On a JSON
 * result, taskFinished shows a success toast and closes with RESULT_OK after 500 ms.
 */
package com.module.user_module;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.elmevia.view.MaxTextLengthFilter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class MyAccountChangeActivity extends NavbarActivity {

	/**
	 * Which field is edited; read from the "type" extra in initView and used again in
	 * onRightBtnClick to build the request, so both switches must stay in step.
	 */
	int mChangeType = 0;
	JSONObject mUserInfoObj;

	/**
	 * Value of the field before editing; the watcher compares input against it to decide whether
	 * confirming is allowed.
	 */
	String mLastContent;
	EditText edittext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_usermsg);

		titleText(R.string.myaccount_change_title);

		mUserInfoObj = DataLoader.getInstance().getUserInfoObj();
		// Without cached user info, no views are bound and no watcher is attached.
		if (mUserInfoObj == null) {
			return;
		}

		initView();

		Utils.getSoftInput(edittext);
	}

	private void initView() {
		edittext = (EditText) findViewById(R.id.edittext);
		mChangeType = getIntent().getIntExtra("type", 0);

		switch (mChangeType) {
		case 0:
			mLastContent = mUserInfoObj.optString("nickName");
			// The nickname is capped at 7 characters by the custom filter, which also takes a
			// string resource; the other fields use a plain 500-character limit.
			edittext.setFilters(new InputFilter[] { new MaxTextLengthFilter(this, R.string.login_register_nickname_max, 7) });
			com.module.store_module.Utils.editFilterSpace((EditText) findViewById(R.id.edittext));
			break;
		case 1:
			mLastContent = mUserInfoObj.optString("selfIntroduction");
			edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });
			break;
		case 2:
			mLastContent = mUserInfoObj.optString("speciality");
			edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });
			break;
		case 3:
			mLastContent = mUserInfoObj.optString("declaration");
			edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });

			break;
		default:
			break;
		}

		edittext.setText(mLastContent);
		edittext.setHint(getIntent().getStringExtra("hint"));

		getRightText().setVisibility(View.VISIBLE);
		// Confirm starts disabled and grey; only the watcher enables it.
		getRightText().setEnabled(false);
		getRightText().setText(getResources().getString(R.string.confirm));
		getRightText().setTextColor(Color.parseColor("#999999"));

		// Added after setText, so loading the saved value into the field does not trigger the
		// watcher.
		edittext.addTextChangedListener(new EditTextWatcher());
	}

	public void onRightBtnClick(View v) {
		showDialogCustom(1001);
		// Trimmed, so leading or trailing spaces are not sent even though the watcher compares the
		// untrimmed text.
		String content = edittext.getText().toString().trim();

		HashMap<String, Object> params = new HashMap<String, Object>();
		switch (mChangeType) {
		case 0:
			params.put("nickName", content);
			break;
		// For types 1–3, the other three fields are sent from cached info alongside the edited
		// one; for type 0, the nickname alone is sent.
		case 1:
			params.put("nickName", mUserInfoObj.optString("nickName"));
			params.put("speciality", mUserInfoObj.optString("speciality"));
			params.put("declaration", mUserInfoObj.optString("declaration"));
			params.put("selfIntroduction", content);
			break;
		case 2:
			params.put("nickName", mUserInfoObj.optString("nickName"));
			params.put("declaration", mUserInfoObj.optString("declaration"));
			params.put("selfIntroduction", mUserInfoObj.optString("selfIntroduction"));
			params.put("speciality", content);
			break;
		case 3:
			params.put("nickName", mUserInfoObj.optString("nickName"));
			params.put("speciality", mUserInfoObj.optString("speciality"));
			params.put("selfIntroduction", mUserInfoObj.optString("selfIntroduction"));
			params.put("declaration", content);
			break;

		default:
			break;
		}
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSetProfile, params, this);

	}

	@Override
	public void taskFinished(TaskType taskType, Object object, boolean isHistory) {
		super.taskFinished(taskType, object, isHistory);
		switch (taskType) {
		case TaskOrMethod_UserSetProfile:
			removeDialogCustom();
			// Only a JSONObject result counts as success; otherwise the progress dialog is
			// dismissed and the screen stays open.
			if (object instanceof JSONObject) {
				Toast.makeText(this, R.string.myaccount_change_success, Toast.LENGTH_SHORT).show();
				// The result is set and the activity finished 500 ms later, after the toast is
				// shown.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						setResult(RESULT_OK);
						finish();
					}
				}, 500);
			}
			break;

		default:
			break;
		}
	}

	// Enables the confirm button only when the text is non-empty and differs from the saved value
	private class EditTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = edittext.getText().toString();
			if (Utils.isTextEmpty(str)) {
				getRightText().setEnabled(false);
				getRightText().setTextColor(Color.parseColor("#999999"));
			} else if (str.equalsIgnoreCase(mLastContent)) {
				getRightText().setEnabled(false);
				getRightText().setTextColor(Color.parseColor("#999999"));
			} else {
				getRightText().setEnabled(true);
				getRightText().setTextColor(Color.parseColor("#d74f51"));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}
}
