/*
 * One page of the favorites list. setType must set its kind before it is shown, because the kind
 * picks the adapter, the resourceType sent and the request used. In edit mode, tapping an item's
 * icon toggles its select flag and records its id in mIdList; the host can share that map through
 * setIdList. Normal taps open the resource instead. notifyChange switches edit mode on every
 * loaded item, and refreshCurrentPage reloads. taskFinished parses replies with Gson and pages
 * them into mItems.
 */
package com.module.user_module;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.user_module.adapter.FavoriteActiveAdapter;
import com.module.user_module.adapter.FavoriteChatAdapter;
import com.module.user_module.adapter.FavoriteGoodsAdapter;
import com.module.user_module.adapter.FavoriteInfoAdapter;
import com.module.user_module.adapter.FavoritePostAdapter;
import com.module.user_module.adapter.FavoriteShopAdapter;
import com.module.user_module.entity.FavoriteListEntity;
import com.module.user_module.interfaces.DeleteIconListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏的一页：0 资讯，1 活动，2 话题，3 兴趣小组，4 店铺，5 商品（与 MyFavoriteActivity 的类型对应）；
 * 编辑模式下点选的资源 id 记入 idList
 */
public class MyFavoriteFragment extends PullRefreshFragment implements DeleteIconListener {

    /**
     * mType indexes this array in loadData and itemClick, so it must stay within 0 to 5.
     */
    private static final String[] RESOURCE_TYPES = {"4", "3", "9", "8", "16", "15"};

    private int mType;
    /**
     * Each entry uses the item id as both key and value, so selecting the same item twice keeps a
     * single entry.
     */
    private HashMap<String, String> mIdList = new HashMap<>();
    private boolean mIsCompile;
    private List<FavoriteListEntity.ItemsBean> mItems = new ArrayList<>();

    public void setType(int type) {
        mType = type;
    }

    public void setIdList(HashMap<String, String> idList) {
        // The map is kept by reference, so the clears in notifyChange and refreshCurrentPage also
        // empty the caller's map.
        mIdList = idList;
    }

    public void setIsCompile(boolean isCompile) {
        mIsCompile = isCompile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts in onCreate, so setType has to be called before the fragment is created.
        startRefresh();
    }

    /** 进入或退出编辑模式：退出时清空所选 */
    public void notifyChange(boolean isCompile) {
        mIsCompile = isCompile;
        // Leaving edit mode drops every selection, both from mIdList and from the items.
        if (!isCompile)
            mIdList.clear();
        for (FavoriteListEntity.ItemsBean item : mItems) {
            item.setCompile(isCompile);
            if (!isCompile)
                item.setSelect(false);
        }
        // The adapter may not exist yet if this is called before the list is built.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /** 删除后重新加载本页 */
    public void refreshCurrentPage() {
        mIdList.clear();
        startRefresh();
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        switch (mType) {
            case 1:
                return new FavoriteActiveAdapter(mActivity, mItems, this);
            case 2:
                return new FavoritePostAdapter(mActivity, mItems, this);
            case 3:
                return new FavoriteChatAdapter(mActivity, mItems, this);
            case 4:
                return new FavoriteShopAdapter(mActivity, mItems, this);
            case 5:
                return new FavoriteGoodsAdapter(mActivity, mItems, this);
            default:
                return new FavoriteInfoAdapter(mActivity, mItems, this);
        }
    }

    @Override
    public void click(int position, FavoriteListEntity.ItemsBean itemsBean) {
        // Each tap flips the state, so tapping a selected item again removes its id from mIdList.
        itemsBean.setSelect(!itemsBean.isSelect());
        if (itemsBean.isSelect())
            mIdList.put(itemsBean.getId(), itemsBean.getId());
        else
            mIdList.remove(itemsBean.getId());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Taps do nothing in edit mode or on positions past the loaded items.
        if (mIsCompile || position >= mItems.size())
            return;
        try {
            // The bean is serialized back to JSON for openResource, and the type is parsed from
            // RESOURCE_TYPES; for mType 2, that gives 9.
            DataLoader.getInstance().openResource(mActivity, Integer.parseInt(RESOURCE_TYPES[mType]),
                    new JSONObject(JsonUtil.toJson(mItems.get(position))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData(HashMap<String, Object> params) {
        params.put("resourceType", RESOURCE_TYPES[mType]);
        // Shops and goods (types 4 and 5) use the mall request; types 0 to 3 use the general
        // favorites request.
        DataLoader.getInstance().startTaskForResult(mType >= 4 ? TaskType.TaskOrMethod_FavoriteMallList
                : TaskType.TaskOrMethod_FavoriteListFavorites, params, this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        // Other task types are left to the base class and do not stop the loading indicator.
        if (type != TaskType.TaskOrMethod_FavoriteListFavorites && type != TaskType.TaskOrMethod_FavoriteMallList)
            return;
        stopLoad();
        if (!(result instanceof JSONObject))
            return;
        FavoriteListEntity entity = JsonUtil.GsonToBean(result.toString(), FavoriteListEntity.class);
        if (entity == null)
            return;
        // mPageNo of 1 or less means a fresh load, so old items are dropped.
        if (mPageNo <= 1)
            mItems.clear();
        List<FavoriteListEntity.ItemsBean> items = entity.getItems();
        // This runs before the items are added, so a short last page still shows its items.
        if (Utils.isNotMoreData(items, PageSize))
            noMoreData();
        if (Utils.isNotEmpty(items)) {
            // New items take the current edit mode so they match the rows already loaded.
            for (FavoriteListEntity.ItemsBean item : items)
                item.setCompile(mIsCompile);
            mItems.addAll(items);
        }
        mAdapter.notifyDataSetChanged();
    }
}
