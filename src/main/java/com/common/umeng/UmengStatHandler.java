/*
 * Sends Umeng analytics events whose IDs are built by joining one of the string prefix constants
 * with a page-specific suffix. Callers reach it through a lazily created shared instance.
 */
package com.common.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengStatHandler {
	public static UmengStatHandler mUmengStatHandler;
	
	//资讯点击ID
	public static final String Information_Id = "Information_";
	public static final String Information_Parent_Id = "Information_parent_";
	public static final String Information_Type_Id = "Information_type_";
	
	//公共服务点击ID
	public static final String CommonService_Id = "CommonService_";
	
	
	public static final String Community_Id = "Community_";
	public static final String BBS_Id = "BBS_";
	public static final String Service_Id = "Service_";
	public static final String Vote_Id = "Vote_";
	public static final String Survey_Id = "Survey_";
	
	
	/**
	 * Creates the shared instance on the first call and returns that same object on later calls.
	 */
	public static UmengStatHandler getInstance() {
		if (mUmengStatHandler == null) {
			mUmengStatHandler = new UmengStatHandler();
		}
		return mUmengStatHandler;
	}
	/**
	 * The event ID is the prefix and the suffix joined directly, with no separator added. For
	 * example, Information_Id with "12" records the event "Information_12".
	 */
	public void statEventVisit(Context activity,String statEvent,String pageUrl){
		MobclickAgent.onEvent(activity, statEvent+pageUrl);
		
	}
}
