/*
 * Shows a paged, pull-to-refresh list of shops. Without a "keyword" extra, shops are filtered by a
 * type chosen from tabs in a header; with one, they are filtered by the keyword and there is no
 * header. mKeyword is read in initParams, and onCreate, setHeaderView, loadData and itemClick all
 * branch on it. The type tabs are built when the type-list task finishes: an "All" tab with id "",
 * then one tab per returned type. Tapping a tab stores its id in mTypeId, updates the selection
 * and calls startRefresh. Shop pages build up in mShopList, which is cleared on page 1.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家分类：顶部为商家类型，下面是该类型的商家列表（分页）；带keyword时为商家搜索结果，不显示类型
 */
public class StoreCategoryActivity extends PullRefreshActivity {

    /**
     * The same list object is shared with the adapter and changed in place, so the adapter always
     * sees current data.
     */
    private List<JSONObject> mShopList = new ArrayList<>();
    private String mKeyword;
    /**
     * 当前商家类型，""为全部
     */
    private String mTypeId = "";
    /**
     * Stays null in keyword mode, which is why the type-list task is only started in the
     * non-keyword branch of onCreate.
     */
    private LinearLayout mTypeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLoadMoreView();
        if (mKeyword != null) {
            titleText(mKeyword);
        } else {
            titleText(R.string.store_shop_category);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Shop_ListShopType, null, this);
        }
    }

    @Override
    protected void initParams() {
        mKeyword = getIntent().getStringExtra("keyword");
    }

    @Override
    protected View setHeaderView() {
        if (mKeyword != null) {
            // With a keyword there is no header row, which is why itemClick uses the position
            // without subtracting one.
            return null;
        }
        View header = View.inflate(this, R.layout.store_category_header, null);
        mTypeLayout = (LinearLayout) header.findViewById(R.id.ll_shop_type);
        return header;
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new CommonAdapter<JSONObject>(this, R.layout.store_category_shop_item, mShopList) {
            @Override
            protected void convert(ViewHolder holder, JSONObject obj, int position) {
                holder.setText(R.id.tv_shop_name, obj.optString("name"));
                ImageLoad.displayImage(mContext, obj.optString("image"), (ImageView) holder.getView(R.id.iv_shop), ImageLoad.Type.Normal);
                // 休息中(9)的商家显示遮罩
                holder.setVisible(R.id.iv_shop_shadow, obj.optInt("isBusiness") == 9);
            }
        };
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        // pageNo and pageSize come from the base class; taskFinished compares pageNo with 1 and
        // the item count with pageSize.
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        if (mKeyword != null) {
            params.put("keyword", mKeyword);
        } else {
            // An empty typeId, the "All" tab, asks for shops of every type.
            params.put("typeId", mTypeId);
        }
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShopListShop, params, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        Intent intent = new Intent(this, StorePersonActivity.class);
        // With the header present, position 0 is the header, so tapping position 3 opens
        // mShopList.get(2).
        intent.putExtra("shopId", mShopList.get(mKeyword == null ? position - 1 : position).optString("id"));
        startActivity(intent);
    }

    /**
     * 类型标签：第一个为全部，选中的标签为主题色
     */
    private void addTypeView(final String typeId, String name) {
        // The tag holds the type id that the click handler compares against; "All" (id "") starts
        // selected because mTypeId defaults to "".
        TextView textView = (TextView) View.inflate(this, R.layout.store_category_type_item, null);
        textView.setText(name);
        textView.setTag(typeId);
        textView.setSelected(typeId.equals(mTypeId));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTypeId = typeId;
                for (int i = 0; i < mTypeLayout.getChildCount(); i++) {
                    // Every tab is re-marked by comparing its tag with the tapped id, so the
                    // previous selection is cleared.
                    mTypeLayout.getChildAt(i).setSelected(typeId.equals(mTypeLayout.getChildAt(i).getTag()));
                }
                startRefresh();
            }
        });
        mTypeLayout.addView(textView);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        switch (taskType) {
            case TaskOrMethod_Shop_ListShopType:
                if (result instanceof JSONObject) {
                    JSONArray items = ((JSONObject) result).optJSONArray("items");
                    // Existing tabs are removed first, so a repeated type response does not double
                    // the row.
                    mTypeLayout.removeAllViews();
                    addTypeView("", getString(R.string.store_all));
                    for (int i = 0; items != null && i < items.length(); i++) {
                        addTypeView(items.optJSONObject(i).optString("id"), items.optJSONObject(i).optString("name"));
                    }
                }
                break;
            case TaskOrMethod_ShopListShop:
                // stopLoad runs even when the result is not a JSONObject, so the loading state
                // always ends.
                stopLoad();
                if (result instanceof JSONObject) {
                    JSONArray items = ((JSONObject) result).optJSONArray("items");
                    if (pageNo == 1) {
                        mShopList.clear();
                    }
                    if (items != null) {
                        mShopList.addAll(jsonToList(items));
                    }
                    // A page shorter than pageSize, such as 7 items with a pageSize of 10, or no
                    // items array at all, ends paging; a full page allows another load.
                    if (items == null || items.length() < pageSize) {
                        noMoreData();
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
