/*
 * Shows a community's organization structure for one period year and lets a user apply for a
 * position. onCreate starts with the current calendar year, hides the previous-periods button
 * until a load succeeds, and shows the apply group only for user type 1. loadData runs on
 * pull-to-refresh, on every onResume and after a year is picked in CommunityQueryPreviousActivity.
 * taskFinished handles both the structure reply and the check started by the submit button, which
 * on success opens CommunityApplyPositionActivity.
 */
package com.module.campus_module;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.PullToRefreshListView;
import com.google.gson.Gson;
import com.module.campus_module.adapter.CommOrganizStructAdapter;
import com.module.service_module.commonService.adapter.CommunityStructEntity;
import com.zc.hsxy.R;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class CommunityOrganizStructeActivity extends NavbarActivity implements
		View.OnClickListener {
	/**
	 * Sent as periodNum; replaced by the year returned from the previous-periods screen.
	 */
	private String currentYear = "";
	/**
	 * Filled from the "previous" field of a successful load; while empty, the right button does
	 * nothing.
	 */
	private String previousYear;
	private Button btnSubmit;
	/**
	 * The submit button's first background, put back after an error reply has greyed it.
	 */
	private Drawable submitBackground;
	private TextView btnRight;
	private PullToRefreshListView mListView;
	private int commId;
	private CommOrganizStructAdapter mStructAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_organiz_structe);
		titleText(R.string.text_tv_btn_organize);
		currentYear = String.valueOf(Calendar.getInstance().get(
				Calendar.YEAR));
		btnRight = (TextView) findViewById(R.id.textview_right_text);
		// Hidden until a structure load returns result "1".
		btnRight.setVisibility(View.GONE);
		btnRight.setText(String.format(getResources().getString(R.string.text_previous),currentYear));
		btnRight.setTextSize(16);
		btnRight.setOnClickListener(this);

		btnSubmit = (Button) findViewById(R.id.apply_btn_submit);
		submitBackground = btnSubmit.getBackground();
		mListView = (PullToRefreshListView) findViewById(R.id.puulto_listview);
		initView();
		if(DataLoader.getInstance().getUserType() != 1) {
			findViewById(R.id.group_apply).setVisibility(View.GONE);
		} else {
			findViewById(R.id.group_apply).setVisibility(View.VISIBLE);
		}
	}

	private void initView(){
		// The "comm_id" extra must be a decimal integer string, or parseInt throws here.
		commId = Integer.parseInt(getIntent().getStringExtra("comm_id"));
		mStructAdapter = new CommOrganizStructAdapter(this);
		mListView.setAdapter(mStructAdapter);

		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});
		mListView.startRefresh();
		//提交申请,校验用户信息
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applying needs a logged-in user; otherwise the login screen opens and no request
				// is sent.
				if(!DataLoader.getInstance().isLogin()){
					UIHelper.presentLoginActivity(CommunityOrganizStructeActivity.this);
					return;
				}
				HashMap<String, Object> structParams = new HashMap<>();
				structParams.put("communityId", commId);
				// The dialog stays up until taskFinished removes it.
				showDialogCustom(100);
				DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommunityGetUserStructure, structParams, CommunityOrganizStructeActivity.this);
			}
		});
	}

	private void loadData(){
		HashMap<String, Object> commParams = new HashMap<>();
		commParams.put("periodNum", currentYear);
		commParams.put("communityId", commId);
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommunityGetStructure, commParams, this);
	}

	@Override
	public void onClick(View view) {
		if(TextUtils.isEmpty(previousYear)){
			return;
		}
		Intent intent = new Intent(this, CommunityQueryPreviousActivity.class);
		intent.putExtra("current_year", currentYear);
		intent.putExtra("previous_year", previousYear);
		// The picked year comes back as the "currentYear" extra in onActivityResult.
		startActivityForResult(intent, 100);
	}

	@Override
	public void taskFinished(TaskType taskType, Object resultCode,
			boolean cache) {
		// Every reply, of either task, completes the list's refresh and removes the dialog before
		// anything else.
		mListView.complete();
		removeDialogCustom();
		if (resultCode == null) {
			return;
		}
		// An Error reply from either task shows its message and turns the submit button grey and
		// unclickable with the text_zwzwsq label; a later successful structure load restores it.
		if (resultCode instanceof Error) {
			String msg = ((Error) resultCode).getMessage();
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			btnSubmit.setText(R.string.text_zwzwsq);
			btnSubmit.setClickable(false);
			btnSubmit.setBackgroundResource(R.drawable.btn_gray_n);
			return;
		}
		switch (taskType) {
			case TaskOrMethod_CommunityGetStructure:
				if (resultCode instanceof JSONObject) {
					JSONObject json = (JSONObject) resultCode;
					// Only result "1" updates the list, the previous-periods button and the submit
					// button.
					if ("1".equals(((JSONObject) resultCode).optString("result"))){
						btnRight.setVisibility(View.VISIBLE);
						previousYear = json.optString("previous");
						mStructAdapter.setData(((JSONObject) resultCode).optJSONArray("items"));
						btnSubmit.setClickable(true);
						btnSubmit.setBackgroundDrawable(submitBackground);
						// applyStructure "1" selects the text_zwsq label, anything else text_cksq;
						// either way the button is clickable again.
						if("1".equalsIgnoreCase(((JSONObject) resultCode).optString("applyStructure"))) {
							btnSubmit.setText(R.string.text_zwsq);
						} else {
							btnSubmit.setText(R.string.text_cksq);
						}
					}
				}
				break;
			case TaskOrMethod_CommunityGetUserStructure:
				if (resultCode instanceof JSONObject){
					if("1".equals(((JSONObject)resultCode).optString("result"))){ //验证通过,跳转申请页面
						Gson gson =new Gson();
						mStructEntity = gson.fromJson(resultCode.toString(),
								CommunityStructEntity.class);
						// A passing check with no structures to apply for only shows a toast.
						if(mStructEntity.getStructures() == null || mStructEntity.getStructures().size() == 0){
							Toast.makeText(this, getResources().getString(R.string.text_gstmyfsqdzw), Toast.LENGTH_SHORT).show();
							return;
						}
						// The entity is tagged with the community id as a string before being
						// passed, serialized, to the apply screen.
						mStructEntity.setCommid(""+commId);
						Intent intent = new Intent(this, CommunityApplyPositionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("struct_entity", mStructEntity);
						intent.putExtras(bundle);
						startActivity(intent);
					}else{ //验证失败,提示用户错误
						Toast.makeText(this, ((JSONObject)resultCode).optString("msg"), Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
	}
	private CommunityStructEntity mStructEntity;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK: the returned year becomes currentYear, relabels the right
		// button and reloads the list.
		if (resultCode == -1) {
			currentYear = data.getStringExtra("currentYear");
			btnRight.setText(String.format(getResources().getString(R.string.text_previous),currentYear));
			loadData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so the list is also loaded right after
		// onCreate.
		loadData();
	}
}
