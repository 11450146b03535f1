/*
 * Shows a paged list of school news items in a swipe-refresh view whose rows are drawn by four
 * item delegates. Pull-to-refresh resets pageNo to 1 and load-more increments it, and both call
 * loadData, which sends pageNo and pageSize to a DataLoader task. taskFinished parses the reply
 * into the items list that the adapter was built over. Clicking a row raises its view count in
 * memory and opens it through DataLoader. Type 2 events trigger a refresh and a redraw on the next
 * resume.
 */
package com.module.campus_module;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.entity.HomeListEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.EventFragment;
import com.elmevia.delegate.OwnerResourceTypeCommnity;
import com.elmevia.delegate.OwnerResourceTypeOnePicBig;
import com.elmevia.delegate.OwnerResourceTypeOnePicSmall;
import com.elmevia.delegate.OwnerResourceTypeThreePic;
import com.elmevia.model.EventMessage;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：学校要闻
 */
public class FragmentSchoolFellow extends EventFragment {

    /**
     * 相关对象
     */
    private List<HomeListEntity.ItemsBean> items = new ArrayList<>();
    /**
     * Last parsed reply, replaced on every successful load.
     */
    private HomeListEntity mHomeListEntity;
    private MultiItemTypeAdapter mAdapter;
    /**
     * views Id
     */
    private SwipeRecyclerView refreshView;// 刷新视图

    /**
     * 变量定义
     */
    private int pageNo = 1;// 页码参数
    /**
     * Sent unchanged with every request alongside pageNo.
     */
    private int pageSize = 10;// 每页数量


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_schoolfellow);
        refreshView = (SwipeRecyclerView) mMainLayout.findViewById(R.id.refresh_view_id);

        //下拉刷新
        refreshView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes taskFinished clear the list before adding the reply.
                pageNo = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Advances before the request so loadData sends the next page; e.g. with pages 1
                // and 2 shown, this sends 3 and the reply is appended.
                pageNo = pageNo + 1;
                loadData();
            }
        });
        addAdapter();
        refreshView.addLoadMoreView();
        // onCreate never calls loadData itself; the first page comes only through the load
        // listener set above.
        refreshView.setRefreshing(true);

    }

    /**
     * 装载适配器
     */
    private void addAdapter() {
        // Built over the items field, the same list that taskFinished clears and fills.
        mAdapter = new MultiItemTypeAdapter(getContext(), items);
        mAdapter.addItemViewDelegate(new OwnerResourceTypeCommnity());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeOnePicSmall());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeOnePicBig());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeThreePic());
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Ignores clicks that arrive while the list is empty, e.g. just after a refresh
                // cleared it.
                if (items == null || items.size() == 0) return;
                HomeListEntity.ItemsBean itemsBean = items.get(position);
                if (itemsBean == null) return;
                int pageView = itemsBean.getPageView();
                // Raises the count in memory only and redraws that row, so the new count shows at
                // once without a reload.
                itemsBean.setPageView(++pageView);
                mAdapter.notifyItemChanged(position);
                try {
                    // The row goes to openResource both as its owner resource and as a JSONObject
                    // made from all its fields.
                    DataLoader.getInstance().openResource(mActivity, itemsBean.getOwnerResource(),
                            new JSONObject(JsonUtil.toJson(itemsBean)));
                } catch (JSONException e) {
                    // A conversion failure is only logged; the row keeps its raised count and
                    // nothing opens.
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                return false;
            }
        });
        refreshView.setAdapter(mAdapter);
    }


    @Override
    protected void eventHandle(EventMessage message) {
        // Type 2 asks for a reload; updataForce makes the next onResume redraw the list as well.
        if (message.getType() == 2) {
            refreshView.onRefresh();
            updataForce = true;
        }
    }

    /**
     * 加载列表项目信息
     */
    private void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_stumessageGetInformations, params, this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first, so one event causes only one redraw.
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
            case TaskOrMethod_stumessageGetInformations:// 学校要闻
                // Stops the loading indicator whether or not the reply is usable.
                refreshView.stopLoad();
                if (result instanceof JSONObject) {
                    mHomeListEntity = JsonUtil.GsonToBean(result.toString(), HomeListEntity.class);
                    List<HomeListEntity.ItemsBean> items = mHomeListEntity.getItems();
                    // Page 1 means a refresh, so old rows go; e.g. a list of 30 drops to the 10
                    // just received.
                    if (pageNo == 1) {
                        this.items.clear();
                    }
                    if (Utils.isNotEmpty(items)) {
                        this.items.addAll(items);
                    }
                    // Utils.isNotMoreData judges from this page alone whether load-more should
                    // end.
                    if (Utils.isNotMoreData(items)) {
                        refreshView.noMoreData();
                    }
                } else {
                    // A reply that is not a JSONObject ends paging and leaves the list as it was.
                    refreshView.noMoreData();// 空数据
                }
                // Redraws in every case, including an empty or failed reply.
                updataPageData();
                break;
        }
    }

    /**
     * 更新页面内容
     */
    private void updataPageData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
