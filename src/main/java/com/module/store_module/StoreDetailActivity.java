/*
 * Lists a shop's goods as a switchable list or two-column grid, filtered by keyword or by parent
 * and sub goods type, sorted by one of several tabs and loaded page by page. The filter fields
 * mSearchResult, mShopId, mParentType, mSubType, mSchema and mPageNo are shared state: clicks and
 * replies change them, and orderByData sends all of them in one request whenever the swipe view's
 * refresh or load-more listener fires. taskFinished replaces or appends to goodsList, which is
 * handed to every StoreListAdapter built here. In category mode with a nonzero native code, a
 * goods type lookup runs first, and its reply sets the type filter before goods are loaded.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.base.BaseActivity;
import com.common.data.Constant;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.ListEmptyView;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.model.EventManager;
import com.elmevia.model.SharedPreferenceHandler;
import com.google.gson.reflect.TypeToken;
import com.module.store_module.adapter.StoreListAdapter;
import com.module.store_module.entity.GoodsListEntity;
import com.module.store_module.entity.GoodsTypeListEntity;
import com.module.store_module.entity.ListGoodsTypeEntity;
import com.module.store_module.view.StoreGoodsTypePopView;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StoreDetailActivity extends BaseActivity {

    @BindView(R.id.fl_store_details_back)
    FrameLayout mFlStoreDetailsBack;
    @BindView(R.id.tv_store_details_search_result)
    TextView mTvStoreDetailsSearchResult;
    @BindView(R.id.ll_store_details_search)
    LinearLayout mLlStoreDetailsSearch;
    @BindView(R.id.fl_store_detials_changeStyle)
    FrameLayout mFlStoreDetialsChangeStyle;
    @BindView(R.id.ll_store_details_title)
    LinearLayout mLlStoreDetailsTitle;
    @BindView(R.id.srv_store_details)
    SwipeRecyclerView mSrvStoreDetails;
    @BindView(R.id.tv_store_details_alls)
    TextView mTvStoreDetailsAlls;
    @BindView(R.id.tv_store_details_news)
    TextView mTvStoreDetailsNews;
    @BindView(R.id.ll_store_details_price)
    LinearLayout mLlStoreDetailsPrice;
    @BindView(R.id.iv_store_details_price)
    ImageView mIvStoreDetailsPrice;
    @BindView(R.id.tv_store_details_price)
    TextView mTvStoreDetailsPrice;
    @BindView(R.id.tv_store_details_sales)
    TextView mTvStoreDetailsSales;
    private StoreListAdapter mStoreListAdapter;
    @BindView(R.id.iv_store_details_style)
    ImageView mIvStoreDetailsStyle;
    @BindView(R.id.tv_store_detials_type)
    TextView mTvStoreDetialsType;
    @BindView(R.id.ll_store_details_type_list)
    LinearLayout mLlStoreDetailsTypeList;
    /**
     * A value of 1 selects category mode in initData; any other value selects keyword search mode.
     */
    private int mStoreGoods;
    private String mStoreGoodsCategory;
    private String mName;
    private String mShopId;
    private String mParentType;
    private String mSubType;
    private String mData;
    /**
     * Sort key sent with each request: "all", "newGoods", "priceDesc", "priceAsc" or "sales", set
     * by the tab clicks.
     */
    private String mSchema = "all";
    private String mSort;
    private String mParentName;
    /**
     * Parsed from the "Data" extra. It may be null or empty, and then the type popup and the title
     * lookups are skipped.
     */
    private List<GoodsTypeListEntity> mGoodsTypeList;
    private int mNativeCode;
    private boolean mRecommendType;
    /**
     * Starts true, so the first tap on the price tab flips it to false and sorts in ascending
     * order.
     */
    private boolean priceDesc = true;
    /**
     * Starts at 0. onRefresh resets it to 1 before each refresh request, and a page 1 reply
     * replaces the list instead of appending to it.
     */
    private int mPageNo;
    private List<GoodsListEntity.ItemsBean> goodsList = new ArrayList<>();
    /**
     * Keyword sent as the search term; in category mode without a native code it is overwritten
     * with mName.
     */
    private String mSearchResult;
    private int mNum;
    /**
     * Lets the first goods type reply keep the sub type empty; later replies use the returned
     * child id.
     */
    private boolean mIsFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_details);
        ButterKnife.bind(this);

        // Order matters: initView builds the adapter that initListener attaches its click listener
        // to, and initData starts loads that read the values from initParams.
        initParams();
        initView();
        initListener();
        initData();
    }


    protected void initParams() {
        Intent intent = getIntent();
        mStoreGoods = intent.getIntExtra("storeGoods", 0);
        mStoreGoodsCategory = com.common.util.Utils.verifyStr(intent.getStringExtra("StoreGoodsCategoryActivity"));
        mName = com.common.util.Utils.verifyStr(intent.getStringExtra("name"));
        mShopId = com.common.util.Utils.verifyStr(intent.getStringExtra("shopId"));
        mParentType = com.common.util.Utils.verifyStr(intent.getStringExtra("parentType"));
        mSubType = com.common.util.Utils.verifyStr(intent.getStringExtra("subType"));
        mSort = com.common.util.Utils.verifyStr(intent.getStringExtra("sort"));
        mParentName = com.common.util.Utils.verifyStr(getIntent().getStringExtra("parentName"));
        mData = com.common.util.Utils.verifyStr(intent.getStringExtra("Data"));
        mNativeCode = intent.getIntExtra("nativeCode", 0);
        mRecommendType = intent.getBooleanExtra("RecommendType", false);
        mNum = intent.getIntExtra("num", 0);
        mSearchResult = com.common.util.Utils.verifyStr(intent.getStringExtra("SearchResult"));
        // A null or empty "Data" extra may leave this list null or empty, so every later use
        // checks it first.
        mGoodsTypeList = JsonUtil.fromJson(mData, new TypeToken<List<GoodsTypeListEntity>>() {
        });
    }

    protected void initView() {
        mTvStoreDetailsAlls.setSelected(true);
        // A linear layout shows the grid icon and a grid layout shows the list icon, matching the
        // toggle in onViewClicked.
        mIvStoreDetailsStyle.setImageResource(Constant.STYLE_STORE_DETAIL_LINEAR ? R.drawable.nav_icon_gridview : R.drawable.nav_icon_listview);
        initSwipeView();
    }


    private void initSwipeView() {
        // Constant.STYLE_STORE_DETAIL_LINEAR is a static flag, so this screen opens in whichever
        // layout was last chosen on any instance.
        mStoreListAdapter = new StoreListAdapter(this, goodsList, Constant.STYLE_STORE_DETAIL_LINEAR);
        mSrvStoreDetails.setEmptyView(new ListEmptyView(this));
        if (Constant.STYLE_STORE_DETAIL_LINEAR) {
            mSrvStoreDetails.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        } else {
            mSrvStoreDetails.getRecyclerView().setLayoutManager(new GridLayoutManager(this, 2));
        }
        mSrvStoreDetails.setAdapter(mStoreListAdapter);
        mSrvStoreDetails.addLoadMoreView();
    }

    protected void initListener() {
        mSrvStoreDetails.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1, and taskFinished then clears goodsList for
                // that page.
                mPageNo = 1;
                orderByData();
            }

            @Override
            public void onLoadMore() {
                // Load more asks for the next page with the same filters and sort.
                mPageNo++;
                orderByData();
            }
        });

        setAdapterListener();

        // The handler is stored in mHandler and registered with EventManager. A message 17 whose
        // obj is an array is re-sent through EventManager with only its first element.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 17) {
                    Object[] obj = (Object[]) msg.obj;
                    // Together the two conditions require at least two elements, so shorter arrays
                    // are dropped.
                    if (obj.length > 0&&1 < obj.length) {
                        EventManager.getInstance().sendMessage(17, obj[0]);
                    }
                }
            }
        });
    }

    private void setAdapterListener() {
        // Called again after each layout toggle, because the toggle replaces the adapter and the
        // listener must be set on the new one.
        mStoreListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position must match goodsList order; the null check only covers a null element.
                GoodsListEntity.ItemsBean itemsBean = goodsList.get(position);
                if (null == itemsBean) {
                    return;
                }
                Intent intent = new Intent(StoreDetailActivity.this, StoreGoodsMoreDetailsActivity.class);
                // The goods id goes as a string under the "shopId" key, the same way the custom
                // goods grid passes it.
                intent.putExtra("shopId", String.valueOf(itemsBean.getId()));
                intent.putExtra("count", SharedPreferenceHandler.getShopcarNum(StoreDetailActivity.this));
                StoreDetailActivity.this.startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }


    protected void initData() {
        // Category mode shows the type title. With a nonzero native code it looks up the goods
        // type first; otherwise it loads goods straight away, using the name as the keyword.
        if (1 == mStoreGoods) {
            mTvStoreDetailsSearchResult.setText(mStoreGoodsCategory);
            // A non-empty category string swaps the type selector for a disabled search bar and
            // replaces its text with the goods_search_product string, so the category text set
            // above stays only when that string is empty.
            if (!TextUtils.isEmpty(mStoreGoodsCategory)) {
                mLlStoreDetailsSearch.setVisibility(View.VISIBLE);
                mLlStoreDetailsTypeList.setVisibility(View.GONE);
                mTvStoreDetailsSearchResult.setEnabled(false);
                mTvStoreDetailsSearchResult.setCursorVisible(false);
                mTvStoreDetailsSearchResult.setText(getString(R.string.goods_search_product));
            }
            mTvStoreDetialsType.setText(mParentName);
            if (mNativeCode != 0) {
                // No goods load starts here: the type reply sets mParentType and mSubType and then
                // starts the refresh.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GoodsTypeListGoodsType, DataLoader.getInstance().setListGoodTypeParams("" + mNativeCode), this);
            } else {
                mSearchResult = mName;
                // Goods loads start only through the swipe view's refresh state, because
                // orderByData is called only from the load listener.
                mSrvStoreDetails.setRefreshing(true);
            }
            // With mNum at 0, the first type's name replaces the parentName title set above.
            if (mNum == 0 && com.common.util.Utils.isNotEmpty(mGoodsTypeList)) {
                mTvStoreDetialsType.setText(mGoodsTypeList.get(0).getName());
            }
        } else {
            // Search mode: the search bar shows the keyword and the type selector is hidden.
            mLlStoreDetailsSearch.setVisibility(View.VISIBLE);
            mLlStoreDetailsTypeList.setVisibility(View.GONE);
            mTvStoreDetailsSearchResult.setText(mSearchResult);
            mSrvStoreDetails.setRefreshing(true);
        }
    }

    @OnClick({R.id.fl_store_details_back,
            R.id.iv_store_details_style,
            R.id.ll_store_details_price,
            R.id.ll_store_details_search,
            R.id.tv_store_details_alls,
            R.id.tv_store_details_news,
            R.id.tv_store_details_sales,
            R.id.ll_store_details_type_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_store_details_back:
                finish();
                break;
            case R.id.iv_store_details_style:
                // Because the flag is static, the choice also sets the layout that later instances
                // of this screen open with.
                Constant.STYLE_STORE_DETAIL_LINEAR = !Constant.STYLE_STORE_DETAIL_LINEAR;
                mIvStoreDetailsStyle.setImageResource(Constant.STYLE_STORE_DETAIL_LINEAR ? R.drawable.nav_icon_gridview : R.drawable.nav_icon_listview);
                if (Constant.STYLE_STORE_DETAIL_LINEAR) {
                    mSrvStoreDetails.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
                } else {
                    mSrvStoreDetails.getRecyclerView().setLayoutManager(new GridLayoutManager(this, 2));
                }
                // A new adapter is built because the linear or grid mode is passed to its
                // constructor, and the current showTime value and click listener are set on it
                // again.
                mStoreListAdapter = new StoreListAdapter(this, goodsList, Constant.STYLE_STORE_DETAIL_LINEAR);
                mStoreListAdapter.showTime(TextUtils.equals(mSchema, "newGoods"));
                mSrvStoreDetails.setAdapter(mStoreListAdapter);
                setAdapterListener();
                break;
            case R.id.ll_store_details_price:
                // Each tap flips the price order. From the initial true, the first tap gives
                // "priceAsc" with the high-price icon, and the second gives "priceDesc" with the
                // low-price icon.
                priceDesc = !priceDesc;
                mSchema = priceDesc ? "priceDesc" : "priceAsc";
                mSrvStoreDetails.setRefreshing(true);
                updateTabView(view.getId(), priceDesc);
                break;
            case R.id.tv_store_details_alls:
                mSchema = "all";
                mSrvStoreDetails.setRefreshing(true);
                updateTabView(view.getId(), false);
                break;
            case R.id.tv_store_details_news:
                mSchema = "newGoods";
                mSrvStoreDetails.setRefreshing(true);
                updateTabView(view.getId(), false);

                break;
            case R.id.tv_store_details_sales:
                mSchema = "sales";
                mSrvStoreDetails.setRefreshing(true);
                updateTabView(view.getId(), false);
                break;
            case R.id.ll_store_details_search:
                // Opens product search for this shop, passing the shop id, instead of editing the
                // keyword on this screen.
                Intent intent = new Intent(this, StoreSearchActivity.class);
                intent.putExtra("shopId", mShopId);
                intent.putExtra("isProduct", true);
                startActivity(intent);
                break;
            case R.id.ll_store_details_type_list:
                // Without a type list the popup is not shown and the tap does nothing.
                if (com.common.util.Utils.isNotEmpty(mGoodsTypeList)) {
                    StoreGoodsTypePopView storeGoodsTypePopView = new StoreGoodsTypePopView();
                    storeGoodsTypePopView.setOnGoodsTypeSelectListener(new StoreGoodsTypePopView.OnGoodsTypeSelectListener() {
                        @Override
                        public void selectGoodsType(int goodsParentId, int goodsChildrenId, String name) {
                            mTvStoreDetialsType.setText(name);
                            // An id of 0 becomes an empty string for that level, and that empty
                            // value is what the next request sends.
                            mParentType = goodsParentId == 0 ? "" : String.valueOf(goodsParentId);
                            mSubType = goodsChildrenId == 0 ? "" : String.valueOf(goodsChildrenId);
                            mSrvStoreDetails.setRefreshing(true);
                        }
                    });
                    storeGoodsTypePopView.showPop(this, mGoodsTypeList, mParentType);
                }
                break;
            default:
                break;
        }
    }

    private void updateTabView(int id, boolean desc) {
        // Every tab and the price arrow are reset first, so at most one tab ends up selected, and
        // the price icon stays neutral unless the price tab is chosen.
        clearTabView();
        switch (id) {
            case R.id.tv_store_details_alls:
                mTvStoreDetailsAlls.setSelected(true);
                break;
            case R.id.tv_store_details_news:
                mTvStoreDetailsNews.setSelected(true);
                break;
            case R.id.ll_store_details_price:
                mTvStoreDetailsPrice.setSelected(true);
                mIvStoreDetailsPrice.setImageResource(desc ? R.drawable.levelbar_price_low : R.drawable.levelbar_price_high);
                break;
            case R.id.tv_store_details_sales:
                mTvStoreDetailsSales.setSelected(true);
                break;
            default:
                break;
        }
    }

    private void clearTabView() {
        mTvStoreDetailsAlls.setSelected(false);
        mTvStoreDetailsNews.setSelected(false);
        mTvStoreDetailsPrice.setSelected(false);
        mTvStoreDetailsSales.setSelected(false);
        mIvStoreDetailsPrice.setImageResource(R.drawable.levelbar_priceicon);
    }

    private void orderByData() {
        // One request carries every filter: keyword, shop, parent type, sub type, sort and page.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GoodsListGoods,
                DataLoader.getInstance().setGoodsListGoodsTypeParams(mSearchResult, mShopId, mParentType, mSubType, mSchema, mPageNo),
                this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isReload) {
        super.taskFinished(taskType, data, isReload);

        switch (taskType) {
            case TaskOrMethod_GoodsListGoods:
                // The refresh or load-more indicator stops before parsing, so it also stops for
                // replies that do not parse.
                mSrvStoreDetails.stopLoad();
                if (data instanceof JSONObject) {
                    GoodsListEntity goodsListEntity = JsonUtil.GsonToBean(data.toString(), GoodsListEntity.class);
                    if (null == goodsListEntity) return;
                    List<GoodsListEntity.ItemsBean> items = goodsListEntity.getItems();
                    // A page 1 reply replaces the list and scrolls to the top; later pages append
                    // to it.
                    if (mPageNo == 1) {
                        goodsList.clear();
                        mSrvStoreDetails.getRecyclerView().scrollToPosition(0);
                    }
                    if (com.common.util.Utils.isNotEmpty(items)) {
                        goodsList.addAll(items);
                    }
                    // A page size of 10 is passed to Utils.isNotMoreData, and when it reports the
                    // end, the swipe view is told there is no more data.
                    if (com.common.util.Utils.isNotMoreData(items, 10)) {
                        mSrvStoreDetails.noMoreData();
                    }
                    // Item times are shown only under the "newGoods" sort.
                    mStoreListAdapter.showTime(TextUtils.equals(mSchema, "newGoods"));
                    mStoreListAdapter.notifyDataSetChanged();
                }
                break;
            case TaskOrMethod_GoodsTypeListGoodsType:
                if (data instanceof JSONObject) {
                    ListGoodsTypeEntity listGoodsTypeEntity = JsonUtil.GsonToBean(data.toString(), ListGoodsTypeEntity.class);
                    if (null == listGoodsTypeEntity) return;
                    // Only the first item is used: its parent id becomes the parent filter, and
                    // its own id becomes the child filter.
                    List<ListGoodsTypeEntity.ItemsBean> items = listGoodsTypeEntity.getItems();
                    if (com.common.util.Utils.isNotEmpty(items)) {
                        mParentType = String.valueOf(items.get(0).getParentId());
                        int childrenId = items.get(0).getId();
                        if (childrenId != 0) {
                            // The first reply leaves mSubType empty, so the opening request
                            // carries no sub type.
                            if (mIsFirstLoad) {
                                mSubType = "";
                                mIsFirstLoad = false;
                            } else {
                                mSubType = String.valueOf(childrenId);
                            }

                        }
                        // Parent type "55" gets a fixed title instead of a lookup in
                        // mGoodsTypeList. That lookup is skipped when no list came in "Data".
                        if (!mParentType.equals("55")) {
                            for (int i = 0; mGoodsTypeList != null && i < mGoodsTypeList.size(); i++) {
                                if (TextUtils.equals(mParentType, String.valueOf(mGoodsTypeList.get(i).getId()))) {
                                    mTvStoreDetialsType.setText(mGoodsTypeList.get(i).getName());
                                    break;
                                }
                            }
                        } else {
                            mTvStoreDetialsType.setText(getString(R.string.quickMeal));
                        }
                        // The goods load starts only after the type filter is set; when the reply
                        // has no items, no load starts from here.
                        mSrvStoreDetails.setRefreshing(true);
                    }
                }
                break;
            default:
                break;
        }
    }
}
