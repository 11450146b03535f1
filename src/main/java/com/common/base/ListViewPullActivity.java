/*
 * Abstract activity for a pull-to-refresh list with load-more. onCreate appends the list layout,
 * and init wires the list's refresh, item-click and load-more events to abstract hooks. Subclasses
 * supply the header, the adapter and the handlers.
 */
package com.common.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.common.view.PullToRefreshListView;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

public abstract class ListViewPullActivity extends NavbarActivity {
    protected PullToRefreshListView mListView;
    protected ContentAdapter mListAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Appended into the base root, so findViewById in init can find the list.
        setContentView(R.layout.activity_refresh);
        init();
    }
    
    
    public void init() {
        mListView = (PullToRefreshListView) findViewById(R.id.puulto_listview);
        
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                OnRefreshListener();
            }
        });
        
        // The header hook runs before setAdapter, so any header a subclass adds is there when the
        // adapter is attached.
        getHeaderView();
        // Returns nothing; the subclass must assign mListAdapter here, because the next line
        // attaches that field.
        getAdapter();
        mListView.setAdapter(mListAdapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
                OnItemClickListener(parent, view, position, id);
            }
        });
        
        // Turns on load-more, so OnRemoreListener is called when the user reaches the end of the
        // list.
        mListView.setRemoreable(true);
        mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
            @Override
            public void onRemore() {
                OnRemoreListener();
            }
        });
    }
    
    public abstract void getHeaderView();
    
    public abstract void OnRefreshListener();
    
    public abstract void getAdapter();
    
    public abstract void OnItemClickListener(AdapterView<?> parent, View view, int position,
        long id);
    
    public abstract void OnRemoreListener();
    
}
