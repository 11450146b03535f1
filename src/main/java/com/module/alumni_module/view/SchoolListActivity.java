/*
 * Lists school organizations in a pull-to-refresh screen. The base class calls loadData, which
 * starts a request with no parameters. taskFinished parses the JSON reply with Gson and replaces
 * the contents of mDataBeanList, the same list the adapter from getAdapter holds, so notifying the
 * adapter redraws the rows. Tapping a row opens resource type 4 for that row's owner id.
 */
package com.module.alumni_module.view;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.alumni_module.adapter.SchoolListAdapter;
import com.module.alumni_module.entity.SchoolOrganizationEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolListActivity extends PullRefreshActivity {
    /**
     * Shared with SchoolListAdapter; it is cleared and refilled in place, never reassigned, so the
     * adapter always sees the current rows.
     */
    private List<SchoolOrganizationEntity.DataBean> mDataBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "title" extra overrides the default title resource.
        if (getIntent() != null && getIntent().getStringExtra("title") != null) {
            titleText(getIntent().getStringExtra("title"));
        } else {
            titleText(R.string.school_organization_title);
        }
    }

    @Override
    protected void loadData() {
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SchoolmatecenterSchoolorganization, null, this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new SchoolListAdapter(this, mDataBeanList);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        SchoolOrganizationEntity.DataBean dataBean = mDataBeanList.get(position);
        if (dataBean == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // openResource receives the row's owner id under the key "id", together with resource
            // type 4.
            json.put("id", dataBean.getOwnerId());
            DataLoader.getInstance().openResource(SchoolListActivity.this, 4, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        switch (type) {
            case TaskOrMethod_SchoolmatecenterSchoolorganization:
                // Loading stops as soon as this task answers, even if the reply can't be parsed.
                stopLoad();
                if (result instanceof JSONObject) {
                    SchoolOrganizationEntity schoolOrganizationEntity = JsonUtil.GsonToBean(result.toString(), SchoolOrganizationEntity.class);
                    // An unparseable reply leaves the list as it was.
                    if (schoolOrganizationEntity == null) {
                        return;
                    }
                    mDataBeanList.clear();
                    List<SchoolOrganizationEntity.DataBean> data = schoolOrganizationEntity.getData();
                    // An empty or missing data list leaves the rows cleared and shows the
                    // empty-data dialog instead.
                    if (Utils.isNotEmpty(data)) {
                        mDataBeanList.addAll(data);
                    } else {
                        DialogUtils.showEmptyDataDialog(this);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
