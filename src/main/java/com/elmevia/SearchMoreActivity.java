/*
 * Shows a paged list of search results for one resource type and keyword, both read from the
 * launching Intent extras "resourceType" and "key". loadData requests page pageNo (inherited from
 * PullRefreshActivity), and taskFinished parses each response into searchResultList, which backs
 * the adapter built in getAdapter. A Handler registered with the EventManager singleton in
 * onCreate, and removed in onDestroy, updates the favorite status of a matching item when certain
 * event messages arrive. Clicking a row passes that item, converted to a JSONObject, to
 * DataLoader.openResource.
 */
package com.elmevia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.elmevia.delegate.SearchMoreAdapter;
import com.elmevia.entity.SearchResultEntity;
import com.elmevia.model.EventManager;
import com.module.campus_module.mode.Definds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchMoreActivity extends PullRefreshActivity {
    /**
     * Holds every page loaded so far: a page 1 response clears it and later pages append to it.
     */
    List<SearchResultEntity.ItemsBeanX.ItemsBean> searchResultList = new ArrayList<>();
    /**
     * Kept so onDestroy can unregister the same Handler instance that was registered.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from Definds.getResourceName for the resource type, which falls back to
        // 0 when the extra is absent.
        titleText(Definds.getResourceName(this, getIntent().getIntExtra("resourceType", 0)));
        addLoadMoreView();
        initEventListener();
    }

    private void initEventListener() {
        // The no-argument Handler binds to the looper of the thread running onCreate, so messages
        // are handled on the main thread and may touch the adapter.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 10:
                    case 15:
                        // For messages 10 and 15, msg.obj is cast to Object[] with an item id
                        // String at index 0. Only the first item whose id matches, ignoring case,
                        // gets favorite status "6". Only that row is redrawn, and the return ends
                        // the search.
                        if (Utils.isNotEmpty(searchResultList)) {
                            for (int i = 0; i < searchResultList.size(); i++) {
                                SearchResultEntity.ItemsBeanX.ItemsBean itemsBean = searchResultList.get(i);
                                if (String.valueOf(itemsBean.getId()).equalsIgnoreCase((String) ((Object[]) msg.obj)[0])) {
                                    itemsBean.setFavoriteStatus("6");
                                    mAdapter.notifyItemChanged(i);
                                    return;
                                }
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * 加载关键字搜索列表
     */
    @Override
    protected void loadData() {
        // Sends the keyword, the current pageNo and the resource type. This activity is the
        // listener, so the response arrives in taskFinished.
        DataLoader.getInstance().startTaskForResult(
                TaskType.TaskOrMethod_SearchSearch,
                DataLoader.getInstance().getSearchMoreParams(
                        getIntent().getStringExtra("key"), pageNo,
                        getIntent().getIntExtra("resourceType", 0)), this);
    }

    @Override
    public MultiItemTypeAdapter getAdapter() {
        int resourceType = getIntent().getIntExtra("resourceType", 0);
        // The keyword is lowercased before it reaches the adapter.
        String key = getIntent().getStringExtra("key").toLowerCase();
        return new SearchMoreAdapter(this, searchResultList, resourceType, key);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder,
                             int position) {
        // position indexes searchResultList directly, and a null entry is ignored.
        SearchResultEntity.ItemsBeanX.ItemsBean itemsBean = searchResultList.get(position);
        if (itemsBean == null) {
            return;
        }
        // 打开资源调用接口
        DataLoader.getInstance().openResource(SearchMoreActivity.this, getIntent().getIntExtra("resourceType", 0),
                JsonUtil.beanToJSONObject(itemsBean));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventManager from delivering messages to this destroyed activity.
        EventManager.getInstance().removeHandlerListenner(mHandler);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        switch (type) {
            case TaskOrMethod_SearchSearch: {
                // stopLoad runs before parsing, so the refresh state ends even when the result is
                // not a JSONObject or fails to parse.
                stopLoad();
                if (result instanceof JSONObject) {
                    SearchResultEntity searchResultEntity =
                            JsonUtil.GsonToBean(((JSONObject) result).toString(), SearchResultEntity.class);
                    if (searchResultEntity == null) return;
                    // Example: pageNo 1 with 20 items leaves 20 in the list, then pageNo 2 with 5
                    // items leaves 25.
                    if (pageNo == 1) {
                        searchResultList.clear();
                    }
                    // Only the item list of the first group, items.get(0), is used.
                    List<SearchResultEntity.ItemsBeanX> items = searchResultEntity.getItems();
                    if (Utils.isNotEmpty(items)) {
                        List<SearchResultEntity.ItemsBeanX.ItemsBean> tempSearchResult
                                = items.get(0).getItems();
                        // Paging ends when Utils.isNotMoreData judges this page against 20.
                        if (Utils.isNotMoreData(tempSearchResult, 20)) {
                            noMoreData();
                        }
                        if (Utils.isNotEmpty(tempSearchResult)) {
                            searchResultList.addAll(tempSearchResult);
                        }
                    }
                    // The whole list is redrawn even when nothing was appended, so a cleared page
                    // 1 with no items shows an empty list.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
