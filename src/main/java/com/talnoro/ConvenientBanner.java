/*
 * Stacks a ViewPager and a centered row of dot images in one RelativeLayout. setPages installs the
 * holder creator, the data list and a new adapter. Each page is inflated from the creator's
 * layout, filled by its holder and wired to report its position when tapped. The dots are rebuilt
 * after every page change, data change or indicator change, so they match the data size and the
 * current page. setPages must come before notifyDataSetChanged, which reads the pager's adapter.
 */
package com.talnoro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talnoro.helper.OnItemClickListener;
import com.talnoro.holder.CBViewHolderCreator;
import com.talnoro.holder.Holder;

import java.util.List;

/**
 * Swipeable banner: one page per data item, built by the caller's holder, with a row of page
 * dots along the bottom.
 */
public class ConvenientBanner extends RelativeLayout {

    private ViewPager mViewPager;
    private LinearLayout mPointGroup;
    private CBViewHolderCreator mCreator;
    /**
     * The caller's list, read by index with no copy. Changes the caller makes appear after
     * notifyDataSetChanged.
     */
    private List mDatas;
    /**
     * Two drawable ids. No dots are drawn until this is set.
     */
    private int[] mIndicatorRes;
    private OnItemClickListener mOnItemClickListener;

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPointGroup = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        // 10dp converted to pixels; for example, a density of 3 gives 30px.
        params.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
        addView(mPointGroup, params);
        // Keeps the highlighted dot in step with swipes.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints();
            }
        });
    }

    public void setPages(CBViewHolderCreator creator, List datas) {
        mCreator = creator;
        mDatas = datas;
        mViewPager.setAdapter(new BannerAdapter());
        // Dots are built here as well, so they appear before any swipe.
        updatePoints();
    }

    /**
     * res[0] for the other pages, res[1] for the current one.
     */
    public void setPageIndicator(int[] res) {
        mIndicatorRes = res;
        updatePoints();
    }

    public void setPointViewVisible(boolean visible) {
        mPointGroup.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Rebuilds all pages and dots from the data list.
     */
    public void notifyDataSetChanged() {
        mViewPager.getAdapter().notifyDataSetChanged();
        updatePoints();
    }

    private void updatePoints() {
        mPointGroup.removeAllViews();
        // Without indicator resources or data the row stays empty. Setting either one later
        // rebuilds it.
        if (mIndicatorRes == null || mDatas == null) {
            return;
        }
        // 4dp on the left and on the right, so neighbouring dots sit 8dp apart.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView point = new ImageView(getContext());
            point.setPadding(padding, 0, padding, 0);
            // Index 1 is used only for the current page; for example, 3 items on page 1 give
            // res[0], res[1], res[0].
            point.setImageResource(mIndicatorRes[i == mViewPager.getCurrentItem() ? 1 : 0]);
            mPointGroup.addView(point);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page gets a new view and holder, and nothing is recycled.
            View view = LayoutInflater.from(getContext()).inflate(mCreator.getLayoutId(), container, false);
            Holder holder = mCreator.createHolder(view);
            holder.updateUI(mDatas.get(position));
            // The listener field is read at tap time, so a listener set after setPages still
            // works.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view returned by instantiateItem is itself the key object, which is what
            // isViewFromObject compares.
            container.removeView((View) object);
        }

        /**
         * Every page is rebuilt on notifyDataSetChanged, so new data replaces the old pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
