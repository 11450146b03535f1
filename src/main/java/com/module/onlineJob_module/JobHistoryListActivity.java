/*
 * Shows a paged list of internship history with pull-to-refresh and pull-up loading. Refresh
 * resets the page to 1 and load-more advances it. Both send the same history task with a page size
 * of 10, and set a flag that tells taskFinished whether to replace or append the accumulated list.
 * Load-more is enabled only after a full page arrives, and any failed response disables it.
 * Tapping a row opens the position detail screen with the row id and the sign "JobList".
 */
package com.module.onlineJob_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.module.onlineJob_module.adapter.JobHistoryAdapter;
import com.module.onlineJob_module.entity.JobHistoryData;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class JobHistoryListActivity extends NavbarActivity {
    /**
     *Pulltorefresh框架控件
     */

    private PullToRefreshListView mListView;
    private JobHistoryAdapter mListViewAdapter;
    /**
     * Rows gathered across pages: replaced on refresh, extended on load-more, then handed to the
     * adapter.
     */
    List<JobHistoryData> mDatas_;
    /**
     * One-based page index, reset to 1 on every refresh.
     */
    private int mPagerNum = 1;
    /**
     * Tells taskFinished to replace the list; it is cleared once consumed.
     */
    private boolean mIsRefresh;
    /**
     * Tells taskFinished to append to the list; it is cleared once consumed.
     */
    private boolean mIsReadMore;
    private Context mContext;
    private int mPageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_history_list);
        mContext = this;
        titleText(R.string.history_record);
        initView();
    }


    private void initView() {

        // 历史记录列表
        mListView = (PullToRefreshListView) findViewById(R.id.pullToListView_job_history_list1);

        mListView.setAdapter(mListViewAdapter = new JobHistoryAdapter(this));
        //下拉监听
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                HashMap<String, Object> params = new HashMap<>();
                mIsRefresh = true;
                mPagerNum = 1;
                params.put("pageNumber", mPagerNum);
                params.put("pageSize", mPageSize);
                DataLoader.getInstance().startTaskForResult(
                        TaskType.TaskOrMethod_InternHistory, params,
                        JobHistoryListActivity.this);
            }
        });
        // Load-more stays off until a response shows that a full page came back.
        mListView.setRemoreable(false);
        //上拉监听
        mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
            @Override
            public void onRemore() {
                HashMap<String, Object> params = new HashMap<>();
                mIsReadMore = true;
                // The page is advanced before the request so that it asks for the next page; e.g.
                // after page 1, the request sends pageNumber 2.
                mPagerNum++;
                params.put("pageNumber", mPagerNum);
                params.put("pageSize", mPageSize);
                DataLoader.getInstance().startTaskForResult(
                        TaskType.TaskOrMethod_InternHistory, params,
                        JobHistoryListActivity.this);
            }
        });
        //列表点击监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转详情界面
                Intent intent = new Intent(JobHistoryListActivity.this, JobIntroduceActivity.class);
                Bundle bundle = new Bundle();
                // The clicked position is reduced by one before indexing the list, so position 1
                // maps to the first row.
                bundle.putSerializable("id", mDatas_.get(position - 1).getId());
                bundle.putSerializable("sign", "JobList");
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        //刷新
        mListView.startRefresh();
    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isFromCache) {
        super.taskFinished(taskType, data, isFromCache);
        switch (taskType) {
            //历史记录分页接口
            case TaskOrMethod_InternHistory:
                if (mListView != null)
                    //结束刷新和上提加载
                    mListView.complete();
                if (data instanceof JSONObject) {
                    if (((JSONObject) data).optString("result").equals("1")) {
                        if (((JSONObject) data).optJSONArray("items") != null) {
                            List<JobHistoryData> mDatas = new Gson().fromJson(((JSONObject) data).optJSONArray("items").toString(), new TypeToken<List<JobHistoryData>>() {
                            }.getType());
                            // More pages are assumed only when a full page arrives: with a page
                            // size of 10, 10 rows enable load-more and 7 rows disable it.
                            if (mDatas != null && mDatas.size() > mPageSize - 1) {
                                //设置是否可以上拉加载更多
                                mListView.setRemoreable(true);
                            } else {
                                //设置是否可以上拉加载更多
                                mListView.setRemoreable(false);
                            }
                            // If neither flag is set, the parsed rows are not stored.
                            if (mIsRefresh) {
                                mDatas_ = mDatas;
                                mIsRefresh = false;

                            } else if (mIsReadMore) {
                                mIsReadMore = false;
                                // Appends to the list built by the last refresh, so load-more
                                // relies on a refresh having filled mDatas_ first.
                                mDatas_.addAll(mDatas);
                            }
                            //新的数据加载到适配器中
                            mListViewAdapter.setData(mDatas_);
                        } else {
                            mListView.setRemoreable(false);
                            Toast.makeText(this, R.string.activity_common_service_get_fail, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mListView.setRemoreable(false);
                        Toast.makeText(this, R.string.activity_common_service_get_fail, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // A response that is not a JSONObject is treated like a failed result:
                    // load-more is disabled and a toast is shown.
                    mListView.setRemoreable(false);
                    Toast.makeText(this, R.string.activity_common_service_get_fail, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;

        }

    }

    @Override
    public void taskIsCanceled(TaskType taskType) {
        super.taskIsCanceled(taskType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the current rows when returning to this screen.
        if (mListViewAdapter != null)
            mListViewAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackClick(View v) {
        finish();
    }
}
