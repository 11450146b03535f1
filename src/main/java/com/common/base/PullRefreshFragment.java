/*
 * Abstract fragment for a paged SwipeRecyclerView list. onCreate inflates view_refresh straight
 * into mMainLayout, which BaseFragment.onCreateView then returns. A refresh or load-more sets
 * mPageNo and hands loadData a map with pageNo and pageSize. Subclasses implement loadData and the
 * item click.
 */
package com.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.ListEmptyView;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.zc.hsxy.R;

import java.util.HashMap;

public abstract class PullRefreshFragment extends BaseFragment {

    LinearLayout llContainer;
    /**
     * This field hides BaseFragment.mPageNo, so code in this class and its subclasses uses this
     * one, which starts at 0 rather than 1.
     */
    protected int mPageNo;

    protected SwipeRecyclerView swipeRecyclerView;

    protected MultiItemTypeAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first: it reads mActivity, which onAttach set, and registers the
        // login receiver.
        super.onCreate(savedInstanceState);

        // Inflated in onCreate so the view exists before onCreateView returns it.
        mMainLayout = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.view_refresh, null);
        initParams();
        // initView must create mAdapter before initListener attaches the click listener to it.
        initView(mMainLayout);
        initListener();
    }

    protected void initParams() {

    }

    protected void initView(View view) {
        swipeRecyclerView = view.findViewById(R.id.swipeRecyclerView);
        llContainer = view.findViewById(R.id.ll_container);

        // Hook runs before the header and adapter are set, so a subclass can install its layout
        // manager first.
        setLayoutManager();
        View headerView = setHeaderView();
        if (headerView != null)
            swipeRecyclerView.addHeaderView(headerView);
        View emptyView = setEmptyView();
        if (emptyView != null)
            swipeRecyclerView.setEmptyView(emptyView);
        // getAdapter must not return null, because initListener uses the result.
        mAdapter = getAdapter();
        swipeRecyclerView.setAdapter(mAdapter);
    }

    protected void setLayoutManager() {

    }

    protected void noMoreData() {
        swipeRecyclerView.noMoreData();
    }

    protected void stopLoad() {
        swipeRecyclerView.stopLoad();
    }

    protected void initListener() {
        swipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {

            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view,
                                    RecyclerView.ViewHolder holder,
                                    int position) {
                itemClick(view, holder, position);
            }

            @Override
            public boolean onItemLongClick(View view,
                                           RecyclerView.ViewHolder holder,
                                           int position) {
                itemLongClick(view, holder, position);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    protected View setEmptyView() {
        return new ListEmptyView(getContext());
    }

    protected View setHeaderView() {
        return null;
    }

    protected void addLoadMoreView() {
        swipeRecyclerView.addLoadMoreView();
    }

    protected abstract MultiItemTypeAdapter getAdapter();

    protected abstract void itemClick(View view,
                             RecyclerView.ViewHolder holder,
                             int position);

    protected void itemLongClick(View view,
                                 RecyclerView.ViewHolder holder,
                                 int position) {

    }

    /**
     * Receives a map with pageNo and pageSize; the subclass ends each load with stopLoad,
     * noMoreData or addLoadMoreView.
     */
    protected abstract void loadData(HashMap<String, Object> params);

    protected void startRefresh() {
        swipeRecyclerView.setRefreshing(true);
    }

    private void refresh() {
        // For example, a refresh sets 1 and two load-mores then give 3, so the map passed to
        // loadData is {pageNo=3, pageSize=20}.
        mPageNo = 1;
        startTask();
    }

    private void loadMore() {
        mPageNo += 1;
        startTask();
    }

    private void startTask() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", mPageNo);
        // Uses BaseFragment's PageSize of 20, not PullRefreshActivity's default of 10.
        params.put("pageSize", PageSize);
        loadData(params);
    }
}
