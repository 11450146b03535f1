/*
 * Puts a RecyclerView inside a SwipeRefreshLayout and shows it through WrapAdapter. WrapAdapter
 * lays out the header views first, then either the caller's rows plus an optional load-more footer
 * or, when there are no rows, only an optional empty view. mObserver forwards any change in the
 * caller's adapter as a full refresh of the wrapper. Paging state lives in isLoadingMore and
 * isNoMore: scrolling to the bottom starts onLoadMore, stopLoad ends any load, noMoreData blocks
 * further loading, and a refresh clears both. setAdapter must be called first.
 */
package com.common.widget.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh RecyclerView with header views, an empty view and a load-more footer. The
 * caller's adapter is wrapped, so it only sees its own rows; click positions still count the
 * headers.
 */
public class SwipeRecyclerView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {

    // View types of the wrapper's own rows; the caller's adapter keeps the types below these.
    private static final int TYPE_HEADER = 100000;
    /**
     * Each header gets TYPE_HEADER plus its index, so the caller's view types must stay below
     * TYPE_HEADER, and the headers must number fewer than 100000 to stay clear of TYPE_EMPTY.
     */
    private static final int TYPE_EMPTY = 200000;
    private static final int TYPE_FOOTER = 200001;

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private WrapAdapter mWrapAdapter = new WrapAdapter();
    /**
     * The caller's adapter. It is never attached to the RecyclerView directly and is only called
     * through WrapAdapter.
     */
    private RecyclerView.Adapter mAdapter;
    private List<View> mHeaders = new ArrayList<>();
    private View mEmptyView;
    private LoadMoreView mLoadMoreView;
    private OnLoadListener mOnLoadListener;
    /**
     * True from the start of onLoadMore until stopLoad or a refresh, and blocks a second load-more
     * in the meantime.
     */
    private boolean isLoadingMore;
    /**
     * Set by noMoreData and cleared only by onRefresh.
     */
    private boolean isNoMore;

    private RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Every kind of change, even a single-row insert, becomes a full notifyDataSetChanged
            // on the wrapper. This keeps the header offset and the empty and footer rows correct
            // without mapping each range.
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshLayout = new SwipeRefreshLayout(context);
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = new RecyclerView(context) {
            @Override
            public void setLayoutManager(LayoutManager layout) {
                // In a grid the headers, empty view and footer take a whole row.
                if (layout instanceof GridLayoutManager) {
                    final GridLayoutManager grid = (GridLayoutManager) layout;
                    grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Wrapper rows (headers, empty view, footer) span the full width, and
                            // caller rows take one span. This replaces any span lookup the caller
                            // set on the grid before passing it in.
                            return mWrapAdapter.getItemViewType(position) >= TYPE_HEADER ? grid.getSpanCount() : 1;
                        }
                    });
                }
                super.setLayoutManager(layout);
            }
        };
        // Goes through the override above; a caller can later swap in a grid through
        // getRecyclerView().setLayoutManager.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Also runs after each layout, so a first page that does not fill the screen
                // loads the next one.
                if (mLoadMoreView != null && !isLoadingMore && !isNoMore && !mRefreshLayout.isRefreshing()
                        && mAdapter.getItemCount() > 0 && !recyclerView.canScrollVertically(1)) {
                    // The flag is set before the listener is called, so scroll events during the
                    // load do not start another one.
                    isLoadingMore = true;
                    mLoadMoreView.setStatus(LoadMoreView.loading);
                    // mOnLoadListener must be set once the footer exists, or this call fails.
                    mOnLoadListener.onLoadMore();
                }
            }
        });
        mRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Setting the wrapper again also drops recycled rows, since a new adapter may reuse view
     * types with other layouts.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mAdapter != null) {
            // The old adapter stops pushing its changes into the wrapper.
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(mObserver);
        mRecyclerView.setAdapter(mWrapAdapter);
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        mWrapAdapter.notifyDataSetChanged();
    }

    /**
     * Shown below the headers while the adapter has no rows.
     */
    public void setEmptyView(View view) {
        mEmptyView = view;
        mWrapAdapter.notifyDataSetChanged();
    }

    /**
     * Turns on loading more when the list is scrolled to its end.
     */
    public void addLoadMoreView() {
        // Each call creates a new footer view. The footer shows only while the adapter has rows.
        mLoadMoreView = new LoadMoreView(getContext());
        mLoadMoreView.setStatus(LoadMoreView.normal);
        mWrapAdapter.notifyDataSetChanged();
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    /**
     * true shows the spinner and starts a refresh at once.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshLayout.setRefreshing(refreshing);
        if (refreshing) {
            // SwipeRefreshLayout does not call its listener after a programmatic setRefreshing, so
            // the refresh is started here directly.
            onRefresh();
        }
    }

    /**
     * Starts a refresh (also called by the pull gesture); paging starts over.
     */
    @Override
    public void onRefresh() {
        isNoMore = false;
        isLoadingMore = false;
        if (mLoadMoreView != null) {
            mLoadMoreView.setStatus(LoadMoreView.normal);
        }
        // The listener must be set before the first refresh.
        mOnLoadListener.onRefresh();
    }

    /**
     * Ends a refresh or a load-more.
     */
    public void stopLoad() {
        mRefreshLayout.setRefreshing(false);
        isLoadingMore = false;
        // After noMoreData the footer keeps its finished state.
        if (mLoadMoreView != null && !isNoMore) {
            mLoadMoreView.setStatus(LoadMoreView.normal);
        }
    }

    /**
     * The last page is in: no more loading until the next refresh.
     */
    public void noMoreData() {
        isNoMore = true;
        if (mLoadMoreView != null) {
            mLoadMoreView.setStatus(LoadMoreView.loadFinish);
        }
    }

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            int count = mAdapter.getItemCount();
            if (count == 0) {
                // With no rows, only the headers and, if set, the empty view are counted, and the
                // footer is left out. For example, 2 headers, 5 rows and a footer give 8 items,
                // while 2 headers, no rows and an empty view give 3.
                return mHeaders.size() + (mEmptyView != null ? 1 : 0);
            }
            return mHeaders.size() + count + (mLoadMoreView != null ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mHeaders.size()) {
                return TYPE_HEADER + position;
            }
            // From here on, position counts from the first caller row. With 2 headers, wrapper
            // position 3 is caller row 1, and position 7 is row 5, which is the footer when count
            // is 5.
            position -= mHeaders.size();
            int count = mAdapter.getItemCount();
            if (count == 0) {
                return TYPE_EMPTY;
            }
            // position == count can only occur when the footer row exists, because getItemCount
            // adds that row only then.
            if (position == count) {
                return TYPE_FOOTER;
            }
            return mAdapter.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType < TYPE_HEADER) {
                return mAdapter.onCreateViewHolder(parent, viewType);
            }
            // Wrapper rows reuse the single view the caller supplied instead of inflating a new
            // one, and the header index is recovered from the view type.
            View view = viewType == TYPE_EMPTY ? mEmptyView
                    : viewType == TYPE_FOOTER ? mLoadMoreView : mHeaders.get(viewType - TYPE_HEADER);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // The empty view fills the list's height. Headers and the footer keep the height from
            // their own layout params, or wrap content when they have none.
            int height = viewType == TYPE_EMPTY ? ViewGroup.LayoutParams.MATCH_PARENT
                    : lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            // Width is always the list's width, replacing the view's own layout params.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Wrapper rows need no binding. Caller rows get their position shifted back by the
            // header count.
            if (holder.getItemViewType() < TYPE_HEADER) {
                mAdapter.onBindViewHolder(holder, position - mHeaders.size());
            }
        }
    }
}
