/*
 * Builds a vertical stack of images from a JSON array whose objects carry a "path" and an optional
 * "style" of width x height in dp, and opens a PhotoViewer when one is tapped. An entry with a
 * usable style gets a fixed size, shrunk to fit the screen width. Without one, it fills the width
 * and keeps its aspect ratio. setLocalImgList should run before setData, because setData passes
 * that list with the JSON array to Utils.getMixObjList and keeps the result for the viewer. Each
 * tap offsets its position by the local list's size.
 */
package com.module.campus_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photoview.PhotoViewer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通知中心及校园兼职 图片单独解析显示
 *
 */

public class ImageListGroup extends LinearLayout {

	ArrayList<String> mMixObjs;
	ArrayList<String> mOnLinePathPathList;

	public ImageListGroup(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public ImageListGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setData(Context context, JSONArray list) {
		removeAllViews();
		if (list == null || list.length() == 0)
			return;
		for (int i = 0; i < list.length(); i++) {
			JSONObject obj = list.optJSONObject(i);
			// Entries without "path" get no view, but i still counts them, so a click position is
			// the index in the JSON array, not in the visible rows.
			if (obj == null || !obj.has("path")) {
				continue;
			}
			LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.bottomMargin = Utils.dipToPixels(context, 10);
			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String wh = obj.optString("style");
			if (!Utils.isTextEmpty(wh) && wh.contains("x")) {
				try {
					String[] whs = wh.split("x");
					if (whs != null && whs.length > 0) {
						// For style "300x200", both values go from dp to pixels and then to
						// getRealWh. A style with nothing after the "x", or a value that is not a
						// number, throws here and is caught, so the image keeps the full-width
						// default layout.
						int[] ins = getRealWh(context, Utils.dipToPixels(context, Integer.parseInt(whs[0])), Utils.dipToPixels(context, Integer.parseInt(whs[1])));
						lp = new LayoutParams(ins[0], ins[1]);
						lp.bottomMargin = Utils.dipToPixels(context, 10);
						// FIT_XY is safe here because the view size already follows the given
						// aspect ratio.
						img.setScaleType(ImageView.ScaleType.FIT_XY);
					}
				} catch (Exception e) {
				}
			}
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			addView(img, lp);
			if (Utils.getAndroidSDKVersion() <= 20) {
				img.setAdjustViewBounds(true);
			}
			ImageLoad.displayImage(context, obj.optString("path"), img, ImageLoad.Type.Normal);
			img.setOnClickListener(new OnImgClick(context, i));
		}
		mMixObjs = Utils.getMixObjList(mOnLinePathPathList, list);
	}

	/**
	 * 设置本地图片 多余图，最终以网络图片为主
	 *
	 * @param list
	 */
	public void setLocalImgList(ArrayList<String> list) {
		mOnLinePathPathList = list;
	}

	class OnImgClick implements View.OnClickListener {

		Context context;
		int position;

		public OnImgClick(Context context, int position) {
			this.context = context;
			this.position = position;

		}

		@Override
		public void onClick(View view) {
			int index = 0;
			try {
				// size() throws when no local list was set, and the catch leaves the offset at 0.
				index = mOnLinePathPathList.size();
			} catch (Exception e) {
			}
			PhotoViewer photoViewer = new PhotoViewer(context, position + index);
			photoViewer.setOnlineImgList(mMixObjs);
			photoViewer.showPhotoViewer(view);

		}
	}

	/**
	 * 根据屏幕大小 缩小图片
	 **/
	private int[] getRealWh(Context context, int w, int h) {

		int[] ins = new int[2];
		// The usable width is the screen width less 20dp. With dw = 1060 and a 1590 x 900 image,
		// scale = 1.5 and the result is {1060, 600}. An image that is not wider than dw keeps its
		// size. The screen height read below plays no part in the result.
		int dw = context.getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(context, 20);
		// 屏幕高度
		int dh = context.getResources().getDisplayMetrics().heightPixels;
		if (w <= dw) {
			ins[0] = w; // 图片宽度
			ins[1] = h; // 图片高度
			return ins;
		} else if (w > dw) {
			float scale = w / (float) dw;
			ins[0] = dw;
			ins[1] = (int) (h / scale);
		}
		return ins;
	}

}
