/*
 * Lists the services that belong to one service type, named and identified by the "name" and "id"
 * intent extras, with paging and pull-to-refresh from the base activity. Each page request adds
 * typeId and contains=1. Replies are turned into JSONObject rows, and each row is drawn by
 * RecyclerCell. Tapping a row hands that JSON to DataLoader.openServer.
 */
package com.module.service_module;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务类型列表
 */
public class ServiceTypeListActivity extends PullRefreshActivity {
    /**
     * Backs the adapter directly. It is cleared on page one and appended to on later pages.
     */
    ArrayList<JSONObject> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(getIntent().getStringExtra("name"));
        addLoadMoreView();
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // position indexes items, which matches the adapter's list, so the row tapped is the
        // object opened.
        JSONObject obj = items.get(position);
        if (obj != null) {
            DataLoader.getInstance().openServer(this, obj, false);
        }
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo",pageNo);
        params.put("pageSize",pageSize);
        // The type id is read from the intent on every load rather than cached, so each page uses
        // the same extra.
        params.put("typeId",getIntent().getStringExtra("id"));
        params.put("contains","1");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CampusListServers,params,this);
    }

    @Override
    public MultiItemTypeAdapter getAdapter() {
        MultiItemTypeAdapter adapter = new MultiItemTypeAdapter<>(context,items);
        adapter.addItemViewDelegate(new RecyclerCell());
        return adapter;
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        if(taskType == TaskType.TaskOrMethod_CampusListServers) {
            stopLoad();
            if(result instanceof JSONObject) {
                JSONObject obj = (JSONObject) result;
                // optJSONArray returns null when "items" is absent; an empty array is used
                // in that case.
                JSONArray temp = obj.optJSONArray("items");
                if (temp == null) {
                    temp = new JSONArray();
                }
                // The list is cleared only after a valid JSONObject arrives, so a failed
                // first-page request keeps the old rows on screen.
                if(pageNo==1) {
                    items.clear();
                }

                items.addAll(jsonToList(temp));
                mAdapter.notifyDataSetChanged();
                // A short page ends paging. For example, if pageSize were 20 and 7 items came
                // back, no further load is offered. A missing "items" array counts as length 0.
                if(temp.length()<pageSize) {
                    noMoreData();
                }
            }
        }
    }

    /**
     * The only delegate, so every row uses the same cell layout.
     */
    private class RecyclerCell implements ItemViewDelegate<JSONObject> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_serivce_typegroup_cell;
        }

        @Override
        public boolean isForViewType(JSONObject item, int position) {
            // Returning true for every item makes this the layout for all rows.
            return true;
        }

        @Override
        public void convert(ViewHolder holder, JSONObject jsonObject, int position) {
            // optString gives "" for missing keys, so absent fields show as empty text instead of
            // failing.
            ImageLoad.displayImage(context, jsonObject.optString("image"), (ImageView) holder.getView(R.id.imageview), ImageLoad.Type.Server);
            holder.setText(R.id.textview_title,jsonObject.optString("name"));
            holder.setText(R.id.textview_desc,jsonObject.optString("description"));
        }
    }
}
