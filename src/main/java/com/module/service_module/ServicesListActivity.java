/*
 * Shows the service catalogue as groups, each with a name and a four-column grid of service icons.
 * One request of the intent's "hotType" type fills the groups array. Groups with no "campusServer"
 * entries are removed, and GourpAdapter binds each remaining group by giving its service array to
 * that row's nested ItemAdapter. Tapping an icon opens that service through DataLoader.openServer.
 * Pulling down repeats the request, and load-more does nothing.
 */
package com.module.service_module;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServicesListActivity extends NavbarActivity {
    private static final String TAG = "ServicesListActivity";

    private SwipeRecyclerView refreshView;

    /**
     * Shared by taskFinished and GourpAdapter. It is replaced on each reply and can be null before
     * the first one.
     */
    private JSONArray items;

    private GourpAdapter itemAdapter;
    /**
     * Stays null when the intent has no "hotType" extra, and is then sent as a null "type".
     */
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra("hotType")) {
            mType = getIntent().getStringExtra("hotType");
        }
        // Only the presence of a "title" extra matters. Its value is not used, and one of two
        // fixed title strings is chosen.
        if (getIntent() != null && getIntent().hasExtra("title")) {
            titleText(R.string.unlinkage_homeservice_all);
        } else {
            titleText(R.string.column_hall_services_more);
        }
        setContentView(R.layout.activity_services_list);
        refreshView = findViewById(R.id.refreshview_id);
        refreshView.setAdapter(itemAdapter = new GourpAdapter(this));
        refreshView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("type", mType);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CampusGetListTypes, params, ServicesListActivity.this);
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Calls the listener directly to start the first load without a user gesture.
        refreshView.onRefresh();
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        // Loading stops for every task type before the type is checked.
        refreshView.stopLoad();
        if (taskType == TaskType.TaskOrMethod_CampusGetListTypes) {
            if (result instanceof JSONObject) {
                // If the reply is not a JSONObject, items keeps its previous value and the adapter
                // redraws that.
                items = ((JSONObject) result).optJSONArray("items");
                if (items != null && items.length() > 0) {
                    // drop groups that contain no services
                    for (int i = items.length() - 1; i >= 0; i--) {
                        JSONArray temp = items.optJSONObject(i).optJSONArray("campusServer");
                        if (temp == null || temp.length() == 0) {
                            items.remove(i);
                        }
                    }
                }
            }
            if (itemAdapter != null) {
                itemAdapter.notifyDataSetChanged();
            }
        }
    }

    private class GourpAdapter extends RecyclerView.Adapter<ViewHolder> {

        private Context context;

        public GourpAdapter(@NonNull Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder viewHolder = ViewHolder.createViewHolder(context, parent, R.layout.item_service_gourp_cell);
            // Each group row creates its nested grid and ItemAdapter once. Later binds only swap
            // that adapter's data.
            RecyclerView gridView = (RecyclerView) viewHolder.getView(R.id.gridview);
            gridView.setLayoutManager(new GridLayoutManager(context, 4));
            gridView.setAdapter(new ItemAdapter(context));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            // i indexes the outer filtered array. optJSONObject returns null for a non-object
            // entry, and such a row is left as it was last bound.
            JSONObject obj = items.optJSONObject(i);
            if (obj != null) {
                viewHolder.setText(R.id.textview_name, obj.optString("name"));
                RecyclerView gridView = (RecyclerView) viewHolder.getView(R.id.gridview);
                ItemAdapter adapter = (ItemAdapter) gridView.getAdapter();
                // Reuses the row's existing ItemAdapter, which redraws with this group's services.
                adapter.setItems(obj.optJSONArray("campusServer"));
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.length() : 0;
        }

    }


    private class ItemAdapter extends RecyclerView.Adapter<ViewHolder> {
        private Context context;
        /**
         * Shadows the outer items field and holds only one group's campusServer array.
         */
        private JSONArray items;

        public ItemAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replacing the array and notifying together keeps the item count and the bound rows
         * consistent.
         */
        public void setItems(JSONArray items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.items != null ? this.items.length() : 0;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
            ViewHolder viewHolder = ViewHolder.createViewHolder(context, parent, R.layout.item_service_icon);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            JSONObject obj = items.optJSONObject(position);
            if (obj != null) {
                String name = obj.optString("name");
                // Names longer than five characters are cut to five plus "...". For example,
                // "Library Hours" becomes "Libra...", and "Bus" is left as it is.
                if (!Utils.isTextEmpty(name) && name.length() > 5) {
                    name = name.substring(0, 5) + "...";
                }
                viewHolder.setText(R.id.tv_name, name);
                ImageLoad.displayImage(context, obj.optString("image"), (ImageView) viewHolder.getView(R.id.imageview_icon), ImageLoad.Type.Server);
                // A new click listener is set on every bind, so a recycled view always opens the
                // object it currently shows.
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataLoader.getInstance().openServer(context, obj, false);
                    }
                });
            }
        }
    }

}
