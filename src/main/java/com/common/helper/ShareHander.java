/*
 * Opens a share board for a ShareItem and carries out the chosen action through the Umeng share
 * SDK. openShare or the constructor stores the context, item and listener. openSharboard builds a
 * board with QQ, WeChat and WeChat Moments, plus custom buttons chosen by the item type. A tap on
 * a custom button reaches the ShareListener as a CustomMedia value, while a tap on a platform
 * shares a web link built from the item. A successful share shows a toast and reports the share to
 * the server. The host should pass onActivityResult to shareResultWithActivity and call
 * releaseHander when done.
 */
package com.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zc.hsxy.R;

import java.util.HashMap;

/**
 * 分享
 */
public class ShareHander {

	public interface ShareListener {
		void onResult(CustomMedia media);
	}

	//好友
	private final String CustomFRIEND = "umeng_friend";
	//举报
	private final String CustomREPORT = "umeng_favorite";
	//收藏
	private final String CustomFAVORITE = "umeng_favorite";

	public enum CustomMedia {
		FRIEND, REPORT, FAVORITE
	}

	/**
	 * Must be an Activity, because the board and every share cast it to Activity.
	 */
	private Context mContext;
	private ShareItem shareItem;
	private ShareListener listener;
	private int mType;

	public static ShareHander openShare(Context context, ShareItem item, ShareListener listener) {
		ShareHander hander = new ShareHander(context, item, listener);
		return hander;
	}

	public ShareHander(Context context, ShareItem item, ShareListener listener) {
		mContext = context;
		shareItem = item;
		this.listener = listener;
	}

	/**
	 * 回收
	 */
	public void releaseHander() {
		UMShareAPI.get(mContext).release(); 
	}

	public void openSharboard() {
		initShareboard();
	}

	/**
	 * 分享页面返回结果
	 */
	public void shareResultWithActivity(int requestCode, int resultCode, Intent data){
		UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
	}

	private void initShareboard() {
		ShareBoardConfig config = new ShareBoardConfig();
		config.setTitleVisibility(false);
		config.setIndicatorVisibility(false);

		ShareAction action = new ShareAction((Activity)mContext);
		action.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
		// Types without a case here, such as Share_APP, get only the three platform buttons.
		switch (shareItem.getType()) {
			case Share_Services:
			case Share_Integral:
				action.addButton(mContext.getString(R.string.umeng_friend), CustomFRIEND, "umeng_socialize_friend_on", "umeng_socialize_friend_on");
				break;
			case Share_Post:
			case Share_Infomation:
				action.addButton(mContext.getString(R.string.umeng_favorite), CustomFAVORITE, "umeng_socialize_collection_on", "umeng_socialize_collection_on");
				action.addButton(mContext.getString(R.string.umeng_friend), CustomFRIEND, "umeng_socialize_friend_on", "umeng_socialize_friend_on");
				break;
		}
		action.setShareboardclickCallback(shareBoardlistener);
		action.open(config);
	}

	private void shareOutstation() {
		HashMap<String, Object> params = new HashMap<>();
		// Operation 5 marks the server record as a share of the item's resource type and id; no
		// callback is passed, so nothing waits for the reply.
		params.put("operation", 5); //操作类型为分享
		params.put("resourceType", shareItem.getResourceType()); //资源类型
		params.put("resourceId", shareItem.getResourceId()); //资源ID
		params.put("XPS-ClientCode", "scnky");
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserShare, params, null);
	}

	/**
	 * 事件响应
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform share_media, SHARE_MEDIA snsPlatform) {
			// A null platform marks one of the custom buttons added above, so the button keyword
			// decides which CustomMedia is reported.
			if (snsPlatform == null) {
				// Any keyword not matched below, such as the friend button's, is reported as
				// FRIEND.
				CustomMedia media = CustomMedia.FRIEND;
				if (share_media.mKeyword.equals("umeng_favorite")) {
					media = CustomMedia.FAVORITE;
				} else if (share_media.mKeyword.equals("umeng_favorite")) {
					media = CustomMedia.REPORT;
				}
				if (listener != null) listener.onResult(media);
			} else {
				UMImage thumb;
				// With no image URL, the app icon drawable becomes the thumbnail.
				if (Utils.isTextEmptyNull(shareItem.getImageUrl())){
					thumb =  new UMImage(mContext, R.drawable.app_ico);
				} else {
					thumb =  new UMImage(mContext, shareItem.getImageUrl());
				}
				UMWeb web = new UMWeb(shareItem.getUrl());
				web.setTitle(shareItem.getTitle());//标题
				web.setThumb(thumb);  //缩略图
				web.setDescription(shareItem.getContent());//描述
				// Results go to umShareListener, whose success handler also records the share on
				// the server.
				new ShareAction((Activity)mContext).setPlatform(snsPlatform)
					.withMedia(web)
					.setCallback(umShareListener)
					.share();
			}
		}
	};

	/**
	 * 事件监听
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtils.showShort(mContext.getString(R.string.share_succeed));
			shareOutstation();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			// The throwable's message is appended to the error text shown to the user.
			ToastUtils.showShort(mContext.getString(R.string.share_error) + t.getMessage());
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtils.showShort(R.string.share_user_cancel);
		}
	};

}
