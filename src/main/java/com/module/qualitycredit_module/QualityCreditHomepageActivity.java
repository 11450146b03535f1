/*
 * Shows the user's quality-credit totals as a circular fill gauge and three counters, and links to
 * the other credit screens. onCreate sizes the gauge and module area from the screen width and
 * starts a TaskOrMethod_QualityCountCredits request. It also registers a Handler with EventManager
 * that repeats the request on message 23; onDestroy unregisters it. Each reply with an "item"
 * object replaces mDataObj, and setData writes the numbers and the gauge percent from it.
 */
package com.module.qualitycredit_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class QualityCreditHomepageActivity extends NavbarActivity {
	
	/**
	 * Last "item" object from the credits reply; null until the first reply arrives.
	 */
	JSONObject mDataObj;
	Handler mHandler;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_qualitycredit_homepage);
		titleText(getIntent().getStringExtra("title"));

		resetViews();
		
		showDialogCustom(1001);
		
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_QualityCountCredits, null, this);
		
		// Message 23 from EventManager triggers a fresh credits request, so the totals refresh
		// while this screen exists.
		EventManager.getInstance().setHandlerListenner(mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch (msg.what) {
				case 23:
					DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_QualityCountCredits, null, QualityCreditHomepageActivity.this);	
					break;
				default:
					break;
				}
				
			}
			
		});
	}

	WaveLoadingView mWaveLoadingView;
	
	private void resetViews() {
		
		// Gauge side is two fifths of the screen width plus 20dp, with integer division: a 1080 px
		// screen where 20dp is 60 px gives 1080/5*2 + 60 = 492, used for both width and height so
		// it stays square.
		int width = (Utils.getScreenWidth(this) / 5 * 2) + Utils.dipToPixels(this, 20);
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.group_waterwave).getLayoutParams();
		lp.width = width;
		lp.height = width;
		
		// Module row height is half the width left after 45dp, plus 25dp: at 1080 px with 45dp as
		// 135 px and 25dp as 75 px, (1080-135)/2 + 75 = 547.
		int model_height = ((Utils.getScreenWidth(this) - Utils.dipToPixels(this, 45)) / 2) + Utils.dipToPixels(this, 25);
		
		lp = (LinearLayout.LayoutParams) findViewById(R.id.group_module).getLayoutParams();
		lp.height = model_height;
		
		mWaveLoadingView = (WaveLoadingView) findViewById(R.id.view_waterwave);
	}
	
	private void setData() {
		if (mDataObj != null) {
			int totalCredits = mDataObj.optInt("totalCredits", 0);
			
			// A zero total returns before the division below, leaving every view as the layout set
			// it.
			if (totalCredits == 0) {
				return;
			}
			
			int credits = mDataObj.optInt("credits", 0);
			// Remaining credits are floored at zero when more have been earned than the total.
			int notCredits = totalCredits - credits;
			
			if (notCredits < 0) {
				notCredits = 0;
			}
			
			DecimalFormat f = new DecimalFormat("0");
			// DecimalFormat("0") rounds half-even to a whole number: 7 of 8 gives 87.5, which
			// becomes 88, while 1 of 8 gives 12.5, which becomes 12.
			int p = Integer.parseInt(f.format((double)credits/totalCredits * 100));
			
			if (p < 0) {
				p = 0;
			}
			
			// More earned than required, e.g. 10 of 8 giving 125, is capped at 100 so the gauge
			// never overfills.
			if (p > 100) {
				p = 100;
			}
			
			((TextView)findViewById(R.id.textview_credit_all)).setText(getResources().getString(R.string.credit_homepage_all) + totalCredits);
			((TextView)findViewById(R.id.textview_credit_allready)).setText(credits + "");
			((TextView)findViewById(R.id.textview_credit_not)).setText(notCredits + "");
			((TextView)findViewById(R.id.textview_waterwave_progress)).setText(p + "%");
			
			// Stores the percent, then requests a redraw so the new value shows at once.
			mWaveLoadingView.setPercent(p);
			mWaveLoadingView.postInvalidate();
		}
	}

	public void onModuleClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		// Types 1 and 2 tell the shared list screen which content to show; the apply module only
		// shows a toast, and unlisted ids also leave intent null, so nothing is started.
		case R.id.group_waterwave://水波纹
			intent = new Intent(this, QualityCreditAllActivityAndInformationActivity.class);
			intent.putExtra("title", getTitleText());
			intent.putExtra("type", 1);
			break;
		case R.id.group_signin:/**报名*/
			intent = new Intent(this, QualityCreditApplyActivity.class);
			intent.putExtra("title", getTitleText());
			break;
		case R.id.group_apply:/**即将开展*/
			Toast.makeText(this, R.string.credit_building, Toast.LENGTH_SHORT).show();
			break;
		case R.id.group_allactivity:/**全部活动*/
			intent = new Intent(this, QualityCreditAllActivityAndInformationActivity.class);
			intent.putExtra("title", getTitleText());
			intent.putExtra("type", 2);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (mWaveLoadingView != null) {
			// Redraws the gauge when the screen comes back; mWaveLoadingView is set only in
			// resetViews, hence the null check.
			mWaveLoadingView.postInvalidate();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		EventManager.getInstance().removeHandlerListenner(mHandler);
	}

	@Override
	public void taskFinished(TaskType taskType, Object o, boolean isHistory) {
		super.taskFinished(taskType, o, isHistory);
		
		// The dialog is dismissed for any finished task; replies without an "item" object keep the
		// previous data and views.
		removeDialogCustom();
		
		switch (taskType) {
		case TaskOrMethod_QualityCountCredits:
			if (o instanceof JSONObject&&((JSONObject)o).has("item")) {// 如果返回是该格式的数据
				JSONObject jo = (JSONObject)o;
				mDataObj = jo.optJSONObject("item");	
				
				setData();
			}
			break;

		default:
			break;
		}
	}
	
}
