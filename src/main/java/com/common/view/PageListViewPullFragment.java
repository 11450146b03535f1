/*
 * Sets up the pull list in onCreate and turns its refresh, load-more and item-click callbacks into
 * calls to the abstract methods, so subclasses only fill those in.
 */
package com.common.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.common.view.adapter.ContentAdapter;
import com.elmevia.EventFragment;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * Pull-to-refresh list fragment on fragment_pull_list: subclasses add the header, give the adapter
 * and handle refresh, load-more and row clicks; mDataObj keeps the last loaded data. EventBus
 * messages reach eventHandle (EventFragment).
 */
public abstract class PageListViewPullFragment extends EventFragment {

    protected ContentAdapter mListAdapter;
    protected JSONObject mDataObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pull_list);
        // mListView and mMainLayout are inherited. The cast means the layout must hold a
        // PullToRefreshListView under this id.
        mListView = (PullToRefreshListView) mMainLayout.findViewById(R.id.puulto_listview);
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                OnRefreshListener();
            }
        });
        // Load-more fires only after setRemoreable(true) is called on the list. Both kinds of load
        // end when the subclass calls complete().
        mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
            @Override
            public void onRemore() {
                OnReMoreListener();
            }
        });
        // The header is added before setAdapter, which ListView on older Android releases
        // requires. getAdapter must assign mListAdapter here, or the list receives a null adapter.
        getHeaderView();
        getAdapter();
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnItemClickListener(parent, view, position, id);
            }
        });
    }

    public abstract void getHeaderView();

    public abstract void getAdapter();

    public abstract void OnItemClickListener(AdapterView<?> parent, View view, int position, long id);

    public abstract void OnRefreshListener();

    public abstract void OnReMoreListener();
}
