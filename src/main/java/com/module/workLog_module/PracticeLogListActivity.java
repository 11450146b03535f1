/*
 * Shows a paged list of internship log summaries and opens one in WorkLogActivity when tapped.
 * loadData sends a list request with the inherited pageNo and pageSize. The reply arrives in
 * taskFinished, which parses it into InternLogListEntity and refills internLogList, the list
 * handed to the adapter in getAdapter. A refresh (page 1) replaces the rows and later pages append
 * to them. noMoreData is signalled when Utils.isNotMoreData reports it for the returned items and
 * pageSize.
 */
package com.module.workLog_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.ListEmptyView;
import com.module.workLog_module.adapter.PracticeLogListAdapter;
import com.module.workLog_module.entity.InternLogListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 实习日志集合列表
 */
public class PracticeLogListActivity extends PullRefreshActivity {

    /**
     * Rows shown by the adapter; taskFinished fills it and then calls notifyDataSetChanged on
     * mAdapter.
     */
    private List<InternLogListEntity.ItemsBean> internLogList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.job_log_title);
        addLoadMoreView();
    }

    @Override
    protected View setEmptyView() {
        ListEmptyView listEmptyView = new ListEmptyView(PracticeLogListActivity.this);
        listEmptyView.setPhoto(R.drawable.icon_shixirizhi);
        listEmptyView.setMsg(getString(R.string.work_log_is_null));
        return listEmptyView;
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        // pageNo is read again in taskFinished to decide whether the old rows are dropped before
        // adding new ones.
        params.put("pageNumber", pageNo);   // 页码
        params.put("pageSize", pageSize);         // 每页数量
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_internLog_list, params, this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new PracticeLogListAdapter(PracticeLogListActivity.this, internLogList);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // position indexes internLogList directly, and a null entry is ignored rather than opened.
        InternLogListEntity.ItemsBean entity = internLogList.get(position);
        if (entity == null) {
            return;
        }
        Intent intent = new Intent(PracticeLogListActivity.this, WorkLogActivity.class);
        Bundle bundle = new Bundle();
        // These keys and types must match what WorkLogActivity.onCreate reads: "workLogId" as an
        // int and "internStatus" as a String.
        bundle.putInt("workLogId", entity.getId());
        bundle.putString("internStatus", entity.getInternStatus());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType type, Object obj, boolean isHistory) {
        super.taskFinished(type, obj, isHistory);
        switch (type) {
            case TaskOrMethod_internLog_list:
                // stopLoad runs before any parsing, so the loading state ends even when the reply
                // is not a JSONObject or fails to parse.
                stopLoad();
                if (obj instanceof JSONObject) {
                    InternLogListEntity internLogListEntity = JsonUtil.GsonToBean(obj.toString(), InternLogListEntity.class);
                    if (null == internLogListEntity) return;
                    // The clear happens before states is checked, so a failed first page leaves an
                    // empty list. For example, pageNo 1 with states 0 shows no rows after the
                    // notify below.
                    if (pageNo == 1) internLogList.clear();

                    if (internLogListEntity.getStates() == 1) {
                        List<InternLogListEntity.ItemsBean> items = internLogListEntity.getItems();
                    // The end-of-data check uses the raw items, before they are appended.
                    if (Utils.isNotMoreData(items, pageSize)) noMoreData();
                        if (Utils.isNotEmpty(items)) internLogList.addAll(items);
                    }

                    // This runs for every parsed reply, so a clear on page 1 is also redrawn.
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
