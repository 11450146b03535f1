/*
 * Shows a paged list of internship postings loaded through DataLoader into a
 * PullToRefreshListView. Pull-to-refresh goes back to page 1 and load-more moves to the next page,
 * and each sets its own flag. taskFinished parses the "items" array with Gson, then uses that flag
 * to replace or extend mJobListData_ before handing it to JobListAdapter. Tapping a row opens
 * JobIntroduceActivity with that row's id, and the navbar's right-hand text opens
 * JobHistoryListActivity.
 */
package com.module.onlineJob_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.module.onlineJob_module.adapter.JobListAdapter;
import com.module.onlineJob_module.entity.JobListData;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 顶岗实习
 */

public class JobListActivity extends NavbarActivity implements View.OnClickListener {

    /**
     * 实习记录按钮的监听器
     */
    public interface ButtonListener {
        /**
         * Receives the navbar's right-hand TextView, so the implementer can set its text and its
         * click listener.
         */
        void setOnClick(TextView tv);
    }

    protected Activity mActivity;
    protected PullToRefreshListView mListView;
    private JobListAdapter mListViewAdapter;

    //分页数
    private int mPagerNum = 1;
    /**
     * mPagerNum is the 1-based page sent as pageNumber. mPageSize is sent as pageSize and also
     * decides in taskFinished whether load-more gets enabled.
     */
    private int mPageSize = 10;

    /**
     * The load-more and refresh listeners set these before each request, and taskFinished clears
     * them. They tell taskFinished whether to append to the shown rows or replace them.
     */
    private boolean mIsReadMore;
    private boolean mIsRefresh;


    /**
     * Rows now on screen: replaced on refresh, extended on load-more, and indexed by item clicks.
     */
    private List<JobListData> mJobListData_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_list);
        // 设置标题
        titleText(R.string.job_list_title);

        // 设置右边按钮
        setRightText(new ButtonListener() {
            @Override
            public void setOnClick(TextView tv) {
                // The label comes from resources, and clicks go to this activity's onClick.
                tv.setText(R.string.history_record);
                tv.setOnClickListener(JobListActivity.this);
            }

        });

        initView();
    }

    private void initView() {
        //下拉刷新列表
        mListView = (PullToRefreshListView) this.findViewById(R.id.pullToListView_job_history_lists);
        //适配器
        mListViewAdapter = new JobListAdapter(this);
        mListView.setAdapter(mListViewAdapter);
        //下拉刷新
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                mIsRefresh = true;
                // A refresh always restarts from page 1, because its result replaces the whole
                // list.
                mPagerNum = 1;
                params.put("pageNumber", mPagerNum);
                params.put("pageSize", mPageSize);
                DataLoader.getInstance().startTaskForResult(
                        TaskType.TaskOrMethod_Internlist, params, JobListActivity.this);
            }
        });
        //加载更多
        mListView.setRemoreable(false);
        // Load-more stays off until a full page arrives. onRemore raises the page before asking,
        // so after page 1 the next request sends pageNumber 2.
        mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {

            @Override
            public void onRemore() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                mIsReadMore = true;
                mPagerNum++;
                params.put("pageNumber", mPagerNum);
                params.put("pageSize", mPageSize);
                DataLoader.getInstance().startTaskForResult(
                        TaskType.TaskOrMethod_Internlist, params, JobListActivity.this);
            }
        });
        // Called only after both listeners are attached.
        mListView.startRefresh();

        //点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The list position runs one ahead of the data index, so a tap on position 3 opens
                // element 2 of mJobListData_.
                JobListData datas = mJobListData_.get(position - 1);

                Intent intent = new Intent(JobListActivity.this, JobIntroduceActivity.class);
                Bundle bundle = new Bundle();
                // The next screen gets the row's id and the marker "JobList" as extras.
                bundle.putSerializable("id", datas.getId());
                bundle.putSerializable("sign", "JobList");
                intent.putExtras(bundle);
                startActivity(intent);


            }
        });
    }
    // 点击顶岗记录
    @Override
    public void onClick(View v) {
        // The right-hand navbar text leads here.
        startActivity(new Intent(JobListActivity.this, JobHistoryListActivity.class));
    }


    @Override
    public void taskFinished(TaskType taskOrMethod, Object data, boolean isHistory) {
        super.taskFinished(taskOrMethod, data, isHistory);
        switch (taskOrMethod) {
            case TaskOrMethod_Internlist:
                // complete() runs for every Internlist response, whether it succeeded or failed.
                if (mListView != null)
                    mListView.complete();
                if (data instanceof JSONObject
                        && ((JSONObject) data).optString("result")
                        .equals("1")) {
                    List<JobListData> mJobListData;
                    // If "items" is absent, optJSONArray returns null and an empty list is used.
                    JSONArray items = ((JSONObject) data).optJSONArray("items");
                    String list = items != null ? items.toString() : "[]";
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic List<JobListData> type, so Gson builds
                    // JobListData objects rather than maps.
                    mJobListData = gson.fromJson(list, new TypeToken<List<JobListData>>() {
                    }.getType());
                    // A page of more than mPageSize - 1 rows turns load-more on. For example, 10
                    // rows enables it and 7 rows disables it, because a short page is taken as the
                    // last one.
                    if (mJobListData != null && mJobListData.size() > mPageSize - 1) {
                        mListView.setRemoreable(true);
                    } else {
                        mListView.setRemoreable(false);
                    }
                    // A refresh takes the new page as the whole list. A load-more appends the page
                    // to the rows already shown.
                    if (mIsRefresh) {
                        mJobListData_ = mJobListData;
                        mIsRefresh = false;
                    } else {
                        if (mIsReadMore) {
                            mIsReadMore = false;
                            mJobListData_.addAll(mJobListData);
                        }
                    }
                    mListViewAdapter.setData(mJobListData_);
                } else {
                    // Any response without result "1" turns load-more off and shows a failure
                    // toast. The list keeps the rows it already had.
                    mListView.setRemoreable(false);
                    Toast.makeText(
                            JobListActivity.this,
                            R.string.activity_common_service_get_fail,
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    public void taskIsCanceled(TaskType taskOrMethod) {
        super.taskIsCanceled(taskOrMethod);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mListViewAdapter != null) {
            // Redraws the rows from the adapter's current data when the screen comes back into
            // view.
            mListViewAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
