/*
 * Leave-school home screen: a header with the signed-in user's details and progress, plus notice
 * and self-service sections filled from the server. onCreate sets up the views and header, then
 * requests the home data. taskFinished parses the response's "items" object into a
 * LeaveSchoolHomeEntity, and updateData fills the page from it. A handler registered with
 * EventManager requests the data again on message 63, so the page refreshes on that event. The
 * main layout stays hidden until the first successful parse.
 */
package com.module.leave_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.google.gson.Gson;
import com.module.leave_module.entity.LeaveSchoolHomeEntity;
import com.module.leave_module.view.LeaveSchoolModelView;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 离校功能首页
 * */

public class LeaveSchoolHomeActivity extends NavbarActivity {

	private View mHeaderView;

	private LeaveSchoolModelView mNoticeView;

	private LeaveSchoolModelView mSelfServiceView;

	private LeaveSchoolHomeEntity leaveSchoolHomeEntity;

	private boolean mLeaveStatus = false;// 离校状态 =true已完成所有流程

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_school_home);
		titleText(R.string.leave_school_new_title);
		initView();
		loadData();
		// Only message 63 triggers a reload, which shows the loading dialog again; other messages
		// are ignored.
		EventManager.getInstance().setHandlerListenner(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 63:
					loadData();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 初始化页面
	 * */
	private void initView() {
		// Stays hidden until updateData runs; in the header, date and status are hidden while the
		// progress group is shown.
		findViewById(R.id.full_layout).setVisibility(View.GONE);
		mNoticeView = (LeaveSchoolModelView) findViewById(R.id.leave_school_notice);
		mNoticeView.setTitle(getString(R.string.leave_school_notice));
		mSelfServiceView = (LeaveSchoolModelView) findViewById(R.id.leave_school_self_service);
		mSelfServiceView
				.setTitle(getString(R.string.leave_school_self_service));
		mHeaderView = findViewById(R.id.header_view);
		mHeaderView.findViewById(R.id.tv_date).setVisibility(View.GONE);
		mHeaderView.findViewById(R.id.iv_status).setVisibility(View.GONE);
		mHeaderView.findViewById(R.id.group_tache).setVisibility(View.VISIBLE);
		initUserInfo();
	}

	/**
	 * 加载数据
	 * */
	private void loadData() {
		showDialogCustom(1001);
		DataLoader.getInstance().startTaskForResult(
				TaskType.TaskOrMethod_LeaveSchoolHomeActivity, null, this);
	}

	/**
	 * 加载用户信息
	 * */
	private void initUserInfo() {
		// Reads the cached user info. When it is null the header stays blank, and the
		// online-transaction click listener below is never attached.
		JSONObject userInfoObj = DataLoader.getInstance().getUserInfoObj();
		if (userInfoObj == null) {
			return;
		}
		ImageLoad.displayImage(context,
				userInfoObj.optString("gktx"),
				((ImageView) mHeaderView.findViewById(R.id.iv_header)),
				ImageLoad.Type.Normal);
		((TextView) mHeaderView.findViewById(R.id.tv_username)).setText(userInfoObj
				.optString("xm"));
		((TextView) mHeaderView.findViewById(R.id.tv_number)).setText(String.format(
				getString(R.string.leave_school_xh),
				userInfoObj.optString("xh")));

		((TextView) mHeaderView.findViewById(R.id.tv_profession)).setText(String.format(
				getString(R.string.leave_school_profession),
				userInfoObj.optString("zymc")));

		((TextView) mHeaderView.findViewById(R.id.tv_grade)).setText(String.format(
				getString(R.string.leave_school_grade),
				userInfoObj.optString("zymc"),
				userInfoObj.optString("rxnj")));

		mHeaderView.findViewById(R.id.group_transact).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEnrolClick(v);
			}
		});
	}

	/**
	 * 加载更新数据
	 * */
	private void updateData() {
		findViewById(R.id.full_layout).setVisibility(View.VISIBLE);

		// An empty next step means no steps are left: the tip line is hidden and the completion
		// text is shown. Otherwise the tip names the next step through the enrol_enroll_next
		// format.
		mLeaveStatus = Utils.isTextEmpty(leaveSchoolHomeEntity.getNext());
		if (mLeaveStatus) {
			((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish_tips)).setVisibility(View.GONE);
			((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish)).setText("已完成所有流程");
		} else {
			((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish_tips)).setText(String.format(
					getString(R.string.enrol_enroll_next),
					leaveSchoolHomeEntity.getNext()));
		}

		mNoticeView.setData(leaveSchoolHomeEntity.getNeedKnow());
		mSelfServiceView.setData(leaveSchoolHomeEntity.getSelfService());

		// An empty tip leaves the reminder with the layout's own text.
		if (!Utils.isTextEmpty(leaveSchoolHomeEntity.getTip()))
			((TextView) findViewById(R.id.tv_reminder)).setText(leaveSchoolHomeEntity
					.getTip());
	}

	/**
	 * 在线办理
	 * */
	private void onEnrolClick(View v) {
		Intent intent = new Intent(this, ESLeaveSchoolActivity.class);
		startActivity(intent);
	}

	@Override
	public void taskFinished(TaskType taskType, Object result,
							 boolean isFailOrSuccess) {
		super.taskFinished(taskType, result, isFailOrSuccess);

		switch (taskType) {
		case TaskOrMethod_LeaveSchoolHomeActivity:
			removeDialogCustom();
			// Non-JSON results return with the main layout still hidden; the dialog has already
			// been removed.
			if (!(result instanceof JSONObject)) {
				return;
			}
			// A missing or non-object "items" shows the empty-data dialog instead of parsing.
			if (!((JSONObject) result).has("items")
					|| ((JSONObject) result).optJSONObject("items") == null) {
				DialogUtils.showEmptyDataDialog(this);
				return;
			}
			// Gson maps only the "items" object, so the entity's fields match keys inside it.
			Gson gson = new Gson();
			leaveSchoolHomeEntity = gson.fromJson(((JSONObject) result)
					.optJSONObject("items").toString(),
					LeaveSchoolHomeEntity.class);
			updateData();
			break;
		default:
			break;
		}
	}
}
