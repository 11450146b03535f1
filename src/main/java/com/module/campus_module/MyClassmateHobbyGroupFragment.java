/*
 * Lists hobby groups from every group type in one flat list, with no paging. A refresh, started
 * when the fragment is created, requests the types. taskFinished then flattens each type's groups
 * into mHobbyGroupList, gives the first group of each type a title made of the type's name and
 * count, and redraws the adapter. Load-more is answered at once with no more data, and tapping a
 * group opens HobbyGroupListActivity with that group sent as JSON.
 */
package com.module.campus_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.entity.HobbyGroupEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.EventFragment;
import com.elmevia.model.EventMessage;
import com.module.campus_module.adapter.HobbyGroupAdapter;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyClassmateHobbyGroupFragment extends EventFragment {
    private SwipeRecyclerView mRecyclerView;
    private List<HobbyGroupEntity.ItemsBean.HobbyGroupsBean> mHobbyGroupList = new ArrayList<>();
    private HobbyGroupAdapter mHobbyGroupAdapter;

    public MyClassmateHobbyGroupFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_swiperecyclerview);
        initView();
    }

    private void initView() {
        mRecyclerView = mMainLayout.findViewById(R.id.refreshview);
        createAdapter();
        mRecyclerView.addLoadMoreView();
        mRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                refreshDataSource();
            }

            @Override
            public void onLoadMore() {
                // All groups arrive in one reply, so load-more only ends the spinner.
                mRecyclerView.noMoreData();
                mRecyclerView.stopLoad();
            }
        });
        // Starts the first load as soon as the fragment is created.
        mRecyclerView.setRefreshing(true);
    }

    private void createAdapter() {
        mHobbyGroupAdapter = new HobbyGroupAdapter(getContext(), R.layout.listcell_hobbygroup, mHobbyGroupList);
        mHobbyGroupAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                HobbyGroupEntity.ItemsBean.HobbyGroupsBean hobbyGroupsBean = mHobbyGroupList.get(position);
                if (hobbyGroupsBean == null) {
                    return;
                }
                Intent intent = new Intent(mActivity, HobbyGroupListActivity.class);
                // The whole group bean goes as JSON in the "data" extra for the next screen.
                intent.putExtra("data", JsonUtil.toJson(hobbyGroupsBean));
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(mHobbyGroupAdapter);
    }

    @Override
    protected void eventHandle(EventMessage message) {
        // Events of type 2 restart the refresh and set the inherited updataForce flag; the next
        // onResume then redraws the adapter once and clears the flag.
        if (message.getType() == 2) {
            mRecyclerView.setRefreshing(true);
            updataForce = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (updataForce) {
            updataForce = false;
            updataPageData();
        }
    }

    //刷新列表数据
    public void refreshDataSource() {
        // No parameters are sent; the reply arrives through taskFinished.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_HobbygroupListTypes, null, this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        switch (type) {
            case TaskOrMethod_HobbygroupListTypes:
                // The list has a single page, so every reply turns off load-more.
                mRecyclerView.noMoreData();
                mRecyclerView.stopLoad();
                // A reply that is not JSON keeps the current items. A JSON reply that fails to
                // parse leaves the list empty, because the list was cleared just before.
                if (result instanceof JSONObject) {
                    mHobbyGroupList.clear();
                    HobbyGroupEntity hobbyGroupEntity = JsonUtil.GsonToBean(result.toString(), HobbyGroupEntity.class);
                    if (hobbyGroupEntity == null) {
                        updataPageData();
                        return;
                    }
                    List<HobbyGroupEntity.ItemsBean> items = hobbyGroupEntity.getItems();
                    if (Utils.isNotEmpty(items)) {
                        for (int i = 0; i < items.size(); i++) {
                            HobbyGroupEntity.ItemsBean itemsBean = items.get(i);
                            List<HobbyGroupEntity.ItemsBean.HobbyGroupsBean> hobbyGroups = itemsBean.getHobbyGroups();
                            if (hobbyGroups != null && hobbyGroups.size() > 0) {
                                // Only the first group of each type gets the title; for example, a
                                // type named "Sport" with 3 groups gives the first one "Sport(3)",
                                // and the other two stay as parsed.
                                hobbyGroups.get(0).setTitle(itemsBean.getName() + "(" + hobbyGroups.size() + ")");
                                mHobbyGroupList.addAll(hobbyGroups);
                            }
                        }
                    }
                }
                updataPageData();
                break;
        }
    }

    /**
     * Skips the redraw when called before createAdapter has run.
     */
    private void updataPageData() {
        if (mHobbyGroupAdapter != null) {
            mHobbyGroupAdapter.notifyDataSetChanged();
        }
    }
}
