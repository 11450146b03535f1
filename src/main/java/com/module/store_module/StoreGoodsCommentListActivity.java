/*
 * Shows a pull-to-refresh, paged list of reviews for one product and opens a review's photos full
 * screen when tapped. loadData asks DataLoader for the current pageNo of reviews for the goodsId
 * extra. The result returns through taskFinished, which merges it into goodsEvaluateList, the same
 * list the adapter from getAdapter renders, then refreshes the adapter and the review count in the
 * title.
 */
package com.module.store_module;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.photoview.PhotoViewer;
import com.module.store_module.adapter.GoodsCommentAdater;
import com.module.store_module.entity.GoodsEvaluateEntity;
import com.module.user_module.entity.AlbumEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreGoodsCommentListActivity extends PullRefreshActivity {

    /**
     * Backing list shared with the adapter; taskFinished changes it in place, so the adapter picks
     * up new rows after notifyDataSetChanged without being rebuilt.
     */
    private List<GoodsEvaluateEntity.ItemsBean> goodsEvaluateList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLoadMoreView();
        titleText(getString(R.string.stores_goods_comment));
    }

    @Override
    protected void loadData() {
        // The goodsId intent extra and the base class's pageNo together choose which page is
        // fetched; a missing extra is passed on as null.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Goods_GoodsEvaluate, DataLoader.getInstance().setGoodsEvaluateTypeParams(getIntent().getStringExtra("goodsId"), pageNo), this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {

        GoodsCommentAdater goodsCommentAdater = new GoodsCommentAdater(StoreGoodsCommentListActivity.this, goodsEvaluateList);
        goodsCommentAdater.setOnAlbumItemClickListhener(new GoodsCommentAdater.OnAlbumItemClickListhener() {
            @Override
            public void show(int selectNo, List<AlbumEntity.ItemsBean> itemsBeans) {
                // An empty or null photo list opens nothing. The beans are serialized to a JSON
                // array because the viewer takes its paths as a JSONArray, and selectNo from the
                // adapter is handed to the viewer unchanged.
                if(com.common.util.Utils.isNotEmpty(itemsBeans)){
                    try {
                        PhotoViewer photoViewer = new PhotoViewer(StoreGoodsCommentListActivity.this, selectNo);
                        photoViewer.setPathArr(new JSONArray(JsonUtil.toJson(itemsBeans)));
                        photoViewer.showPhotoViewer(mMainLayout);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return goodsCommentAdater;
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        switch (type) {

            case TaskOrMethod_Goods_GoodsEvaluate:
                stopLoad();
                if (result instanceof JSONObject) {
                    GoodsEvaluateEntity goodsEvaluateEntity = JsonUtil.GsonToBean(result.toString(), GoodsEvaluateEntity.class);
                    // A response that fails to parse leaves the list and title as they were;
                    // stopLoad has already run above, so the loading state still ends.
                    if (goodsEvaluateEntity == null)
                        return;
                    List<GoodsEvaluateEntity.ItemsBean> items = goodsEvaluateEntity.getItems();
                    // Page 1 is a refresh, so older entries are dropped before the new page is
                    // appended; later pages only append.
                    if (pageNo == 1) {
                        goodsEvaluateList.clear();
                    }
                    if (com.common.util.Utils.isNotEmpty(items)) {
                        goodsEvaluateList.addAll(items);
                    }
                    // The helper judges from the returned items and the page size 20 whether
                    // paging should stop.
                    if (com.common.util.Utils.isNotMoreData(items,20)) {
                        noMoreData();
                    }
                    mAdapter.notifyDataSetChanged();
                    // The title count comes from the server's total, not the list size: a total of
                    // 57 gives the title text followed by (57), and a zero total leaves the
                    // previous title.
                    if(goodsEvaluateEntity.getTotal() > 0) {
                        titleText(getString(R.string.stores_goods_comment) + "(" + goodsEvaluateEntity.getTotal() + ")");
                    }
                }

                break;

            default:
                break;
        }
    }
}
