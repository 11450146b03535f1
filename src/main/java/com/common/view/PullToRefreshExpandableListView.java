/*
 * Uses the same pull gesture as PullToRefreshListView, but with a header only. onTouchEvent grows
 * a header TextView to half the finger travel. A release past mBarHeight shows the refreshing
 * state and asks the listener for data. Here startRefresh only changes the header, so a caller can
 * show the refreshing state without a request; onRefresh is the request.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * ExpandableListView with a pull-down refresh header: pulling past the bar height calls the
 * refresh listener; onRefreshComplete closes the header.
 */
public class PullToRefreshExpandableListView extends ExpandableListView {

    private TextView mHeaderView;
    private int mBarHeight;
    private int mPullHeight;
    private float mDownY;
    private boolean mRefreshing;
    private OnRefreshListener mOnRefreshListener;

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50 dp in pixels. At density 2.0 the header must exceed 100 px, which takes 200 px of
        // finger travel.
        mBarHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextColor(0xff868686);
        // Runs before addHeaderView, so the view has no params yet and gets AbsListView ones.
        setBarHeight(0);
        addHeaderView(mHeaderView, null, false);
    }

    /** 改原有的布局参数（不换新的），列表才一直把它当头部，不会拿去复用成一行 */
    private void setBarHeight(int height) {
        android.view.ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        if (lp == null) {
            lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height);
        }
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start of the pull; heights are measured from this point.
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mRefreshing && getFirstVisiblePosition() == 0 && ev.getY() > mDownY) {
                    // A 240 px drag gives a 120 px header. At density 2.0 that is past 100, so the
                    // text switches to release.
                    mPullHeight = (int) ((ev.getY() - mDownY) / 2);
                    setBarHeight(mPullHeight);
                    mHeaderView.setText(mPullHeight > mBarHeight ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mRefreshing) {
                    if (mPullHeight > mBarHeight) {
                        startRefresh();
                        onRefresh();
                    } else {
                        setBarHeight(0);
                    }
                }
                // Reset on every lift, so a later tap with no pull cannot start a refresh from an
                // old height.
                mPullHeight = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** 显示刷新中的头部（不请求数据） */
    public void startRefresh() {
        mRefreshing = true;
        setBarHeight(mBarHeight);
        mHeaderView.setText("正在刷新...");
    }

    /** 请求刷新：交给刷新监听 */
    public void onRefresh() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        // Clears the guard that blocks new pulls during a refresh. The caller must call this when
        // the data arrives, or pulling stays disabled.
        mRefreshing = false;
        setBarHeight(0);
    }

    public void setonRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
