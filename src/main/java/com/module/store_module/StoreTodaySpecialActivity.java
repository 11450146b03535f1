/*
 * Lists the day's special goods in pages and opens a goods detail screen on tap. loadData sends
 * pageNo and pageSize with the HotRecommendlistGoods request. taskFinished parses the reply into
 * GoodsListEntity and merges its items into goodsList, the list the adapter shares.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.store_module.adapter.StoreListAdapter;
import com.module.store_module.entity.GoodsListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 今日特价：推荐的特价商品（HotRecommendlistGoods，分页），点击进入商品详情
 */
public class StoreTodaySpecialActivity extends PullRefreshActivity {

    /**
     * Shared with the adapter from getAdapter, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<GoodsListEntity.ItemsBean> goodsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.store_today_special);
        addLoadMoreView();
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new StoreListAdapter(this, goodsList, true);
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        // The page number and size are sent on every request, so a refresh and later pages use the
        // same call.
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_HotRecommendlistGoods, params, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The position indexes goodsList directly, so row 0 opens goodsList.get(0); the goods id
        // is sent under the "shopId" key.
        startActivity(new Intent(this, StoreGoodsMoreDetailsActivity.class).putExtra("shopId", String.valueOf(goodsList.get(position).getId())));
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        if (taskType == TaskType.TaskOrMethod_HotRecommendlistGoods) {
            // Stops the loading indicator before parsing, so it also ends when the reply cannot be
            // used.
            stopLoad();
            // The entity is null when the reply is not a JSONObject or GsonToBean returns null;
            // the method then returns and the list stays unchanged.
            GoodsListEntity entity = result instanceof JSONObject ? JsonUtil.GsonToBean(result.toString(), GoodsListEntity.class) : null;
            if (entity == null) {
                return;
            }
            // Page 1 replaces the list; later pages append to it.
            if (pageNo == 1) {
                goodsList.clear();
            }
            if (com.common.util.Utils.isNotEmpty(entity.getItems())) {
                goodsList.addAll(entity.getItems());
            }
            if (com.common.util.Utils.isNotMoreData(entity.getItems(), pageSize)) {
                noMoreData();
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
