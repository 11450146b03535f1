/*
 * Lists a community's activities, surveys and votes with paging. loadData requests one page for
 * the community id passed as the "id" extra. taskFinished appends that page to items, clearing it
 * first on page 1 and ending paging when a page comes back short. items is shared by the adapter,
 * its two cell delegates and itemClick, which sends surveys and votes through a login check to
 * their own screens and every other row to the activity details. A handler registered with
 * EventManager in onCreate updates items and is removed in onDestroy.
 */
package com.module.campus_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshActivity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.umeng.UmengStatHandler;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.elmevia.model.EventManager;
import com.module.onlineJob_module.JobListActivity;
import com.module.vote_module.SurveyTopicActivity;
import com.module.vote_module.SurveyTopicResultActivity;
import com.module.vote_module.VoteActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityActivitiesListActivity extends PullRefreshActivity {

	// data
	private List<JSONObject> items = new ArrayList<JSONObject>();
	/**
	 * Kept so onDestroy can unregister the same handler that event() registered.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleText(R.string.activitylist_title);
		// 右上角：社团的组织架构
		setRightText(new JobListActivity.ButtonListener() {
			@Override
			public void setOnClick(TextView tv) {
				tv.setText(R.string.text_tv_btn_organize);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(CommunityActivitiesListActivity.this, CommunityOrganizStructeActivity.class)
								.putExtra("comm_id", getIntent().getStringExtra("id")));
					}
				});
			}
		});
		addLoadMoreView();
		event();
	}

	private void event() {
		EventManager.getInstance().setHandlerListenner(mHandler=new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
					// For codes 10 and 15, msg.obj must be an Object[] whose first element is an
					// item id. The first item whose id matches, ignoring case, gets favoriteStatus
					// "6", which itemClick later reads to open the survey result screen. A cast or
					// JSON failure is swallowed and the loop moves on to the next item.
					case 10:
					case 15:
						for(int i=0;i<items.size();i++){
							JSONObject obj = items.get(i);
							try{
								if( obj.optString("id").equalsIgnoreCase((String)((Object[])msg.obj)[0])){
									obj.put("favoriteStatus", "6");
									break;
								}
							}catch(Exception e){}
						}
						mAdapter.notifyDataSetChanged();
						break;
				}
			}
		});
	}

	@Override
	protected void loadData() {
		// pageNo and pageSize come from the base class and are sent unchanged; name is sent empty.
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("communityId",getIntent().getStringExtra("id"));
		paraMap.put("pageNo", pageNo);
		paraMap.put("pageSize", pageSize);
		paraMap.put("name","");
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ActivityListActivities, paraMap, this);

	}

	@Override
	protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
		JSONObject obj = items.get(position);
		if(obj==null)
			return;

		Intent intent;
		// Survey topics need a logged-in user; without one the login screen opens and nothing else
		// happens.
		if(obj.has("isSurveyTopic")&&obj.optBoolean("isSurveyTopic")){
			if(!DataLoader.getInstance().isLogin()){
				UIHelper.presentLoginActivity(this);
				return;
			}

			// A favoriteStatus of "6", from the server or set by the handler above, opens the
			// result screen; any other value or none opens the survey itself.
			if(obj.has("favoriteStatus")&&obj.optString("favoriteStatus").equalsIgnoreCase("6")){
				intent = new Intent(this, SurveyTopicResultActivity.class);
			}else{
				intent = new Intent(this, SurveyTopicActivity.class);
			}

			intent.putExtra("id", obj.optString("id"));
			intent.putExtra("resouceType", 3);
			startActivity(intent);
			//统计调查访问事件
			UmengStatHandler.getInstance().statEventVisit(this, "Survey_", obj.optString("id"));
		}else if(obj.has("isVoteTopic")&&obj.optBoolean("isVoteTopic")){
			if(!DataLoader.getInstance().isLogin()){
				UIHelper.presentLoginActivity(this);
				return;
			}
			intent = new Intent(this, VoteActivity.class);
			// Votes pass favoriteStatus on as an int, 0 when absent, along with the same id and
			// resource type 3 as surveys.
			intent.putExtra("favoriteStatus", obj.optInt("favoriteStatus", 0));
			intent.putExtra("id", obj.optString("id"));
			intent.putExtra("resouceType", 3);
			startActivity(intent);
		}else{
			// Rows that are neither survey nor vote open the activity details by id, with no login
			// check.
			intent = new Intent(this, ActivityDetailsActivity.class);
			intent.putExtra("id", obj.optString("id"));
			startActivity(intent);
		}
	}

	@Override
	protected MultiItemTypeAdapter getAdapter() {
		// The delegates split rows by topic(): ActivitiesCell takes every row that is not a survey
		// or vote, ActivitiesSurveytopicCell every row that is, so each row matches exactly one.
		MultiItemTypeAdapter<JSONObject> adapter = new MultiItemTypeAdapter<JSONObject>(context, items);
		adapter.addItemViewDelegate(new ActivitiesCell());
		adapter.addItemViewDelegate(new ActivitiesSurveytopicCell());
		return adapter;
	}

	@Override
	public void taskFinished(TaskType taskType, Object resultCode, boolean cache) {
		super.taskFinished(taskType, resultCode, cache);
		switch (taskType) {
			case TaskOrMethod_ActivityListActivities:
				stopLoad();
				if (resultCode instanceof JSONObject) {
					JSONObject json =(JSONObject)resultCode;

					JSONArray temp = json.optJSONArray("items");

					// On page 1 earlier rows are dropped, so the list holds only the new page.
					if(pageNo==1){
						items.clear();
					}
					// A missing array or one shorter than pageSize ends paging; with pageSize 10,
					// a page of 7 items is still added below, but noMoreData is called.
					if(temp==null||temp.length()<pageSize){
						//没有更多数据
						noMoreData();
					}
					if(temp!=null&& temp.length()>0){
						items.addAll(jsonToList(temp));
					}

					mAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventManager.getInstance().removeHandlerListenner(mHandler);
	}

	/**
	 * Binds a plain activity row: name, address, time span from startTime to endTime (0 when
	 * missing), age of createDate, head count and a status label.
	 */
	private class ActivitiesCell implements ItemViewDelegate<JSONObject> {

		@Override
		public int getItemViewLayoutId() {
			return R.layout.listcell_activities;
		}

		@Override
		public boolean isForViewType(JSONObject o, int position) {
			return !topic(items.get(position));
		}

		@Override
		public void convert(ViewHolder holder, JSONObject o, int position) {
			holder.setText(R.id.textview_title, o.optString("name"));
			holder.setText(R.id.tv_address, o.optString("address"));
			holder.setText(R.id.tv_time, Utils.getTimeQuantum(CommunityActivitiesListActivity.this,o.optLong("startTime",0),o.optLong("endTime",0)));
			holder.setText(R.id.textview_date,
					Utils.getAlmostTimeDay(CommunityActivitiesListActivity.this,
							o.optLong("createDate")));
			//设置参与人数及限制人数
			String numStr = String.format(getResources().getString(R.string.activitylist_personcount), o.optString("applicants","0"),o.optString("maxNumber","0"));
			((TextView)holder.getView(R.id.textview_personcount)).setText(Utils.getActivityNum(numStr,o.optString("applicants","0")));
			// startStatus picks the status label: 0 and 1 use the red going background, 2 and 8
			// the grey finished one, each with its own text; a missing field counts as 0, and
			// other values leave the label untouched.
			switch (o.optInt("startStatus", 0)) {
				case 0:
					holder.getView(R.id.textview_statu).setBackgroundResource(
							R.drawable.bg_activity_statu_going);
					((TextView) holder.getView(R.id.textview_statu))
							.setTextColor(Color.argb(255, 233, 78, 81));
					holder.setText(R.id.textview_statu,
							getResources()
									.getString(R.string.activitylist_unstart));
					break;
				case 1:
					holder.getView(R.id.textview_statu).setBackgroundResource(
							R.drawable.bg_activity_statu_going);
					((TextView) holder.getView(R.id.textview_statu))
							.setTextColor(Color.argb(255, 233, 78, 81));
					holder.setText(R.id.textview_statu,
							getResources()
									.getString(R.string.activitylist_going));
					break;
				case 2:
					holder.getView(R.id.textview_statu).setBackgroundResource(
							R.drawable.bg_activity_statu_finish);
					((TextView) holder.getView(R.id.textview_statu))
							.setTextColor(Color.argb(255, 190, 190, 190));
					holder.setText(R.id.textview_statu,
							getResources().getString(
									R.string.activitylist_finish));
					break;
				case 8:
					holder.getView(R.id.textview_statu).setBackgroundResource(
							R.drawable.bg_activity_statu_finish);
					((TextView) holder.getView(R.id.textview_statu))
							.setTextColor(Color.argb(255, 190, 190, 190));
					holder.setText(R.id.textview_statu,
							getResources().getString(
									R.string.activitylist_aborted));
					break;
			}
		}
	}

	/**
	 * True when isVoteTopic or isSurveyTopic is present and true; an absent flag counts as false.
	 */
	private boolean topic(JSONObject o){
		return (o.has("isVoteTopic")&&o.optBoolean("isVoteTopic"))
				||(o.has("isSurveyTopic")&&o.optBoolean("isSurveyTopic"));
	}

	private class ActivitiesSurveytopicCell implements
			ItemViewDelegate<JSONObject> {

		@Override
		public int getItemViewLayoutId() {
			return R.layout.listcell_surveytopic;
		}

		@Override
		public boolean isForViewType(JSONObject o, int position) {
			return topic(items.get(position));
		}

		@Override
		public void convert(ViewHolder holder, JSONObject o, int position) {
			holder.setText(R.id.textview, o.optString("description"));
		}
	}

}
