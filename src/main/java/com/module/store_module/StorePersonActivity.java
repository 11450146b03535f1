/*
 * Shows one shop's page: a header with the shop's name, notice, logo and resting tag, above a
 * paged list of that shop's goods. The shop id comes from the "shopId" extra in initParams and
 * feeds both network calls and the header's search button. loadData asks for shop data only on the
 * first page but for goods on every page. Both replies come back through taskFinished, which
 * either fills the header or merges the goods page into goodsList, the list the adapter draws
 * from.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.store_module.adapter.StoreListAdapter;
import com.module.store_module.entity.GoodsListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 商家主页：顶部为商家信息（ShopShopData），下面是该商家的商品（GoodsListGoods，分页）
 */
public class StorePersonActivity extends PullRefreshActivity {

    /**
     * Read from the launching intent and passed on as is, null included, to both requests and the
     * search screen.
     */
    private String mShopId;
    private View mHeaderView;
    /**
     * Backing list shared with the adapter from getAdapter; taskFinished clears and refills this
     * same instance, so it must never be reassigned.
     */
    private List<GoodsListEntity.ItemsBean> goodsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLoadMoreView();
    }

    @Override
    protected void initParams() {
        mShopId = getIntent().getStringExtra("shopId");
    }

    @Override
    protected View setHeaderView() {
        // Kept in a field because taskFinished fills its views later, when the shop data reply
        // arrives.
        mHeaderView = View.inflate(this, R.layout.store_person_header, null);
        mHeaderView.findViewById(R.id.tv_shop_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StorePersonActivity.this, StoreSearchActivity.class);
                intent.putExtra("shopId", mShopId);
                intent.putExtra("isProduct", true);
                startActivity(intent);
            }
        });
        return mHeaderView;
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new StoreListAdapter(this, goodsList, true);
    }

    @Override
    protected void loadData() {
        // Shop info is fetched only on page 1, that is the first load or a refresh; later pages
        // fetch goods alone.
        if (pageNo == 1) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", mShopId);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShopShopData, params, this);
        }
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GoodsListGoods,
                DataLoader.getInstance().setGoodsListGoodsTypeParams("", mShopId, "", "", "all", pageNo), this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        Intent intent = new Intent(this, StoreGoodsMoreDetailsActivity.class);
        // 商品id放在"shopId"里，与其他商品列表一致
        intent.putExtra("shopId", String.valueOf(goodsList.get(position - 1).getId()));
        // Current cart count from shared preferences, handed to the detail screen.
        intent.putExtra("count", SharedPreferenceHandler.getShopcarNum(this));
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        switch (taskType) {
            case TaskOrMethod_ShopShopData:
                // Replies that are not a JSONObject or lack an "item" object are ignored, and the
                // header keeps its previous contents.
                if (result instanceof JSONObject && ((JSONObject) result).has("item")) {
                    JSONObject shop = ((JSONObject) result).optJSONObject("item");
                    titleText(shop.optString("name"));
                    ((TextView) mHeaderView.findViewById(R.id.tv_shop_name)).setText(shop.optString("name"));
                    ((TextView) mHeaderView.findViewById(R.id.tv_shop_notice)).setText(shop.optString("notice"));
                    ImageLoad.displayImage(this, shop.optString("image"), (ImageView) mHeaderView.findViewById(R.id.iv_shop_logo), ImageLoad.Type.Normal);
                    // An isBusiness of 9 shows the resting tag; any other value, including the 0
                    // that optInt returns for a missing key, hides it.
                    mHeaderView.findViewById(R.id.tv_shop_rest).setVisibility(shop.optInt("isBusiness") == 9 ? View.VISIBLE : View.GONE);
                }
                break;
            case TaskOrMethod_GoodsListGoods:
                // The loading indicator stops before parsing, so it also ends when the reply is
                // not a JSONObject or fails to parse.
                stopLoad();
                if (result instanceof JSONObject) {
                    GoodsListEntity entity = JsonUtil.GsonToBean(result.toString(), GoodsListEntity.class);
                    if (entity == null) {
                        return;
                    }
                    // Page 1 replaces the list and later pages append to it, so a refresh leaves
                    // no stale goods behind.
                    if (pageNo == 1) {
                        goodsList.clear();
                    }
                    if (com.common.util.Utils.isNotEmpty(entity.getItems())) {
                        goodsList.addAll(entity.getItems());
                    }
                    // When isNotMoreData judges the returned items against pageSize, noMoreData
                    // stops further page loads.
                    if (com.common.util.Utils.isNotMoreData(entity.getItems(), pageSize)) {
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
