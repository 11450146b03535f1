/*
 * Shows a titled grid of goods on a home page, in one of four modes chosen by the flag string:
 * group buys, second-hand listings, recommended-type goods or custom shop goods. One of the four
 * init methods must be called after construction. Each one stores the mode and the JSON array,
 * sets the title text and icon, and refreshes the adapter; the first two do this only for a
 * non-empty array. The adapter reads those fields when it binds, filling each cell from
 * mode-specific JSON keys and rebinding the "more" link. Tapping a cell opens the matching detail
 * screen with request code 121.
 */
package com.elmevia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.module.service_module.recruit.SecondHandandLostActivity;
import com.module.service_module.recruit.SecondHandandLostDetailsActivity;
import com.module.store_module.StoreCustomGoodsDetailActivity;
import com.module.store_module.StoreDetailActivity;
import com.module.store_module.StoreGoodsMoreDetailsActivity;
import com.module.store_module.group.GroupBuyDetailActivity;
import com.module.store_module.group.GroupBuyListActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *     desc ：悦街首页的易购、二手市场
 * </pre>
 */

public class HSStreetEasybuyView extends LinearLayout {
	private Context mContext;
	private JSONArray mDataList;//不同类型的商品数组
	private JSONObject recommendTypeObject;//热门推荐的统计对象
	/**
	 * Set only by initRecommendTypeAndMoreType and passed on as a JSON string when the "more" link
	 * is tapped in recommendType mode.
	 */
	private JSONArray mMoreType;//统计的 接口数
	private ContentAdapter mContentAdapter;
	/**
	 * Mode key, compared case-insensitively against "easybuy", "secondaryMarket", "recommendType"
	 * and "CustomGoods"; while it is null or empty, getView fills no cell content.
	 */
	private String flag;
	/**
	 * Inflated root that holds the title and the "more" link, which getView rebinds on every cell
	 * bind.
	 */
	private View mViewGroup;
	private StaticGridView gridView;
	private TextView titleTV;

	public HSStreetEasybuyView(Context context) {
		super(context);
		initCustomView(context);
	}

	public HSStreetEasybuyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCustomView(context);
	}

	@SuppressWarnings("ResourceAsColor")
	private void initCustomView(Context context) {
		mContext = context;

		mViewGroup = LayoutInflater.from(context).inflate(R.layout.custom_easybuying_layout, null);
		addView(mViewGroup);
		titleTV = (TextView) mViewGroup.findViewById(R.id.titleTV);

		gridView = (StaticGridView) mViewGroup.findViewById(R.id.grideview);
		// The adapter reads mDataList at bind time, so the init methods only swap that field and
		// call notifyDataSetChanged.
		gridView.setAdapter(mContentAdapter = new ContentAdapter() {

			@Override
			public int getCount() {
				return mDataList != null ? mDataList.length() : 0;
			}

			@Override
			public Object getItem(int position) {
				return mDataList != null ? mDataList.optJSONObject(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Sizing runs only on first inflate, and recycled cells keep their height; if 4 dp
				// converts to 12 px on a 1080 px wide screen, the image area is (1080 - 12) / 3 =
				// 356 px tall.
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.item_custom_easybuying, null);
					//图片区域高度为屏幕宽度的三分之一
					int width_item = (mContext.getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(mContext, 4.0f)) / 3;
					View container_img = convertView.findViewById(R.id.container_img);
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, width_item);
					container_img.setLayoutParams(params);
				}
				if(!Utils.isTextEmpty(flag)){
					if(flag.equalsIgnoreCase("easybuy")){
						final JSONObject jsonObject = mDataList.optJSONObject(position);
						ImageView imageView=(ImageView)convertView.findViewById(R.id.goodsImg);
						ImageLoad.displayImage(mContext, jsonObject.optString("image"), imageView, ImageLoad.Type.Normal);
						((TextView)convertView.findViewById(R.id.goodsTitle)).setText(jsonObject.optString("name"));
						((TextView)convertView.findViewById(R.id.goodsPrice)).setText(com.module.store_module.Utils.doubleFormatOne(mContext, jsonObject.optDouble("minPrice")) + "");
						((TextView)convertView.findViewById(R.id.buyerNums)).setText(String.format(mContext.getString(R.string.buyNums), jsonObject.optString("buyingNumber")));
						// Every bind of every cell replaces this shared listener, but all cells
						// share one mode, so the target screen stays the same.
						mViewGroup.findViewById(R.id.moreTV).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mContext.startActivity(new Intent(mContext, GroupBuyListActivity.class));
							}
						});

					}else if(flag.equalsIgnoreCase("secondaryMarket")){
						final JSONObject jsonObject = mDataList.optJSONObject(position);
						// Uses the "path" of the first entry in "images"; when the key is missing
						// or the array is empty, no image is loaded for that cell.
						if(jsonObject.has("images")){
							if(jsonObject.optJSONArray("images").length() > 0){
								ImageView imageView=(ImageView)convertView.findViewById(R.id.goodsImg);
								ImageLoad.displayImage(mContext, jsonObject.optJSONArray("images").optJSONObject(0).optString("path"), imageView, ImageLoad.Type.Normal);
							}
						}
						((TextView)convertView.findViewById(R.id.goodsTitle)).setText(jsonObject.optString("name"));
						((TextView)convertView.findViewById(R.id.goodsPrice)).setText(com.module.store_module.Utils.doubleFormatOne(mContext, jsonObject.optDouble("price")) + "");
						((TextView)convertView.findViewById(R.id.buyerNums)).setText(jsonObject.optString("pageView"));
						// The browse icon goes to the left of the page-view count, so the count
						// reads as views rather than buyers.
						Drawable yesDrawable = getResources().getDrawable(R.drawable.icon_browse);
						((TextView)convertView.findViewById(R.id.buyerNums)).setCompoundDrawablesWithIntrinsicBounds(yesDrawable, null, null, null);
						mViewGroup.findViewById(R.id.moreTV).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mContext.startActivity(new Intent(mContext, SecondHandandLostActivity.class));
							}
						});
					}else if(flag.equalsIgnoreCase("recommendType")){
						final JSONObject jsonObject = mDataList.optJSONObject(position);
						if(jsonObject.has("image")){
							ImageView imageView=(ImageView)convertView.findViewById(R.id.goodsImg);
							ImageLoad.displayImage(mContext, jsonObject.optString("image"), imageView, ImageLoad.Type.Normal);
						}
						((TextView)convertView.findViewById(R.id.goodsTitle)).setText(jsonObject.optString("name"));
						((TextView)convertView.findViewById(R.id.goodsPrice)).setText(com.module.store_module.Utils.doubleFormatOne(mContext, jsonObject.optDouble("price")) + "");
						((TextView)convertView.findViewById(R.id.buyerNums)).setText(String.format(mContext.getString(R.string.salesNums), jsonObject.optString("sales")));
						// Status 9 shows the shadow over the image and 7 or 8 hide it; any other
						// value leaves the shadow as the cell already had it.
						if(jsonObject.has("shop_status")){
							int shopStatus = jsonObject.optInt("shop_status");
							switch (shopStatus){
								case 7:
									convertView.findViewById(R.id.goods_img_shadow).setVisibility(View.GONE);
									break;
								case 8:
									convertView.findViewById(R.id.goods_img_shadow).setVisibility(View.GONE);
									break;
								case 9:
									convertView.findViewById(R.id.goods_img_shadow).setVisibility(View.VISIBLE);
									break;
							}
						}
						mViewGroup.findViewById(R.id.moreTV).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Reads recommendTypeObject and mMoreType, which only
								// initRecommendTypeAndMoreType sets; a null mMoreType is passed as
								// a null "Data" extra.
								mContext.startActivity(new Intent(mContext, StoreDetailActivity.class).putExtra("parentName", recommendTypeObject.optString("name")).putExtra("RecommendType", true).putExtra("storeGoods", 1).putExtra("parentType", recommendTypeObject.optString("id")).putExtra("Data", mMoreType == null ? null : mMoreType.toString()));
							}
						});
					}else if(flag.equalsIgnoreCase("CustomGoods")){
						final JSONObject jsonObject = mDataList.optJSONObject(position);
						if(jsonObject.has("image")){
							ImageView imageView=(ImageView)convertView.findViewById(R.id.goodsImg);
							ImageLoad.displayImage(mContext, jsonObject.optString("image"), imageView, ImageLoad.Type.Normal);
						}
						((TextView)convertView.findViewById(R.id.goodsTitle)).setText(jsonObject.optString("goodName"));
						((TextView)convertView.findViewById(R.id.goodsPrice)).setText(com.module.store_module.Utils.doubleFormatOne(mContext, jsonObject.optDouble("price")) + "");
						((TextView)convertView.findViewById(R.id.buyerNums)).setText(String.format(mContext.getString(R.string.salesNums), jsonObject.optString("sales")));
						// Same shadow rule as the recommendType branch, but this mode reads the
						// camel-case "shopStatus" key.
						if(jsonObject.has("shopStatus")){
							int shopStatus = jsonObject.optInt("shopStatus");
							switch (shopStatus){
								case 7:
									convertView.findViewById(R.id.goods_img_shadow).setVisibility(View.GONE);
									break;
								case 8:
									convertView.findViewById(R.id.goods_img_shadow).setVisibility(View.GONE);
									break;
								case 9:
									convertView.findViewById(R.id.goods_img_shadow).setVisibility(View.VISIBLE);
									break;
							}
						}
						mViewGroup.findViewById(R.id.moreTV).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The listener captures the item of the cell bound last and uses
								// its shopId; the title comes from the heading text at the moment
								// of the tap.
								mContext.startActivity(new Intent(mContext, StoreCustomGoodsDetailActivity.class).putExtra("shopId", jsonObject.optLong("shopId")).putExtra("title", titleTV.getText().toString()));
							}
						});
					}
				}

				// The flag is read at tap time, so a cell acts on the current mode. Unlike the
				// grid item listener, this handler also covers CustomGoods, sending "goodId" as
				// the "shopId" extra.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						if(mDataList != null && mDataList.length() > 0 && flag.equalsIgnoreCase("easybuy")){
							if(gridView.getAdapter().getItem(position) != null){
								((Activity)mContext).startActivityForResult(new Intent(mContext, GroupBuyDetailActivity.class).putExtra("id", ((JSONObject)gridView.getAdapter().getItem(position)).optLong("id")), 121);//团购详情
							}

						}else if(mDataList != null && mDataList.length() > 0 && flag.equalsIgnoreCase("secondaryMarket")){
							((Activity)mContext).startActivityForResult(new Intent(mContext, SecondHandandLostDetailsActivity.class).putExtra("goodsid",((JSONObject)gridView.getAdapter().getItem(position)).optString("id")), 121);//二手交易详情
							// After 500 ms the tapped cell shows pageView + 1. The JSON value is
							// not changed, so a later rebind shows the stored count again.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									((TextView)v.findViewById(R.id.buyerNums)).setText((((JSONObject)gridView.getAdapter().getItem(position)).optInt("pageView")+1)+"");
								}
							},500);
						}else if(mDataList != null && mDataList.length() > 0 && flag.equalsIgnoreCase("recommendType") ){
							if(gridView.getAdapter().getItem(position) != null){
								((Activity)mContext).startActivityForResult(new Intent(mContext, StoreGoodsMoreDetailsActivity.class).putExtra("shopId", ((JSONObject)gridView.getAdapter().getItem(position)).optString("id")), 121);//商品详情
							}
						}else if(mDataList != null && mDataList.length() > 0 && flag.equalsIgnoreCase("CustomGoods") ){
							if(gridView.getAdapter().getItem(position) != null){
								((Activity)mContext).startActivityForResult(new Intent(mContext, StoreGoodsMoreDetailsActivity.class).putExtra("shopId", ((JSONObject)gridView.getAdapter().getItem(position)).optString("goodId")), 121);//商品详情
							}
						}
					}
				});
				return convertView;
			}
		});

		// Handles the same first three modes as the per-cell handler; it has no CustomGoods
		// branch.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				if(mDataList != null && mDataList.length() > 0 && flag.equalsIgnoreCase("easybuy")){
					if(gridView.getAdapter().getItem(position) != null){
						((Activity)mContext).startActivityForResult(new Intent(mContext, GroupBuyDetailActivity.class).putExtra("id", ((JSONObject)gridView.getAdapter().getItem(position)).optLong("id")), 121);//团购详情
					}

				}else if(mDataList != null && mDataList.length() > 0 && flag.equalsIgnoreCase("secondaryMarket")){
					((Activity)mContext).startActivityForResult(new Intent(mContext, SecondHandandLostDetailsActivity.class).putExtra("goodsid",((JSONObject)gridView.getAdapter().getItem(position)).optString("id")), 121);//二手交易详情
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							((TextView)view.findViewById(R.id.buyerNums)).setText((((JSONObject)gridView.getAdapter().getItem(position)).optInt("pageView")+1)+"");
						}
					},500);
				}else if(mDataList != null && mDataList.length() > 0 && flag.equalsIgnoreCase("recommendType") ){
					if(gridView.getAdapter().getItem(position) != null){
						((Activity)mContext).startActivityForResult(new Intent(mContext, StoreGoodsMoreDetailsActivity.class).putExtra("shopId", ((JSONObject)gridView.getAdapter().getItem(position)).optString("id")), 121);//商品详情
					}
				}
			}
		});
	}

	/**
	 * The title argument becomes the mode flag, not the heading; the heading text comes from a
	 * string resource. A null or empty array leaves the view unchanged.
	 */
	public void initEasyBuyData(String title, JSONArray jsonGoodsList) {
		if(jsonGoodsList != null && jsonGoodsList.length() > 0){
			flag = title;
			mDataList = jsonGoodsList;
			Drawable yesDrawable = getResources().getDrawable(R.drawable.life_icon_shopping);
			titleTV.setCompoundDrawablesWithIntrinsicBounds(yesDrawable, null, null, null);
			titleTV.setText(mContext.getString(R.string.easy_buy));
			mContentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same contract as initEasyBuyData, but with the market icon and heading.
	 */
	public void initSecondaryMarketData(String title, JSONArray jsonGoodsList) {
		if(jsonGoodsList != null && jsonGoodsList.length() > 0){
			flag = title;
			mDataList = jsonGoodsList;
			Drawable yesDrawable = getResources().getDrawable(R.drawable.life_icon_market);
			titleTV.setCompoundDrawablesWithIntrinsicBounds(yesDrawable, null, null, null);
			titleTV.setText(mContext.getString(R.string.secondary_market));
			mContentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * jsonObject must be non-null. If it has no "goods" array, mDataList becomes null and the grid
	 * shows no cells; the heading changes only when "name" is present.
	 */
	public void initRecommendTypeAndMoreType(String recommendType, JSONObject jsonObject, JSONArray moreType) {
		flag = recommendType;

		mDataList = jsonObject.optJSONArray("goods");
		recommendTypeObject = jsonObject;//热门推荐的统计对象
		mMoreType = moreType;

		//热门推荐的为默认尔另外的不同
		Drawable yesDrawable = getResources().getDrawable(R.drawable.ico_hot);
		titleTV.setCompoundDrawablesWithIntrinsicBounds(yesDrawable, null, null, null);
		if(jsonObject.has("name")){
			titleTV.setText(jsonObject.optString("name"));
		}
		mContentAdapter.notifyDataSetChanged();
	}

	/**
	 * The flag is fixed to "CustomGoods" whatever the caller passes. A null list gives an empty
	 * grid, and an empty title keeps the previous heading.
	 */
	public void initCustomGoods(JSONArray jsonGoodsList, String title){
		flag = "CustomGoods";
		mDataList = jsonGoodsList;

		//自定义的也是默认尔另外的不同
		Drawable yesDrawable = getResources().getDrawable(R.drawable.ico_hot);
		titleTV.setCompoundDrawablesWithIntrinsicBounds(yesDrawable, null, null, null);
		if(!TextUtils.isEmpty(title)){
			titleTV.setText(title);
		}

		mContentAdapter.notifyDataSetChanged();
	}

}
