/*
 * Shows a paged, pull-to-refresh list of approval items, filtered by an integer type passed in the
 * fragment arguments. getInstance stores the type in a Bundle, and getAdapter reads it back into
 * mType before building the adapter. loadData then sends it as the "type" request parameter.
 * Responses come back in taskFinished, which parses them into ApprovalListEntity, replaces the
 * list on page 1 or appends to it otherwise, and redraws the adapter. Tapping a row opens
 * UniOfficesActivity with the row's work entity id.
 */
package com.module.service_module.unioffices;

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
import com.module.service_module.adapter.MyUniOfficesAdapter;
import com.module.service_module.entity.ApprovalListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyUniOfficesFragment extends PullRefreshFragment {

    int mType = 1;

    /**
     * The adapter receives this same list, so it is changed in place and never reassigned;
     * notifyDataSetChanged then redraws it.
     */
    private List<ApprovalListEntity.ItemsBean> mItemsBeanList = new ArrayList<>();

    public static MyUniOfficesFragment getInstance(int type) {

        MyUniOfficesFragment myUniOfficesFragment = new MyUniOfficesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        myUniOfficesFragment.setArguments(bundle);
        return myUniOfficesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLoadMoreView();
        startRefresh();
    }

    /**
     * This only holds until getAdapter runs; when arguments are present, their "type" overwrites
     * mType, or sets it to 0 if the key is absent.
     */
    public void setType(int type) {
        mType = type;
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type");
        }
        return new MyUniOfficesAdapter(getActivity(), mType, mItemsBeanList);
    }

    @Override
    protected void loadData(HashMap<String, Object> parms) {
        // The type is sent as a string, so type 2 becomes "2".
        parms.put("type", "" + mType);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkGetApprovalList, parms, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {

        ApprovalListEntity.ItemsBean itemsBean = mItemsBeanList.get(position);
        if (itemsBean == null) {
            return;
        }
        ApprovalListEntity.ItemsBean.CommonWorkEntityBean workEntity = itemsBean.getCommonWorkEntity();
        if (workEntity != null) {
            Intent intent = new Intent(mActivity, UniOfficesActivity.class);
            // The id is passed as its decimal string form, not as a number.
            intent.putExtra("id",String.valueOf(workEntity.getId()));
            startActivity(intent);
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        // The load indicator is stopped before parsing, so it also stops when the method returns
        // early on a null entity.
        stopLoad();
        switch (taskType) {
            case TaskOrMethod_CommonWorkGetApprovalList:
                if (result instanceof JSONObject) {
                    ApprovalListEntity approvalListEntity = JsonUtil.GsonToBean(((JSONObject) result).toString(), ApprovalListEntity.class);
                    if (approvalListEntity == null) {
                        return;
                    }

                    // Page 1 means a fresh refresh, so old rows are dropped before the new page is
                    // added; later pages only append.
                    if (mPageNo == 1) {
                        mItemsBeanList.clear();
                    }

                    List<ApprovalListEntity.ItemsBean> list = approvalListEntity.getItems();

                    // The returned page is checked against a page size of 20 to decide whether
                    // load-more ends.
                    if (Utils.isNotMoreData(list, 20)) {
                        noMoreData();
                    }

                    if (Utils.isNotEmpty(list)) {
                        mItemsBeanList.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                }

                break;
            default:
                break;
        }
    }
}
