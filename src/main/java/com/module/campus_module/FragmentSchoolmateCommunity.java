/*
 * Shows a paged community list in a swipe-refresh view backed by SchoolmateCommunityAdapter.
 * Pull-to-refresh resets mPageNo to 1 and load-more increments it. Each then calls
 * getCommunityList, which records whether the reply should be appended and starts a DataLoader
 * task with parameters built from the page number. taskFinished parses the reply into
 * mCommunityList and hands that list to the adapter. Clicking a row opens it through DataLoader,
 * and type 2 events put the view back into its refreshing state and force a redraw on the next
 * resume.
 */
package com.module.campus_module;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.entity.CommunityEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.EventFragment;
import com.elmevia.model.EventMessage;
import com.module.campus_module.adapter.SchoolmateCommunityAdapter;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 同学社区列表
 */
public class FragmentSchoolmateCommunity extends EventFragment {

    private SwipeRecyclerView mRecyclerView;
    private SchoolmateCommunityAdapter mAdapter;
    /**
     * 1-based page number passed to getStumessageParams; reset to 1 on refresh.
     */
    int mPageNo = 1;
    boolean mIsUnlinkage = false;

    private List<CommunityEntity.ItemsBean> mCommunityList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_swiperecyclerview);
        initView();
    }

    private void initView() {
        mRecyclerView = (SwipeRecyclerView) mMainLayout.findViewById(R.id.refreshview);
        createAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addLoadMoreView();
        //下拉刷新
        mRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                mPageNo = 1;
                // false marks a refresh, so taskFinished replaces the list instead of appending to
                // it.
                getCommunityList(false);
            }

            @Override
            public void onLoadMore() {
                // Increments before requesting; e.g. with page 2 shown this sends 3, and the reply
                // is appended to the rows already there.
                mPageNo++;
                getCommunityList(true);
            }
        });
        // initView sends no request itself; the first page comes only through the listener above.
        mRecyclerView.setRefreshing(true);
    }

    /**
     * 获取社区列表数据
     */
    private void getCommunityList(boolean isReadMore) {
        // Stored so that taskFinished can choose between clearing and appending when the reply
        // arrives.
        mIsReadMore = isReadMore;
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_StumessageGetCommunityList, DataLoader.getInstance().getStumessageParams(mPageNo), this);
    }

    private void createAdapter() {
        // The adapter starts with mCommunityList, which updataPageData passes to it again after
        // each load.
        mAdapter = new SchoolmateCommunityAdapter(getContext(),R.layout.itemcell_newphase_fragment_stumsg_community, mCommunityList);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes mCommunityList directly, so it has to match the adapter's
                // rows.
                CommunityEntity.ItemsBean itemsBean = mCommunityList.get(position);
                if(itemsBean != null){
                    try {
                        DataLoader.getInstance().openResource(mActivity, itemsBean.getOwnerResource(), new JSONObject(JsonUtil.toJson(itemsBean)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }


    @Override
    protected void eventHandle(EventMessage message) {
        if (message.getType() == 2) {
            // Only sets the refreshing state; updataForce makes the next onResume pass the list to
            // the adapter again.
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

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        TaskType taskType = type;
        switch (taskType) {
            case TaskOrMethod_StumessageGetCommunityList:// 获取社区列表
                // Stops the loading indicator before parsing, whatever the result.
                mRecyclerView.stopLoad();
                if (result instanceof JSONObject) {
                    CommunityEntity communityEntity = JsonUtil.GsonToBean(result.toString(), CommunityEntity.class);
                    List<CommunityEntity.ItemsBean> items = communityEntity.getItems();
                    // A page of fewer than 20 rows counts as the last one: 15 rows ends load-more,
                    // exactly 20 keeps it on, and a null list counts as empty.
                    if (items == null || items.size() < 20) {
                        mRecyclerView.noMoreData();
                    }
                    // Cleared after the end check but before adding, so a refresh shows only the
                    // new page.
                    if (!mIsReadMore) {
                        mCommunityList.clear();
                    }
                    if (items != null && items.size() > 0) {
                        mCommunityList.addAll(items);
                    }
                } else {
                    // A result that is not a JSONObject ends paging and leaves the current rows as
                    // they were.
                    mRecyclerView.noMoreData();// 空数据
                }
                updataPageData();
                break;
        }
    }

    /**
     * 更新页面内容
     */
    private void updataPageData() {
        if (mAdapter != null) {
            // Passes the list to the adapter instead of calling a notify method; in this class,
            // this is the only place where loaded rows reach the adapter.
            mAdapter.setDatas(mCommunityList);
        }
    }
}
