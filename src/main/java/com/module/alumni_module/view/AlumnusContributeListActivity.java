/*
 * Shows a paged, pull-to-refresh list of donation projects. The list comes from
 * DonationListListDonation requests made by loadData with the base class's pageNo and pageSize.
 * Parsed items are appended to mItems, which the adapter shares, and a refresh of page 1 replaces
 * them. Tapping a row opens the project detail, and the title-bar text opens the donation records
 * screen.
 */
package com.module.alumni_module.view;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.alumni_module.AlumnusDonationDetailActivity;
import com.module.alumni_module.DonationRecordsActivity;
import com.module.alumni_module.adapter.DonationAdapter;
import com.module.alumni_module.entity.DonationListEntity;
import com.module.onlineJob_module.JobListActivity;
import com.zc.hsxy.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 校友捐赠项目列表（名称、说明、已筹金额），点开项目详情；右上角看捐赠记录
 */
public class AlumnusContributeListActivity extends PullRefreshActivity {
    /**
     * The same list object is handed to the adapter, so changing it and then calling
     * notifyDataSetChanged updates the rows.
     */
    private List<DonationListEntity.ItemsBean> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.alumnus_sponsor_title);
        // The base class hands over the title-bar text view, which is set up here as a link to the
        // donation records screen.
        setRightText(new JobListActivity.ButtonListener() {
            @Override
            public void setOnClick(TextView tv) {
                tv.setText(R.string.donation_records_title);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(AlumnusContributeListActivity.this, DonationRecordsActivity.class));
                    }
                });
            }
        });
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new DonationAdapter(this, mItems);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The position indexes mItems directly, which assumes the adapter rows match mItems one to
        // one.
        DonationListEntity.ItemsBean item = mItems.get(position);
        startActivity(new Intent(this, AlumnusDonationDetailActivity.class).putExtra("id", item.getId())
                .putExtra("title", item.getName()));
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DonationListListDonation, params, this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        // Loading stops for every result, including failures, so the pull indicator never hangs.
        stopLoad();
        if (type == TaskType.TaskOrMethod_DonationListListDonation && result instanceof JSONObject) {
            DonationListEntity entity = JsonUtil.GsonToBean(result.toString(), DonationListEntity.class);
            // A response that cannot be parsed leaves the current list unchanged.
            if (entity == null) {
                return;
            }
            // Page 1 means a refresh, so old rows are dropped before the new page is added. Later
            // pages append.
            if (pageNo == 1) {
                mItems.clear();
            }
            // Utils.isNotMoreData decides from this page's items and pageSize when to stop further
            // loading.
            if (Utils.isNotMoreData(entity.getItems(), pageSize)) {
                noMoreData();
            }
            if (Utils.isNotEmpty(entity.getItems())) {
                mItems.addAll(entity.getItems());
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
