/*
 * Lists second-hand goods (code 1) or lost-and-found posts (code 2) in one pull-to-refresh list. A
 * header tab switches between them and refreshes. mNativeCode decides the request's secondOrLost
 * value, the price column, the tab colors, and the code passed to search, posting and detail
 * screens. Pages come from the second-hand search task with resource type "17". Page 1 replaces
 * items, later pages append, and a short page stops further loading.
 */
package com.module.service_module.recruit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二手市场 / 失物招领列表（nativeCode 1 二手，2 失物）
 */
public class SecondHandandLostActivity extends PullRefreshActivity {

    /**
     * Shared with the adapter, which is built over this same list, so it is cleared and refilled
     * in place rather than replaced.
     */
    private ArrayList<JSONObject> items = new ArrayList<>();
    /**
     * 1 or 2 only: initParams reads the extra with default 1, and the tab listener sets only these
     * two values.
     */
    private int mNativeCode;
    /**
     * Kept so setTab can recolor both tabs after each switch.
     */
    private View mHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.secondhand_title);
        addLoadMoreView();
        // 导航栏：搜索、发布（发布须登录，发布成功后刷新）
        findViewById(R.id.ico_search).setVisibility(View.VISIBLE);
        findViewById(R.id.ico_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the currently selected code, so search covers the tab the user is on.
                startActivity(new Intent(SecondHandandLostActivity.this, SecondHandSearchActivity.class).putExtra("nativeCode", mNativeCode));
            }
        });
        findViewById(R.id.ico_postedit).setVisibility(View.VISIBLE);
        findViewById(R.id.ico_postedit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user can open the posting screen. Request code 1 lets
                // onActivityResult refresh after a successful post.
                if (logined())
                    startActivityForResult(new Intent(SecondHandandLostActivity.this, GoodsReleaseActivity.class).putExtra("type", mNativeCode), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK triggers a refresh; only request code 1 is ever started here, so the code
        // is not checked.
        if (resultCode == RESULT_OK)
            startRefresh();
    }

    @Override
    protected void initParams() {
        mNativeCode = getIntent().getIntExtra("nativeCode", 1);
    }

    @Override
    protected View setHeaderView() {
        mHeaderView = View.inflate(this, R.layout.view_secondhand_tab, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lost tab gives 2, and the other tab, the only other view with this listener,
                // gives 1.
                mNativeCode = v.getId() == R.id.tv_tab_lost ? 2 : 1;
                setTab();
                // Refreshing reloads page 1 for the new code, and page 1 clears the old rows in
                // taskFinished.
                startRefresh();
            }
        };
        mHeaderView.findViewById(R.id.tv_tab_second).setOnClickListener(listener);
        mHeaderView.findViewById(R.id.tv_tab_lost).setOnClickListener(listener);
        setTab();
        return mHeaderView;
    }

    /**
     * The selected tab takes the first color and the other tab the second, depending on
     * mNativeCode.
     */
    private void setTab() {
        ((TextView) mHeaderView.findViewById(R.id.tv_tab_second)).setTextColor(Color.parseColor(mNativeCode == 1 ? "#d74f51" : "#666666"));
        ((TextView) mHeaderView.findViewById(R.id.tv_tab_lost)).setTextColor(Color.parseColor(mNativeCode == 2 ? "#d74f51" : "#666666"));
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new CommonAdapter<JSONObject>(this, R.layout.listcell_secondhand, items) {
            @Override
            protected void convert(ViewHolder holder, JSONObject obj, int position) {
                JSONArray images = obj.optJSONArray("images");
                // Shows the path of the first image, or an empty path when a post has no images.
                ImageLoad.displayImage(context, images != null && images.length() > 0 ? images.optJSONObject(0).optString("path") : "",
                        (ImageView) holder.getView(R.id.iv_secondhand_image), ImageLoad.Type.Normal);
                holder.setText(R.id.tv_secondhand_name, obj.optString("name"));
                holder.setText(R.id.tv_secondhand_content, obj.optString("content"));
                // Price is shown only for second-hand goods; lost-and-found rows leave it blank.
                holder.setText(R.id.tv_secondhand_price, mNativeCode == 1 ? "¥" + obj.optString("price") : "");
            }
        };
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // 第0行是切换栏
        Intent intent = new Intent(this, SecondHandandLostDetailsActivity.class);
        // The header row takes position 0, so list position 3 opens items[2].
        intent.putExtra("goodsid", items.get(position - 1).optString("id"));
        intent.putExtra("nativeCode", mNativeCode);
        startActivity(intent);
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        // The empty keyword lists every post of the current type.
        params.put("keyword", "");
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("resourceType", "17");
        // The code is sent as a string, "1" or "2".
        params.put("secondOrLost", mNativeCode + "");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SecondHandSerach, params, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        if (taskType == TaskType.TaskOrMethod_SecondHandSerach) {
            stopLoad();
            if (result instanceof JSONObject) {
                JSONArray temp = firstGroup((JSONObject) result);
                // Page 1 replaces the rows, so a refresh or tab switch does not leave old entries
                // behind.
                if (pageNo == 1)
                    items.clear();
                if (temp != null)
                    items.addAll(jsonToList(temp));
                mAdapter.notifyDataSetChanged();
                // A missing group or a page shorter than pageSize ends loading. With pageSize 10,
                // a reply of 7 rows stops further pages, while exactly 10 allows one more request.
                if (temp == null || temp.length() < pageSize)
                    noMoreData();
            }
        }
    }

    /** 搜索结果分组：items[0].items，没有则为null */
    static JSONArray firstGroup(JSONObject result) {
        // Returns null when items is missing or empty, so callers must check before reading it.
        JSONArray groups = result.optJSONArray("items");
        return groups != null && groups.length() > 0 ? groups.optJSONObject(0).optJSONArray("items") : null;
    }
}
