/*
 * Shows a paged, pull-to-refresh list of teaching videos fetched with TaskOrMethod_OnlineTechList,
 * 20 per page. A refresh loads page 1 and replaces mDataList; loading more asks for the next page
 * and appends it. mIsReadMore tells taskFinished which of the two a reply belongs to. Rows open
 * the detail screen and the header opens search. Both the detail and download-list screens are
 * started with request 10025, and an OK result from either redraws the list.
 */
package com.module.tacherCenter_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.Config;

import com.common.base.ListViewPullActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.module.tacherCenter_module.adapter.OnlineTeachingListAdapter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineTeachingListActivity extends ListViewPullActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // mDownloadManager is created ahead of super.onCreate because getAdapter passes it to the
        // adapter.
        initDownloadData();
        super.onCreate(savedInstanceState);
        titleText(getString(R.string.online_teaching_title));
        initView();
        // The first page is requested right away by starting a refresh.
        mListView.startRefresh();
    }

    private void initView() {
        findViewById(R.id.ico_download_list).setVisibility(View.VISIBLE);
        mListView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    public void onDownloadListClick(View view) {
        Intent intent = new Intent(this, OnlineTeachingDownloadListActivity.class);
        startActivityForResult(intent, 10025);

    }


    private View mHeaderView;

    static final int PageSize = 20;
    int mPageNo = 1;
    boolean mIsReadMore = false;//是否是加载更多

    JSONArray mDataList;
    DownloadManager mDownloadManager;

    private void initDownloadData() {
        Config config = new Config();
        config.setDownloadThread(3);
        config.setEachDownloadThread(2);
        config.setConnectTimeout(10000);
        config.setReadTimeout(10000);

        mDownloadManager = DownloadService.getDownloadManager(getApplicationContext(), config);


    }

    @Override
    public void getHeaderView() {
        mHeaderView = View.inflate(this, R.layout.teaching_search, null);
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OnlineTeachingListActivity.this, OnlineTeachingSearchActivity.class));
            }
        });
        mListView.addHeaderView(mHeaderView);
    }

    @Override
    public void getAdapter() {
        mListAdapter = new OnlineTeachingListAdapter(this, mDownloadManager);
    }

    @Override
    public void OnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // List positions run two ahead of mDataList indices. A position that maps outside the
        // array, such as a header row, gives null from optJSONObject and the tap is ignored.
        JSONObject object = mDataList != null ? mDataList.optJSONObject(position - 2) : null;
        if (object != null) {
            Intent intent = new Intent(OnlineTeachingListActivity.this, OnlineTeachingDetailActivity.class);
            intent.putExtra("id",object.optString("id"));
            intent.putExtra("logoLmg",object.optString("logoLmg"));
            intent.putExtra("uploadDate",object.optString("uploadDate"));
            startActivityForResult(intent, 10025);
        }
    }

    @Override
    public void OnRefreshListener() {
        // A refresh always starts again from page 1 and clears the load-more flag, so its reply
        // replaces the list instead of being appended.
        mPageNo = 1;
        mIsReadMore = false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", mPageNo);
        params.put("pageSize", PageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OnlineTechList, params, this);
    }

    @Override
    public void OnRemoreListener() {
        mIsReadMore = true;
        mPageNo++;
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", mPageNo);
        params.put("pageSize", PageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OnlineTechList, params, this);

    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isHistory) {
        super.taskFinished(taskType, data, isHistory);
        switch (taskType) {
            case TaskOrMethod_OnlineTechList:
                if (mListView != null) {
                    mListView.complete();
                }
                if (data instanceof JSONObject) {
                    JSONObject mDataObj = (JSONObject) data;
                    // An empty or missing first page shows the empty-data dialog and returns,
                    // leaving the list as it was. An empty page while loading more is not treated
                    // this way.
                    if (!mIsReadMore && (!mDataObj.has("items") || mDataObj.optJSONArray("items").length() <= 0)) {
                        DialogUtils.showEmptyDataDialog(this);
                        return;
                    }

                    JSONArray tempInfoList = mDataObj.optJSONArray("items");
                    // Loading more stays on only when a full page came back. For example, 20 items
                    // mean another page may exist, while 13 items turn it off.
                    if (tempInfoList != null && tempInfoList.length() > PageSize - 1) {
                        mListView.setRemoreable(true);
                    } else {
                        mListView.setRemoreable(false);
                    }

                    if (!mIsReadMore) {
                        mDataList = tempInfoList;
                    } else {
                        // The flag is cleared once the page is appended, so the next reply is not
                        // appended by mistake.
                        mIsReadMore = false;
                        mDataList = DataLoader.getInstance().joinJSONArray(mDataList, tempInfoList);

                    }

                    if (mListAdapter != null) {
                        ((OnlineTeachingListAdapter) mListAdapter).setDataList(mDataList);
                    }
                } else {
                    // A reply that is not a JSONObject turns off loading more, and mDataList is
                    // left unchanged.
                    mListView.setRemoreable(false);
                }
                break;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();

        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the detail screen and the download list both use request 10025, so either
        // one redraws the rows when it returns OK.
        if (resultCode == Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 10025:
                    if (mListAdapter != null) {
                        mListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

}
