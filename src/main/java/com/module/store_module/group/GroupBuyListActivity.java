/*
 * Shows a paged group-buy list and opens GroupBuyDetailActivity on a tap. The base class calls
 * loadData with its pageNo and pageSize. taskFinished merges each returned page into mItems, which
 * is the same list the adapter renders. The order is: request a page, then merge or replace the
 * list, then mark the end, then notify the adapter.
 */
package com.module.store_module.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团购列表（分页），点击进入团购详情
 */
public class GroupBuyListActivity extends PullRefreshActivity {

    /**
     * The adapter keeps this exact list reference. It must be changed in place (clear and addAll),
     * never reassigned, or the adapter would keep showing the old list.
     */
    private List<JSONObject> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.easy_buy);
        // Adds the load-more footer, so the base class can ask for the next page.
        addLoadMoreView();
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new CommonAdapter<JSONObject>(this, R.layout.group_buy_list_item, mItems) {
            @Override
            protected void convert(ViewHolder holder, JSONObject obj, int position) {
                ImageLoad.displayImage(mContext, obj.optString("image"), (ImageView) holder.getView(R.id.iv_group_buy), ImageLoad.Type.Normal);
                holder.setText(R.id.tv_group_buy_name, obj.optString("name"));
                holder.setText(R.id.tv_group_buy_price, getString(R.string.money_sigh) + com.module.store_module.Utils.doubleFormatOne(mContext, obj.optDouble("minPrice")));
                holder.setText(R.id.tv_group_buy_number, String.format(getString(R.string.buyNums), obj.optString("buyingNumber")));
            }
        };
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetActivityList, params, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The position indexes mItems directly. This holds because the adapter renders mItems one
        // row per element.
        startActivity(new Intent(this, GroupBuyDetailActivity.class).putExtra("id", mItems.get(position).optLong("id")));
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        if (taskType == TaskType.TaskOrMethod_GroupBuyingGetActivityList) {
            // Loading is stopped for every result of this task, even a non-JSON one, so the
            // refresh indicator never stays on.
            stopLoad();
            if (result instanceof JSONObject) {
                JSONArray items = ((JSONObject) result).optJSONArray("items");
                // Page 1 replaces the list, for a first load or a pull-to-refresh. Later pages
                // append.
                if (pageNo == 1) {
                    mItems.clear();
                }
                if (items != null) {
                    mItems.addAll(jsonToList(items));
                }
                // A short page ends paging. For example, with pageSize 10, a page of 7 calls
                // noMoreData. A full page of 10 leaves loading open; if the next page then comes
                // back empty, 0 < 10 ends it.
                if (items == null || items.length() < pageSize) {
                    noMoreData();
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
