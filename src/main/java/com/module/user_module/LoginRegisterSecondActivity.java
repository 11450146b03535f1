/*
 * Runs the second step of phone registration: the user enters a nickname, phone, email, a password
 * twice, an image code and an SMS code. Requesting an SMS code needs a valid phone number and the
 * image code. The reply starts a countdown that blocks resending until it ends. Changing the phone
 * number resets that countdown and the code. Registration checks the fields in order and shows the
 * first failure as a toast. Both requests answer through taskFinished. On success, a confirm
 * dialog opens the login screen and passes the phone and password on as event 11.
 */
package com.module.user_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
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
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注册第二页
 *
 */
public class LoginRegisterSecondActivity extends NavbarActivity{

	/**
	 * Resend cooldown built from the last code reply; it is replaced on each successful code
	 * request and cancelled when the phone changes or the activity is destroyed.
	 */
	CountDownTimer mCountDownTimer;
	
	/**
	 * The "item" object from the last code reply, which supplies the countdown length; it is
	 * cleared whenever the phone text changes.
	 */
	JSONObject mAuthCodeObj;
	
	JSONObject mDataObj;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register_second);
        
        titleText(R.string.login_register_title);
        
        ((EditText)findViewById(R.id.editview_password)).setInputType(InputType.TYPE_CLASS_TEXT | 
        		InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        ((EditText)findViewById(R.id.editview_password_more)).setInputType(InputType.TYPE_CLASS_TEXT | 
        		InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        
        // A phone passed in the intent is shown greyed out and cannot be edited. The watcher is
        // attached after this setText, so the prefill does not trigger the reset below.
        if (getIntent().hasExtra("phone")) {
        	((EditText)findViewById(R.id.editview_pahone)).setText(getIntent().getStringExtra("phone"));
        	findViewById(R.id.editview_pahone).setEnabled(false);
        	((EditText)findViewById(R.id.editview_pahone)).setTextColor(Color.GRAY);
        }
        
        ((EditText)findViewById(R.id.editview_pahone)).addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A code sent to the old number no longer applies, so the stored reply and the
				// typed code are dropped. cancel() does not run onFinish, so the button is
				// re-enabled and relabelled by hand here.
				mAuthCodeObj = null;
				((EditText)findViewById(R.id.editview_authcode)).setText("");
				if (mCountDownTimer != null) {
					mCountDownTimer.cancel();
				}
				findViewById(R.id.textview_seconds).setEnabled(true);
		        ((TextView)findViewById(R.id.textview_seconds)).setText(getResources().getString(R.string.passwordauthcode_hint1));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
        
        //显示图像验证码
        ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView)findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);
    	// Tapping the image loads a fresh verification image from the same URL.
    	findViewById(R.id.imageview_authcode).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//显示图像验证码
		        ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView)findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);
			}
		});
    }

    
	
	/**
     * 点击事件处理
     */
    public void onTipBtnClick(View view) {
    	// Read once and shared by both buttons, which apply the same empty and mobile-format
    	// checks to it.
    	String phone = ((EditText)findViewById(R.id.editview_pahone)).getText().toString();
        switch (view.getId()) {
        case R.id.textview_seconds://获取验证码
        	if (Utils.isTextEmpty(phone)) {
				Toast.makeText(this, getResources().getString(R.string.login_register_phone_null), Toast.LENGTH_SHORT).show();
				break;
			}
			if (!Utils.isMobileNO(phone)) {
				Toast.makeText(this, getResources().getString(R.string.login_register_phone_valid), Toast.LENGTH_SHORT).show();
				break;
			}
			
			String imageAuthcode = ((EditText)findViewById(R.id.editview_image_authcode)).getText().toString();
			if (Utils.isTextEmpty(imageAuthcode)) {
				Toast.makeText(this, getResources().getString(R.string.passwordauthcode_hint7), Toast.LENGTH_SHORT).show();
				break;
			}

        	// The dialog opened here is removed in taskFinished whatever the result.
        	showDialogCustom(1001);
        	DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSendPhoneCode, DataLoader.getInstance().getUserSendPhoneCodeParams(imageAuthcode, phone, "1"), this);
        	
        	break;
        case R.id.textview_loginwelcome_done://注册
        	String nickname = ((EditText)findViewById(R.id.editview_nickname)).getText().toString();
        	// A nickname made only of spaces is rejected: for example "  " becomes "" after
        	// replaceAll. Only space characters are stripped, so other whitespace passes this
        	// check.
        	if (nickname == null
 					|| nickname.length() == 0 
 					|| nickname.replaceAll(" ", "").length() == 0) {
 				Toast.makeText(this, getResources().getString(R.string.login_register_nickname_null), Toast.LENGTH_SHORT).show();
 				break;
 			}
        	
        	if (Utils.isTextEmpty(phone)) {
				Toast.makeText(this, getResources().getString(R.string.login_register_phone_null), Toast.LENGTH_SHORT).show();
				break;
			}
			if (!Utils.isMobileNO(phone)) {
				Toast.makeText(this, getResources().getString(R.string.login_register_phone_valid), Toast.LENGTH_SHORT).show();
				break;
			}
			
			String password = ((EditText)findViewById(R.id.editview_password)).getText().toString();
			if (Utils.isTextEmpty(password)) {
				Toast.makeText(this, getResources().getString(R.string.login_register_password_null), Toast.LENGTH_SHORT).show();
				break;
			}
			
			String password_more = ((EditText)findViewById(R.id.editview_password_more)).getText().toString();
			if (Utils.isTextEmpty(password_more)) {
				Toast.makeText(this, getResources().getString(R.string.login_register_password_more_null), Toast.LENGTH_SHORT).show();
				break;
			}
			
			// The two password fields must match exactly, character for character.
			if (!password.equals(password_more)) {
				Toast.makeText(this, getResources().getString(R.string.login_register_password_more_same), Toast.LENGTH_SHORT).show();
				break;
			}
			
			String authcode = ((EditText)findViewById(R.id.editview_authcode)).getText().toString();
			if (Utils.isTextEmpty(authcode)) {
				Toast.makeText(this, getResources().getString(R.string.passwordauthcode_hint8), Toast.LENGTH_SHORT).show();
				break;
			}
			
			showDialogCustom(1001);
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("nickName", nickname);
			param.put("phone", phone);
			param.put("email", ((EditText)findViewById(R.id.editview_email)).getText().toString());
			// If encryption throws, the stack trace is printed and the request is still sent, with
			// no password entry in the map.
			try {
				//对密码加密
				param.put("password", com.common.util.Utils.encryptionPassword(password));
			} catch (Exception e) {
				e.printStackTrace();
			}
			param.put("tag", 1);
			// getStringExtra returns null when the intent has no "id", and null is what goes into
			// the map then.
			param.put("id", getIntent().getStringExtra("id"));
			param.put("sign", 2);
			param.put("isBangding", true);
			param.put("code", authcode);
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserRegister, param, this);
			break;
		default:
			break;
        }
    }


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its callbacks do not touch this screen's views after it is
		// destroyed.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}
	
	
	@Override
	public void taskFinished(TaskType taskType, Object data, boolean isLoadSuccess) {
		super.taskFinished(taskType, data, isLoadSuccess);
		// Removes the dialog from either button before the task type is checked.
		removeDialogCustom();
		switch (taskType) {
		case TaskOrMethod_UserGetCode://获取验证码
		case TaskOrMethod_UserSendPhoneCode://获取验证码
			if (data instanceof JSONObject) {
				JSONObject resObj = (JSONObject)data;
				// Without "item" no countdown starts, and the code button stays enabled for
				// another try.
				if (resObj.has("item")) {
					mAuthCodeObj = resObj.optJSONObject("item");

					((EditText)findViewById(R.id.editview_authcode)).setFocusable(true);
					((EditText)findViewById(R.id.editview_authcode)).setCursorVisible(true);
					((EditText)findViewById(R.id.editview_authcode)).requestFocus();
					
					// The length comes from the reply's "seconds" value, ticking each second. For
					// example, 60 gives 60000 ms, and the label counts down from about 60s. If the
					// key is missing, optInt gives 0 and onFinish runs almost at once.
					mCountDownTimer = new CountDownTimer(mAuthCodeObj.optInt("seconds") * 1000, 1000) {
				        public void onTick(long millisUntilFinished) {
				        	// The button is disabled on each tick, so a second code cannot be
				        	// requested while the countdown is running.
				        	findViewById(R.id.textview_seconds).setEnabled(false);
				            ((TextView)findViewById(R.id.textview_seconds)).setText((millisUntilFinished/1000)+"s");
				        }

				        // Both codes are cleared and a new image is loaded, because the next
				        // request needs a freshly read image code.
				        public void onFinish() {
				        	findViewById(R.id.textview_seconds).setEnabled(true);
				            ((TextView)findViewById(R.id.textview_seconds)).setText(getResources().getString(R.string.passwordauthcode_hint1));
				            ((EditText)findViewById(R.id.editview_authcode)).setText("");
				            ((EditText)findViewById(R.id.editview_image_authcode)).setText("");
				          //刷新图像验证码
	        		        ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView)findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);
				        }
				    };
				    if (mCountDownTimer != null) {
				    	mCountDownTimer.start();
					}
				}
			}
			break;
		case TaskOrMethod_UserRegister://注册
			if (data instanceof JSONObject) {
				// Any JSONObject reply counts as success. The dialog cannot be dismissed by
				// tapping outside, and it has only a confirm button.
				DialogUtils.show(new DialogEntity.Builder(this)
				.outSideCancelable(false)
				.message(getString(R.string.login_register_success))
				.confirmOnly(true)
				.mOnDialogClickListener(new OnDialogClickListener() {
					@Override
					public void confirm() {
						// The phone and password fields are read after finish(), which still works
						// because finish() does not tear down the views right away.
						startActivity(new Intent(LoginRegisterSecondActivity.this, com.module.user_module.xt_login.XT_LoginActivity.class));
						finish();
						EventManager.getInstance().sendMessage(11,
								((EditText)findViewById(R.id.editview_pahone)).getText().toString(), 
								((EditText)findViewById(R.id.editview_password)).getText().toString());
					}
					@Override
					public void cancel() {
					}
				})
				.build());
			}
			break;
		default:
			break;
		}
	}

}
