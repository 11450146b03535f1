/*
 * Shows hot shops in a horizontal scroller with a row of page dots, one dot per group of three
 * shops. setData rebuilds both the dots and the shop items from the array, and records the dot
 * count that the scroll listener later reads. The listener switches the first dot's drawable to
 * the last dot when the scroller reaches its right end, and back to the first when x returns to 0.
 * Tapping a shop opens its page; the "more" control opens the hot list screen.
 */
package com.module.store_module.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.StoreHotListActivity;
import com.module.store_module.StorePersonActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;

/**
 * 热门推荐商家
 *
 */
public class LifeHotShopView extends FrameLayout {
	private LinearLayout mContainer;
	/**
	 * Array given to setData; item click handlers read it when tapped, not when built.
	 */
	private JSONArray mHotShopList;
	private Context mContext;
	private ViewGroup mGroupView;
	private LinearLayout shapContainer;//圆点容器
	/**
	 * Dot count set by setData and read by the scroll listener; it must match shapContainer's
	 * child count.
	 */
	private int mShapPoint;//圆点个数
	private MyHorizontalScrollView myScrollView;
	public LifeHotShopView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public LifeHotShopView(Context context, AttributeSet attrs) {	
		super(context, attrs);
		mContext = context;
		initView();
	}

		private void initView() {
		mGroupView = (ViewGroup) ViewGroup.inflate(mContext, R.layout.unlinkage_life_shop_guide, this);
		myScrollView= (MyHorizontalScrollView) mGroupView.findViewById(R.id.myScrollView);
		mContainer = (LinearLayout) mGroupView.findViewById(R.id.scroll_container);
		shapContainer= (LinearLayout) mGroupView.findViewById(R.id.shap_container);
		myScrollView.setScrollViewListener(new MyHorizontalScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(MyHorizontalScrollView scrollView,
									int x, int y, int oldx, int oldy) {
				// The right end is reached when scrollX plus the visible width equals the child's
				// measured width.
				int scrollX = scrollView.getScrollX();
				//获取到横向滑动的长度+显示窗口的长度=最后一个滑动的点
				int scrollViewWidth = scrollView.getWidth();
				//获取到container的长度 最后一个点与container的长度相等说明滑动到了底部
				int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredWidth();
				if(scrollX+scrollViewWidth==scrollViewMeasuredHeight){
					System.out.println("滑动到了底部 scrollX="+scrollX+"width="+scrollViewWidth+"scrollViewMeasuredHeight="+scrollViewMeasuredHeight);
					System.out.println("滑动到了底部 new X="+x+"old X="+oldx+"new Y="+y+"old Y="+oldy);
					// At the right end the last dot gets the drawable the first dot starts with,
					// and all other dots get the other one.
					for(int i=0;i<mShapPoint;i++){
						if(i== mShapPoint -1){
							shapContainer.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_qiehuanyuan));
						}else{
							shapContainer.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_qiehuanyuan_p));
						}
					}
				}
				// Only the two edges change the dots; positions in between leave them as they
				// were.
				if(x==0){
					for(int i=0;i<mShapPoint;i++){
						if(i==0){
							shapContainer.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_qiehuanyuan));
						}else{
							shapContainer.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_qiehuanyuan_p));
						}
					}
				}
				}
		});
		mGroupView.findViewById(R.id.tvMore).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, StoreHotListActivity.class));
			}
		});
		TextView tvTitle = (TextView) mGroupView.findViewById(R.id.tvTitle);
		tvTitle.setText(mContext.getString(R.string.store_hot_shop));
	}

	/**
	 * slist must be non-null, since its length is read directly; earlier dots and items are
	 * cleared first.
	 */
	public void setData(JSONArray slist) {
		mHotShopList = slist;
		shapContainer.removeAllViews();
		mContainer.removeAllViews();
		// Dot count is n divided by 3, rounded up: 7 shops give 2 + 1 = 3 dots, 6 give 2, and 0
		// give 0.
		mShapPoint=1;
		if(mHotShopList.length()%3==0){
			mShapPoint=mHotShopList.length()/3;
		}else {
			mShapPoint=mHotShopList.length()/3+1;
		}
		for(int j=0;j< mShapPoint;j++){
			View view = new View(mContext);
			view.setTag(j);
			// The 30x30 size is replaced with 12x12 pixels below; only the first dot starts with
			// the distinct drawable.
			LinearLayout.LayoutParams shapeLP = new LinearLayout.LayoutParams(30,30);
			if(j>0){
				shapeLP.leftMargin = 5 ;
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_qiehuanyuan_p));
			}else
			{
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_qiehuanyuan));
			}
			shapeLP.height=12;
			shapeLP.width=12;
			view.setLayoutParams(shapeLP);
			shapContainer.addView(view);
		}
		// Three or fewer shops fit in one page, so the dots are hidden.
		if(slist.length()<= 3 ){
			shapContainer.setVisibility(GONE);
		}else {
			shapContainer.setVisibility(VISIBLE);
		}
		// Each image is one third of the screen width minus 40dp; on a 1080px screen at density 3
		// that is (1080 - 120) / 3 = 320px, and the height is 320 / 3 * 2 = 212px, rounded down
		// before doubling.
		final int widthImg = (Utils.getScreenWidth(mContext) - Utils.dipToPixels(mContext, 40))/3;
		for(int i = 0 ; i < slist.length(); i ++){
			ShopItemView sview = new ShopItemView(mContext);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sview.mImgView.getLayoutParams();
			lp.width = widthImg;
			lp.height = widthImg / 3 * 2;
			// Only the last item gets a 10dp right margin.
			if(i ==  slist.length() - 1){
				lp.rightMargin = Utils.dipToPixels(mContext, 10);
			}
			sview.mImgView.setLayoutParams(lp);
			// Each entry must hold a "shopId" object; without it the chained call throws
			// NullPointerException.
			sview.mTvView.setText( mHotShopList.optJSONObject(i).optJSONObject("shopId").optString("name"));
			ImageLoad.displayImage(mContext, mHotShopList.optJSONObject(i).optJSONObject("shopId").optString("image"), sview.mImgView, ImageLoad.Type.Normal);
			int isBusiness = mHotShopList.optJSONObject(i).optJSONObject("shopId").optInt("isBusiness");
			// A value of 9 shows the shadow image, while 7 and 8 hide it; any other value leaves
			// it as it is.
			switch (isBusiness) {
			case 7:
				sview.imgShadow.setVisibility(View.GONE);
				break;
			case 8:
				sview.imgShadow.setVisibility(View.GONE);
				break;
			case 9:
				sview.imgShadow.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			mContainer.addView(sview);
			// A final copy of i is needed for the anonymous listener, which looks up the entry in
			// mHotShopList at tap time.
			final int index = i;
			sview.setOnclickListener(new ShopItemView.OnclickListener() {
				
				@Override
				public void onClick(View view) {
					//进入商家详情
					Intent intent = new Intent(mContext, StorePersonActivity.class);
					intent.putExtra("shopId", mHotShopList.optJSONObject(index).optJSONObject("shopId").optString("id"));
					mContext.startActivity(intent);
				}
			});
		}
	}
	

}
