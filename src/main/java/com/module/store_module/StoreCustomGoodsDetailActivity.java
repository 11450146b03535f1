/*
 * Shows one shop's custom goods in a two-column grid on a pull-to-refresh screen and opens the
 * goods detail screen when an item is tapped. initParams reads the shop id and title from the
 * launching intent, and loadData sends that shop id to DataLoader. taskFinished parses the JSON
 * reply into goodsList, the list the grid adapter was built on, and then notifies the adapter.
 * Each reply replaces the whole list; no paging is done.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.store_module.adapter.StoreGridAdapter;
import com.module.store_module.entity.CustomGoodsListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StoreCustomGoodsDetailActivity extends PullRefreshActivity {

    private long mShopId;
    private String mTitle;

    private List<CustomGoodsListEntity.ItemBean> goodsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Two columns per row for the cells built by StoreGridAdapter.
        refreshView.getRecyclerView().setLayoutManager(new GridLayoutManager(this, 2));

        titleText(mTitle);
    }

    @Override
    protected void initParams() {
        mShopId = getIntent().getLongExtra("shopId", 0);
        mTitle = getIntent().getStringExtra("title");
    }

    @Override
    protected void loadData() {
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CustomGoodsList,
                DataLoader.getInstance().getCustomGoodsListParams(mShopId),this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new StoreGridAdapter(this, goodsList);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // position indexes goodsList directly, so it must match the adapter's rows; the null check
        // only covers a null element, not an index out of range.
        CustomGoodsListEntity.ItemBean itemBean = goodsList.get(position);
        if (null == itemBean) {
            return;
        }
        Intent intent = new Intent(this, StoreGoodsMoreDetailsActivity.class);
        // The detail screen receives the goods id, not the shop id, under the "shopId" key, as a
        // string.
        intent.putExtra("shopId", String.valueOf(itemBean.getGoodId()));
        intent.putExtra("count", SharedPreferenceHandler.getShopcarNum(this));
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isReload) {
        super.taskFinished(taskType, data, isReload);
        switch (taskType) {
            case TaskOrMethod_CustomGoodsList:
                // The loading indicator stops before parsing, so it also stops when the reply is
                // not a JSONObject or fails to parse; in those cases the grid keeps its old items.
                stopLoad();
                if (data instanceof JSONObject) {

                    CustomGoodsListEntity customGoodsListEntity = JsonUtil.GsonToBean(data.toString(), CustomGoodsListEntity.class);
                    if (null == customGoodsListEntity) {
                        return;
                    }
                    List<CustomGoodsListEntity.ItemBean> item = customGoodsListEntity.getItem();
                    // The list is cleared only after a reply parses, and an empty or null item
                    // list leaves the grid empty.
                    goodsList.clear();

                    if (com.common.util.Utils.isNotEmpty(item)) {
                        goodsList.addAll(item);
                    }

                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
