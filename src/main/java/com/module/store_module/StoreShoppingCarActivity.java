/*
 * Shows the user's cart grouped by shop and lets them select, change quantities, delete, favorite
 * and check out. A cart-list result rebuilds three structures that share the same GroupInfo and
 * ProductInfo objects. These are mDatasCar (flat adapter rows: a shop row of type 0 followed by
 * its product rows of type 1), mGroups (shops in order) and mChildren (products keyed by shop id).
 * Selection flags live on those shared objects, so every selection or count change ends with
 * calculateAll to redraw the totals. Checkout takes two steps: onPayBalance builds per-shop JSON
 * and asks the server to check the goods, and only that task's successful result in taskFinished
 * calls onPaytoOrder.
 */
package com.module.store_module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseActivity;
import com.common.base.BaseInfo;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.elmevia.model.EventManager;
import com.elmevia.model.NewPhaseMessageManager;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.store_module.group.GroupInfo;
import com.zc.hsxy.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreShoppingCarActivity extends BaseActivity {

  private PullToRefreshListView mListView;
  private ShopCartListViewAdapter mAdapter;
  private TextView mTotalPrice;
  private TextView mGoodCount;
  private CheckBox mSelectAll;
  /**
   * Flat row list handed to the adapter: each map holds "type" and "data", and product rows also
   * hold "parent_id" (shop id) and "parent_position" (index of the shop in mGroups).
   */
  private List<Map<String, Object>> mDatasCar;
  /**
   * Number of selected product lines, not units, as counted by calculateAll; zero blocks the pay
   * button.
   */
  private int totalCount;
  /**
   * Sum of price times count over selected products, recomputed by calculateAll and passed to the
   * order screen.
   */
  private double totalPrice;
  /**
   * Raw "items" array from the latest list result, read by shopItem for per-shop fields such as
   * sendingFee.
   */
  private JSONArray mItemsArr;
  /**
   * Taken from the list result and copied into every shop object sent to checkout.
   */
  private String payType;
  /**
   * True while in normal mode with total and pay button shown; false while in edit mode with
   * favorite and delete shown.
   */
  private boolean lock_edit = true;
  private PopupWindow popWindow;
  private List<GroupInfo> mGroups = new ArrayList<>();
  private Map<String, List<ProductInfo>> mChildren = new HashMap<>();
  /**
   * Per-shop checkout objects rebuilt by each onPayBalance call and passed as a string to the
   * order screen.
   */
  JSONArray mPayBalanceList;
  /**
   * Comma-joined goods ids of selected products sent to the check-goods request; reset before each
   * checkout attempt.
   */
  String mPayIds = "";
  private Handler mHandler;

  @Override
  protected void onCreate(Bundle arg0) {
    super.onCreate(arg0);
    setContentView(R.layout.store_shopping_car);
    initView();
    mListView.startRefresh();
  }

  private void initView() {
    mListView = (PullToRefreshListView) this.findViewById(R.id.pullToListView_shoppingCar);
    // The adapter gets the real row list later through setData once the cart list arrives.
    mAdapter = new ShopCartListViewAdapter(mDatasCar, StoreShoppingCarActivity.this);
    mListView.setAdapter(mAdapter);

    mTotalPrice = (TextView) this.findViewById(R.id.total_price);
    mDatasCar = new ArrayList<>();
    mGoodCount = (TextView) this.findViewById(R.id.but_pay);
    mSelectAll = (CheckBox) this.findViewById(R.id.select_all);
    mGoodCount
        .setText((getResources().getString(R.string.goods_pay)));
    mTotalPrice
        .setText(getResources().getString(R.string.money_sigh) + "0.00");
    this.findViewById(R.id.but_pay).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Nothing is selected, so checkout does nothing.
        if (totalCount == 0) {
          return;
        }
        // Cleared because onPayBalance only appends to it.
        mPayIds = "";
        onPayBalance();
      }
    });
    //编辑事件
    this.findViewById(R.id.store_shopping_edit).setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Toggles between modes: edit mode hides the total and pay button and shows favorite and
        // delete, and the second click restores them.
        if (lock_edit) {
          ((TextView) StoreShoppingCarActivity.this.findViewById(R.id.store_shopping_edit))
              .setText(getResources().getString(R.string.photoalbum_done));
          ((TextView) StoreShoppingCarActivity.this.findViewById(R.id.store_shopping_edit))
              .setTextColor(Color.RED);
          StoreShoppingCarActivity.this.findViewById(R.id.store_count).setVisibility(View.GONE);
          StoreShoppingCarActivity.this.findViewById(R.id.but_pay).setVisibility(View.GONE);
          StoreShoppingCarActivity.this.findViewById(R.id.store_shopping_collection).setVisibility(View.VISIBLE);
          StoreShoppingCarActivity.this.findViewById(R.id.store_shopping_delete).setVisibility(View.VISIBLE);
          lock_edit = false;
        } else {
          ((TextView) StoreShoppingCarActivity.this.findViewById(R.id.store_shopping_edit))
              .setText(getResources().getString(R.string.my_homepage_edit));
          ((TextView) StoreShoppingCarActivity.this.findViewById(R.id.store_shopping_edit))
              .setTextColor(Color.BLACK);
          StoreShoppingCarActivity.this.findViewById(R.id.store_count).setVisibility(View.VISIBLE);
          StoreShoppingCarActivity.this.findViewById(R.id.but_pay).setVisibility(View.VISIBLE);
          StoreShoppingCarActivity.this.findViewById(R.id.store_shopping_collection).setVisibility(View.GONE);
          StoreShoppingCarActivity.this.findViewById(R.id.store_shopping_delete).setVisibility(View.GONE);
          lock_edit = true;
        }
      }
    });
    //返回事件
    this.findViewById(R.id.shopping_car_left_back).setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });
    //删除事件
    this.findViewById(R.id.store_shopping_delete).setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // With an empty cart a dialog is shown whose confirm button closes the screen, and no
        // delete runs.
        if (mDatasCar == null || mDatasCar.size() == 0) {
          DialogUtils.show(new DialogEntity.Builder(StoreShoppingCarActivity.this)
              .outSideCancelable(false)
              .message(StoreShoppingCarActivity.this.getString(R.string.store_shopping_car_null))
              .confirmStr(StoreShoppingCarActivity.this.getString(R.string.store_shopping_car_go))
              .mOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void confirm() {
                  finish();
                }

                @Override
                public void cancel() {
                }
              })
              .build());
          return;
        }
        doDelete();
      }
    });
    //收藏事件
    this.findViewById(R.id.store_shopping_collection).setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Collects every selected product id across all shops with a matching "0" status per id;
        // two selected products 11 and 12 give "11,12" and "0,0" after trimming.
        String productId = "";
        String statues = "";
        for (int i = 0; i < mGroups.size(); i++) {
          GroupInfo group = mGroups.get(i);
          List<ProductInfo> childs = mChildren.get(group.getId());
          for (int j = 0; j < childs.size(); j++) {
            ProductInfo product = childs.get(j);
            if (product.isChoosed()) {
              productId = productId + product.getId() + ",";
              statues = statues + "0,";
            }
          }
        }
        // No selected product means no request.
        if (Utils.isTextEmpty(productId)) {
          return;
        }
        if (productId.endsWith(",")) {
          productId = productId.substring(0, productId.length() - 1);
        }
        if (statues.endsWith(",")) {
          statues = statues.substring(0, statues.length() - 1);
        }
        // The progress dialog is removed when the favorite result reaches taskFinished.
        showDialogCustom(1001);
        DataLoader
            .getInstance()
            .startTaskForResult(TaskType.TaskOrMethod_FavoriteApply,
                DataLoader.getInstance().setFavoriteTypeParams("15", productId,
                    statues), StoreShoppingCarActivity.this);
      }
    });
    //全选事件
    mSelectAll.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // The checkbox has already toggled when this runs, so doCheckAll applies its new state.
        doCheckAll();
      }
    });
    mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // The result is handled in the cart-list case of taskFinished, which rebuilds all cart
        // state.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarListShoppingCar, null,
            StoreShoppingCarActivity.this);
      }
    });
  }

  /**
   * 点击"结算"按钮触发之前判断
   */
  private void onPayBalance() {
    // Starts a fresh array on every attempt so shops from an earlier attempt are not sent twice.
    if (mPayBalanceList != null) {
      mPayBalanceList = null;
    }
    mPayBalanceList = new JSONArray();
    JSONObject groupObj;
    JSONArray goodsArr;
    for (int i = 0; i < mGroups.size(); i++) {
      GroupInfo info = mGroups.get(i);
      // Per-shop totals accumulate only over selected products.
      double money = 0;
      int totality = 0;
      boolean hasSelect = false;
      groupObj = new JSONObject();
      goodsArr = new JSONArray();
      try {
        //送货方式
        String deliverType = info.getDeliver();
        groupObj.put("shopId", info.getId());
        groupObj.put("shopName", info.getName());
        groupObj.put("deliverFee", info.getDeliverFee());
        groupObj.put("deliver", deliverType);
        groupObj.put("fullReduction", info.getFullReduction());
        groupObj.put("isFirst", info.getIsFirst());
        groupObj.put("newCustomerLimit", info.getNewCustomerLimit());
        groupObj.put("discount", info.getDiscount());
        groupObj.put("newCustomerDiscount", info.getNewCustomerDiscount());
        groupObj.put("fullDiscount", info.getFullDiscount());
        double deliverFee = info.getDeliverFee();
        //商品集合
        List<ProductInfo> childs = mChildren.get(info.getId());
        for (int j = 0; j < childs.size(); j++) {
          ProductInfo pinfo = childs.get(j);
          if (pinfo == null)
            continue;
          if (pinfo.isChoosed()) {
            hasSelect = true;
            // A selected quantity above stock aborts the whole checkout with a tip, before any
            // request is sent.
            if (pinfo.getCount() > pinfo.getInventory()) {//判断所购数量是否大于库存
              DialogUtils.showTip(
                  StoreShoppingCarActivity.this,
                  String.format(getResources().getString(R.string.shopcar_above_inventory_pay), pinfo.getName(), ""
                      + pinfo.getInventory()));
              return;
            }
            // Ids are comma-terminated here and the final comma is trimmed before the request.
            mPayIds += pinfo.getId() + ",";
            JSONObject goodsObj = new JSONObject();
            goodsObj.put("goodsId", pinfo.getId());
            goodsObj.put("goodsName", pinfo.getName());
            goodsObj.put("colour", pinfo.getColor());
            goodsObj.put("spec", pinfo.getSize());
            goodsObj.put("newClasses", pinfo.getNewClasses());
            goodsObj.put("price", pinfo.getPrice());
            goodsObj.put("number", pinfo.getCount());
            goodsObj.put("shoppingCarId", pinfo.getShopCarId());
            goodsObj.put("image", pinfo.getImageUrl());
            goodsArr.put(goodsObj);
            // For example, price 2.5 with count 3 adds 7.5.
            money += pinfo.getPrice() * pinfo.getCount();
            totality += pinfo.getCount();
          }
        }
        //商家最低起送价价格判断
        double sendingFee = shopItem(info.getId()).optDouble("sendingFee");
        if (shopItem(info.getId()).has("sendingFee")) {
          // A shop with no selected products is skipped before it is added to mPayBalanceList.
          if (!hasSelect)
            continue;
          // With sendingFee 20 and money 15, differ is 5, rounded to 2 places half-even, and the
          // tip shown stops checkout.
          if (sendingFee > money) {
            double differ = sendingFee - money;
            DialogUtils.showTip(StoreShoppingCarActivity.this, info.getName()
                + String.format(getString(R.string.goods_send_fee2), sendingFee + "",
                Utils.round(differ, 2, BigDecimal.ROUND_HALF_EVEN) + ""));
            return;
          }
        }
        groupObj.put("goods", goodsArr);
        // When deliver equals "1" (case-insensitive) the fee is left out of money; otherwise it is
        // added, so 15 plus a fee of 3 gives 18.
        if (!Utils.isTextEmpty(deliverType) && deliverType.equalsIgnoreCase("1")) {
          groupObj.put("money", money);
        } else {
          groupObj.put("money", money + deliverFee);
        }
        groupObj.put("totality", totality);
        groupObj.put("address", info.getAddress());
        groupObj.put("payType", payType);
        // A shop whose selected total is zero is not added, which also covers shops without
        // sendingFee and no selection.
        if (0 == money) {
          continue;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // A JSONException skips the remaining puts, but the partly filled shop object is still
      // appended here.
      mPayBalanceList.put(groupObj);
    }
    // No selected product in any shop means no check request.
    if (Utils.isTextEmpty(mPayIds)) {
      return;
    }
    mPayIds = mPayIds.substring(0, mPayIds.length() - 1);
    // The check-goods result routes to onPaytoOrder on success, or to a dialog that reloads the
    // cart on error.
    showDialogCustom(1001);
    DataLoader
        .getInstance()
        .startTaskForResult(TaskType.TaskOrMethod_ShoppingCarCheckGoods,
            DataLoader.getInstance().getShoppingCarCheckGoodsParams(mPayIds), StoreShoppingCarActivity.this);
  }

  private void onPaytoOrder() {
    // Opens the order screen only when at least one shop has selected goods; the passed total
    // excludes delivery fees.
    if (mPayBalanceList != null && mPayBalanceList.length() > 0) {
      Intent intent = new Intent(StoreShoppingCarActivity.this, StoreCheckOrderActivity.class);
      intent.putExtra("ShoppingCar", mPayBalanceList.toString());
      System.out.println("shopcar" + mPayBalanceList.toString());
      intent.putExtra("money", totalPrice);
      StoreShoppingCarActivity.this.startActivity(intent);
    }
  }

  @SuppressLint("DefaultLocale")
  private void doDelete() {
    // Rows, shops and products are all removed locally before the delete request is sent, so the
    // list updates without waiting for the server.
    List<Map<String, Object>> toBeDelete = new ArrayList<>();//删除对象的集合
    List<GroupInfo> toBeDeleteGroups = new ArrayList<>();
    int sum = 0;
    String ids = "";
    for (int i = 0; mGroups != null && mGroups.size() > 0 && i < mGroups.size(); i++) {//遍历商家
      GroupInfo group = mGroups.get(i);
      List<ProductInfo> childs = mChildren.get(group.getId());
      // A chosen shop is removed as a whole; its selected products are still removed individually
      // below.
      if (group.isChoosed()) {
        toBeDeleteGroups.add(group);
      }
      List<ProductInfo> toBeDeleteProducts = new ArrayList<>();//放待删除商品的集合
      for (int j = 0; j < childs.size(); j++) {
        if (childs.get(j).isChoosed()) {
          toBeDeleteProducts.add(childs.get(j));
          // Delete ids are shopping-cart entry ids, not goods ids.
          ids += childs.get(j).getShopCarId() + ",";
        }
      }
      // Changes the list stored in mChildren in place, so later totals and selection checks no
      // longer see the removed products.
      childs.removeAll(toBeDeleteProducts);//从商品集合中移除已选的商品
      sum = sum + childs.size();
    }
    mGroups.removeAll(toBeDeleteGroups);//商家集合中删除里面已选的商家
    for (int i = 0; i < mDatasCar.size(); i++) {//商家以及商家下商品数据的集合
      // Both row kinds are read through BaseInfo, so one pass removes chosen shop rows and chosen
      // product rows alike.
      BaseInfo info = (BaseInfo) mDatasCar.get(i).get("data");
      if (info.isChoosed()) {
        toBeDelete.add(mDatasCar.get(i));//将所有已选的商家和商家下的商品加入的待删除集合中
      }
    }
    // Trims the trailing comma, so "5,7," becomes "5,7".
    if (ids != null && ids.length() > 0) {
      if (ids.contains(",")) {
        ids = ids.substring(0, ids.length() - 1);
      }
    }
    mDatasCar.removeAll(toBeDelete);//从总集合中移除待删除的数据

    // Must follow the mGroups removal so the product rows point at the shifted shop indices before
    // the adapter redraws.
    updateParentPosition();
    mAdapter.notifyDataSetChanged();
    // Totals are recomputed so removed products no longer count toward price or selected lines.
    calculateAll();
    mAdapter.notifyDataSetChanged();

    DataLoader
        .getInstance()
        .startTaskForResult(TaskType.TaskOrMethod_ShoppingCarDelShoppingCar,
            DataLoader.getInstance().setDelShoppingCarTypeParams(ids), StoreShoppingCarActivity.this);

    ((TextView) StoreShoppingCarActivity.this.findViewById(R.id.shopping_car)).setText(getResources().getString(
        R.string.store_shopping_car)
        + "("
        + (mGroups.size() != 0 ? mGroups.size() : "") + ")");

  }

  /**
   * 商家在最近一次购物车列表中的数据（删除后 mGroups 的下标与 mItemsArr 不再对应）
   */
  private JSONObject shopItem(String shopId) {
    // Linear search by shop id that returns the first matching item, or an empty object when none
    // matches.
    for (int i = 0; i < mItemsArr.length(); i++) {
      if (shopId.equals(mItemsArr.optJSONObject(i).optString("shopId"))) {
        return mItemsArr.optJSONObject(i);
      }
    }
    return new JSONObject();
  }

  /**
   * Must run after shops are removed from mGroups, because the stored parent_position values are
   * indices into mGroups and shift whenever earlier shops disappear.
   */
  private void updateParentPosition() {//删除一个商家中所有的商品后,记录商家在mGroups中新的下标(parent_position)
    for (int i = 0; i < mDatasCar.size(); ) {
      Map<String, Object> map = mDatasCar.get(i);
      // Row i is read as a shop row because each block starts with one.
      GroupInfo groupInfo = (GroupInfo) map.get("data");
      String id = groupInfo.getId();
      int p = 1;
      // Rows are laid out as one group row followed by its product rows, each product row carrying
      // the group id under "parent_id". This loop walks one group block at a time and stamps every
      // product with the index of its group in mGroups, as the refresh does (checkChild reads it).
      while (i + p < mDatasCar.size() && id.equalsIgnoreCase((String) mDatasCar.get(i + p).get("parent_id"))) {
        mDatasCar.get(i + p).put("parent_position", mGroups.indexOf(groupInfo));
        p++;
      }
      // Skips the shop row and its p - 1 product rows; a shop with 2 products gives p = 3, so the
      // next shop row sits at i + 3.
      i = i + p;
    }
  }

  /**
   * 全选与反选
   */
  private void doCheckAll() {
    for (int i = 0; i < mGroups.size(); i++) {
      GroupInfo info = mGroups.get(i);
      if (info == null)
        continue;
      // Every shop and every product takes the checkbox's current state.
      info.setChoosed(mSelectAll.isChecked());
      List<ProductInfo> childs = mChildren.get(info.getId());
      for (int j = 0; j < childs.size(); j++) {
        childs.get(j).setChoosed(mSelectAll.isChecked());
      }
    }
    mAdapter.notifyDataSetChanged();
    // Totals follow the new selection.
    calculateAll();
  }

  /**
   * 统计操作 1.先清空计数器totalCount,totalPrice; 2.遍历所有子元素，只要是被选中状态的,就进行相关的计算操作 3.给textView填充数据
   */
  private void calculateAll() {
    totalCount = 0;
    totalPrice = 0.00;
    GroupInfo group = null;
    for (int i = 0; i < mGroups.size(); i++) {
      group = mGroups.get(i);
      List<ProductInfo> childs = mChildren.get(group.getId());
      for (int j = 0; j < childs.size(); j++) {
        ProductInfo product = childs.get(j);
        if (product.isChoosed()) {
          // Counts lines, not units: one selected product with count 3 adds 1 here and 3 times its
          // price below.
          totalCount++;
          totalPrice += product.getCount() * product.getPrice();
        }
      }
    }
    mTotalPrice.setText(getResources().getString(R.string.money_sigh)
        + (totalPrice == 0 ? 0 : new DecimalFormat("0.00").format(totalPrice) + ""));
    // The pay button label shows the selected line count in parentheses only when it is above
    // zero.
    if (totalCount == 0) {
      mGoodCount
          .setText(getResources().getString(R.string.pay));
    } else {
      mGoodCount.setText(getResources().getString(R.string.pay) + "(" + totalCount + ")");
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // mAdapter is set once initView has run, so the cart reloads on every resume. The title loses
    // its count here until the list result writes it again.
    if (mAdapter != null) {
      mListView.startRefresh();
      ((TextView) findViewById(R.id.shopping_car)).setText(getResources().getString(
          R.string.store_shopping_car));
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventManager.getInstance().removeHandlerListenner(mHandler);
  }

  @Override
  public void taskFinished(TaskType type, Object result, boolean isHistory) {
    super.taskFinished(type, result, isHistory);
    // The pull-to-refresh indicator is stopped for every task type, not only the list task.
    if (mListView != null) {
      mListView.complete();
    }
    // A null result only removes the progress dialog.
    if (result == null) {
      removeDialogCustom();
      return;
    }
    if (result instanceof Error) {
      removeDialogCustom();
      // A failed check-goods request shows a dialog whose confirm reloads the cart; any other
      // failure shows a toast.
      if (type == TaskType.TaskOrMethod_ShoppingCarCheckGoods) {
        DialogUtils.show(((new DialogEntity.Builder(StoreShoppingCarActivity.this)).outSideCancelable(false)
            .message(((Error) result).getMessage()).mOnDialogClickListener(new OnDialogClickListener() {
          @Override
          public void confirm() {
            if (mListView != null)
              mListView.startRefresh();
          }

          @Override
          public void cancel() {
          }
        }).build()));
      } else {
        Toast.makeText(StoreShoppingCarActivity.this, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
      }
      return;
    }
    switch (type) {
      case TaskOrMethod_ShoppingCarListShoppingCar:
        String size = "";
        int length = 0;
        try {
          // All counters, rows, shops and children are cleared before rebuilding, and the
          // select-all box is reset because no selection survives a reload.
          totalCount = 0;
          totalPrice = 0.00;
          mDatasCar.clear();
          mGroups.clear();
          mChildren.clear();
          mSelectAll.setChecked(false);
          mGoodCount.setText(getResources().getString(R.string.pay_finish));
          mTotalPrice.setText(getResources().getString(R.string.money_sigh) + "0");
        } catch (Exception e) {
        }
        // payType keeps its earlier value when the result lacks the key.
        if (((JSONObject) result).has("payType")) {
          payType = ((JSONObject) result).optString("payType");
        }
        if (((JSONObject) result).has("items")) {
          mItemsArr = ((JSONObject) result).optJSONArray("items");
          if (mItemsArr != null && mItemsArr.length() > 0) {
            for (int i = 0; i < mItemsArr.length(); i++) {
              JSONObject item = mItemsArr.optJSONObject(i);
              if (item == null)
                continue;
              Map<String, Object> group = new HashMap<>();
              GroupInfo gininfo = new GroupInfo();
              gininfo.setId(item.optString("shopId"));
              gininfo.setName(item.optString("shopName"));
              gininfo.setDeliver(item.optString("deliver"));
              gininfo.setFullReduction(item.optString("fullReduction"));
              // newCustomerLimit is only set when isFirst is present, and then defaults to 0.
              if (item.has("isFirst")) {
                gininfo.setIsFirst(item.optString("isFirst"));
                if (item.has("newCustomerLimit")) {
                  gininfo.setNewCustomerLimit(item.optDouble("newCustomerLimit", 0));
                } else {
                  gininfo.setNewCustomerLimit(0);
                }
              }
              if (item.has("discount")) {
                gininfo.setDiscount(item.optDouble("discount", 0));
              }
              if (item.has("newCustomerDiscount")) {
                gininfo.setNewCustomerDiscount(item.optDouble("newCustomerDiscount", 0));
              }
              if (item.has("fullDiscount")) {
                gininfo.setFullDiscount(item.optJSONArray("fullDiscount"));
              }
              // A missing address becomes an empty string.
              if (item.has("address")) {
                gininfo.setAddress(item.optString("address"));
              } else {
                gininfo.setAddress("");
              }
              gininfo.setDeliverFee(item.optDouble("deliverFee", 0));
              // Type 0 marks a shop row, and type 1 below marks a product row.
              group.put("type", 0);
              group.put("data", gininfo);
              mDatasCar.add(group);
              mGroups.add(gininfo);

              JSONArray arr = item.optJSONArray("goods");
              List<ProductInfo> childs = new ArrayList<>();
              for (int j = 0; j < arr.length(); j++) {
                // Counts product rows across all shops; this number drives the title count and the
                // saved badge count.
                length++;
                Map<String, Object> product = new HashMap<>();
                ProductInfo pininfo = new ProductInfo();
                JSONObject goodsMsgObj = arr.optJSONObject(j);
                pininfo.setName(goodsMsgObj.optString("goodsName"));
                // goodsId is read as a long and shoppingCarId as an int, and both are stored as
                // strings.
                pininfo.setId(goodsMsgObj.optLong("goodsId") + "");
                pininfo.setImageUrl(goodsMsgObj.optString("image"));
                pininfo.setColor(goodsMsgObj.optString("colour"));
                pininfo.setSize(goodsMsgObj.optString("spec"));
                pininfo.setNewClasses(goodsMsgObj.optString("newClasses"));
                pininfo.setPrice(goodsMsgObj.optDouble("price"));
                // The "money" field is stored as the mark price, separate from the unit price used
                // in totals.
                pininfo.setMarkPrice(goodsMsgObj.optDouble("money"));
                pininfo.setCount(goodsMsgObj.optInt("number"));
                pininfo.setInventory(goodsMsgObj.optInt("inventory"));
                pininfo.setShopCarId(goodsMsgObj.optInt("shoppingCarId") + "");
                product.put("parent_id", gininfo.getId());
                // parent_position starts as the item index; updateParentPosition rewrites it after
                // deletions.
                product.put("parent_position", i);
                product.put("type", 1);
                product.put("data", pininfo);
                mDatasCar.add(product);
                childs.add(pininfo);
              }
              // The product list is stored under the shop id so the row list and mChildren share
              // the same ProductInfo objects.
              mChildren.put(mGroups.get(i).getId(), childs);
            }
            mAdapter.setData(mDatasCar);
            mAdapter.setCheckInterface(new ShopCartListViewAdapter.CheckInterface() {
              @Override
              public void checkGroup(int position, boolean isChecked) {
                // position is the shop row's index in mDatasCar; every product row with that
                // parent_id takes isChecked.
                String parentId = ((GroupInfo) mDatasCar.get(position).get("data")).getId();
                boolean flag = false;//判断所有商家是否处于同一选中状态
                for (int i = 0; i < mDatasCar.size(); i++) {
                  Map<String, Object> map = mDatasCar.get(i);
                  String child_parentId = (String) map.get("parent_id");
                  if (parentId.equals(child_parentId)) {
                    ProductInfo pinfo = (ProductInfo) map.get("data");
                    pinfo.setChoosed(isChecked);
                  }
                }
                // Select-all is checked only when every shop's flag matches isChecked; with three
                // shops, checking the last unchecked one checks select-all.
                flag = true;
                for (int i = 0; i < mGroups.size(); i++) {
                  if (isChecked != mGroups.get(i).isChoosed()) {
                    flag = false;
                    break;
                  }
                }
                if (flag) {
                  mSelectAll.setChecked(isChecked);
                } else {
                  mSelectAll.setChecked(false);
                }
                mAdapter.notifyDataSetChanged();
                calculateAll();
              }

              @Override
              public void checkChild(int position, boolean isChecked) {
                // parent_position must be current, which is why deletion calls
                // updateParentPosition.
                int parentPosition = (int) mDatasCar.get(position).get("parent_position");
                GroupInfo parent = mGroups.get(parentPosition);
                List<ProductInfo> childs = mChildren.get(parent.getId());
                boolean flag = true;
                // The shop takes isChecked only if every product now matches it; otherwise the
                // shop is unchecked.
                for (int i = 0; i < childs.size(); i++) {
                  if (childs.get(i).isChoosed() != isChecked) {
                    flag = false;
                    break;
                  }
                }
                if (flag) {
                  parent.setChoosed(isChecked);
                } else {
                  parent.setChoosed(false);
                }
                flag = true;
                // The first shop's flag is the reference, so select-all follows it only when all
                // shops agree.
                boolean isGroupChecked = mGroups.get(0).isChoosed();
                for (int i = 0; i < mGroups.size(); i++) {
                  if (isGroupChecked != mGroups.get(i).isChoosed()) {
                    flag = false;
                    break;
                  }
                }
                if (flag) {
                  mSelectAll.setChecked(isGroupChecked);
                } else {
                  mSelectAll.setChecked(false);
                }
                mAdapter.notifyDataSetChanged();
                calculateAll();
              }
            });
            //商品增减接口
            mAdapter.setModifyCountInterface(new ShopCartListViewAdapter.ModifyCountInterface() {
              @Override
              public void doIncrease(int position, View showCountView, boolean isChecked) {
                // Despite its name this handler lowers the count.
                if (mDatasCar == null || mDatasCar.size() == 0)
                  return;
                Map<String, Object> map = mDatasCar.get(position);
                if (map == null || map.size() == 0)
                  return;
                ProductInfo product = (ProductInfo) map.get("data");
                int currentCount = product.getCount();
                // A count of 1 or less is left alone; otherwise 3 becomes 2, and the result never
                // goes below 1.
                if (currentCount <= 1) {
                  return;
                }
                currentCount--;
                currentCount = currentCount <= 1 ? 1 : currentCount;
                product.setCount(currentCount);
                ((TextView) showCountView).setText(currentCount + "");
                mAdapter.notifyDataSetChanged();
                calculateAll();
                // The new count is saved to the server after the local update and redraw.
                DataLoader.getInstance().startTaskForResult(
                    TaskType.TaskOrMethod_ShoppingCarSaveShoppingCar,
                    DataLoader.getInstance().setsaveShoppingCarTypeParams(currentCount,
                        product.getColor(), product.getSize(), product.getPrice() + "", product.getId(), true,
                        product.getNewClasses()), StoreShoppingCarActivity.this);
              }

              @Override
              public void doDecrease(int position, View showCountView, boolean isChecked) {

                // Despite its name this handler raises the count.
                if (mDatasCar == null || mDatasCar.size() == 0)
                  return;
                Map<String, Object> map = mDatasCar.get(position);
                if (map == null || map.size() == 0)
                  return;
                ProductInfo product = (ProductInfo) map.get("data");
                int currentCount = product.getCount();
                int inventory = product.getInventory();
                // At stock the count stays and a tip shows; with inventory 5, a count of 5 cannot
                // grow.
                if (currentCount >= inventory) {//判断所购数量是否达到库存
                  DialogUtils.showTip(
                      StoreShoppingCarActivity.this,
                      String.format(getResources().getString(R.string.shopcar_above_inventory), inventory + ""));
                  return;
                }
                // The count grows by one, never past inventory, and is saved like in the other
                // handler.
                currentCount++;
                product.setCount(currentCount);
                ((TextView) showCountView).setText(currentCount + "");
                mAdapter.notifyDataSetChanged();
                calculateAll();
                DataLoader.getInstance().startTaskForResult(
                    TaskType.TaskOrMethod_ShoppingCarSaveShoppingCar,
                    DataLoader.getInstance().setsaveShoppingCarTypeParams(currentCount,
                        product.getColor(), product.getSize(), product.getPrice() + "", product.getId(), true,
                        product.getNewClasses()), StoreShoppingCarActivity.this);
              }
            });
          }
        }
        // The title count appears only when at least one product row exists.
        if (length > 0) {
          size = "(" + length + ")";
        }
        ((TextView) StoreShoppingCarActivity.this.findViewById(R.id.shopping_car)).setText(getResources().getString(
            R.string.store_shopping_car)
            + size);
        //首页购物车角标
        SharedPreferenceHandler.saveShopcarNum(StoreShoppingCarActivity.this, length);
        NewPhaseMessageManager.getInstance().sendMessage(3, length);
        break;
      case TaskOrMethod_ShoppingCarDelShoppingCar:
        // Local lists were already changed in doDelete; this only confirms the delete and
        // broadcasts the server's remaining count.
        if (result instanceof JSONObject) {
          mSelectAll.setChecked(false);
          showDialogToast(getResources().getString(R.string.delete_success));
          EventManager.getInstance().sendMessage(17, ((JSONObject) result).optInt("count"));
          //首页购物车角标
          SharedPreferenceHandler.saveShopcarNum(StoreShoppingCarActivity.this,
              ((JSONObject) result).optInt("count", 0));
          NewPhaseMessageManager.getInstance().sendMessage(3, ((JSONObject) result).optInt("count", 0));
        }
        break;
      case TaskOrMethod_FavoriteApply:// 收藏
        removeDialogCustom();
        // The success popup appears only when the result carries a "result" key.
        if (((JSONObject) result).has("result")) {
          showDialogToast(getResources().getString(R.string.collect_success));//收藏成功
        }
        break;
      case TaskOrMethod_ShoppingCarCheckGoods:// 点击'去结算'回调
        removeDialogCustom();
        // mPayBalanceList was built by onPayBalance before this request, so it matches the checked
        // selection.
        onPaytoOrder();
        break;
    }
  }

  /**
   * 显示PopupWindow
   * @param content
   */
  @SuppressWarnings("deprecation")
  private void showDialogToast(String content) {
    LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = layoutInflater.inflate(R.layout.store_car_hint, null);
    // An alpha of 200 out of 255 makes the hint background partly transparent.
    view.findViewById(R.id.store_car_hints).getBackground().setAlpha(200);
    ((TextView) view.findViewById(R.id.store_car_hint)).setText(content);
    // The popup is two thirds of the screen width, one fifth of its height, and focusable.
    popWindow = new PopupWindow(view, Utils.getScreenWidth(StoreShoppingCarActivity.this) / 3 * 2,
        Utils.getScreenHeight(StoreShoppingCarActivity.this) / 5, true);
    // A background drawable with outside touch enabled lets a tap outside dismiss the popup.
    popWindow.setBackgroundDrawable(new BitmapDrawable());
    popWindow.setOutsideTouchable(true);
    popWindow.showAtLocation((View) view.findViewById(R.id.store_car_hints), Gravity.CENTER, 0, 0);
    // Dismisses after 800 ms; popWindow is replaced on each call, so this checks the most recent
    // popup.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (popWindow != null && popWindow.isShowing()) {
          popWindow.dismiss();
        }
      }
    }, 800);
  }
}
