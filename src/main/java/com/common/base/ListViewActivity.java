/*
 * Sets up a list screen under the navigation bar. onCreate inflates the list layout and runs the
 * subclass hooks for header, footer and adapter, in that order. It then attaches the adapter and
 * sends every item click to OnItemClickListener with the same arguments.
 */
package com.common.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

/**
 * 列表界面（无下拉刷新）：子类给出头部、尾部、适配器和点击
 */
public abstract class ListViewActivity extends NavbarActivity {
    protected ListView mListView;
    protected ContentAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        mListView = (ListView) findViewById(R.id.listview);
        getHeaderView();
        getFooterView();
        getAdapter();
        // mListAdapter is read right after getAdapter returns, so that hook must assign it; the
        // header and footer hooks have already run by this point.
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnItemClickListener(parent, view, position, id);
            }
        });
    }

    public abstract void getHeaderView();

    public abstract void getFooterView();

    public abstract void getAdapter();

    public abstract void OnItemClickListener(AdapterView<?> parent, View view, int position, long id);
}
