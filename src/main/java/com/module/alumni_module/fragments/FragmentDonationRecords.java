/*
 * Pull-to-refresh page listing donation records of one type, set by the "type" argument. A type of
 * 1 loads TaskOrMethod_DonationAlumniHistory, and any other value loads
 * TaskOrMethod_DonationIWantDonationHistory. onCreate adds the load-more view and starts the first
 * refresh. loadData sends the matching task with the params map given by the base class.
 * taskFinished parses the JSON reply, clears the list on page 1, appends the new items and
 * redraws. Tapping a row opens DonationRecordsDetailActivity with the item's id, uuid and the
 * type.
 */
package com.module.alumni_module.fragments;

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
import com.module.alumni_module.DonationRecordsDetailActivity;
import com.module.alumni_module.adapter.DonationRecordsAdapter;
import com.module.alumni_module.entity.DonationRecordsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FragmentDonationRecords extends PullRefreshFragment {
    /**
     * Stores the type in the fragment arguments, where initParams reads it back.
     */
    public static FragmentDonationRecords getInstance(int type) {
        FragmentDonationRecords donationRecordsFragment = new FragmentDonationRecords();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        donationRecordsFragment.setArguments(bundle);
        return donationRecordsFragment;
    }

    List<DonationRecordsEntity.ItemsBean> mItemsBeans = new ArrayList<>();
    /**
     * Stays 1, the alumni history, when no arguments are set.
     */
    int mType = 1;
    /**
     * Key under which the type is kept in the arguments bundle.
     */
    private static String TYPE = "type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLoadMoreView();
        startRefresh();
    }

    @Override
    protected void initParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt(TYPE);
        }
    }

    @Override
    public MultiItemTypeAdapter getAdapter() {
        // The adapter is built over mItemsBeans itself, so taskFinished only edits that list and
        // then calls notifyDataSetChanged.
        return new DonationRecordsAdapter(mActivity, mItemsBeans, mType);
    }

    @Override
    protected void loadData(HashMap<String, Object> params) {
        DataLoader.getInstance().startTaskForResult(mType == 1 ? TaskType.TaskOrMethod_DonationAlumniHistory : TaskType.TaskOrMethod_DonationIWantDonationHistory, params, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        DonationRecordsEntity.ItemsBean item = mItemsBeans.get(position);
        if (item == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), DonationRecordsDetailActivity.class);
        // The detail id is alumniId for type 1 and wantId otherwise, so the detail screen also
        // needs the type to read it.
        intent.putExtra("id", mType == 1 ? item.getAlumniId() : item.getWantId());
        intent.putExtra("uuid", item.getUuId());
        intent.putExtra("type", mType);
        startActivity(intent);
    }


    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        // The base class handles the result first, then this page handles its own two task types.
        super.taskFinished(taskType, result, isHistory);
        switch (taskType) {
            case TaskOrMethod_DonationAlumniHistory:
            case TaskOrMethod_DonationIWantDonationHistory:
                // The loading state is stopped before parsing, so it stops even when the reply is
                // not a JSONObject or GsonToBean returns null.
                stopLoad();
                if (result instanceof JSONObject) {
                    DonationRecordsEntity donationRecordsEntity = JsonUtil.GsonToBean(result.toString(), DonationRecordsEntity.class);
                    if (donationRecordsEntity == null) {
                        return;
                    }

                    // Page 1 means a refresh, so old items are dropped. Later pages append.
                    if (mPageNo == 1) {
                        mItemsBeans.clear();
                    }
                    List<DonationRecordsEntity.ItemsBean> itemsBeans = donationRecordsEntity.getItems();
                    // The new items and a page size of 20 go to Utils.isNotMoreData. When it
                    // returns true, noMoreData is called.
                    if (Utils.isNotMoreData(itemsBeans, 20)) {
                        noMoreData();
                    }
                    if (Utils.isNotEmpty(itemsBeans)) {
                        mItemsBeans.addAll(itemsBeans);
                    }
                    // Redraws even when the page brought no items, so a cleared first page shows
                    // as empty.
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }


}
