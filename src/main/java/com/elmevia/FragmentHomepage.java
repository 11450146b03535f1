/*
 * Shows a home feed: a pull-to-refresh list whose header holds banners and service entries, and
 * whose rows are news items paged in from one server task. A refresh or load-more gesture calls
 * getHomeList, which records the mode and starts the request. taskFinished parses the reply, moves
 * the page counter, and replaces or extends itemList. updataPageData then pushes the header data
 * and the list into the views. The adapter and the click handler share itemList, so its indices
 * must match the rows shown.
 */
package com.elmevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.entity.HomeListEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.qrcode.QRcodeCaptureActivity;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.delegate.OwnerResourceTypeCommnity;
import com.elmevia.delegate.OwnerResourceTypeOnePicBig;
import com.elmevia.delegate.OwnerResourceTypeOnePicSmall;
import com.elmevia.delegate.OwnerResourceTypeThreePic;
import com.elmevia.model.EventMessage;
import com.elmevia.view.HomePageHeaderView;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHomepage extends EventFragment {

    SwipeRecyclerView refreshviewHomepage;

    //bannerList
    JSONArray mBannerList;
    //campusServerList
    JSONArray mCampusServerList;
    //新闻
    private MultiItemTypeAdapter mAdapter;
    /**
     * Last parsed reply, kept only so taskFinished can read its items.
     */
    private HomeListEntity mHomeListEntity;
    /**
     * Backing list handed to the adapter at creation; refreshes clear it and load-mores append to
     * it.
     */
    private List<HomeListEntity.ItemsBean> itemList = new ArrayList<>();
    HomePageHeaderView mHeaderView;
    //RootMap
    JSONObject mDataObj;
    JSONObject mCampusMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because both init methods look up views through
        // mMainLayout.
        setContentView(R.layout.fragment_unlinkage_homepage);
        initRefreshview();
        initListener();
    }

    private void initListener() {
        mMainLayout.findViewById(R.id.view_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                // The page address is whatever the "operate" setting key holds at click time.
                intent.putExtra("url", DataLoader.getInstance().getSettingKey("operate"));
                startActivity(intent);
            }
        });
        mMainLayout.findViewById(R.id.group_unlinkage_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, QRcodeCaptureActivity.class));
            }
        });
        mMainLayout.findViewById(R.id.group_unlinkage_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SearchActivity.class));

            }
        });
    }

    private void initRefreshview() {
        refreshviewHomepage = (SwipeRecyclerView) mMainLayout.findViewById(R.id.refreshview_homepage);
        // The adapter must exist before setAdapter below, or a null adapter would be attached.
        createAdapter();
        mHeaderView = new HomePageHeaderView(mActivity);
        refreshviewHomepage.setAdapter(mAdapter);
        refreshviewHomepage.addHeaderView(mHeaderView);
        refreshviewHomepage.addLoadMoreView();
        // The header stays hidden until the first refresh reply, so empty banner and service areas
        // are never shown.
        mHeaderView.setVisibility(View.GONE);//数据请求成功之前不显示头部界面

        refreshviewHomepage.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts paging from page 1; load-more keeps the current page
                // number.
                mPageNo = 1;
                getHomeList(false);
            }

            @Override
            public void onLoadMore() {
                getHomeList(true);
            }
        });
        refreshviewHomepage.setRefreshing(true);

    }

    private void getHomeList(final boolean isReadMore) {
        // The mode is stored in a field because taskFinished needs it to decide between replacing
        // and appending rows.
        mIsReadMore = isReadMore;
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_HomepageGethomelist, DataLoader.getInstance().getStumessageParams(mPageNo), this);
    }

    private void createAdapter() {
        mAdapter = new MultiItemTypeAdapter<HomeListEntity.ItemsBean>(getContext(), itemList);
        mAdapter.addItemViewDelegate(new OwnerResourceTypeCommnity());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeOnePicSmall());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeOnePicBig());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeThreePic());
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The list adapter slot 0 is the header, so row position 1 maps to itemList index
                // 0; notifyItemChanged keeps the unshifted position.
                if (null == itemList || itemList.size() == 0) return;
                HomeListEntity.ItemsBean itemsBean = itemList.get(position - 1);
                if (null == itemsBean) return;
                //增加点击量
                int pageView = Utils.addPageViewNum(itemsBean.getId(), itemsBean.getPageView());
                itemsBean.setPageView(pageView);
                mAdapter.notifyItemChanged(position);
                try {
                    //跳转相关界面
                    DataLoader.getInstance().openResource(mActivity, itemsBean.getOwnerResource(), new JSONObject(JsonUtil.toJson(itemsBean)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void eventHandle(EventMessage message) {
        // Type 2 shows the refresh spinner and flags a re-render that onResume carries out.
        if (message.getType() == 2) {
            refreshviewHomepage.setRefreshing(true);
            updataForce = true;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (this.updataForce) {
            this.updataForce = false;
            updataPageData();
        }
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        switch (type) {
            case TaskOrMethod_HomepageGethomelist:
                refreshviewHomepage.stopLoad();
                if (result instanceof JSONObject) {
                    mHomeListEntity = JsonUtil.GsonToBean(result.toString(), HomeListEntity.class);
                    mDataObj = (JSONObject) result;
                    List<HomeListEntity.ItemsBean> items = mHomeListEntity.getItems();
                    //加载更多时,空数据不加1,下次可还是请求该页
                    if (items != null && items.size() >= 20) {
                        mPageNo += 1;
                    } else {
                        refreshviewHomepage.noMoreData();
                    }
                    // Only a refresh clears the rows and reloads header data. A key missing from
                    // the reply leaves the previous banner, service or campusMore value in place.
                    if (!mIsReadMore) {
                        itemList.clear();
                        if (mDataObj.has("banner")) mBannerList = mDataObj.optJSONArray("banner");
                        if (mDataObj.has("campusServer")) mCampusServerList = mDataObj.optJSONArray("campusServer");
                        if (mDataObj.has("campusMore")) mCampusMore = mDataObj.optJSONObject("campusMore");
                        mHeaderView.setVisibility(View.VISIBLE); //数据请求成功后显示头部 ，显示之前数据为空
                    }
                    if (items != null && items.size() > 0)
                        itemList.addAll(items);
                } else {
                    // Any reply that is not a JSONObject ends paging, but the current data is
                    // still re-rendered below.
                    refreshviewHomepage.noMoreData();
                }
                updataPageData();
                break;
            default:
                break;
        }
    }

    /**
     * The header is handed the latest banner and service data, which may still be null before the
     * first successful refresh.
     */
    private void updataPageData() {
        mHeaderView.setBannerList(mBannerList);
        mHeaderView.setServiceList(mCampusServerList, mCampusMore);
        if (null != mAdapter) {
            mAdapter.setDatas(itemList);
        }
    }


}
