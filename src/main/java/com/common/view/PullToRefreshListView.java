package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header (always list position 0) and, when remoreable, a
 * "load more" footer that loads the next page once the list is scrolled to its end.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    private TextView mHeaderView;
    private TextView mFooterView;
    private int mBarHeight;
    private int mPullHeight;
    private float mDownY;
    private boolean mRefreshing;
    private boolean mRemoring;
    private boolean mRemoreable;
    private OnRefreshListener mOnRefreshListener;
    private OnRemoreListener mOnRemoreListener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mHeaderView = createBar("下拉刷新");
        addHeaderView(mHeaderView, null, false);
        mFooterView = createBar("加载更多");
        addFooterView(mFooterView, null, false);
        setOnScrollListener(this);
    }

    private TextView createBar(String text) {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(0xff868686);
        bar.setText(text);
        setBarHeight(bar, 0);
        return bar;
    }

    /**
     * A height of 0 hides the bar while it keeps its list position.
     */
    private void setBarHeight(TextView bar, int height) {
        // The list keeps the bar's header/footer view type in its layout params: change their
        // height in place, or the bar would be recycled as a row.
        if (bar.getLayoutParams() == null) {
            bar.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));
        } else {
            bar.getLayoutParams().height = height;
            bar.requestLayout();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Half the finger travel opens the header, only when the list is at its top.
                if (!mRefreshing && getFirstVisiblePosition() == 0 && ev.getY() > mDownY) {
                    mPullHeight = (int) ((ev.getY() - mDownY) / 2);
                    setBarHeight(mHeaderView, mPullHeight);
                    mHeaderView.setText(mPullHeight > mBarHeight ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mRefreshing) {
                    if (mPullHeight > mBarHeight) {
                        startRefresh();
                    } else {
                        setBarHeight(mHeaderView, 0);
                    }
                }
                mPullHeight = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Shows the header as refreshing and calls the refresh listener.
     */
    public void startRefresh() {
        mRefreshing = true;
        setBarHeight(mHeaderView, mBarHeight);
        mHeaderView.setText("正在刷新...");
        mOnRefreshListener.onRefresh();
    }

    /**
     * Ends a refresh or a load-more.
     */
    public void complete() {
        mRefreshing = false;
        mRemoring = false;
        setBarHeight(mHeaderView, 0);
        mHeaderView.setText("下拉刷新");
        mFooterView.setText("加载更多");
    }

    public void setRemoreable(boolean remoreable) {
        mRemoreable = remoreable;
        setBarHeight(mFooterView, remoreable ? mBarHeight : 0);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void setOnRemoreListener(OnRemoreListener onRemoreListener) {
        mOnRemoreListener = onRemoreListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs after each layout too, so a short first page goes on to the next one.
        if (mRemoreable && !mRemoring && !mRefreshing
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mRemoring = true;
            mFooterView.setText("正在加载...");
            mOnRemoreListener.onRemore();
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnRemoreListener {
        void onRemore();
    }
}
