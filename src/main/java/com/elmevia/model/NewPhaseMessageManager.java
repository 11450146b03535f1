/*
 * Broadcasts app-wide events to every registered Handler. Callers register with
 * setHandlerListenner, post with sendMessage and unregister with removeHandlerListenner. The
 * single instance from getInstance owns one shared list. release empties it and later calls
 * recreate an empty list, so handlers must register again afterwards.
 */
package com.elmevia.model;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class NewPhaseMessageManager {

	public static final int MessageType_ChannelChange = 0;
	public static final int MessageType_TwoColumnsChange = 1;
	public static final int MessageType_ImageTextCommentChange = 2;
	public static final int MessageType_ShopcarNumChange = 3;
	public static final int MessageType_ChangepagePostIcon = 4;
	public static final int MessageType_UnlinkageLogin = 5;
	public static final int MessageType_UnlinkageLogout = 6;
	public static final int MessageType_CoursewareDownloadStatus = 7;
	public static final int MessageType_OninexExamUpdateData = 8;
	public static final int MessageType_OninexExamListRefresh = 9;

	private static NewPhaseMessageManager mNewPhaseMessageManager = null;

	private ArrayList<Handler> mHandlerList = new ArrayList<Handler>();

	public static NewPhaseMessageManager getInstance() {
		if (mNewPhaseMessageManager == null) {
			mNewPhaseMessageManager = new NewPhaseMessageManager();
		}
		return mNewPhaseMessageManager;
	}

	public void setHandlerListenner(Handler handler) {
		if (mHandlerList == null) {
			mHandlerList = new ArrayList<Handler>();
		}
		// There is no duplicate check: a handler added twice receives each message twice, and each
		// removeHandlerListenner call removes one entry.
		mHandlerList.add(handler);
	}

	public void removeHandlerListenner(Handler handler) {
		if (mHandlerList == null) {
			mHandlerList = new ArrayList<Handler>();
		}

		if (handler != null) {
			mHandlerList.remove(handler);
		}
	}

	public void sendMessage(int messageType, Object... objs) {

		if (mHandlerList == null) {
			mHandlerList = new ArrayList<Handler>();
		}

		for (Handler handler : mHandlerList) {
			Message msg = handler.obtainMessage();
			msg.what = messageType;
			// obj carries the whole varargs array, so receivers cast msg.obj to Object[]; with no
			// extra arguments it is an empty array.
			msg.obj = objs;
			msg.sendToTarget();
		}
	}

	public void release() {
		if (mHandlerList != null) {
			mHandlerList.clear();
			mHandlerList = null;
		}
		System.gc();
	}
}
