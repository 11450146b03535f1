/*
 * Fills a one-line bar with a type label, a date and a view count for a list item, and picks the
 * label by which activity hosts the view. setData takes one JSON item. Online teaching screens
 * show a fixed video label with uploadDate and pageViews, while every other screen shows
 * createDate as a friendly time and pageView. The host is found by comparing mContext.getClass()
 * exactly, so a subclass of a listed activity, or a wrapped context, falls through to the last
 * branch. hidePageViews hides the count container on its own, apart from setData.
 */
package com.elmevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.elmevia.FrameActivity;
import com.module.service_module.InformationActivity;
import com.module.service_module.survey.SurveyHomeActivity;
import com.module.tacherCenter_module.OnlineTeachingDownloadListActivity;
import com.module.tacherCenter_module.OnlineTeachingListActivity;
import com.module.tacherCenter_module.OnlineTeachingSearchActivity;
import com.module.tacherCenter_module.TeachingCenterHomeActivity;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 首页类型文字
 */
public class HomePageTypeBar extends FrameLayout {
	Context mContext;
	ViewGroup mGroupView;
	
	public HomePageTypeBar(Context context) {
		super(context);
		initView(context);
	}
	
	public HomePageTypeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		mContext = context;
		mGroupView = (ViewGroup)inflate(context, R.layout.group_unlinkage_itemtype_date_num, this);
	}
	/**
	 * The ll_pageviews container is hidden and nothing here shows it again, so the count stays
	 * hidden for the life of the view.
	 */
	public void hidePageViews(){
		mGroupView.findViewById(R.id.ll_pageviews).setVisibility(View.GONE);
	}

    /**
     * 根据所在界面显示类型、日期和浏览数
     * @param obj
     */
	public void setData(JSONObject obj){
		if(mGroupView==null || obj==null) return;
		// The online teaching branch returns early and reads different keys: uploadDate is shown
		// as a raw string and the count comes from "pageViews", not "pageView".
		if( mContext.getClass() == OnlineTeachingListActivity.class || mContext.getClass() == OnlineTeachingSearchActivity.class||mContext.getClass() == OnlineTeachingDownloadListActivity.class) {
			mGroupView.findViewById(R.id.tv_type).setVisibility(View.VISIBLE);
			((TextView) mGroupView.findViewById(R.id.tv_type)).setText(R.string.online_teaching_video);
			((TextView) mGroupView.findViewById(R.id.tv_date)).setText(obj.optString("uploadDate"));
			((TextView) mGroupView.findViewById(R.id.tv_num)).setText(obj.optInt("pageViews",0)+"");
			return;
		}else{
			// The label is hidden first, so branches below that never show it leave it hidden, for
			// example InformationActivity with hotUrgent 0 or TeachingCenterHomeActivity.
			mGroupView.findViewById(R.id.tv_type).setVisibility(View.GONE);
		}
		
		if(mContext.getClass()==InformationActivity.class){//通知界面 类型的显示规则
			// hotUrgent 1 shows the urgency label and 2 shows the hot label. Any other value,
			// including a missing field read as 0, leaves the label hidden.
			switch (obj.optInt("hotUrgent", 0)) {
			case 1:
				mGroupView.findViewById(R.id.tv_type).setVisibility(View.VISIBLE);
				((TextView)mGroupView.findViewById(R.id.tv_type)).setText(R.string.notify_urgency);
				break;
			case 2:
				mGroupView.findViewById(R.id.tv_type).setVisibility(View.VISIBLE);
				((TextView)mGroupView.findViewById(R.id.tv_type)).setText(R.string.notify_hot);
				break;
			}
		}else if(mContext.getClass()==FrameActivity.class){//首页列表： 显示类型“通知通告与其他”主要是其他
			// The label is made visible before the switch so the default case can show
			// ownerResourceName.
			mGroupView.findViewById(R.id.tv_type).setVisibility(View.VISIBLE);				
			switch (obj.optInt("hotUrgent", 0)) {
			case 1:
				mGroupView.findViewById(R.id.tv_type).setVisibility(View.VISIBLE);
				((TextView)mGroupView.findViewById(R.id.tv_type)).setText(R.string.notify_urgency);
				break;
			case 2:
				mGroupView.findViewById(R.id.tv_type).setVisibility(View.VISIBLE);
				((TextView)mGroupView.findViewById(R.id.tv_type)).setText(R.string.notify_hot);
				break;
			// For example, hotUrgent 0 shows the item's ownerResourceName as its type.
			default://类型显示 “其他”
				((TextView)mGroupView.findViewById(R.id.tv_type)).setText(obj.optString("ownerResourceName"));
			}
		}else if(mContext.getClass()==SurveyHomeActivity.class){
			mGroupView.findViewById(R.id.tv_type).setVisibility(View.VISIBLE);
			((TextView)mGroupView.findViewById(R.id.tv_type)).setText(R.string.unlinkage_hometype_survey);
		}else if(mContext.getClass()==TeachingCenterHomeActivity.class){
            //在线教学 不显示类型“通知通告与其他”

        }else{// 列表都显示
			mGroupView.findViewById(R.id.tv_type).setVisibility(View.VISIBLE);
			((TextView)mGroupView.findViewById(R.id.tv_type)).setText(obj.optString("ownerResourceName"));
		}
		((TextView)mGroupView.findViewById(R.id.tv_date)).setText(Utils.friendlyTime(mContext, obj.optLong("createDate")));
		((TextView)mGroupView.findViewById(R.id.tv_num)).setText(obj.optInt("pageView", 0)+"");
	}

}
