/*
 * Lets the user change their password. onCreate masks all three password fields and caps the two
 * new-password fields with MaxTextLengthFilter at 14. onCommitClick checks the input, shows dialog
 * 1001, and sends the account with the encrypted old and new passwords as a
 * TaskOrMethod_UserModifyPwd request. The reply comes back to this activity through taskFinished.
 * On a JSONObject reply it shows a success toast, then after 800 ms stores the encrypted new
 * password in the saved login params and closes.
 */
package com.module.user_module;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.elmevia.model.SharedPreferenceHandler;
import com.elmevia.view.MaxTextLengthFilter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangePasswordActivity extends NavbarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		
		titleText(R.string.mycenter_cell10);
		
		EditText psdEt = (EditText)findViewById(R.id.editview_oldpass);
		// The password variation hides typed characters, and all three fields get the same flags.
		psdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
	
		EditText newpsdEt = (EditText)findViewById(R.id.editview_newpass);
		newpsdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);

		EditText rpnewpsdEt = (EditText)findViewById(R.id.editview_newpass_repetition);
		rpnewpsdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
		
		//限制输入长度
		((EditText)findViewById(R.id.editview_newpass)).setFilters(new InputFilter[]{
				new MaxTextLengthFilter(ChangePasswordActivity.this, R.string.changepass_max, 14)	
		});
		((EditText)findViewById(R.id.editview_newpass_repetition)).setFilters(new InputFilter[]{
				new MaxTextLengthFilter(ChangePasswordActivity.this, R.string.changepass_max, 14)	
		});
	}
	
	public void onCommitClick(View view){
		String old = ((EditText)findViewById(R.id.editview_oldpass)).getText().toString();
		String news = ((EditText)findViewById(R.id.editview_newpass)).getText().toString();
		String newsRe = ((EditText)findViewById(R.id.editview_newpass_repetition)).getText().toString();
		
		// The checks run in this order and each failure shows one toast and returns. For example,
		// "abc12" in both new fields stops at the length check before equality is tested.
		if(TextUtils.isEmpty(old) || TextUtils.isEmpty(news) || TextUtils.isEmpty(newsRe)){
			Toast.makeText(this, getResources().getString(R.string.input_pwd_empty), Toast.LENGTH_SHORT).show();
			return ;
		}
		
		// Only the new-password fields need at least 6 characters; the old password just has to be
		// non-empty.
		if(news.length() < 6 || newsRe.length() < 6){
			Toast.makeText(this, getResources().getString(R.string.changepass_min), Toast.LENGTH_SHORT).show();
			return ;
		}
		
		if(!news.equals(newsRe)){
			Toast.makeText(this, getResources().getString(R.string.changepass_new_unre_toast), Toast.LENGTH_SHORT).show();
			return ;
		}
		
		//密码规则
		boolean b = Utils.isPwdAvailable(news);
		if(!b){
			Toast.makeText(this, getString(R.string.password_tips), Toast.LENGTH_LONG).show();
			return ;
		}
		
		// Dialog 1001 stays up until taskFinished calls removeDialogCustom.
		showDialogCustom(1001);
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		try{
			// If no saved login item exists, the request is sent with no "account" key.
			LoginParamsItem item = SharedPreferenceHandler.getLoginParamsItem(this);
			if(item != null)
				params.put("account", item.userAccount);
			// Both passwords go through Utils.encryptionPassword, the same function used when the
			// new password is saved after success.
			params.put("oldPassword", Utils.encryptionPassword(old));
			params.put("newPassword", Utils.encryptionPassword(news));
			// Passing this activity as the callback routes the reply to taskFinished below.
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserModifyPwd, params, this);
		}catch(Exception e){
			
		}
	}


	@Override
	public void taskFinished(TaskType task, Object result, boolean cache) {
		super.taskFinished(task, result, cache);
		
		// The dialog is removed for every finished task, before the task type is checked.
		removeDialogCustom();
		switch(task){
		case TaskOrMethod_UserModifyPwd:
			// Only a JSONObject result counts as success. Any other result leaves the screen open
			// with no message.
			if (result instanceof JSONObject) {
                Toast.makeText(this, getResources().getString(R.string.changepass_success), Toast.LENGTH_SHORT).show();
                final Handler handler = new Handler();
                // The 800 ms delay gives the success toast time to show before finish() closes the
                // screen.
                handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							LoginParamsItem item = SharedPreferenceHandler.getLoginParamsItem(ChangePasswordActivity.this);
							// Reads the new-password field again and trims it before it is
							// encrypted into the saved login item.
							String psd = ((EditText) findViewById(R.id.editview_newpass)).getText().toString().trim();
							item.userPassword = Utils.encryptionPassword(psd);
							SharedPreferenceHandler.saveLoginParams(ChangePasswordActivity.this, item);
						} catch(Exception e) {
							e.printStackTrace();
						}
						// finish() sits outside the try, so the screen closes even if saving the
						// login item throws.
						finish();
					}
				}, 800);
			}
			break;
		default:
			break;
		}
	}

}
