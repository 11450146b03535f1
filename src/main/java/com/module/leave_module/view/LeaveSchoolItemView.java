/*
 * Builds the detail panel for one leave-school procedure from a JSONObject. It inflates the detail
 * layout and sizes the image to a fixed aspect ratio. It then fills in the title, status, image,
 * address and remark, and appends one inflated row for each entry in the "childNode" array. Any of
 * these sections whose key is absent is hidden. Each call to getView inflates a fresh view from
 * the JSON held since construction, and it returns null when that JSON is null.
 */
package com.module.leave_module.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 离校办理-详情
 * 
 */
public class LeaveSchoolItemView {
	private JSONObject jsonObject;
	private Context context;

	public LeaveSchoolItemView(Context context, JSONObject jsonObject) {
		this.jsonObject = jsonObject;
		this.context = context;
	}


	// 高度计算 670:250
	private int realHeight() {
		// Keeps a 670:250 aspect against the screen width minus a 30dp margin; e.g. 1080px wide
		// with 30dp = 90px gives (990 / 670.0) * 250 = 369.4, truncated to 369px.
		return ((int) (((double) ((context.getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(context,30f)) / 670.0) * 250.0)));
	}

	/**
	 * 获取离校办理 详情的界面
	 * @return 详情界面，数据为空时返回 null
	 */
	public View getView() {
		View baseView = LayoutInflater.from(context).inflate(R.layout.activity_leave_school_details, null);
		LinearLayout.LayoutParams layoutParmsImage = (LinearLayout.LayoutParams) baseView.findViewById(R.id.img_image).getLayoutParams();
		// The image height is fixed before the JSON is checked; the image is hidden further down
		// if there is no "img" key.
		layoutParmsImage.height = realHeight();
		if (jsonObject != null) {
			if (jsonObject.optString("proceduresName") != null)
				((TextView) baseView.findViewById(R.id.tv_title)).setText(jsonObject.optString("proceduresName"));
			// optInt yields 0 when "status" is missing, so a missing status shows the "not
			// completed" text; values other than 0 and 1 leave the layout's own text.
			int status = jsonObject.optInt("status");
			switch (status) {
			case 0:
				((TextView) baseView.findViewById(R.id.img_icon_status)).setText(R.string.leave_school_weiwancheng);
				break;

			case 1:
				((TextView) baseView.findViewById(R.id.img_icon_status)).setText(R.string.leave_school_wancheng);
				break;
			}
			// 图片
			if (jsonObject.has("img")) {
				ImageLoad.displayImage(context, jsonObject.optString("img"), (ImageView) baseView.findViewById(R.id.img_image), ImageLoad.Type.Normal);
			} else {
				baseView.findViewById(R.id.img_image).setVisibility(View.GONE);
			}

			// 地址
			if (jsonObject.has("address")) {
				((TextView) baseView.findViewById(R.id.tv_place_info)).setText(jsonObject.optString("address"));
			} else {
				baseView.findViewById(R.id.layout_address).setVisibility(View.GONE);
			}

			if (jsonObject.has("remark")) {
				((TextView) baseView.findViewById(R.id.tv_attention_info)).setText(jsonObject.optString("remark"));
				
			} else {
				
				baseView.findViewById(R.id.layout_attention1).setVisibility(View.GONE);
				
			}
			// 子节点
			if (jsonObject.has("childNode")) {
				JSONArray jsonArray_childNode = jsonObject.optJSONArray("childNode");
				for (int i = 0; i < jsonArray_childNode.length(); i++) {
					View childView = LayoutInflater.from(context).inflate(R.layout.activity_leace_school_item, null);
					// Entries that are not JSON objects are skipped without adding a row.
					JSONObject jsonObject_childNode = jsonArray_childNode.optJSONObject(i);
					if (jsonObject_childNode != null) {
						((TextView) childView.findViewById(R.id.tv_attention_item_info)).setText(jsonObject_childNode.optString("childName"));
						// Any childStatus other than 1, including a missing one, gets the
						// unchecked icon and shows "childremark" only when it is non-empty; status
						// 1 gets the checked icon and never shows a remark.
						if (jsonObject_childNode.optInt("childStatus") != 1) {
							((ImageView) childView.findViewById(R.id.img_attention_item)).setImageResource(R.drawable.icon_gou_nor);
							if (Utils.isTextEmpty(jsonObject_childNode.optString("childremark"))) {
								childView.findViewById(R.id.tv_childremark).setVisibility(View.GONE);
							} else {
								childView.findViewById(R.id.tv_childremark).setVisibility(View.VISIBLE);
								((TextView) childView.findViewById(R.id.tv_childremark)).setText(jsonObject_childNode.optString("childremark"));
							}
						} else {
							((ImageView) childView.findViewById(R.id.img_attention_item)).setImageResource(R.drawable.icon_gou_per);
							childView.findViewById(R.id.tv_childremark).setVisibility(View.GONE);
						}
						((LinearLayout) baseView.findViewById(R.id.layout_attention2)).addView(childView);
						
					}
				}

			} else {
				
				baseView.findViewById(R.id.layout_attention2).setVisibility(View.GONE);
				
			}

			return baseView;
		}
		// A null JSON yields no view at all, so callers must check the result before adding it.
		return null;
	}

}
