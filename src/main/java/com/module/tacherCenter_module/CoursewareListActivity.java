/*
 * Lists coursewares page by page and opens the detail screen for a tapped row. A refresh requests
 * page 1, and load-more asks for the next page with the same size. taskFinished then replaces or
 * extends mDataList, depending on mIsReadMore, and passes it to CoursewareListAdapter, which
 * shares the download manager built here. Returning from the detail with RESULT_OK, or resuming,
 * redraws the rows.
 */
package com.module.tacherCenter_module;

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
import com.module.tacherCenter_module.adapter.CoursewareListAdapter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教学中心-课件列表
 */
public class CoursewareListActivity extends ListViewPullActivity {
    /**
     * Page size sent with every request; a reply holding fewer items than this turns load-more
     * off.
     */
    static final int PageSize = 20;
    DownloadManager mDownloadManager;
    JSONArray mDataList;
    int mPageNo = 1;
    boolean mIsReadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that mDownloadManager is already set if the base class
        // builds the adapter through getAdapter during its own onCreate.
        initDownloadData();
        super.onCreate(savedInstanceState);
        titleText(getString(R.string.courseware_list_title));
        initView();

        // Starts the first load through the list's refresh path instead of calling the request
        // directly.
        mListView.startRefresh();
    }

    /**
     * 初始化下载管理器
     */
    private void initDownloadData() {
        // Allows 5 concurrent downloads of 2 threads each, with 10-second connect and read
        // timeouts.
        Config mConfig = new Config();
        mConfig.setDownloadThread(5);
        mConfig.setEachDownloadThread(2);
        mConfig.setConnectTimeout(10 * 1000);
        mConfig.setReadTimeout(10 * 1000);
        mDownloadManager = DownloadService.getDownloadManager(getApplicationContext(), mConfig);
    }

    private void initView() {
        findViewById(R.id.ico_search).setVisibility(View.VISIBLE);
        mListView.setBackgroundColor(getResources().getColor(R.color.eeeeee));
    }

    /**
     * 课件搜索
     */
    public void onSearchClick(View v) {
        Intent intent = new Intent(this, CoursewareSearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void getHeaderView() {

    }

    @Override
    public void getAdapter() {
        mListAdapter = new CoursewareListAdapter(this, mDownloadManager);
    }

    @Override
    public void OnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        if (mDataList == null || mDataList.length() == 0) return;
        // Row positions run one ahead of mDataList indexes, so position 1 opens the first item.
        // Position 0 gives index -1, for which optJSONObject returns null, so nothing opens.
        JSONObject obj = mDataList.optJSONObject(position - 1);
        if (obj != null) {
            Intent intent = new Intent(this, CoursewareDetailActivity.class);
            intent.putExtra("id", obj.optString("id"));
            startActivityForResult(intent, 10026);
        }
    }

    @Override
    public void OnRefreshListener() {
        // A refresh resets paging to page 1 and clears the append flag, so the reply replaces the
        // list.
        mPageNo = 1;
        mIsReadMore = false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", mPageNo);
        params.put("pageSize", PageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Courseware_List, params, this);
    }

    /**
     * Sets mIsReadMore before the request so that taskFinished appends the page. The flag is
     * cleared when a page arrives or a refresh starts.
     */
    @Override
    public void OnRemoreListener() {
        mIsReadMore = true;
        mPageNo++;
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", mPageNo);
        params.put("pageSize", PageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Courseware_List, params, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        if (mListView != null) {
            mListView.complete();
        }
        if (result == null) return;
        switch (taskType) {
            case TaskOrMethod_Courseware_List:
                if (result instanceof JSONObject) {
                    JSONObject mDataObj = (JSONObject) result;
                    // An empty or missing first page shows the empty-data dialog and keeps
                    // whatever list is already shown; an empty load-more page falls through.
                    if (!mIsReadMore && (mDataObj.optJSONArray("data") == null || mDataObj.optJSONArray("data").length() <= 0)) {
                        DialogUtils.showEmptyDataDialog(this);
                        return;
                    }
                    JSONArray tempInfoList = mDataObj.optJSONArray("data");
                    // A full page keeps load-more on: 20 items against a size of 20 passes the ">
                    // 19" test, while 13 items turns it off.
                    if (tempInfoList != null && tempInfoList.length() > PageSize - 1) {
                        mListView.setRemoreable(true);
                    } else {
                        mListView.setRemoreable(false);
                    }
                    if (!mIsReadMore) {
                        mDataList = tempInfoList;
                    } else {
                        // The flag is cleared here, so the next reply replaces the list unless
                        // another load-more sets the flag again.
                        mIsReadMore = false;
                        mDataList = DataLoader.getInstance().joinJSONArray(mDataList, tempInfoList);
                    }
                    if (mListAdapter != null) {
                        mListAdapter.notifyDataSetChanged();
                        ((CoursewareListAdapter) mListAdapter).setDataList(mDataList);
                    }
                } else {
                    mListView.setRemoreable(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows every time the screen returns to the foreground, for example after the
        // detail screen closes.
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the detail screen opened with 10026 redraws the rows; other results
        // are ignored.
        if (resultCode == RESULT_OK && resultCode != 0) {
            switch (requestCode) {
                case 10026:
                    if (mListAdapter != null) {
                        mListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
