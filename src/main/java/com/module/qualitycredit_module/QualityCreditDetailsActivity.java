/*
 * Shows the details of one quality-credit activity and lets the user go on to sign up for it.
 * onCreate hides the details layout, shows a progress dialog and starts a
 * TaskOrMethod_QualityGetActivity request built from the "hdid" extra. taskFinished takes the
 * reply's "item" object and fills the text views. It then sets the sign-up button's look from
 * "checkStatus", and only after that reveals the layout. on_register_Click reads the stored item,
 * so it can forward an hdid only after a reply has been parsed.
 */
package com.module.qualitycredit_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class QualityCreditDetailsActivity extends NavbarActivity {
	/**活动JsonObject对象*/
	private JSONObject getActivity_JsonObject;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_qualitycredit_information);
		titleText(R.string.credit_homepage_title);
		
		// Hidden so the empty fields are not shown; it is made visible only at the end of a
		// successful parse in taskFinished.
		findViewById(R.id.layout_quality_credit_details).setVisibility(View.GONE);
		showDialogCustom(1001);
		
		// getActivithdid turns the "hdid" extra into the request parameters; the reply is handled
		// in taskFinished under the same task type.
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_QualityGetActivity, DataLoader.getInstance().getActivithdid(getIntent().getStringExtra("hdid")), this);
	}
	
	/**
	 * Opens QualityCreditApplyActivity with the current title for the sign-up button; other view
	 * ids do nothing.
	 */
	public void on_register_Click(View v){
		switch (v.getId()) {
		case R.id.btn_activity_register:/**活动报名按钮*/
			Intent intent=new Intent();
			intent.setClass(QualityCreditDetailsActivity.this, QualityCreditApplyActivity.class);
			intent.putExtra("title", getTitleText());
			// Before a reply has been parsed the stored item is null, so the apply screen is then
			// started without an "hdid" extra.
			if(getActivity_JsonObject!=null)
			{
				intent.putExtra("hdid", getActivity_JsonObject.optString("hdid"));
			}
			QualityCreditDetailsActivity.this.startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void taskFinished(TaskType taskType, Object o, boolean isHistory) {
		super.taskFinished(taskType, o, isHistory);
		// The dialog is removed for every finished task, including replies that fail the format
		// check below; the details then stay hidden.
		removeDialogCustom();
		switch (taskType) {
		case TaskOrMethod_QualityGetActivity:
			if (o instanceof JSONObject&&((JSONObject)o).has("item")) 
			{// 如果返回是该格式的数据
				JSONObject jo = (JSONObject)o;
				// Kept in the field so on_register_Click can forward its hdid later.
				getActivity_JsonObject = jo.optJSONObject("item");
				
				// 设置活动名称
				((TextView)findViewById(R.id.tv_activityName_info)).setText(getActivity_JsonObject.optString("name"));
				// 设置活动时间
				((TextView)findViewById(R.id.tv_activityTime_info)).setText(
						Utils.getTimeScores(this, getActivity_JsonObject.optLong("startTime"), 
								getActivity_JsonObject.optLong("endTime")));
				// 设置活动发起方
				((TextView)findViewById(R.id.tv_sponsor_info)).setText(getActivity_JsonObject.optString("unit"));
				// 设置活动方式
				((TextView)findViewById(R.id.tv_activity_type_info)).setText(getActivity_JsonObject.optString("activityType"));
				// 设置活动状态
				
				switch (getActivity_JsonObject.optInt("activityStatus"))
				{
					// activityStatus 1 to 3 each set the state text; any other value leaves it as
					// the layout set it.
					case 1:
						((TextView)findViewById(R.id.tv_activity_state_info))
						.setText(R.string.credit_activity_state_no_start);break;
					case 2:
						((TextView)findViewById(R.id.tv_activity_state_info))
						.setText(R.string.credit_activity_state_underway);break;
					case 3:
					{
						// For an ended activity the participant count "cyrs" sits in a font tag
						// between two strings, so Html.fromHtml highlights only the number, e.g. a
						// count of 12 renders as prefix, 12, suffix.
						Spanned sp=Html.fromHtml(getApplication().getString(R.string.credit_activity_state_over)+
								"<font color=#dd5050>"+getActivity_JsonObject.optInt("cyrs")+"</font>"+
								getApplication().getString(R.string.credit_activity_state_over_back));
						((TextView)findViewById(R.id.tv_activity_state_info)).setText(sp);
					}break;
				}
				// 设置活动状态,checkStatus  1未开始  2进行中 3已结束 4进行中，已报名
				switch (getActivity_JsonObject.optInt("checkStatus"))
				{
					// Cases 1 and 3 both disable the button, give it the unable shape and black
					// text, and differ only in the label.
					case 1:
						findViewById(R.id.btn_activity_register).setBackgroundResource(R.drawable.shape_qualitcredit_button_unable);
						((Button)findViewById(R.id.btn_activity_register)).setTextColor(Color.BLACK);
						findViewById(R.id.btn_activity_register).setClickable(false);
						((Button)findViewById(R.id.btn_activity_register)).setText(R.string.credit_detail_btn_weikaishi);
						break;
					case 2:
						// Status 2 leaves the button as the layout defines it, so it stays
						// clickable for signing up.
						break;
					case 3:
						findViewById(R.id.btn_activity_register).setBackgroundResource(R.drawable.shape_qualitcredit_button_unable);
						((Button)findViewById(R.id.btn_activity_register)).setTextColor(Color.BLACK);
						findViewById(R.id.btn_activity_register).setClickable(false);
						((Button)findViewById(R.id.btn_activity_register)).setText(R.string.credit_detail_btn_over);
						break;
					// Already signed up: the button is disabled and its label is built from HTML,
					// with the credits value prefixed by a plus sign and highlighted, e.g. credits
					// 2 gives the after-text, +2, then the credit text; the font tags supply the
					// colours, so no setTextColor call is made here.
					case 4://已报名
						findViewById(R.id.btn_activity_register).setBackgroundResource(R.drawable.shape_qualitcredit_button_unable);
						findViewById(R.id.btn_activity_register).setClickable(false);
						Spanned sp=Html.fromHtml("<font color=#000000>"+getString(R.string.credit_detail_register_after)+"</font>"+
								"<font color=#dd5050>+"+String.valueOf(getActivity_JsonObject.optInt("credits"))+"</font>"+
								"<font color=#000000>"+getString(R.string.credit_detail_register_credit)+"</font>");
						((Button)findViewById(R.id.btn_activity_register)).setText(sp);
						break;

					default:
						break;
				}
				// 设置活动详情
				String str=getActivity_JsonObject.optString("introduction");
				// Introductions that Utils.isTextEmptyNull rejects are shown as an empty string.
				if(Utils.isTextEmptyNull(str))
				{
					str="";
				}
				((TextView)findViewById(R.id.tv_activity_introduce_info)).setText(str);
				
				// Revealed last, after every field and the button are set, so a half-filled screen
				// is never shown.
				findViewById(R.id.layout_quality_credit_details).setVisibility(View.VISIBLE);
			} 
			break;
		default:
			break;
		}
	}

}
