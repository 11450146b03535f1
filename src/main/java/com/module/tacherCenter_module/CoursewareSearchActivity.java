/*
 * Searches coursewares by the keyword in the edit field and pages through the results as the list
 * screen does, sending the keyword as "name". Pressing search or Enter with a non-empty keyword
 * hides the keyboard and starts a refresh. The refresh and load-more listeners reread the field,
 * so each request uses its current text. Results go into mDataList and on to
 * CoursewareListAdapter, and tapping a row opens the detail screen for that row's id.
 */
package com.module.tacherCenter_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.common.view.adapter.ContentAdapter;
import com.module.tacherCenter_module.adapter.CoursewareListAdapter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课件搜索
 */
public class CoursewareSearchActivity extends NavbarActivity {
    /**
     * Page size per request; a reply shorter than this disables load-more.
     */
    static final int PageSize = 20;
    DownloadManager mDownloadManager;

    private PullToRefreshListView mListView;
    private ContentAdapter mAdapter;
    private JSONArray mDataList;

    int mPageNo = 1;
    /**
     * True only between a load-more request and its reply; it tells taskFinished to append rather
     * than replace.
     */
    boolean mIsReadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigation bar is hidden, and the search layout supplies its own field instead.
        getNavibar().setVisibility(View.GONE);
        setContentView(R.layout.activity_online_teaching_search);
        //键盘搜索监听
        EditText editText = (EditText) findViewById(R.id.editview);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for the keyboard's search action or an Enter key event; event can be null
                // when the action comes from the keyboard button, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String keyWords = ((EditText) findViewById(R.id.editview)).getText().toString();
                    if (!Utils.isTextEmpty(keyWords)) {
                        Utils.removeSoftKeyboard(CoursewareSearchActivity.this);
                        mListView.startRefresh();
                        return true;
                    } else {
                        Toast.makeText(CoursewareSearchActivity.this, getResources().getString(R.string.teaching_center_search), Toast.LENGTH_SHORT).show();
                    }
                }
                // Returns true in every case, so the key is consumed even when the keyword is
                // empty and only a toast is shown.
                return true;
            }
        });
        mListView = (PullToRefreshListView) findViewById(R.id.pullto_listview);
        // Gets the manager without a Config, unlike the list screen.
        mDownloadManager = DownloadService.getDownloadManager(getApplicationContext());
        initListView();
    }

    private void initListView() {
        // Uses the same adapter class as the list screen, fed through setDataList.
        mAdapter = new CoursewareListAdapter(this,mDownloadManager);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshData();
            }
        });
        mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
            @Override
            public void onRemore() {
                onRemoreData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mDataList == null || mDataList.length() == 0) return;
                // The position is shifted by one before indexing mDataList. Position 0 yields
                // index -1, for which optJSONObject returns null, so nothing opens.
                JSONObject obj = mDataList.optJSONObject(i - 1);
                if (obj != null) {
                    Intent intent = new Intent(CoursewareSearchActivity.this, CoursewareDetailActivity.class);
                    intent.putExtra("id", obj.optString("id"));
                    startActivityForResult(intent, 10026);
                }
            }
        });
    }

    /**
     * With an empty keyword, no request is sent and complete() only stops the refresh indicator.
     * Otherwise paging restarts at page 1 and the append flag is cleared.
     */
    private void onRefreshData() {
        String title = ((EditText) findViewById(R.id.editview)).getText().toString();
        if (!Utils.isTextEmpty(title)) {
            mIsReadMore = false;
            mPageNo = 1;
            HashMap<String, Object> params = new HashMap<>();
            params.put("pageNo", mPageNo);
            params.put("pageSize", PageSize);
            params.put("name", title);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Courseware_List, params, this);
        } else {
            mListView.complete();
        }
    }

    /**
     * Moves to the next page for the same keyword; mPageNo is incremented before the request, so
     * page 1 becomes page 2.
     */
    private void onRemoreData() {
        String title = ((EditText) findViewById(R.id.editview)).getText().toString();
        if (!Utils.isTextEmpty(title)) {
            mIsReadMore = true;
            mPageNo++;
            HashMap<String, Object> params = new HashMap<>();
            params.put("pageNo", mPageNo);
            params.put("pageSize", PageSize);
            params.put("name", title);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Courseware_List, params, this);
        } else {
            mListView.complete();
        }
    }

    public void onCancelClick(View view) {
        finish();
    }

    /**
     * Clears the field and the adapter's data, leaving the list empty until the next search.
     */
    public void onSearchTextDelete(View view) {
        ((EditText) findViewById(R.id.editview)).setText("");
        mDataList = null;
        ((CoursewareListAdapter) mAdapter).setDataList(mDataList);

    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        if (mListView!=null){
            mListView.complete();
        }
        if (result == null) return;
        switch (taskType) {
            case TaskOrMethod_Courseware_List:
                if (result instanceof JSONObject) {
                    JSONObject mDataObj = (JSONObject) result;
                    // An empty first page only shows a no-data toast and keeps the previous
                    // results on screen.
                    if (!mIsReadMore && (mDataObj.optJSONArray("data") == null || mDataObj.optJSONArray("data").length() <= 0)) {
                        Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONArray tempInfoList = mDataObj.optJSONArray("data");
                    // A full page of 20 items keeps load-more available; anything shorter disables
                    // it.
                    if (tempInfoList != null && tempInfoList.length() > PageSize - 1) {
                        mListView.setRemoreable(true);
                    } else {
                        mListView.setRemoreable(false);
                    }
                    if (!mIsReadMore) {
                        mDataList = tempInfoList;
                    } else {
                        // The flag is cleared once the appended page arrives, so a later refresh
                        // reply replaces the list.
                        mIsReadMore = false;
                        mDataList = DataLoader.getInstance().joinJSONArray(mDataList, tempInfoList);
                    }
                    if (mAdapter != null) {
                        ((CoursewareListAdapter) mAdapter).setDataList(mDataList);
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
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the detail screen opened with 10026 redraws the rows.
        if (resultCode == RESULT_OK && resultCode != 0) {
            switch (requestCode) {
                case 10026:
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
