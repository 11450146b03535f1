/*
 * Shows one store goods item fetched by the "shopId" intent extra: an image banner, price and
 * market price, sales, an HTML description, the shipping group, the first comments and a
 * cart-count badge. From this screen the user can favourite or share the item, open its shop or
 * its comment list, and add it to the shopping cart. onCreate binds the views, builds the banner
 * and comment list, wires the listeners and starts the goods-data request. Every server reply
 * arrives in taskFinished, which switches on the task type; updateView fills the screen, and
 * setGoodsChooose turns the item's attribute data into the options the attribute popup offers.
 * Choices made in the popup are kept in mChooseList for saveShoppingCarWithAttribute, and each
 * successful cart save triggers a cart-list request whose count feeds the badge, shared
 * preferences and two message managers.
 */
package com.module.store_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.base.BaseActivity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.view.CustomWebView;
import com.common.widget.photoview.PhotoViewer;
import com.talnoro.ConvenientBanner;
import com.talnoro.helper.OnItemClickListener;
import com.talnoro.holder.CBViewHolderCreator;
import com.elmevia.model.EventManager;
import com.elmevia.model.NewPhaseMessageManager;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.store_module.adapter.BannerHolderView;
import com.module.store_module.adapter.GoodsCommentAdater;
import com.module.store_module.entity.GoodsAttributesEntity;
import com.module.store_module.entity.GoodsDataEntity;
import com.module.store_module.entity.GoodsEvaluateEntity;
import com.module.store_module.entity.ListShoppingCarEntity;
import com.module.store_module.view.GoodsAttributesPopView;
import com.module.user_module.ContactListActivity;
import com.module.user_module.entity.AlbumEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品更多详情
 **/
public class StoreGoodsMoreDetailsActivity extends BaseActivity {
    @BindView(R.id.iv_goods_details_back)
    ImageView mIvGoodsDetailsBack;
    @BindView(R.id.iv_goods_details_share)
    ImageView mIvGoodsDetailsShare;
    @BindView(R.id.rl_goods_details_title)
    RelativeLayout mRlGoodsDetailsTitle;
    @BindView(R.id.cb_goods_details)
    ConvenientBanner mCbGoodsDetails;
    @BindView(R.id.sv_goods_details)
    NestedScrollView mSvGoodsDetails;
    @BindView(R.id.tv_goods_details_name)
    TextView mTvGoodsDetailsName;
    @BindView(R.id.tv_goods_details_price)
    TextView mTvGoodsDetailsPrice;
    @BindView(R.id.tv_goods_details_mark_price)
    TextView mTvGoodsDetailsMarkPrice;
    @BindView(R.id.tv_goods_details_stock)
    TextView mTvGoodsDetailsStock;
    @BindView(R.id.group_deliver_0)
    LinearLayout mGroupDeliver0;
    @BindView(R.id.group_deliver_1)
    LinearLayout mGroupDeliver1;
    @BindView(R.id.tv_goods_details_more_evaluate)
    TextView mTvGoodsDetailsMoreEvaluate;
    @BindView(R.id.wv_goods_details_show)
    CustomWebView mWvGoodsDetailsShow;
    @BindView(R.id.ll_goods_details_collect)
    LinearLayout mLlGoodsDetailsCollect;
    @BindView(R.id.ll_goods_details_store)
    LinearLayout mLlGoodsDetailsStore;
    @BindView(R.id.iv_goods_details_shopping_car)
    ImageView mIvGoodsDetailsShoppingCar;
    @BindView(R.id.tv_goods_details_add_shopping_car)
    TextView mTvGoodsDetailsAddShoppingCar;
    @BindView(R.id.iv_goods_details_collect)
    ImageView mIvGoodsDetailsCollect;
    @BindView(R.id.tv_goods_details_show)
    TextView mTvGoodsDetailsShow;
    @BindView(R.id.line_goods_details_2)
    View mLineGoodsDetails2;
    @BindView(R.id.line_goods_details_3)
    View mLineGoodsDetails3;
    @BindView(R.id.line_goods_details)
    View mLineGoodsDetails;
    @BindView(R.id.tv_goods_details_evaluate)
    TextView mTvGoodsDetailsEvaluate;
    @BindView(R.id.line_goods_details_4)
    View mLineGoodsDetails4;
    @BindView(R.id.ll_goods_details_choose)
    LinearLayout mLlGoodsDetailsChoose;
    @BindView(R.id.tv_goods_details_choose)
    TextView mTvGoodsDetailsChoose;
    @BindView(R.id.tv_goods_details_count)
    TextView mTvGoodsDetailsCount;
    @BindView(R.id.tv_goods_details_null_evaluate)
    TextView mTvGoodsDetailsNullEvaluate;
    @BindView(R.id.rv_goods_details_evaluate)
    RecyclerView mRvGoodsDetailsEvaluate;

    /**
     * Image paths shown by the banner. The same list object handed to the banner in initBanner
     * starts with one empty entry. setBannerList clears and refills it, then notifies the banner.
     */
    private List<String> bannerList = new ArrayList<>();
    /**
     * Value of the "shopId" intent extra, sent as the parameter of the goods-data request in
     * initData.
     */
    private String mShopId;
    /**
     * Item from the latest goods-data reply. It stays null until that reply arrives, so handlers
     * that need its id, price or favourite status return early.
     */
    private GoodsDataEntity.ItemsBean mItems;
    /**
     * 商品属性
     */
    private GoodsAttributesEntity mGoodsAttributesEntity;
    /**
     * 用户选择的规格
     */
    private LinkedHashMap<String, String> mChooseList = new LinkedHashMap<>();
    /**
     * 商品评论adater
     */
    private GoodsCommentAdater mGoodsCommentAdater;
    /**
     * 评论list
     */
    private List<GoodsEvaluateEntity.ItemsBean> commentList = new ArrayList<>();
    /**
     * Built on the first share tap and reused on later taps. onActivityResult forwards results to
     * it and onDestroy releases it.
     */
    private ShareHander shareHander;
    /**
     * 颜色标识
     */
    private final String COLOUR = "颜色";
    /**
     * 尺寸标识
     */
    private final String SPEC = "尺寸";
    /**
     * 有无规格
     */
    private boolean mHadTypeChoose;
    /**
     * 是否新商品类别
     */
    private boolean mHadNewClasses;
    /**
     * 图片（urlList）
     */
    private List<GoodsDataEntity.ImageListBean> mImageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_goods_more_details);
        ButterKnife.bind(this);
        // Views must be bound before initView touches them. initView must run before initListener,
        // because initListener registers on the comment adapter that initView creates. The data
        // request goes last so its reply finds everything ready.
        initParams();
        initView();
        initListener();
        initData();
    }

    private void initParams() {
        mShopId = getIntent().getStringExtra("shopId");
    }

    private void initView() {
        // Starts the title bar fully transparent (0 × 255 = 0). mutate() gives this view its own
        // drawable state, so the alpha change does not reach other users of the same background
        // drawable; the scroll listener raises it later.
        mRlGoodsDetailsTitle.getBackground().mutate().setAlpha((int) Utils.mul(0, 255));
        initBanner();

        // With nested scrolling off, the comment list moves with the outer NestedScrollView
        // instead of scrolling on its own.
        mRvGoodsDetailsEvaluate.setNestedScrollingEnabled(false);
        // The adapter is given commentList, which updateView clears and refills before calling
        // notifyDataSetChanged.
        mGoodsCommentAdater = new GoodsCommentAdater(StoreGoodsMoreDetailsActivity.this, commentList);
        mRvGoodsDetailsEvaluate.setLayoutManager(new LinearLayoutManager(this));
        mRvGoodsDetailsEvaluate.setAdapter(mGoodsCommentAdater);
    }

    private void initBanner() {
        // One empty entry gives the banner a page before the goods data arrives. It fails the http
        // check in the click listener, so tapping it opens nothing, and with a single page the
        // indicator dots stay hidden.
        bannerList.add("");
        mCbGoodsDetails.setPages(new CBViewHolderCreator() {
            @Override
            public BannerHolderView createHolder(View itemView) {
                return new BannerHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.view_item_goods_banner;
            }
        }, bannerList);
        mCbGoodsDetails.setPageIndicator(new int[]{R.drawable.pageguide_n, R.drawable.pageguide_p});
        // Dots show only when there is more than one page.
        mCbGoodsDetails.setPointViewVisible(!(bannerList.size() == 1));
        mCbGoodsDetails.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String img = bannerList.get(position);
                // Only paths starting with "http" open the viewer. The viewer gets the tapped
                // position plus the whole mImageList as JSON, so positions in bannerList must
                // match mImageList; setBannerList keeps them aligned by copying paths in order.
                if (img.startsWith("http")) {
                    try {
                        PhotoViewer photoViewer = new PhotoViewer(StoreGoodsMoreDetailsActivity.this, position);
                        photoViewer.setPathArr(new JSONArray(JsonUtil.toJson(mImageList)));
                        photoViewer.showPhotoViewer(mCbGoodsDetails);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initListener() {
        mSvGoodsDetails.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The fade distance is a quarter of the banner height. getHeight() / 4 is integer
                // division before widening, so an 802 px banner gives 200.
                double maxLength = mCbGoodsDetails.getHeight() / 4;
                // With maxLength 200, a scroll of 100 px gives a ratio of 0.5 and an alpha of
                // about 127. A scroll of 200 px or more is clamped to 1, giving a fully opaque
                // 255.
                double alpha = Utils.div(scrollY, maxLength, 2);
                if (alpha > 1) {
                    alpha = 1;
                }
                int rgbAlpha = (int) Utils.mul(alpha, 255);
                mRlGoodsDetailsTitle.getBackground().mutate().setAlpha(rgbAlpha);
            }
        });
        // Tapping a review photo opens the viewer at that photo over the activity's main layout.
        // Empty album lists are ignored.
        mGoodsCommentAdater.setOnAlbumItemClickListhener(new GoodsCommentAdater.OnAlbumItemClickListhener() {
            @Override
            public void show(int position, List<AlbumEntity.ItemsBean> albumList) {
                if (Utils.isNotEmpty(albumList)) {
                    try {
                        PhotoViewer photoViewer = new PhotoViewer(StoreGoodsMoreDetailsActivity.this, position);
                        photoViewer.setPathArr(new JSONArray(JsonUtil.toJson(albumList)));
                        photoViewer.showPhotoViewer(mMainLayout);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initData() {
        // Shows the loading dialog with id 1001. taskFinished removes it when a reply comes back.
        showDialogCustom(1001);
        // The reply is handled by the TaskOrMethod_GoodsGoodsData case of taskFinished.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GoodsGoodsData,
                DataLoader.getInstance().getGoodsDataTypeParams(mShopId), this);
    }

    @OnClick({R.id.iv_goods_details_back, R.id.ll_goods_details_collect, R.id.ll_goods_details_store, R.id.iv_goods_details_share, R.id.tv_goods_details_more_evaluate,
            R.id.iv_goods_details_shopping_car, R.id.tv_goods_details_add_shopping_car, R.id.ll_goods_details_choose})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_goods_details_back:
                finish();
                break;
            // The comment list needs the goods id, so this does nothing until the goods data has
            // loaded.
            case R.id.tv_goods_details_more_evaluate:
                //商品评论列表
                if (mItems == null) {
                    return;
                }
                Intent intent = new Intent(StoreGoodsMoreDetailsActivity.this, StoreGoodsCommentListActivity.class);
                intent.putExtra("goodsId", String.valueOf(mItems.getId()));
                startActivity(intent);
                break;
            case R.id.iv_goods_details_share:
                share();
                break;
            // Add to cart needs loaded data and a login. Goods with attributes and no choice yet
            // open the popup in buy mode, which saves as soon as a choice is made. An existing
            // choice is saved directly, and goods without attributes go straight to
            // saveShoppingCar.
            case R.id.tv_goods_details_add_shopping_car:
                //加入购物车
                if (mItems == null) {
                    return;
                }
                if (!UIHelper.checkLogin(this)) {
                    return;
                }
                if (mHadTypeChoose) {
                    if (mChooseList.isEmpty()) {
                        showAttributeChoosePop(true);
                    } else {
                        saveShoppingCarWithAttribute();
                    }
                } else {
                    saveShoppingCar();
                }
                break;
            // The cart screen opens only for a logged-in user. On return, onResume refreshes the
            // badge.
            case R.id.iv_goods_details_shopping_car:
                //购物车
                if (UIHelper.checkLogin(this)) {
                    startActivity(new Intent(StoreGoodsMoreDetailsActivity.this, StoreShoppingCarActivity.class));
                }
                break;
            // In non-buy mode the popup only records the choice and updates the label. It opens
            // only when setGoodsChooose found at least one attribute.
            case R.id.ll_goods_details_choose:
                //属性选择弹窗
                if (mHadTypeChoose) {
                    showAttributeChoosePop(false);
                }
                break;
            // Favouriting needs the goods id and current status, so it waits for loaded data and a
            // login.
            case R.id.ll_goods_details_collect:
                //收藏
                if (mItems == null) {
                    return;
                }
                if (UIHelper.checkLogin(this)) {
                    favoriteMallApply();
                }
                break;
            // Opens the shop screen only when the item carries a non-empty shop id.
            case R.id.ll_goods_details_store:
                //店铺入口
                if (mItems == null) {
                    return;
                }
                if (!TextUtils.isEmpty(mItems.getShopId())) {
                    Intent storePersonIntent = new Intent(StoreGoodsMoreDetailsActivity.this, StorePersonActivity.class);
                    storePersonIntent.putExtra("shopId", mItems.getShopId());
                    startActivity(storePersonIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 对商品进行收藏/取消收藏
     */
    private void favoriteMallApply() {
        // Requests the opposite of the current favourite status: a status of "0" sends "1", and
        // anything else sends "0". The local status is flipped only after taskFinished receives a
        // JSONObject reply. "15" is the same resource value that share uses.
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteMallApply,
                DataLoader.getInstance().setFavoriteTypeParams("15",
                        String.valueOf(mItems.getId()),
                        TextUtils.equals(mItems.getFavoriteStatus(), "0") ? "1" : "0"), this);
    }

    /**
     * 分享
     */
    private void share() {
        // The handler is built only once, so the share item keeps the name and image of the item
        // loaded at the first tap. Before any data arrives, the tap does nothing.
        if (shareHander == null) {
            if (mItems == null) {
                return;
            }
            ShareItem shareItem = new ShareItem(ShareItem.ShareType.Share_Infomation,
                    mItems.getName(), null, mItems.getImage());
            shareItem.setResource("15", getIntent().getStringExtra("shopId"));
            shareHander = ShareHander.openShare(this, shareItem, result -> {
                // The share board's favourite entry only adds. Status "0" is the favourited state
                // (it shows the filled icon in updateView), so in that state it toasts instead of
                // sending a request that would unfavourite.
                if (result == ShareHander.CustomMedia.FAVORITE) {
                    //收藏
                    if (logined()) {
                        if (TextUtils.equals(mItems.getFavoriteStatus(), "0")) {
                            ToastUtils.showShort(getString(R.string.favorite_already));
                            return;
                        }
                        favoriteMallApply();
                    }
                } else if (result == ShareHander.CustomMedia.FRIEND) {
                    //好友
                    if (logined()) {
                        // The friend entry opens the contact list with the same "15" value and the
                        // goods id.
                        ContactListActivity.startupActivity(StoreGoodsMoreDetailsActivity.this, "15", String.valueOf(mItems.getId()));
                    }
                }
            });
        }
        // The board opens on each tap, whether the handler is new or reused.
        shareHander.openSharboard();
    }

    /**
     * 加入购物车（无规格商品）
     */
    private void saveShoppingCar() {
        // Sends empty strings in the colour, spec and attribute-text slots that
        // saveShoppingCarWithAttribute fills, along with the price and id. The success reply shows
        // a toast and refreshes the badge.
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(
                TaskType.TaskOrMethod_ShoppingCarSaveShoppingCar,
                DataLoader.getInstance().setsaveShoppingCarTypeParams(1, "", "",
                        String.valueOf(mItems.getPrice()), String.valueOf(mItems.getId()), false, ""),
                this);
    }

    /**
     * 加入购物车（有规格商品）
     */
    private void saveShoppingCarWithAttribute() {
        StringBuffer stringBuffer = new StringBuffer();
        String colour = "";
        String spec = "";

        // For new-style attributes, each chosen pair becomes "key:value" joined by spaces, in
        // LinkedHashMap insertion order. For example, {Size=L, Material=Cotton} gives "Size:L
        // Material:Cotton" after trim, and colour and spec stay empty.
        if (mHadNewClasses) {
            for (Map.Entry<String, String> entry : mChooseList.entrySet()) {
                stringBuffer.append(entry.getKey());
                stringBuffer.append(":");
                stringBuffer.append(entry.getValue());
                stringBuffer.append(" ");
            }
        } else {
            // Old-style goods send only the values stored under the COLOUR and SPEC keys and leave
            // the attribute text empty.
            if (mChooseList.containsKey(COLOUR)) {
                colour = mChooseList.get(COLOUR);
            }
            if (mChooseList.containsKey(SPEC)) {
                spec = mChooseList.get(SPEC);
            }
        }
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(
                TaskType.TaskOrMethod_ShoppingCarSaveShoppingCar,
                DataLoader.getInstance().setsaveShoppingCarTypeParams(1, colour, spec,
                        String.valueOf(mItems.getPrice()), String.valueOf(mItems.getId()), false, stringBuffer.toString().trim()), this);
    }

    /**
     * 显示属性选择弹窗
     */
    private void showAttributeChoosePop(boolean isBuy) {
        GoodsAttributesPopView goodsAttributesPopView = new GoodsAttributesPopView();
        goodsAttributesPopView.setOnChooseResultLishener(new GoodsAttributesPopView.OnChooseResultLishener() {
            @Override
            public void onResult(LinkedHashMap<String, String> chooseList) {
                // The popup's map replaces the stored choices, so a later add-to-cart sends
                // exactly this selection.
                mChooseList.clear();
                mChooseList.putAll(chooseList);
                // The label lists only the chosen values after the size prefix. For example,
                // {Colour=Red, Size=L} shows "Red L".
                StringBuffer stringBuffer = new StringBuffer();
                for (Map.Entry<String, String> entry : chooseList.entrySet()) {
                    stringBuffer.append(entry.getValue());
                    stringBuffer.append(" ");
                }
                mTvGoodsDetailsChoose.setText(getString(R.string.store_choose_size) + " " + stringBuffer.toString().trim());
                // Buy mode continues straight to the save request.
                if (isBuy) {
                    saveShoppingCarWithAttribute();
                }
            }
        });
        // The popup receives the entity built by setGoodsChooose together with the current
        // choices. That entity exists only after updateView has run for a loaded item.
        goodsAttributesPopView.showPop(StoreGoodsMoreDetailsActivity.this,
                mGoodsAttributesEntity, mChooseList);
    }

    @Override
    public void taskFinished(TaskType taskType, Object e, boolean isHistory) {
        super.taskFinished(taskType, e, isHistory);
        // The dialog is removed for every reply, including cart-list refreshes that never showed
        // it.
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_FavoriteMallApply:
                if (e instanceof JSONObject) {
                    //收藏
                    mItems.setFavoriteStatus(TextUtils.equals(mItems.getFavoriteStatus(), "0") ? "1" : "0");
                    ToastUtils.showShort(TextUtils.equals(mItems.getFavoriteStatus(), "0") ? "收藏成功" : "已取消收藏");
                    mIvGoodsDetailsCollect.setBackgroundResource(
                            TextUtils.equals(mItems.getFavoriteStatus(), "0") ? R.drawable.store_icon_collect_pre : R.drawable.store_icon_collect);
                }
                break;
            case TaskOrMethod_GoodsGoodsData:
                if (e instanceof JSONObject) {
                    GoodsDataEntity goodsDataEntity = JsonUtil.GsonToBean(e.toString(), GoodsDataEntity.class);
                    // A reply that does not parse into GoodsDataEntity leaves the screen
                    // unchanged.
                    if (goodsDataEntity == null) {
                        return;
                    }
                    updateView(goodsDataEntity);
                }
                break;
            case TaskOrMethod_ShoppingCarSaveShoppingCar:
                if (e instanceof JSONObject) {
                    ToastUtils.showShort("加入购物车成功");
                    // Fetching the cart list makes the badge include the item just added.
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarListShoppingCar, null, this);
                }
                break;
            case TaskOrMethod_ShoppingCarListShoppingCar:
                if (e instanceof JSONObject) {
                    ListShoppingCarEntity listShoppingCarEntity;
                    listShoppingCarEntity = JsonUtil.GsonToBean(e.toString(), ListShoppingCarEntity.class);
                    List<ListShoppingCarEntity.ItemsBean> items = listShoppingCarEntity.getItems();
                    // Counts goods entries across all shops in the cart. Two shops holding 2 and 3
                    // entries give 5; an empty or missing list gives 0.
                    int shopCarCount = 0;
                    if (Utils.isNotEmpty(items)) {
                        for (int i = 0; i < items.size(); i++) {
                            List<ListShoppingCarEntity.ItemsBean.GoodsBean> goods = items.get(i).getGoods();
                            if (Utils.isNotEmpty(goods)) {
                                shopCarCount += goods.size();
                            }
                        }
                    }
                    // A count of zero hides the badge, but it is still saved and sent, so other
                    // screens also see the zero.
                    mTvGoodsDetailsCount.setVisibility(shopCarCount == 0 ? View.GONE : View.VISIBLE);
                    mTvGoodsDetailsCount.setText(String.valueOf(shopCarCount));
                    SharedPreferenceHandler.saveShopcarNum(this, shopCarCount);
                    // Both managers receive the same count, under codes 17 and 3.
                    EventManager.getInstance().sendMessage(17, shopCarCount);//更新购物车数量
                    NewPhaseMessageManager.getInstance().sendMessage(3, shopCarCount);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新界面
     */
    private void updateView(GoodsDataEntity goodsDataEntity) {
        //图片集合
        setBannerList(goodsDataEntity);

        // The banner images above are applied even when the reply has no item. Everything below
        // needs the item, so the method stops here if it is missing.
        mItems = goodsDataEntity.getItems();
        if (mItems == null) {
            return;
        }
        //商品名称
        mTvGoodsDetailsName.setText(mItems.getName());
        //商品价格
        mTvGoodsDetailsPrice.setText(Utils.formatPrice(mItems.getPrice()));
        //商品市场价
        if (mItems.getPrice() == mItems.getMoney() || mItems.getMoney() == 0) {
            // The market price is hidden when it equals the selling price or is zero. Otherwise it
            // is shown with a strike line.
            mTvGoodsDetailsMarkPrice.setVisibility(View.GONE);
        } else {
            mTvGoodsDetailsMarkPrice.setText(Utils.formatPrice(mItems.getMoney()));
            Utils.setStrikeLine(mTvGoodsDetailsMarkPrice);
        }
        //销售数量、库存
        mTvGoodsDetailsStock.setText(getString(R.string.goods_already_sold) + mItems.getSales() + getString(R.string.goods_inventory2));
        // The item's HTML content is rendered in the description web view.
        mWvGoodsDetailsShow.loadUrlHtml(this, mItems.getContent());
        // The inventory, status and shop checks only ever grey out and disable the add button;
        // none turns it back on. The sold-out status also replaces the button text.
        if (mItems.getInventory() <= 0) {
            mTvGoodsDetailsAddShoppingCar.setBackgroundColor(Color.parseColor("#9f9f9f"));
            mTvGoodsDetailsAddShoppingCar.setEnabled(false);
        }
        //商品状态 0下架
        if (TextUtils.equals(mItems.getStatus(), "0")) {
            mTvGoodsDetailsAddShoppingCar.setText(R.string.goods_soldout);
            mTvGoodsDetailsAddShoppingCar.setBackgroundColor(Color.parseColor("#9f9f9f"));
            mTvGoodsDetailsAddShoppingCar.setEnabled(false);
        }

        //属性参数
        setGoodsChooose();

        //收藏
        mIvGoodsDetailsCollect.setBackgroundResource(
                TextUtils.equals(mItems.getFavoriteStatus(), "0") ? R.drawable.store_icon_collect_pre : R.drawable.store_icon_collect);

        // When the shop is null, the business and delivery checks are skipped and both delivery
        // groups keep their layout visibility.
        GoodsDataEntity.ItemsBean.ShopBean shop = mItems.getShop();
        if (shop != null) {
            //店铺状态为9时不可加入购物车
            if (TextUtils.equals(shop.getIsBusiness(), "9")) {
                mTvGoodsDetailsAddShoppingCar.setBackgroundColor(Color.parseColor("#9f9f9f"));
                mTvGoodsDetailsAddShoppingCar.setEnabled(false);
            }

            //发货地点
            if (TextUtils.equals(shop.getDeliver(), "0")) {
                // Deliver "0" shows only the first group and "1" only the second. Any other value
                // changes neither.
                mGroupDeliver0.setVisibility(View.VISIBLE);
                mGroupDeliver1.setVisibility(View.GONE);
            } else if (TextUtils.equals(shop.getDeliver(), "1")) {
                mGroupDeliver0.setVisibility(View.GONE);
                mGroupDeliver1.setVisibility(View.VISIBLE);
            }
        }

        //评论
        List<GoodsEvaluateEntity.ItemsBean> comment = goodsDataEntity.getComment();
        // Clearing first keeps a reload from duplicating comments. When the reply has none, the
        // title, list and empty text keep their current state.
        commentList.clear();
        if (Utils.isNotEmpty(comment)) {
            commentList.addAll(comment);
            // The title uses the reply's total, so a total of 12 appends "(12)" even though the
            // list holds only the comments included in this reply.
            mTvGoodsDetailsEvaluate.setText(getString(R.string.stores_goods_evaluate) + "(" + goodsDataEntity.getTotal() + ")");
            mRvGoodsDetailsEvaluate.setVisibility(View.VISIBLE);
            mTvGoodsDetailsNullEvaluate.setVisibility(View.GONE);
        }
        mGoodsCommentAdater.notifyDataSetChanged();
    }

    /**
     * 顶部轮播填充
     */
    private void setBannerList(GoodsDataEntity goodsDataEntity) {
        // mImageList is always replaced, but bannerList is refilled only when images exist. An
        // empty image list leaves the earlier pages in place.
        mImageList = goodsDataEntity.getImageList();
        if (Utils.isNotEmpty(mImageList)) {
            bannerList.clear();
            for (int i = 0; i < mImageList.size(); i++) {
                // Paths are copied in mImageList order, which keeps banner positions valid indexes
                // for the photo viewer.
                bannerList.add(mImageList.get(i).getPath());
            }
            mCbGoodsDetails.notifyDataSetChanged();
            mCbGoodsDetails.setPointViewVisible(!(bannerList.size() == 1));
        }
    }

    /**
     * 商品属性
     */
    private void setGoodsChooose() {
        // Each load builds a fresh entity holding the price, image and stock the popup shows.
        mGoodsAttributesEntity = new GoodsAttributesEntity();
        mGoodsAttributesEntity.setGoodsPrice(String.valueOf(mItems.getPrice()));
        mGoodsAttributesEntity.setGoodsPath(mItems.getImage());
        mGoodsAttributesEntity.setGoodsStock(String.valueOf(mItems.getInventory()));
        List<GoodsAttributesEntity.AttributesBean> attributesBeanList = new ArrayList<>();
        mGoodsAttributesEntity.setAttributesBeanList(attributesBeanList);
        //1 新商品类别
        String newClasses = mItems.getNewClasses();
        StringBuffer type = new StringBuffer();
        // Reset on every load so an earlier item's attributes do not carry over.
        mHadTypeChoose = false;
        if (!TextUtils.isEmpty(newClasses)) {
            // Any non-empty newClasses selects the JSON path, even when none of its entries has a
            // value. In that case mHadTypeChoose stays false and the row is hidden.
            mHadNewClasses = true;
            try {
                JSONArray ja = new JSONArray(newClasses);
                if (ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject oj = ja.getJSONObject(i);
                        String key = oj.optString("key");
                        String value = oj.optString("value");
                        // Each object with a non-empty value becomes one attribute named by its
                        // key, with options split on commas. For example,
                        // {"key":"Size","value":"S,M,L"} gives Size with options S, M and L;
                        // objects with empty values are skipped.
                        if (!TextUtils.isEmpty(value)) {
                            type.append(key);
                            type.append(" ");
                            mHadTypeChoose = true;

                            GoodsAttributesEntity.AttributesBean attributesBean = new GoodsAttributesEntity.AttributesBean();
                            attributesBean.setAttributesName(key);
                            String[] split = value.split(",");
                            attributesBean.setAttributesItemBeanList(Arrays.asList(split));
                            attributesBeanList.add(attributesBean);
                        }
                    }
                }
            } catch (JSONException ex) {
                // On a JSON error, attributes parsed before the bad element are kept and the row
                // logic below still runs.
                ex.printStackTrace();
            }
        } else {
            mHadNewClasses = false;
            //2 旧商品类别
            String colour = mItems.getColour();
            String spec = mItems.getSpec();
            if (!TextUtils.isEmpty(colour)) {
                type.append(COLOUR);
                type.append(" ");
                mHadTypeChoose = true;

                GoodsAttributesEntity.AttributesBean attributesBean = new GoodsAttributesEntity.AttributesBean();
                attributesBean.setAttributesName(COLOUR);
                attributesBean.setAttributesItemBeanList(Arrays.asList(colour.split(",")));
                attributesBeanList.add(attributesBean);
            }
            if (!TextUtils.isEmpty(spec)) {
                type.append(SPEC);
                mHadTypeChoose = true;

                GoodsAttributesEntity.AttributesBean attributesBean = new GoodsAttributesEntity.AttributesBean();
                attributesBean.setAttributesName(SPEC);
                attributesBean.setAttributesItemBeanList(Arrays.asList(spec.split(",")));
                attributesBeanList.add(attributesBean);
            }
        }

        // The row lists attribute names separated by spaces, for example "Size Material". It shows
        // only when at least one attribute was built.
        if (type.length() > 0 && mHadTypeChoose) {
            mLlGoodsDetailsChoose.setVisibility(View.VISIBLE);
            mTvGoodsDetailsChoose.setText(getString(R.string.store_choose_size) + " " + type.toString().trim());
        } else {
            mLlGoodsDetailsChoose.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新购物车数量
        if (DataLoader.getInstance().isLogin()) {
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarListShoppingCar, null, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHander != null) {
            // Share results arriving through activity results are passed on to the handler once it
            // exists.
            shareHander.shareResultWithActivity(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareHander != null) {
            // Releases the share handler only if a share tap created it.
            shareHander.releaseHander();
        }
    }
}
