/*
 * Shows a paged list of online exams inside a pull-to-refresh fragment, and a tap on an exam opens
 * its catalog screen. The factory stores a type in the arguments, initParams copies it into mType,
 * and mType then sets both the request's status filter and the adapter. Each refresh or load-more
 * calls loadData with the current mPageNo. The reply arrives in taskFinished, which parses it,
 * replaces or extends the shared item list and redraws the adapter.
 */
package com.module.tacherCenter_module.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.ListEmptyView;
import com.module.tacherCenter_module.OnlineExamCatalogActivity;
import com.module.tacherCenter_module.adapter.OnlineExamListAdapter;
import com.module.tacherCenter_module.entity.OnlineExamListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FragmentOnlineExamList extends PullRefreshFragment {
    /**
     * getAdapter hands this list to the adapter, and afterwards it is only cleared or appended,
     * never reassigned, so the list the adapter received stays the live one.
     */
    private List<OnlineExamListEntity.ItemsBean> mItemsBeanList = new ArrayList<>();
    int mType = 1; // 1 requests status "0", anything else status "1"

    /**
     * Use this instead of the constructor so the type survives fragment recreation through the
     * arguments bundle.
     */
    public static FragmentOnlineExamList getInstance(int type) {
        FragmentOnlineExamList fragmentOnlineExamList = new FragmentOnlineExamList();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragmentOnlineExamList.setArguments(bundle);
        return fragmentOnlineExamList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The load-more footer is added before the first refresh, so paging works as soon as page
        // one arrives.
        addLoadMoreView();
        startRefresh();
    }

    @Override
    protected void initParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the bundle exists but lacks the key, getInt yields 0, which takes the non-1
            // branch when the status is chosen.
            mType = bundle.getInt("type");
        }
    }

    @Override
    protected View setEmptyView() {
        ListEmptyView listEmptyView = new ListEmptyView(getContext());
        listEmptyView.setMsg(getString(R.string.no_data));
        return listEmptyView;
    }

    @Override
    public MultiItemTypeAdapter getAdapter() {
        return new OnlineExamListAdapter(mActivity, mItemsBeanList, mType);
    }

    @Override
    protected void loadData(HashMap<String, Object> params) {
        HashMap<String, Object> temParams = new HashMap<>();
        temParams.put("pageIndex", mPageNo);
        // Page size 20 must match the 20 passed to Utils.isNotMoreData in taskFinished, or the
        // end-of-list check judges full pages wrongly.
        temParams.put("pageSize", 20);
        temParams.put("type", "1");
        temParams.put("status", mType == 1 ? "0" : "1");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Teachingcenter_OnlineExamList, temParams, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // Relies on the position lining up one-to-one with mItemsBeanList.
        OnlineExamListEntity.ItemsBean itemsBean = mItemsBeanList.get(position);
        if (itemsBean == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), OnlineExamCatalogActivity.class);
        intent.putExtra("id", itemsBean.getId());
        // mType is passed on so the catalog screen gets the same type this list was created with.
        intent.putExtra("type", mType);
        intent.putExtra("title", itemsBean.getTitle());
        startActivity(intent);
    }


    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isLocal) {
        super.taskFinished(taskType, result, isLocal);

        switch (taskType) {
            case TaskOrMethod_Teachingcenter_OnlineExamList:
                // Loading indicators stop before any parsing, so they end even when the result is
                // not a JSONObject or fails to parse.
                stopLoad();
                if (result instanceof JSONObject) {
                    OnlineExamListEntity onlineExamListEntity = JsonUtil.GsonToBean(result.toString(), OnlineExamListEntity.class);
                    // A null parse result returns early and leaves the list and adapter untouched.
                    if (onlineExamListEntity == null)
                        return;
                    List<OnlineExamListEntity.ItemsBean> list = onlineExamListEntity.getItem();
                    // Page 1 means a fresh refresh, so old rows are dropped before appending,
                    // while later pages append. For example, a pull to refresh after pages 1 and 2
                    // have loaded leaves only the new page-1 items.
                    if (mPageNo == 1) {
                        mItemsBeanList.clear();
                    }
                    // The returned list is checked against the page size of 20 to decide whether
                    // to signal that no further pages exist.
                    if (Utils.isNotMoreData(list, 20)) {
                        noMoreData();
                    }
                    if (Utils.isNotEmpty(list)) {
                        mItemsBeanList.addAll(list);
                    }
                    // This runs even when nothing was added, so a cleared page 1 with no items is
                    // redrawn as empty.
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
