/*
 * Runs the checkout screen for a shopping cart that arrives as a JSON array of per-shop entries in
 * the "ShoppingCar" extra. onCreate seeds each shop's delivery mode in mMeansMap, sets up the
 * payment choices, computes totals, builds one item view per shop with its offers and goods, and
 * then fetches the user's address list. Address changes made on other screens arrive through a
 * handler registered with EventManager. Offer picks and delivery-mode changes flow through
 * setShopAllCost, offerOrDiscount and setAllPrices, which write the applied discount amounts back
 * into mShoppingCarArr through saveData. Submitting reads those stored amounts in comBination to
 * build the order JSON, and taskFinished routes the server reply to the payment or finish screen.
 */
package com.module.store_module;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.elmevia.model.EventManager;
import com.elmevia.view.MaxTextLengthFilter;
import com.module.store_module.view.ListViewForScrollView;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-shop state in two forms: mMeansMap is keyed by the shopId string, and adapterList is
 * indexed in the same order as mShoppingCarArr. Several methods look up one through the other, so
 * the cart order must not change after initViewGroup runs.
 */
public class StoreCheckOrderActivity extends BaseActivity {

    /**
     * Delivery-mode popup. It is recreated on every tap of a shop's delivery row, so it always
     * holds the latest one.
     */
    private PopupWindow mPopWindowForList;
    /**
     * Cart entries, one JSON object per shop with money, deliverFee, goods and offer settings.
     * saveData writes discountMoney, fullDiscountMoney, firstDiscountMoney and discountType into
     * these same objects, and comBination reads them back when the order is submitted.
     */
    private JSONArray mShoppingCarArr;
    /**
     * Address list from the last address-list reply. When it is null or empty, the submit button
     * opens the add-address dialog instead of placing an order.
     */
    private JSONArray mAddressList;
    /**
     * Building of the currently shown address, passed into the Deliver that is built on submit.
     */
    private String mbuilding;
    /**
     * Address header (head_view). Its consignee, phone and address texts are also what the submit
     * handler reads, so whatever is displayed there is what gets ordered.
     */
    private LinearLayout mListViewHeaderView;
    /**
     * Request code that onActivityResult accepts.
     */
    private final static int REQUEST_CODE = 1;
    /**
     * Deliver for the shown address. The address-list reply sets it; handler messages fill it only
     * while it is still null.
     */
    Deliver mCurrentDeliver;
    /**
     * Handler registered with EventManager in initEventHandler and removed again in onDestroy.
     */
    Handler mHandlerAddress;
    /**
     * 订单信息,json
     */
    private JSONObject newJsonObj = new JSONObject();
    /**
     * 总额
     */
    private double allPrices = 0;
    /**
     * Set by handler case 30 when the id in the message matches the shown address. onResume then
     * reloads the address list once and clears the flag.
     */
    private boolean isRefresh = false;
    /**
     * When true, onResume puts the header back into its add-address state once and clears the
     * flag.
     */
    private boolean isRefresh_tolist = false;
    /**
     * Id of the shown address. Handler cases 20 and 30 compare against it, and it is passed to the
     * address picker.
     */
    String mCurrentAddressId = null;
    /**
     * Position of the shown address in the list, passed to the picker. The default-address lookup
     * sets it, and handler case 18 either takes it from the payload or resets it to 0.
     */
    int mAddressIndex = 0;

    /**
     * Success-hint popup created by showDialogToast and dismissed after 800 ms.
     */
    private PopupWindow popWindow;

    /**
     * Content view of the latest delivery popup. The popup's click listeners read this field, not
     * a local variable.
     */
    private View view;

    /**
     * 配送方式：商家配送、买家自取
     */
    HashMap<String, Integer> mMeansMap = new HashMap<>();
    
    /**
     * 支付方式：线上支付、货到付款
     */
    private String mPayType;
    
    /**
     * One DiscountAdapter per shop, appended in mShoppingCarArr order by initViewGroup.
     * setAllPrices uses adapterList.get(i) for shop i only when the two sizes match.
     */
    List<DiscountAdapter> adapterList = new ArrayList<>();

    /**
     * Parses the cart, seeds defaults, then builds the screen. A missing, unparsable or empty cart
     * returns right after setContentView, leaving the layout without listeners or totals.
     * setAllPrices(0,0) runs before initViewGroup, so adapterList is still empty and the fallback
     * offer order decides the first totals; initViewGroup then displays the allPrices computed
     * here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_order);
        String shoppingCar = getIntent().getStringExtra("ShoppingCar");
        // A parse failure is only logged. mShoppingCarArr stays null, so the check below returns.
        try {
            mShoppingCarArr = new JSONArray(shoppingCar);

        } catch (Exception e) {
            e.printStackTrace();

        }

        // Every later step calls mShoppingCarArr.optJSONObject(0) or loops over the cart, so this
        // guard is what lets them assume at least one shop.
        if (mShoppingCarArr == null || mShoppingCarArr.length() == 0) {
            return;
        } else {
            for (int i = 0; i < mShoppingCarArr.length(); i++) {
                JSONObject obj = mShoppingCarArr.optJSONObject(i);
                // Starts every shop with zero discount amounts, so comBination reads "0" for any
                // amount that offerOrDiscount never overwrites.
                try {
                    obj.put("discountMoney", "0");
                    obj.put("fullDiscountMoney", "0");
                    obj.put("firstDiscountMoney", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (obj != null) {
                    // Only a deliver value of exactly "1" starts the shop as self-pickup (1 in
                    // mMeansMap). Every other value, including "1,2", "2" or empty, starts it as
                    // merchant delivery (0). If two entries share a shopId, the later one's mode
                    // wins.
                    String deliverType = obj.optString("deliver");//配送方式，以逗号分开。1,2：商家配送、上门自取
                    if (!Utils.isTextEmpty(deliverType) && deliverType.equalsIgnoreCase("1")) {
                        mMeansMap.put(obj.optString("shopId"), 1);
                    } else {
                        mMeansMap.put(obj.optString("shopId"), 0);

                    }
                }
            }

            // The order matters: initView and setAllPrices need the parsed cart, initViewGroup
            // displays the allPrices just computed and assigns mListViewHeaderView, and the
            // address reply and handler messages write into that header.
            initView();
            setAllPrices(0,0);
            initViewGroup();
            // Shows the base-class dialog with id 1001 while the address list loads. taskFinished
            // removes it when the reply arrives.
            showDialogCustom(1001);
            // The reply comes back through taskFinished as
            // TaskOrMethod_UserAddressListUserAddress, which fills the address header and
            // mCurrentDeliver.
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressListUserAddress, null, this);
            initEventHandler();
        }
    }

    /**
     * Reloads addresses only when a handler message marked the shown address as changed while this
     * screen was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh == true) {
            isRefresh = false;
            showDialogCustom(1001);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressListUserAddress, null, this);
        }

        // The header views are switched back to the add-address state, but the consignee texts and
        // mCurrentDeliver are left as they were.
        if (isRefresh_tolist) {
            isRefresh_tolist = false;
            mListViewHeaderView.findViewById(R.id.store_add_address).setVisibility(View.VISIBLE);
            mListViewHeaderView.findViewById(R.id.store_order_layout).setVisibility(View.GONE);
            mListViewHeaderView.findViewById(R.id.store_order_arrow).setVisibility(View.GONE);
        }

    }

    /**
     * Sets up the submit, payment-choice and back buttons. Payment options come only from the
     * first shop's payType string. Containing "1" shows and selects online payment; containing "2"
     * shows and selects cash on delivery; when both appear, online is selected, so "1,2" gives
     * mPayType "1". With neither digit, no option is made visible here and mPayType stays null.
     */
    private void initView() {
        findViewById(R.id.pay_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without any saved address there is no delivery target, so the add-address dialog
                // opens instead of an order.
                if (mAddressList == null || mAddressList.length() == 0) {
                    showAddAddressDialog();
                } else {
                    String address1 = ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).getText().toString();
                    // substring(5) below drops the first five characters of the header text. A
                    // text shorter than five, or an empty one, prompts for an address instead,
                    // which also keeps that substring from throwing.
                    if (Utils.isTextEmpty(address1) || address1.length() < 5) {
                        DialogUtils.show(new DialogEntity.Builder(StoreCheckOrderActivity.this)
                                .message(getString(R.string.add_address_null))
                                .confirmStr(getString(R.string.go_add_address)).mOnDialogClickListener(new OnDialogClickListener() {
                                    @Override
                                    public void confirm() {
                                        // Opens the add-address screen with isFromOrder set to
                                        // true.
                                        Intent intent = new Intent(StoreCheckOrderActivity.this, StoreAddAddressActivity.class);
                                        intent.putExtra("isFromOrder", true);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                }).build());
                        return;
                    }
                    // Keeps only what follows the first five characters of the displayed address
                    // text; that remainder is what gets sent as the delivery address.
                    address1 = address1.substring(5);
                    // Strips the goods_consignee label that taskFinished prepends to the consignee
                    // name, leaving just the name.
                    String username = ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee)).getText().toString().
                            replace(getResources().getString(R.string.goods_consignee), "");
                    String phoneNumber = ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee_phone)).getText().toString();

                    //有商家配送时，收货人、电话和地址都必须填写
                    if (hasDeliver() && (Utils.isTextEmpty(address1) || Utils.isTextEmpty(username) || Utils.isTextEmpty(phoneNumber))) {
                        Toast.makeText(StoreCheckOrderActivity.this, getResources().getString(R.string.selcted_address_null), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Stays up until taskFinished handles the save-order reply.
                    showDialogCustom(1001);
                    
                    //收货地址信息
                    Deliver deliver = new Deliver(address1, username, phoneNumber, mbuilding);
                    //创建订单
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OrdersSaveNewOrders,
                            DataLoader.getInstance().setsaveOrders(comBination(mShoppingCarArr, deliver)), StoreCheckOrderActivity.this);
                }
            }
        });

        // mShoppingCarArr is non-empty here because onCreate returns before initView otherwise.
        // Only element 0 is consulted, so one payment choice covers every shop in the order.
        String payType = mShoppingCarArr.optJSONObject(0).optString("payType");
        //此时指的是在线支付，1代表在线支付。后面都是这样
        if(payType.contains("1")){
            findViewById(R.id.tv_store_pay_online).setVisibility(View.VISIBLE);
            findViewById(R.id.store_pay_online).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.store_pay_online)).setImageResource(R.drawable.list_red_option_tick);
            ((ImageView) findViewById(R.id.store_goods_cash)).setImageResource(R.drawable.list_option_no);
            mPayType = "1";
        }
        // Runs after the "1" check, so when both digits are present this block first selects cash;
        // the combined check below then selects online again.
        if(payType.contains("2")){
            findViewById(R.id.tv_store_goods_cash).setVisibility(View.VISIBLE);
            findViewById(R.id.store_goods_cash).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.store_pay_online)).setImageResource(R.drawable.list_option_no);
            ((ImageView) findViewById(R.id.store_goods_cash)).setImageResource(R.drawable.list_red_option_tick);
            mPayType = "2";
        }
        // With both methods available, online is the preselected choice.
        if(payType.contains("1") && payType.contains("2")){
            findViewById(R.id.tv_store_pay_online).setVisibility(View.VISIBLE);
            findViewById(R.id.store_pay_online).setVisibility(View.VISIBLE);
            mPayType = "1";
            findViewById(R.id.tv_store_goods_cash).setVisibility(View.VISIBLE);
            findViewById(R.id.store_goods_cash).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.store_pay_online)).setImageResource(R.drawable.list_red_option_tick);
            ((ImageView) findViewById(R.id.store_goods_cash)).setImageResource(R.drawable.list_option_no);
        }

        // Tapping either icon swaps the tick images and sets mPayType. The value is read when the
        // order JSON is built and again when the reply is routed.
        findViewById(R.id.store_pay_online).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImageView) findViewById(R.id.store_pay_online)).setImageResource(R.drawable.list_red_option_tick);
                ((ImageView) findViewById(R.id.store_goods_cash)).setImageResource(R.drawable.list_option_no);
                mPayType = "1";
            }
        });
        // The back button simply closes checkout; nothing is saved.
        findViewById(R.id.group_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        findViewById(R.id.store_goods_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImageView) findViewById(R.id.store_pay_online)).setImageResource(R.drawable.list_option_no);
                ((ImageView) findViewById(R.id.store_goods_cash)).setImageResource(R.drawable.list_red_option_tick);
                mPayType = "2";
            }
        });
    }

    /**
     * 如果收货地址不存在，就调用此方法
     */
    private void showAddAddressDialog() {

        // Cannot be dismissed by tapping outside. Confirm opens StoreAddAddressActivity with
        // isFromOrder; cancel does nothing, leaving the user on this screen.
        DialogUtils.show(new DialogEntity.Builder(StoreCheckOrderActivity.this).outSideCancelable(false)
                .message(getString(R.string.add_address_null))
                .confirmStr(getString(R.string.go_add_address)).mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {

                        Intent intent = new Intent(StoreCheckOrderActivity.this, StoreAddAddressActivity.class);
                        intent.putExtra("isFromOrder", true);
                        startActivity(intent);

                    }

                    @Override
                    public void cancel() {

                    }
                }).build());
    }

    /**
     * Renders the order total and one item view per shop. For each shop it lists the available
     * offers in a DiscountAdapter, sets up the delivery row, computes the shop total with
     * offerOrDiscount and the delivery-fee rules, and adds one row per goods item. Item views are
     * added to view_group in cart order, which comBination relies on to find each shop's remark
     * field by index.
     */
    private void initViewGroup() {
        ((TextView) findViewById(R.id.total_price)).setText(getResources().getString(R.string.money_sigh)
                + new DecimalFormat("0.00").format(allPrices));

        // mListViewHeaderView is assigned only here, so this must run before taskFinished, handler
        // messages or onResume touch the header.
        mListViewHeaderView = (LinearLayout) findViewById(R.id.head_view);
        mListViewHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择收货地址
                Intent intent = new Intent(StoreCheckOrderActivity.this, StoreAddressPickerActivity.class);

                // Passes the current index and address id to StoreAddressPickerActivity.
                intent.putExtra("index", mAddressIndex);

                intent.putExtra("addressId", mCurrentAddressId);

                startActivity(intent);
            }
        });


        LinearLayout viewGroup = (LinearLayout) findViewById(R.id.view_group);

        // Clears earlier item views so that a rebuild does not duplicate shops.
        viewGroup.removeAllViews();

        if (mShoppingCarArr != null) {
            for (int i = 0; i < mShoppingCarArr.length(); i++) {
                final JSONObject obj = mShoppingCarArr.optJSONObject(i);

                // -1 and -2 are the LayoutParams values MATCH_PARENT and WRAP_CONTENT: full width,
                // content height.
                final View itemView = LayoutInflater.from(this).inflate(R.layout.store_check_order_list_item, null);
                itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                ((TextView) itemView.findViewById(R.id.store_name)).setText(obj.optString("shopName"));
                ((EditText) itemView.findViewById(R.id.et_customer_message)).
                        setFilters(new InputFilter[]{new MaxTextLengthFilter(this, R.string.text_not_exceed_word, 100)});
                ((TextView) itemView.findViewById(R.id.store_my_order_count)).setText(String.format
                        (getResources().getString(R.string.sum_to_order), obj.optString("totality")));
                ((TextView) itemView.findViewById(R.id.textview_deliver_address)).setText(getResources().getString(R.string.goods_consignee_shopname)
                        + obj.optString("address"));


                // Each shop's message box requests focus in turn; the request on getFocus at the
                // end of this method is made last.
                itemView.findViewById(R.id.et_customer_message).setClickable(true);
                itemView.findViewById(R.id.et_customer_message).requestFocus();
                itemView.findViewById(R.id.et_customer_message).requestFocusFromTouch();
                final String deliverType = obj.optString("deliver");
                // First labels the delivery row by deliver type: exactly "1" shows the pickup text
                // and hides the freight row, and anything else shows the merchant-delivery text.
                // The visibility is set again further down.
                if (!Utils.isTextEmpty(deliverType) && deliverType.equalsIgnoreCase("1")) {
                    itemView.findViewById(R.id.order_freight).setVisibility(View.GONE);
                    ((TextView) itemView.findViewById(R.id.store_shopping_delivery)).setText(getResources().getString(R.string.store_buyer_way));
                } else {
                    itemView.findViewById(R.id.order_freight).setVisibility(View.VISIBLE);
                    ((TextView) itemView.findViewById(R.id.store_shopping_delivery)).setText(getResources().getString(R.string.store_shopping_delivery));

                }
                // The delivery row is tappable, with an arrow, only when deliver is empty or lists
                // several modes separated by a comma. A single mode cannot be switched.
                if (Utils.isTextEmpty(deliverType) || deliverType.contains(","))

                {
                    itemView.findViewById(R.id.store_send_goods).setEnabled(true);
                    itemView.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
                } else {
                    itemView.findViewById(R.id.store_send_goods).setEnabled(false);
                    itemView.findViewById(R.id.arrow).setVisibility(View.GONE);

                }
                // deliverFee is the fee shown in the freight row. It becomes 0 below when the shop
                // is on pickup or the fee is waived.
                double deliverFee = obj.optDouble("deliverFee");
                //商品合计金额
                final double goodsMoney = Utils.aSubtract(obj.optDouble("money"), obj.optDouble("deliverFee"));
                //满减的金额
                final double fullReduction = obj.optDouble("fullReduction");
                //首次下单优惠
                double newCustomerLimit = obj.optDouble("newCustomerLimit", 0);
                double newCustomerDiscount = obj.optDouble("newCustomerDiscount", 0);
                // mReduceArr collects the offers this shop qualifies for. Each is a one-key
                // object, fullDiscount, discount or isFirst, holding a two-decimal amount, added
                // in that order.
                JSONArray mReduceArr = new JSONArray();
                String isFirst = obj.optString("isFirst");//首次登录的人是否有优惠减价，1:是，0：不是(可否享受全场优惠)
                final JSONArray fullDiscount = obj.optJSONArray("fullDiscount");//满减档位
                double discount = obj.optDouble("discount", 0);//折扣

                // Resets the freight row to visible and the shop address group to hidden. The
                // delivery-mode branch below decides their final state.
                itemView.findViewById(R.id.order_freight).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.group_deliver_address).setVisibility(View.GONE);

                if (fullDiscount != null && fullDiscount.length() > 0) {
                    double allGoodsAmount = Utils.aSubtract(obj.optDouble("money"), obj.optDouble("deliverFee"));
                    ArrayList<FullDiscountEntity> amountList = new ArrayList<>();

                    // Tier entries are read with the key spelled "discountAamount". A missing
                    // amount or discount defaults to 0.
                    for (int j = 0; j < fullDiscount.length(); j++) {
                        amountList.add(new FullDiscountEntity(fullDiscount.optJSONObject(j).optDouble("amount", 0),
                                fullDiscount.optJSONObject(j).optDouble("discountAamount", 0)));

                    }
                    Collections.sort(amountList);
                    //只取达到的最高一档
                    for (int j = amountList.size() - 1; j >= 0; j--) {

                        // Walks the sorted tiers from the end and lists the first one whose amount
                        // the goods total reaches. With tiers sorted as 50→5 and 100→15 and goods
                        // of 120, it stops at 100 and lists 15.00; with goods of 40, nothing is
                        // listed.
                        if (allGoodsAmount >= amountList.get(j).getAmount()) {
                            try {
                                mReduceArr.put(new JSONObject().putOpt("fullDiscount", (new DecimalFormat("0.00").format(
                                        amountList.get(j).getDiscountAamount()))));
                                break;
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                    }
                }

                // discount is on a ten-point scale, and only values strictly between 0 and 10
                // count. The saving is worked out from price × number. Example: 2 × 50 = 100 with
                // discount 8 gives Utils.round(100 × 8 × 0.1, 2) = 80, so 20.00 is listed.
                if (discount > 0 && discount < 10) {
                    try {
                        JSONArray goods = obj.optJSONArray("goods");

                        double shopMoney = 0.0;
                        for (int k = 0; k < goods.length(); k++) {

                            shopMoney = shopMoney + goods.optJSONObject(k).optDouble("price") * (goods.optJSONObject(k).optInt("number"));
                        }

                        String discountMoney =
                                new DecimalFormat("0.00").format(shopMoney - Utils.round(shopMoney * discount * 0.1, 2));
                        mReduceArr.put(new JSONObject().putOpt("discount", discountMoney));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The first-order offer is listed only when isFirst is "1", the offer amount is
                // positive and the goods total reaches newCustomerLimit. The limit defaults to 0,
                // so a missing limit never blocks it.
                if (!Utils.isTextEmptyNull(isFirst) && isFirst.equalsIgnoreCase("1")
                        && newCustomerDiscount > 0 && goodsMoney >= newCustomerLimit) {
                    try {
                        mReduceArr.put(new JSONObject().putOpt("isFirst", new DecimalFormat("0.00").format(newCustomerDiscount)));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Kept final so the item-click and delivery-row listeners can refresh this shop's
                // total text later.
                final TextView tvShopAllCount = ((TextView) itemView.findViewById(R.id.store_my_order_count_sum));

                final ListViewForScrollView discountListview = (ListViewForScrollView) itemView.findViewById(R.id.listViewShopDiscount);
                // The adapter holds the offer list and the shop object. Its discountPosition is
                // the selected offer that every total calculation reads.
                final DiscountAdapter discountAdapter = new DiscountAdapter(mReduceArr, this, obj);
                discountListview.setAdapter(discountAdapter);

                // Picking an offer moves the adapter's position, then recomputes this shop's total
                // and the order total through setShopAllCost.
                discountListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        discountAdapter.setCurrentPosition(position);
                        setShopAllCost(discountAdapter, tvShopAllCount);
                    }
                });
                // Added in cart order, so adapterList index i matches mShoppingCarArr index i,
                // which setAllPrices relies on.
                adapterList.add(discountAdapter);
                // The shop total starts from the adapter's current selection. offerOrDiscount also
                // stores the matching discount amounts into the cart through saveData.
                double shopAllPrices = offerOrDiscount(obj, discountAdapter.getItem(discountAdapter.discountPosition));
                //买家自取时不收配送费
                if (mMeansMap.get(obj.optString("shopId")) == 1) {
                    deliverFee = 0;
                    //但此时还要看配送方式
                    if (obj.optString("deliver").contains(",")) {
                        shopAllPrices = Utils.aSubtract(shopAllPrices, obj.optDouble("deliverFee"));
                    }
                    itemView.findViewById(R.id.order_freight).setVisibility(View.GONE);
                    itemView.findViewById(R.id.group_deliver_address).setVisibility(View.VISIBLE);
                    ((TextView) itemView.findViewById(R.id.store_shopping_delivery)).setText(getResources().getString(R.string.store_buyer_way));
                } else {
                    // Merchant delivery: money 55, fee 5 and fullReduction 50 give goods of 50,
                    // which reaches the threshold, so the shop shows 50 and a fee of 0.
                    if (goodsMoney >= fullReduction && fullReduction > 0) {
                        //达到满减金额时免配送费
                        shopAllPrices = Utils.aSubtract(shopAllPrices, obj.optDouble("deliverFee"));
                        deliverFee = 0;
                    }

                }
                //如果配送方式为商家配送,且它自己本身就有配送费，此时就显示配送费
                if (mMeansMap.get(obj.optString("shopId")) == 0) {
                    ((TextView) itemView.findViewById(R.id.store_shopping_delivery)).setText(getResources().getString(R.string.store_shopping_delivery));
                    // The freight row uses the local deliverFee, which is already 0 when the fee
                    // was waived, so a waived fee appears as 0.00. A zero, empty or missing fee
                    // hides the row.
                    if (obj.has("deliverFee") && !Utils.isTextEmpty(obj.optString("deliverFee")) && obj.optDouble("deliverFee", 0) != 0) {
                        itemView.findViewById(R.id.order_freight).setVisibility(View.VISIBLE);

                        ((TextView) itemView.findViewById(R.id.store_my_order_sum)).setText(getResources().getString(R.string.money_sigh)
                                + new DecimalFormat("0.00").format(deliverFee));

                    } else {
                        //没有设置配送费的话，就要隐藏了
                        itemView.findViewById(R.id.order_freight).setVisibility(View.GONE);
                    }
                }
                // Shown with two decimals; setShopAllCost rewrites this text after any change to
                // the offer or delivery mode.
                tvShopAllCount.setText(getResources().getString(R.string.money_sigh)
                        + new DecimalFormat("0.00").format(shopAllPrices));

                // The delivery row opens the mode popup for this shop's cart object, item view,
                // adapter and total text.
                itemView.findViewById(R.id.store_send_goods).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击配送方式
                        onSendGoodsClick(obj, itemView, discountAdapter, tvShopAllCount);
                    }
                });

                // goods is read without a null check here, in offerOrDiscount and in comBination,
                // so every cart entry needs a goods array.
                JSONArray goods = obj.optJSONArray("goods");
                //先清空商品列表
                ((LinearLayout) itemView.findViewById(R.id.order_goods_list)).removeAllViews();
                for (int j = 0; j < goods.length(); j++) {

                    View view = LayoutInflater.from(this).inflate(R.layout.store_order_list_item, null);
                    view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

                    JSONObject goodsObj = goods.optJSONObject(j);

                    ((TextView) view.findViewById(R.id.store_my_order_goods_name)).setText(goodsObj.optString("goodsName"));

                    // A non-empty newClasses replaces the colour and spec pair: it goes into the
                    // colour field and the size field is hidden.
                    if (!Utils.isTextEmptyNull(goodsObj.optString("newClasses"))) {
                        ((TextView) view.findViewById(R.id.store_my_order_goods_color)).setText(goodsObj.optString("newClasses"));
                        view.findViewById(R.id.store_my_order_goods_size).setVisibility(View.GONE);
                    } else {
                        if (goodsObj.optString("colour") != null) {
                            ((TextView) view.findViewById(R.id.store_my_order_goods_color)).setText(goodsObj.optString("colour"));
                        }
                        if (goodsObj.optString("spec") != null) {
                            ((TextView) view.findViewById(R.id.store_my_order_goods_size)).setText(goodsObj.optString("spec"));
                        }
                    }

                    ((TextView) view.findViewById(R.id.store_my_order_goods_price)).setText(getResources().getString(R.string.money_sigh)
                            + new DecimalFormat("0.00").format(goodsObj.optDouble("price")));
                    ((TextView) view.findViewById(R.id.store_my_order_goods_sum)).setText("X" + goodsObj.optString("number"));

                    // Loads the goods image into the row's ImageView with the Normal load type.
                    ImageLoad.displayImage(context, goodsObj.optString("image"), (ImageView) view.findViewById(R.id.store_my_order_goods_images),
                            ImageLoad.Type.Normal);

                    ((LinearLayout) itemView.findViewById(R.id.order_goods_list)).addView(view);
                }
                //商品小计
                ((TextView) itemView.findViewById(R.id.tvGoodsCost)).setText(getResources().getString(R.string.money_sigh)
                        + new DecimalFormat("0.00").format(Utils.aSubtract(obj.optDouble("money"), obj.optDouble("deliverFee"))));

                // Adding the item after its goods rows are filled keeps the child index equal to
                // the cart index.
                viewGroup.addView(itemView);
            }
        }
        // Moves focus to the getFocus view after all items are built, so focus ends up off the
        // message boxes.
        findViewById(R.id.getFocus).setFocusable(true);
        findViewById(R.id.getFocus).setFocusableInTouchMode(true);
        findViewById(R.id.getFocus).requestFocus();
    }

    /**
     * Registers a handler with EventManager that receives address events as message codes with an
     * Object[] payload. Case 19 reloads the list. Case 30 marks a reload for onResume when the
     * shown address id matches. Case 18 replaces the shown address, or clears it when the payload
     * is empty or starts with a Boolean. Case 20 updates the shown address in place when its id
     * matches. new Handler() binds to the looper of the creating thread, here the UI thread, so
     * views can be changed in handleMessage.
     */
    private void initEventHandler() {

        EventManager.getInstance().setHandlerListenner(mHandlerAddress = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj is cast to Object[] for every code; case 19 does not use it.
                Object[] objs = (Object[]) msg.obj;
                switch (msg.what) {

                    case 19:
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressListUserAddress, null, StoreCheckOrderActivity.this);
                        break;
                    case 30:
                        // Only a change to the shown address triggers a reload, and it is deferred
                        // until the screen resumes.
                        if (mCurrentAddressId != null && mCurrentAddressId.equalsIgnoreCase((String) objs[0])) {
                            isRefresh = true;
                        }
                        break;
                    case 18:
                        // Payload layout for a chosen address: [0] name, [1] phone, [2] address,
                        // [3] list index as an Integer, [4] id, [5] building.
                        if (objs == null || objs.length == 0 || objs[0] instanceof Boolean) {
                            mListViewHeaderView.findViewById(R.id.store_add_address).setVisibility(View.VISIBLE);
                            mListViewHeaderView.findViewById(R.id.store_order_layout).setVisibility(View.GONE);
                            mListViewHeaderView.findViewById(R.id.store_order_arrow).setVisibility(View.GONE);
                            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee)).setText("");
                            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee_phone)).setText("");
                            ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText("");
                            mAddressIndex = 0;
                            // Keeps an existing Deliver object but blanks its address, name and
                            // phone, or creates an empty one.
                            if (mCurrentDeliver != null) {
                                mCurrentDeliver.setAddress("");
                                mCurrentDeliver.setName("");
                                mCurrentDeliver.setPhone("");
                            } else {
                                mCurrentDeliver = new Deliver();
                            }

                        } else {
                            // Unlike the address-list reply, the name is shown without the
                            // goods_consignee label, and the submit handler reads it as it
                            // appears.
                            mListViewHeaderView.findViewById(R.id.store_add_address).setVisibility(View.GONE);
                            mListViewHeaderView.findViewById(R.id.store_order_layout).setVisibility(View.VISIBLE);
                            mListViewHeaderView.findViewById(R.id.store_order_arrow).setVisibility(View.VISIBLE);
                            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee)).setText((String) objs[0]);
                            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee_phone)).setText((String) objs[1]);
                            // Same address format as the address-list reply: label, space and
                            // address when the building is empty; label and building when the
                            // address is empty; otherwise address(building).
                            if (Utils.isTextEmpty((String) objs[5])) {
                                ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources()
                                        .getString(R.string.goods_consignee_shopname2) + " " + (String) objs[2]);
                            } else {

                                if (Utils.isTextEmpty(String.valueOf(objs[2]))) {
                                    ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources()
                                            .getString(R.string.goods_consignee_shopname2) + " " + (String) objs[5]);
                                } else {
                                    ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources()
                                            .getString(R.string.goods_consignee_shopname2) + " " + (String) objs[2] + "("
                                            + (String) objs[5] + ")");
                                }
                            }
                            // Records building, index and id so that later submission, picker
                            // launches and id checks follow the newly chosen address.
                            mbuilding = (String) objs[5];
                            mAddressIndex = (int) objs[3];
                            mCurrentAddressId = (String) objs[4];

                            // An existing mCurrentDeliver is left unchanged; only a null one is
                            // filled from this payload.
                            if (mCurrentDeliver == null) {
                                mCurrentDeliver = new Deliver();
                                mCurrentDeliver.setAddress((String) objs[2]);

                                mCurrentDeliver.setName((String) objs[0]);
                                mCurrentDeliver.setPhone((String) objs[1]);
                                mCurrentDeliver.setBuilding((String) objs[5]);
                            }
                        }
                        break;

                    case 20:
                        // Payload layout here: [0] id, [1] name, [2] phone, [3] address, [4]
                        // building. Messages for other ids are ignored.
                        if (mCurrentAddressId != null && mCurrentAddressId.equalsIgnoreCase((String) objs[0])) {

                            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee)).setText((String) objs[1]);
                            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee_phone)).setText((String) objs[2]);
                            if (Utils.isTextEmpty((String) objs[4])) {
                                ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources()
                                        .getString(R.string.goods_consignee_shopname2) + " " + (String) objs[3]);
                            } else {
                                if (Utils.isTextEmpty((String) objs[3])) {
                                    ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources()
                                            .getString(R.string.goods_consignee_shopname2) + " " + (String) objs[4]);
                                } else {
                                    ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources()
                                            .getString(R.string.goods_consignee_shopname2) + " " + (String) objs[3]
                                            + "(" + (String) objs[4] + ")");
                                }
                            }

                            if (mCurrentDeliver == null) {
                                mCurrentDeliver = new Deliver();
                                mCurrentDeliver.setAddress((String) objs[3]);

                                mCurrentDeliver.setName((String) objs[1]);
                                mCurrentDeliver.setPhone((String) objs[2]);
                                mCurrentDeliver.setBuilding((String) objs[4]);
                            }

                        }
                        break;
                }
            }
        });
    }
    /**
     * Opens a bottom popup that switches one shop between merchant delivery (0 in mMeansMap) and
     * self-pickup (1). Each choice updates mMeansMap, the shop's delivery label and freight row,
     * then calls setShopAllCost so both the shop total and the order total follow. The popup is
     * full width and two thirds of the screen height, and the window is dimmed to alpha 0.8 while
     * it is open.
     */
    private void onSendGoodsClick(final JSONObject obj, final View convertView, final DiscountAdapter discountAdapter, final TextView tvShopAllCount) {
        // Inflated again on every tap. The field view then refers to this popup's content, which
        // its own listeners read.
        view = LayoutInflater.from(this).inflate(R.layout.store_check_order_popupwindow_item, null);

        /**
         * 配送方式：商家配送
         */
        view.findViewById(R.id.store_shopping_delivery_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //首先设置图片选中不选中
                ((ImageView) view.findViewById(R.id.store_shopping_delivery)).setImageResource(R.drawable.list_red_option_tick);
                ((ImageView) view.findViewById(R.id.store_buyer_way)).setImageResource(R.drawable.list_option_no);
                //MeansMap保存配送方式，0：商家配送，1：自取
                mMeansMap.put(obj.optString("shopId"), 0);

                ((TextView) convertView.findViewById(R.id.store_shopping_delivery)).setText(getResources().getString
                        (R.string.store_shopping_delivery));
                //显示配送费
                if (obj.has("deliverFee") && !Utils.isTextEmpty(obj.optString("deliverFee")) && obj.optDouble("deliverFee", 0) != 0) {
                    // A zero, empty or missing deliverFee hides the freight row instead of showing
                    // 0.00.
                    convertView.findViewById(R.id.order_freight).setVisibility(View.VISIBLE);

                    ((TextView) convertView.findViewById(R.id.store_my_order_sum)).setText(getResources().getString(R.string.money_sigh)
                            + new DecimalFormat("0.00").format(obj.optDouble("deliverFee")));

                } else {
                    //没有设置配送费的话，就要隐藏了
                    convertView.findViewById(R.id.order_freight).setVisibility(View.GONE);
                }

                //同样需要判断配送费
                setShopAllCost(discountAdapter, tvShopAllCount);
            }
        });

        /**
         * 配送方式：买家自取
         */
        view.findViewById(R.id.store_buyer_way_layout).setOnClickListener(new View.OnClickListener() {
            // Pickup hides the freight row and shows the shop's address group; the total then
            // drops the fee under setShopAllCost's rules.
            @Override
            public void onClick(View v) {

                ((ImageView) view.findViewById(R.id.store_buyer_way)).setImageResource(R.drawable.list_red_option_tick);
                ((ImageView) view.findViewById(R.id.store_shopping_delivery)).setImageResource(R.drawable.list_option_no);
                //MeansMap保存配送方式，0：商家配送，1：自取
                mMeansMap.put(obj.optString("shopId"), 1);
                convertView.findViewById(R.id.order_freight).setVisibility(View.GONE);
                convertView.findViewById(R.id.group_deliver_address).setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.store_shopping_delivery)).setText(getResources().getString(R.string.store_buyer_way));
                setShopAllCost(discountAdapter, tvShopAllCount);
            }
        });
        ((TextView) view.findViewById(R.id.store_goods_place)).setText(getResources().getString(R.string.store_checkorder_goods_place)
                + obj.optString("address"));
        // Focusable popup. The BitmapDrawable background together with setOutsideTouchable lets a
        // tap outside close it.
        mPopWindowForList = new PopupWindow(view, Utils.getScreenWidth(this), Utils.getScreenHeight(this) / 3 * 2, true);
        mPopWindowForList.setBackgroundDrawable(new BitmapDrawable());
        mPopWindowForList.setOutsideTouchable(true);
        mPopWindowForList.setAnimationStyle(R.style.popupwindow_animation_store_car);
        // Dims the activity window while the popup is open; the dismiss listener below restores
        // alpha to 1 on any kind of dismissal.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
        mPopWindowForList.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //配送方式的默认状态
        if (mMeansMap.get(obj.optString("shopId")) == 0) {

            ((ImageView) view.findViewById(R.id.store_shopping_delivery)).setImageResource(R.drawable.list_red_option_tick);
            ((ImageView) view.findViewById(R.id.store_buyer_way)).setImageResource(R.drawable.list_option_no);
        } else if (mMeansMap.get(obj.optString("shopId")) == 1) {
            ((ImageView) view.findViewById(R.id.store_buyer_way)).setImageResource(R.drawable.list_red_option_tick);
            ((ImageView) view.findViewById(R.id.store_shopping_delivery)).setImageResource(R.drawable.list_option_no);
        }
        // The tick marks set just above reflect the shop's current mode before the popup appears
        // at the bottom.
        mPopWindowForList.showAtLocation(LayoutInflater.from(this).inflate(R.layout.store_order,
                null), Gravity.BOTTOM, 0, 0);
        // The close button dismisses the popup, which also runs the alpha restore.
        view.findViewById(R.id.store_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindowForList.dismiss();
            }
        });
    }

    /**
     * 重新计算店铺总额，并刷新订单总额
     * @param discountAdapter
     * @param tvShopAllCount
     */
    private void setShopAllCost(DiscountAdapter discountAdapter, TextView tvShopAllCount) {

        double fullReduction, goodsMoney, newCustomerDiscount, discount, newCustomerLimit;
        String isFirst;
        JSONArray fullDiscount;
        // Reads the selected offer and the shop object from the adapter. offerOrDiscount applies
        // the offer and stores its amounts, then the same pickup and fee-waiver rules as
        // initViewGroup adjust the total.
        DiscountAdapter.DiscountType type = discountAdapter.getItem(discountAdapter.discountPosition);
        JSONObject obj = discountAdapter.getObj();
        double shopAllPrices = 0;
        if (obj != null) {
            //商品合计金额
            goodsMoney = obj.optDouble("money") - obj.optDouble("deliverFee");
            //满减的金额
            fullReduction = obj.optDouble("fullReduction");
            //首次下单优惠
            newCustomerDiscount = obj.optDouble("newCustomerDiscount", 0);
            newCustomerLimit = obj.optDouble("newCustomerLimit", 0);
            discount = obj.optDouble("discount", 0);
            isFirst = obj.optString("isFirst");//首次登录的人是否有优惠减价，1:是，0：不是(可否享受全场优惠)
            fullDiscount = obj.optJSONArray("fullDiscount");
            shopAllPrices = offerOrDiscount(obj, type);
            //买家自取时不收配送费
            if (mMeansMap.get(obj.optString("shopId")) == 1) {
                //但此时还要看配送方式
                if (obj.optString("deliver").contains(",")) {
                    shopAllPrices = Utils.aSubtract(shopAllPrices, obj.optDouble("deliverFee"));
                }
            } else {
                // Example: goods 60, fullReduction 50 and fee 6 on merchant delivery; the goods
                // reach 50, so 6 is taken off the offer-adjusted total.
                if (goodsMoney >= fullReduction && fullReduction > 0) {
                    //达到满减金额时免配送费
                    shopAllPrices = Utils.aSubtract(shopAllPrices, obj.optDouble("deliverFee"));
                }

            }
            tvShopAllCount.setText(getResources().getString(R.string.money_sigh)
                    + new DecimalFormat("0.00").format(shopAllPrices));
        }
        // Refreshes the offer list so the new selection is drawn.
        discountAdapter.notifyDataSetChanged();
        // Passes this shop's id and total so setAllPrices uses the total as it is. A total of
        // exactly 0 is recomputed there instead.
        setAllPrices(obj.optLong("shopId"), shopAllPrices);
    }

    /**
     * 上传订单的格式
     *
     * @param json
     * @param deliver
     * @return
     */
    public String comBination(JSONArray json, Deliver deliver) {

        JSONObject obj;

        // Builds one order entry per shop. An exception in one shop is logged and that shop is
        // left out of data, while the rest are still sent.
        JSONArray tempList = new JSONArray();

        for (int i = 0; i < json.length(); i++) {
            obj = new JSONObject();
            JSONObject jsonObject = json.optJSONObject(i);
            JSONObject delivers;


            double money = 0;
            try {
                delivers = new JSONObject();
                // Parses the order total from total_price after dropping its first character. The
                // entry's money is replaced further down by this shop's own total before the entry
                // is stored.
                String string = ((TextView) findViewById(R.id.total_price)).getText().toString();
                if (!Utils.isTextEmpty(string)) {
                    if (string.length() > 0) {
                        money = Double.parseDouble(string.substring(1, string.length()));

                    }
                }
                // mMeansMap holds a mode for every shopId seeded in onCreate: 0 is merchant
                // delivery, 1 is pickup; it is sent as means.
                int mesns = mMeansMap.get(jsonObject.optString("shopId"));
                // Finds this shop's remark box by child index, which matches the cart order
                // because initViewGroup adds items in that order.
                EditText remark = (EditText) ((LinearLayout) findViewById(R.id.view_group)).getChildAt(i).findViewById(R.id.et_customer_message);

                String addressStr = deliver.getAddress();


                delivers.put("address", addressStr);
                delivers.put("name", deliver.getName());
                delivers.put("phone", deliver.getPhone());

                obj.put("shopId", jsonObject.optString("shopId"));

                obj.put("shopName", jsonObject.optString("shopName"));
                obj.put("money", money);
                obj.put("deliver", delivers);
                obj.put("means", mesns);
                obj.put("payType", mPayType);
                obj.put("userRemark", remark.getText().toString());
                //保存优惠的金额
                obj.put("discountMoney", mShoppingCarArr.optJSONObject(i).optString("discountMoney"));
                obj.put("discountType", mShoppingCarArr.optJSONObject(i).optString("discountType"));

                obj.put("fullDiscountMoney", mShoppingCarArr.optJSONObject(i).optString("fullDiscountMoney"));
                obj.put("firstDiscountMoney", mShoppingCarArr.optJSONObject(i).optString("firstDiscountMoney"));
                obj.put("firstDiscountLimit", mShoppingCarArr.optJSONObject(i).optString("newCustomerLimit"));
                obj.put("discount", mShoppingCarArr.optJSONObject(i).optString("discount"));
                obj.remove("totality");

                // Copies each goods item with only the fields the order needs, and sums price ×
                // number as the shop's goods value instead of using money.
                JSONArray goodsTemp = new JSONArray();
                JSONArray goods = jsonObject.optJSONArray("goods");
                double shopMoney = 0;
                for (int j = 0; j < goods.length(); j++) {
                    JSONObject good = goods.optJSONObject(j);
                    JSONObject goodtemp = new JSONObject();
                    if (Utils.isTextEmptyNull(good.optString("newClasses"))) {
                        goodtemp.put("colour", good.optString("colour"));
                        goodtemp.put("spec", good.optString("spec"));
                    } else {
                        goodtemp.put("newClasses", good.optString("newClasses"));
                    }

                    goodtemp.put("goodsId", good.optString("goodsId"));
                    goodtemp.put("price", good.optDouble("price"));
                    goodtemp.put("shoppingCarId", good.optString("shoppingCarId"));
                    goodtemp.put("image", good.optString("image"));
                    goodtemp.put("number", good.optInt("number"));
                    goodtemp.put("goodsName", goods.optJSONObject(j).optString("goodsName"));
                    goodsTemp.put(goodtemp);
                    // After the loop, only one stored saving is subtracted: the first positive one
                    // in the order full discount, discount, first order. Example: 2 × 30 = 60 with
                    // fullDiscountMoney 5.00 gives 55.
                    shopMoney = shopMoney + good.optDouble("price") * (good.optInt("number"));
                }
                //减去选中的优惠金额
                if(jsonObject.optDouble("fullDiscountMoney")>0) {
                    shopMoney = Utils.aSubtract(shopMoney, jsonObject.optDouble("fullDiscountMoney"));
                }else if(jsonObject.optDouble("discountMoney") > 0){
                    shopMoney = Utils.aSubtract(shopMoney, jsonObject.optDouble("discountMoney"));
                }else if(jsonObject.optDouble("firstDiscountMoney")>0){
                    shopMoney = Utils.aSubtract(shopMoney, jsonObject.optDouble("firstDiscountMoney"));
                }

                //如果配送方式为商家配送，且它自己本身就有配送费，此时就应该算进合计中
                if(mMeansMap.get(jsonObject.optString("shopId"))==0){
                    //判断是否达到免配送费的金额，先计算商品总金额
                    double goodsMoney = Utils.aSubtract(jsonObject.optDouble("money"), jsonObject.optDouble("deliverFee"));
                    //满减的金额
                    double fullReduction = jsonObject.optDouble("fullReduction");
                    // For merchant delivery, the fee is added unless the goods reach a positive
                    // fullReduction. Continuing the example with fee 6 and fullReduction 0, the
                    // entry gets deliverFee 6 and money 61.
                    if (goodsMoney >= fullReduction && fullReduction > 0) {
                        obj.put("deliverFee", 0);
                    }else{
                        obj.put("deliverFee", jsonObject.optDouble("deliverFee"));
                        shopMoney = shopMoney + jsonObject.optDouble("deliverFee", 0);

                    }

                }else{

                    // Pickup shops are sent with deliverFee 0 and no fee added to their money.
                    obj.put("deliverFee", 0);
                }

                // Overwrites the earlier money with this shop's computed total, so each entry
                // carries its own amount.
                obj.put("money", shopMoney);
                obj.put("goods", goodsTemp);
                tempList.put(obj);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // newJsonObj is a field reused across submissions. put replaces money, payType and data
        // each time, and taskFinished later reads data to name the goods on the payment screen.
        try {
            newJsonObj.put("money", allPrices);
            newJsonObj.put("payType", mPayType);
            newJsonObj.put("data", tempList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        newJsonObj.toString();
        return newJsonObj.toString();
    }

    /**
     * 设置总额
     *
     * @param shopId
     * @param currentShopAllPrice
     */
    private void setAllPrices(long shopId, double currentShopAllPrice) {
        // Sums each shop's total into the order total. For each shop the total comes from the
        // first of these that applies: the passed-in value for the shop being edited; its
        // adapter's selection when every shop has an adapter; or a fallback. The fallback takes
        // the full discount when the goods reach the first sorted tier, else a discount between 0
        // and 10, else the qualifying first-order offer, else plain money.
        double shopAllPrices, mAllPrices = 0;

        for (int i = 0; i < mShoppingCarArr.length(); i++) {
            JSONObject obj = mShoppingCarArr.optJSONObject(i);
            //商品合计金额
            double goodsMoney;
            //满减的金额
            double fullReduction;
            //首次并且(可否享受全场优惠)
            String isFirst;
            JSONArray fullDiscount;
            //首次优惠的金额
            double newCustomerDiscount, maxDiscount = 0, newCustomerLimit, discount;
            // Reset per shop, so a null cart entry adds 0.
            shopAllPrices = 0;
            if (obj != null) {
                long objShopId = obj.optLong("shopId");
                //商品合计金额
                goodsMoney = Utils.aSubtract(obj.optDouble("money"), obj.optDouble("deliverFee"));
                //满减的金额
                fullReduction = obj.optDouble("fullReduction");
                //首次下单是否支持优惠（可否享受全场优惠）：1代表是，其它都为否
                isFirst = obj.optString("isFirst");
                //首次下单的优惠
                newCustomerDiscount = obj.optDouble("newCustomerDiscount", 0);
                //首次下单优惠的最低限额，在此限额以上才能够优惠
                newCustomerLimit = obj.optDouble("newCustomerLimit", 0);
                fullDiscount = obj.optJSONArray("fullDiscount");
                if (fullDiscount != null) {
                    for (int j = 0; j < fullDiscount.length(); j++) {
                        JSONObject fullDiscountObject = fullDiscount.optJSONObject(j);
                        double discountAamount = fullDiscountObject.optDouble("discountAamount");      // 折扣金额

                        if (goodsMoney >= fullDiscountObject.optDouble("amount")) { //商品合计金额达到门槛时，记录最大的折扣金额
                            if (discountAamount > maxDiscount) {
                                maxDiscount = discountAamount;
                            }
                        }
                    }
                }
                // Sorted tiers are used only by the fallback check, which tests the goods against
                // the first entry.
                ArrayList<FullDiscountEntity> amountList = new ArrayList<>();
                if (fullDiscount != null && fullDiscount.length() > 0) {

                    for (int j = 0; j < fullDiscount.length(); j++) {
                        amountList.add(new FullDiscountEntity(fullDiscount.optJSONObject(j).optDouble("amount", 0),
                                fullDiscount.optJSONObject(j).optDouble("discountAamount", 0)));
                    }
                    Collections.sort(amountList);
                }
                //折扣，只在0到10之间有效
                discount = obj.optDouble("discount", 0);

                //当前店铺直接使用传入的店铺总额
                if (shopId != 0 && shopId == objShopId && currentShopAllPrice != 0) {

                    // This shortcut is skipped when shopId is 0 or the total is 0, as in
                    // onCreate's setAllPrices(0,0); that shop is then recomputed below.
                    mAllPrices = mAllPrices + currentShopAllPrice;

                    continue;
                }
                //自定义选中的优惠方式
                if (adapterList.size() > 0 && adapterList.size() == mShoppingCarArr.length()) {
                    // Before initViewGroup has built every adapter the sizes differ, and the
                    // fallback order below is used instead.
                    DiscountAdapter adapter = adapterList.get(i);

                    shopAllPrices = offerOrDiscount(obj, adapter.getItem(adapter.discountPosition));
                } else {
                    if (fullDiscount != null && fullDiscount.length() > 0 && amountList.size() > 0
                            && goodsMoney >= amountList.get(0).getAmount()) {
                        shopAllPrices = offerOrDiscount(obj, DiscountAdapter.DiscountType.FullDiscount);
                    } else if (discount > 0 && discount < 10) {
                        shopAllPrices = offerOrDiscount(obj, DiscountAdapter.DiscountType.Discount);
                    } else if (!Utils.isTextEmptyNull(isFirst)
                            && (isFirst.equalsIgnoreCase("1") && newCustomerDiscount > 0 && goodsMoney >= newCustomerLimit)) {
                        shopAllPrices = offerOrDiscount(obj, DiscountAdapter.DiscountType.IsFirst);
                    } else {
                        shopAllPrices = obj.optDouble("money");
                    }
                }

                //买家自取时不收配送费
                if (mMeansMap.get(obj.optString("shopId")) == 1) {
                    //但此时还要看配送方式
                    if (obj.optString("deliver").contains(",")) {
                        // Same fee rules as initViewGroup: pickup drops the fee only when deliver
                        // lists several modes; merchant delivery drops it when the goods reach a
                        // positive fullReduction.
                        shopAllPrices = Utils.aSubtract(shopAllPrices, obj.optDouble("deliverFee"));
                    }
                } else {
                    if (goodsMoney >= fullReduction && fullReduction > 0) {
                        //达到满减金额时免配送费
                        shopAllPrices = Utils.aSubtract(shopAllPrices, obj.optDouble("deliverFee"));
                    }

                }
            }
            mAllPrices = mAllPrices + shopAllPrices;
        }

        // Rounds the sum with Utils.round to two places and writes the plain double after the
        // currency sign. comBination sends allPrices as the order money, and the payment intent
        // carries it too.
        allPrices = Utils.round(mAllPrices, 2, 6);
        ((TextView) findViewById(R.id.total_price)).setText(getResources().getString(R.string.money_sigh) + allPrices);
    }

    /**
     * 减免
     *
     * @param obj
     * @param discountType
     * @return
     */
    private double offerOrDiscount(JSONObject obj, DiscountAdapter.DiscountType discountType) {
        // Returns the shop total after applying the given offer and records the savings in the
        // cart through saveData. money includes deliverFee, so the goods value is money minus
        // deliverFee.
        double mShopAllPrices = obj.optDouble("money");// 当前商品总金额

        switch (discountType) {
            // Needs a non-empty fullDiscount array. If no tier is reached, index stays 0, the
            // check below fails, and both money and the stored amounts stay unchanged.
            // discountType is not written in this case. Money 120 with fee 0 and tiers 50→5 and
            // 100→15 returns 105 and stores 15.00.
            case FullDiscount:      // 满减折扣
                JSONArray fullDiscount = obj.optJSONArray("fullDiscount");

                double allGoodsAmount = obj.optDouble("money") - obj.optDouble("deliverFee");// 商品总金额
                ArrayList<FullDiscountEntity> amountList = new ArrayList<>();
                for (int j = 0; j < fullDiscount.length(); j++) {
                    amountList.add(new FullDiscountEntity(fullDiscount.optJSONObject(j).optDouble("amount", 0),
                            fullDiscount.optJSONObject(j).optDouble("discountAamount", 0)));
                }
                Collections.sort(amountList);
                int index = 0;
                for (int j = amountList.size() - 1; j >= 0; j--) {
                    if (allGoodsAmount >= amountList.get(j).getAmount()) {
                        index = j;
                        break;
                    }
                }
                //商品合计金额
                double goodsMoney = obj.optDouble("money") - obj.optDouble("deliverFee");
                if (goodsMoney >= amountList.get(index).getAmount()) {
                    mShopAllPrices = mShopAllPrices - amountList.get(index).getDiscountAamount();
                    saveData(obj, "fullDiscountMoney", new DecimalFormat("0.00")
                            .format(amountList.get(index).getDiscountAamount()));
                    saveData(obj, "discountMoney", "0");
                    saveData(obj, "firstDiscountMoney", "0");
                }
                break;
            // The discount applies to the goods only, and the fee is added back: money 110, fee 10
            // and discount 8 give 100 × 0.8 + 10 = 90. The stored saving comes from price ×
            // number: 2 × 50 = 100 gives 20.00.
            case Discount: //折扣
                //进行折扣，取消原有的
                mShopAllPrices = Utils.aSubtract(mShopAllPrices, obj.optDouble("deliverFee")) * obj.optDouble("discount") * 0.1
                        + obj
                        .optDouble("deliverFee");
                // The saving is recomputed from the goods list, separately from the returned
                // total.
                JSONArray goods = obj.optJSONArray("goods");
                double shopMoney = 0;
                for (int j = 0; j < goods.length(); j++) {

                    shopMoney = shopMoney + goods.optJSONObject(j).optDouble("price") * (goods.optJSONObject(j).optInt("number"));

                }
                String discountMoney =
                        new DecimalFormat("0.00").format(shopMoney - Utils.round(obj.optDouble("discount") * shopMoney * 0.1, 2));
                saveData(obj, "discountMoney", discountMoney);
                saveData(obj, "fullDiscountMoney", "0");
                saveData(obj, "firstDiscountMoney", "0");
                saveData(obj, "discountType", "2");//全场折扣
                break;
            // Subtracts newCustomerDiscount without checking newCustomerLimit; that check is made
            // where the offer is listed in initViewGroup and in the setAllPrices fallback. The raw
            // string is stored as firstDiscountMoney.
            case IsFirst: //首次下单
                mShopAllPrices = Utils.aSubtract(mShopAllPrices, obj.optDouble("newCustomerDiscount"));
                saveData(obj, "firstDiscountMoney", obj.optString("newCustomerDiscount"));
                saveData(obj, "fullDiscountMoney", "0");
                saveData(obj, "discountMoney", "0");
                saveData(obj, "discountType", "3");
                break;
            // Leaves money unchanged and zeroes all three stored amounts; discountType keeps any
            // earlier value.
            case NoDiscount: //不优惠
                saveData(obj, "firstDiscountMoney", "0");
                saveData(obj, "fullDiscountMoney", "0");
                saveData(obj, "discountMoney", "0");
                break;
            default:
                break;
        }
        return mShopAllPrices;
    }

    //保存优惠的店铺金额
    private void saveData(JSONObject obj, String key, String value) {
        // Writes the key and value into every cart entry whose shopId matches the given object's,
        // compared ignoring case. Nothing is written when no entry matches.
        for (int i = 0; i < mShoppingCarArr.length(); i++) {
            if (mShoppingCarArr.optJSONObject(i).optString("shopId").equalsIgnoreCase(obj.optString("shopId"))) {
                try {
                    mShoppingCarArr.optJSONObject(i).put(key, value);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 显示支付成功提示
     */
    private void showDialogToast() {
        // Shows a centered success hint, two thirds of the screen width by one fifth of its
        // height, with a background alpha of 200 out of 255.
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.store_car_hint, null);
        contentView.findViewById(R.id.store_car_hints).getBackground().setAlpha(200);
        ((ImageView) contentView.findViewById(R.id.icon_pay_succeed)).setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.store_car_hint)).setText(getResources().getString(R.string.pay_success));
        // Stored in the popWindow field so the delayed runnables here and in taskFinished can
        // dismiss it.
        popWindow = new PopupWindow(contentView, Utils.getScreenWidth(this) / 3 * 2, Utils.getScreenHeight(this) / 5, true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.showAtLocation((View) contentView.findViewById(R.id.store_car_hints), Gravity.CENTER, 0, 0);

        // Dismisses the hint after 800 ms if it is still showing; an exception from dismiss is
        // ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popWindow != null && popWindow.isShowing()) {
                    try {
                        popWindow.dismiss();
                    } catch (Exception e) {

                    }
                }
            }
        }, 800);
    }
    /**
     * 是否有配送存在
     *
     * @return
     */
    private boolean hasDeliver() {
        // Returns true as soon as any shop has mode 0 (merchant delivery). Otherwise it returns
        // false, including for an empty cart or shops missing from mMeansMap.
        boolean state = false;
        for (int i = 0; i < mShoppingCarArr.length(); i++) {
            String shopid = mShoppingCarArr.optJSONObject(i).optString("shopId");
            if (mMeansMap != null && mMeansMap.containsKey(shopid)) {
                if (mMeansMap.get(shopid) == 0) {
                    state = true;
                    break;
                } else {
                    state = false;
                }
            } else {
                state = false;
            }
        }
        return state;
    }

    /**
     * Handles the server replies this screen starts. Every reply first removes the dialog shown by
     * showDialogCustom, whatever its type.
     */
    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        switch (type) {
            case TaskOrMethod_UserAddressListUserAddress:
                if (result instanceof JSONObject) {

                    // A reply without items, or with an empty list, clears mCurrentDeliver and
                    // shows the add-address state. Only the empty-list case also opens the
                    // add-address dialog.
                    if (((JSONObject) result).has("items")) {
                        mAddressList = ((JSONObject) result).optJSONArray("items");
                        if (mAddressList != null && mAddressList.length() > 0) {
                            mListViewHeaderView.findViewById(R.id.store_add_address).setVisibility(View.GONE);
                            mListViewHeaderView.findViewById(R.id.store_order_layout).setVisibility(View.VISIBLE);
                            mListViewHeaderView.findViewById(R.id.store_order_arrow).setVisibility(View.VISIBLE);
                            JSONObject obj = null;
                            boolean hasDefaule = false;
                            // The first address with mark 1 is shown; if there is none, the first
                            // entry is used. Example: marks [0, 1, 1] select index 1.
                            for (int i = 0; i < mAddressList.length(); i++) {
                                obj = mAddressList.optJSONObject(i);
                                if (obj != null && obj.optInt("mark") == 1) {
                                    hasDefaule = true;
                                    mAddressIndex = i;
                                    break;
                                }
                            }
                            if (!hasDefaule) {
                                obj = mAddressList.optJSONObject(0);
                                mAddressIndex = 0;
                            }

                            if (obj != null) {
                                ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee)).setText(getResources()
                                        .getString(R.string.goods_consignee) + obj.optString("name"));
                                ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee_phone)).setText(obj.optString("phone"));
                                // With an empty address but a building, the label, a space and the
                                // building are shown; with both present, the format is
                                // address(building).
                                if (Utils.isTextEmpty(obj.optString("building"))) {
                                    ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources()
                                            .getString(R.string.goods_consignee_shopname2) + " " + obj.optString("address"));
                                } else {
                                    if (Utils.isTextEmpty(obj.optString("address"))) {
                                        ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources()
                                                .getString(R.string.goods_consignee_shopname2) + " " + obj.optString("address")
                                                + obj.optString("building"));
                                    } else {
                                        //地址+(楼层)
                                        ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources()
                                                .getString(R.string.goods_consignee_shopname2) + " " + obj.optString("address") + "("
                                                + obj.optString("building") + ")");
                                    }
                                }
                                // Records id and building for later matching and submission, and
                                // builds a fresh Deliver from this entry, replacing any earlier
                                // one.
                                mCurrentAddressId = obj.optString("id");
                                mbuilding = obj.optString("building");
                                mCurrentDeliver = new Deliver(obj.optString("address"), obj.optString("name"), obj.optString("phone"),
                                        mbuilding);
                            }
                        } else {
                            // No usable address: the header returns to its add-address state and
                            // the user is prompted to add one.
                            mCurrentDeliver = null;
                            mListViewHeaderView.findViewById(R.id.store_add_address).setVisibility(View.VISIBLE);
                            mListViewHeaderView.findViewById(R.id.store_order_layout).setVisibility(View.GONE);
                            mListViewHeaderView.findViewById(R.id.store_order_arrow).setVisibility(View.GONE);

                            showAddAddressDialog();
                        }
                    } else {
                        mCurrentDeliver = null;
                        mListViewHeaderView.findViewById(R.id.store_add_address).setVisibility(View.VISIBLE);
                        mListViewHeaderView.findViewById(R.id.store_order_layout).setVisibility(View.GONE);
                        mListViewHeaderView.findViewById(R.id.store_order_arrow).setVisibility(View.GONE);
                    }

                }
                break;
            // After the success hint, waits 800 ms and then closes this screen. For cash on
            // delivery (mPayType "2") it opens StorePayFinishActivity with an empty dealNumber;
            // otherwise it opens WebViewActivity carrying the raw result.
            case TaskOrMethod_GetWay:
                if (result instanceof JSONObject) {

                    showDialogToast();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (popWindow != null && popWindow.isShowing()) {
                                popWindow.dismiss();
                            }

                            if (mPayType.equalsIgnoreCase("2")) {
                                Intent intent = new Intent(StoreCheckOrderActivity.this, StorePayFinishActivity.class);
                                intent.putExtra("dealNumber", "");
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(StoreCheckOrderActivity.this, WebViewActivity.class);
                                intent.putExtra("result", result.toString());
                                intent.putExtra("isNeedSuccessPage", true);
                                startActivity(intent);
                                finish();
                            }

                        }
                    }, 800);
                }
                break;
            // A result of "1" means the order was saved; any other value shows the error toast and
            // keeps the screen open. Cash on delivery goes straight to the finish screen.
            // Otherwise Utils.getPayIntent builds the payment screen from payTools, with
            // dealNumber, the total allPrices and a name taken from the first goods item of the
            // first shop.
            case TaskOrMethod_OrdersSaveNewOrders:
                if (result instanceof JSONObject) {
                    if (((JSONObject) result).optString("result").equals("1")) {

                        if (mPayType.equalsIgnoreCase("2")) {
                            Intent intent = new Intent(this, StorePayFinishActivity.class);
                            startActivity(intent);
                            finish();
                        } else {

                            if (((JSONObject) result).optString("dealNumber") != null) {

                                Intent intent = Utils.getPayIntent(this, ((JSONObject) result).optString("payTools"));
                                intent.putExtra("dealNumber", ((JSONObject) result).optString("dealNumber"));
                                intent.putExtra("pay_show", ((JSONObject) result).optString("payTools"));

                                JSONArray obj_goods = null;
                                // If any piece of the submitted data is missing, the method
                                // returns without starting payment and this screen stays open.
                                if (newJsonObj.optJSONArray("data") != null && newJsonObj.optJSONArray("data").length() > 0) {
                                    obj_goods = newJsonObj.optJSONArray("data");
                                } else {
                                    return;
                                }
                                if (obj_goods.optJSONObject(0) == null) {
                                    return;
                                }
                                JSONObject obj_firstShop = obj_goods.optJSONObject(0);
                                if (obj_firstShop.optJSONArray("goods") == null) {
                                    return;
                                }
                                if (obj_firstShop.optJSONArray("goods").optJSONObject(0) == null) {
                                    return;
                                }
                                StringBuffer nameSb = new StringBuffer();
                                nameSb.append(obj_firstShop.optJSONArray("goods").optJSONObject(0).optString("goodsName"));
                                // A second shop or a second goods item in the first shop appends a
                                // suffix to the single goods name.
                                if (obj_goods.length() >= 2 || obj_firstShop.optJSONArray("goods").length() >= 2) {
                                    nameSb.append("等");
                                }
                                intent.putExtra("name", nameSb.toString());
                                // The amount comes from allPrices, the rounded order total, not
                                // from the per-shop entries.
                                intent.putExtra("money", allPrices);

                                intent.putExtra("pay_type", 7);

                                startActivity(intent);
                                finish();

                            }
                        }

                    } else {
                        Toast.makeText(this, getResources().getString(R.string.store_commint_order_err), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }


    }

    /**
     * For REQUEST_CODE with RESULT_OK, copies the Name, Phone and Address extras into the header.
     * mCurrentDeliver, the id and the building are not updated here, while submission reads the
     * header text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee)).setText(data.getStringExtra("Name"));
                ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee_phone)).setText(data.getStringExtra("Phone"));
                ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources().getString
                        (R.string.goods_consignee_shopname2) + " " + data.getStringExtra("Address"));

            }
        }
    }

    /**
     * Unregisters the handler so EventManager stops delivering address messages to this finished
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandlerAddress != null) {
            EventManager.getInstance().removeHandlerListenner(mHandlerAddress);
        }

    }
}
