/*
 * Feeds a list of order discounts, one JSON object per row, into list cells that show a name, an
 * amount and a check mark. Each row's kind is picked by which key it has: fullDiscount is tested
 * first, then discount, then isFirst, and getItem and getView use the same order. The row at
 * discountPosition, set through setCurrentPosition, gets the red check icon and every other row
 * the grey one. The extra JSON object passed in is only held and handed back by getObj.
 */
package com.module.store_module;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscountAdapter extends ContentAdapter {

	private final Activity mActivity;
	private JSONArray mReduceArr;
	private JSONObject mObj;

	public DiscountAdapter(JSONArray reduceArr,Activity activity,JSONObject obj) {
		mReduceArr=reduceArr;
		mActivity = activity;
		mObj = obj;
	}

	@Override
	public int getCount() {
		// A null or empty array gives zero rows.
		if (mReduceArr != null && mReduceArr.length() > 0) {
			return mReduceArr.length();
		} else {
			return 0;
		}
	}

	public JSONObject getObj(){
		return mObj;
	}

	public String getItemString(int position, String key) {
		JSONObject obj = mReduceArr.optJSONObject(position);
		return obj.optString(key);
	}

	public enum DiscountType {
		FullDiscount,
		Discount,
		IsFirst,
		NoDiscount
	}

	/**
	 * Returns a discount type rather than the row object; an entry that is not a JSON object maps
	 * to NoDiscount, and so does one with none of the three keys.
	 */
	@Override
	public DiscountType getItem(int position) {
		JSONObject obj = mReduceArr.optJSONObject(position);
		if (obj == null){
			return DiscountType.NoDiscount;
		} else {
			if (obj.has("fullDiscount")) {
				return DiscountType.FullDiscount;
			} else if (obj.has("discount")){
				return DiscountType.Discount;
			} else if (obj.has("isFirst")){
				return DiscountType.IsFirst;
			} else {
				return DiscountType.NoDiscount;
			}
		}

	}

	/**
	 * Index of the chosen discount; it starts at 0, so the first row shows as checked until
	 * setCurrentPosition changes it.
	 */
	int discountPosition = 0;

	public void setCurrentPosition(int position) {
		discountPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = View.inflate(mActivity,
					R.layout.store_check_order_discount_listcell, null);
		}
		JSONObject obj=mReduceArr.optJSONObject(position);
		// The amount text is the money prefix string followed by the value of the matched key as
		// stored, e.g. a value of 5 shows as the prefix plus 5.
		if (obj.has("fullDiscount")) {
			((TextView) convertView.findViewById(R.id.tvName))
					.setText(mActivity.getString(R.string.store_check_order_reduce));
			((TextView) convertView.findViewById(R.id.tvNum))
					.setText(mActivity.getString(R.string.money_sigh_reduce)
							+ obj.optString("fullDiscount"));
		}else if (obj.has("discount")){
			((TextView) convertView.findViewById(R.id.tvName))
					.setText(mActivity.getString(R.string.store_check_order_discount));
			((TextView) convertView.findViewById(R.id.tvNum))
					.setText(mActivity.getString(R.string.money_sigh_reduce)
							+ obj.optString("discount"));
		}else if (obj.has("isFirst")){
			((TextView) convertView.findViewById(R.id.tvName))
					.setText(mActivity.getString(R.string.rl_goods_new_custom));
			((TextView) convertView.findViewById(R.id.tvNum))
					.setText(mActivity.getString(R.string.money_sigh_reduce)
							+ obj.optString("isFirst"));
		}
		// 根据discountPosition来判断选中的项目
		if (discountPosition == position) {
			((CheckBox) convertView.findViewById(R.id.checkBox))
					.setButtonDrawable(mActivity.getResources().getDrawable(
							R.drawable.ico_gou_hong));
		} else {
			((CheckBox) convertView.findViewById(R.id.checkBox))
					.setButtonDrawable(mActivity.getResources().getDrawable(
							R.drawable.ico_gou_hui));
		}
		// With one discount or fewer there is nothing to choose, so the check box is hidden and
		// the name moves 14 dp in from the left. The else branch restores the box and a zero
		// margin because convert views are reused across rows.
		if (mReduceArr.length() <= 1) {
			convertView.findViewById(R.id.checkBox).setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((TextView) convertView
					.findViewById(R.id.tvName)).getLayoutParams();
			params.leftMargin = Utils.dipToPixels(mActivity, 14);
			((TextView) convertView.findViewById(R.id.tvName))
					.setLayoutParams(params);
		} else {
			convertView.findViewById(R.id.checkBox).setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((TextView) convertView
					.findViewById(R.id.tvName)).getLayoutParams();
			params.leftMargin = 0;
			((TextView) convertView.findViewById(R.id.tvName))
					.setLayoutParams(params);
		}
		return convertView;
	}

}
