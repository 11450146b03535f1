/*
 * Abstract activity for a paged SwipeRecyclerView list. onCreate runs initParams, loadView,
 * initListener and startRefresh in that order. A pull to refresh sets pageNo to 1 and a load-more
 * increments it; both then call loadData. Subclasses implement loadData and the item click, and
 * end each load with stopLoad, noMoreData or addLoadMoreView.
 */
package com.common.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.ListEmptyView;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PullRefreshActivity extends NavbarActivity {

    protected MultiItemTypeAdapter mAdapter;

    protected SwipeRecyclerView refreshView;

    /**
     * Stays 0 until the first refresh sets it to 1. For example, a refresh followed by two
     * load-mores leaves it at 3.
     */
    protected int pageNo = 0;

    /**
     * Default page size for subclasses to use in their requests.
     */
    protected int pageSize = 10;
    protected LinearLayout llContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_pull);

        // initParams runs first so subclasses can read their inputs before views are built.
        // loadView must create mAdapter before initListener attaches a click listener to it.
        initParams();
        loadView();
        initListener();
        startRefresh();
    }

    protected void initParams() {

    }

    protected void loadView() {
        refreshView = (SwipeRecyclerView) findViewById(R.id.refresh_view_id);

        View headView = setHeaderView();
        if (headView != null)
            refreshView.addHeaderView(headView);

        View emptyView = setEmptyView();
        if (emptyView != null)
            refreshView.setEmptyView(emptyView);
        // getAdapter must not return null, because initListener calls setOnItemClickListener on
        // the result.
        mAdapter = getAdapter();
        refreshView.setAdapter(mAdapter);
    }

    protected abstract MultiItemTypeAdapter getAdapter();

    /**
     * Default empty view; an override that returns null leaves the list without one.
     */
    protected View setEmptyView() {
        return new ListEmptyView(this);
    }

    protected View setHeaderView() {
        return null;
    }

    protected void initListener() {
        refreshView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {

            @Override
            public void onRefresh() {
                pageNo = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                loadData();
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

    protected abstract void itemClick(View view,
                                      RecyclerView.ViewHolder holder,
                                      int position);

    protected void itemLongClick(View view,
                                 RecyclerView.ViewHolder holder,
                                 int position) {

    }

    protected void startRefresh() {
        // Puts refreshView into its refreshing state; onCreate calls this only after the listeners
        // are set.
        refreshView.setRefreshing(true);
    }

    protected void noMoreData() {
        refreshView.noMoreData();
    }

    protected void addLoadMoreView() {
        refreshView.addLoadMoreView();
    }

    protected void stopLoad() {
        refreshView.stopLoad();
    }

    /**
     * optJSONObject gives null for entries that are not objects, so the list can hold nulls. An
     * empty array gives an empty list.
     */
    protected List jsonToList(JSONArray data) {
        List<JSONObject> mList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            mList.add(data.optJSONObject(i));
        }
        return mList;
    }

    protected abstract void loadData();

}
