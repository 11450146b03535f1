/*
 * Shows an order form for one group-buying item and submits it. The item and spec come in as JSON
 * strings in the intent, and the unit price is read from them. The plus and minus buttons and the
 * quantity field keep goodCounts and accountPrice in step. The pay button reads the quantity field
 * again, posts the order through DataLoader, and taskFinished uses the returned paymentType to
 * open either a payment screen or the success screen.
 */
package com.module.store_module.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order screen for one group-buying item: the quantity is typed or set with the plus and minus
 * buttons (1 to maxBuyNumber), and the total is always unitPrice times the quantity.
 */
public class SubmitOrderActivity extends NavbarActivity {

    private int goodCounts = 1;//购买数量

    private TextView buyNumberTV; // 添加物品数量View
    /**
     * Goods item parsed from the "itemObject" extra; it supplies the image, name, id, timeId and
     * maxBuyNumber.
     */
    private JSONObject itemObject;
    /**
     * Chosen spec parsed from the "detaillObj" extra; it supplies the spec name, digest, id and
     * the unit price.
     */
    private JSONObject detaillObj;
    private TextView summaryPriceTV; // 显示商品计算总价值
    private TextView subcommitTV;//立即支付
    /**
     * Upper limit used only by addAccount; 0 when the item has no usable value.
     */
    private int maxBuyNumber; //最大购买数量
    private double unitPrice;//商品单价
    private double accountPrice;//商品总价，和计算后的价格数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        titleText(R.string.commitorder);
        try {
            itemObject = new JSONObject(getIntent().getStringExtra("itemObject"));
            detaillObj = new JSONObject(getIntent().getStringExtra("detaillObj"));
            // maxBuyNumber may come in as a string; optInt also reads numeric strings, and a
            // missing or non-numeric value gives 0.
            maxBuyNumber = itemObject.optInt("maxBuyNumber");
            unitPrice = detaillObj.optDouble("price");
            // goodCounts is still 1 here, so the starting total equals the unit price.
            accountPrice = unitPrice * (double) goodCounts;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
            }
        });

        // Must run after the parsing above, because the views are filled from itemObject,
        // detaillObj, unitPrice and accountPrice.
        initFindView();
    }

    private void initFindView() {
        ImageLoad.displayImage(context, itemObject.optString("image"), (ImageView) findViewById(R.id.imageLogo), ImageLoad.Type.Normal);
        ((TextView) findViewById(R.id.shopOrderName)).setText(itemObject.optString("name"));
        ((TextView) findViewById(R.id.rooms)).setText(detaillObj.optString("name"));
        ((TextView) findViewById(R.id.peoples)).setText(detaillObj.optString("digest"));
        ((TextView) findViewById(R.id.price_tv)).setText("¥ " + new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(unitPrice));
        buyNumberTV = (TextView) findViewById(R.id.editInput);
        buyNumberTV.setText("" + goodCounts);
        summaryPriceTV = (TextView) findViewById(R.id.countMoney);
        // The first total is formatted with the pay_commodity_details_format pattern, while the
        // plus and minus buttons later format it with doubleFormatOne.
        summaryPriceTV.setText(String.format(getString(R.string.price_avator), new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(accountPrice)));
        subcommitTV = (TextView) findViewById(R.id.subcommit);
    }

    public void onNowPayMoney(View view) {
        // 数量以输入框为准（手输的数量），空时为 1
        String input = buyNumberTV.getText().toString().trim();
        // The field's text wins over the last button state, so a hand-typed count is what gets
        // ordered.
        goodCounts = TextUtils.isEmpty(input) ? 1 : Integer.valueOf(input);
        // The total is recomputed from the quantity just read, so the money sent always matches
        // the count sent. For example, a unit price of 12.5 with "3" typed gives 37.5.
        accountPrice = unitPrice * goodCounts;
        // The dialog opened here is closed by removeDialogCustom when the save task reports back
        // in taskFinished.
        showDialogCustom(1001);
        HashMap<String, Object> params = new HashMap<>();
        params.put("goodsId", itemObject.optInt("id"));
        params.put("count", goodCounts);//购买数量
        params.put("money", accountPrice);//商品总价
        params.put("detailId", detaillObj.optInt("id"));//规格ID
        params.put("timeId", itemObject.optInt("timeId"));//购买时段id
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingSaveNewOrder,
                params, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        switch (taskType) {
            case TaskOrMethod_GroupBuyingSaveNewOrder:
                removeDialogCustom();
                // A reply counts as a placed order only when it is a JSONObject holding an "item"
                // object; any other reply just leaves the screen open with the dialog closed.
                if (result instanceof JSONObject && ((JSONObject) result).has("item")) {//正确团购
                    JSONObject orderObject = ((JSONObject) result).optJSONObject("item");
                    if (orderObject.has("paymentType")) {//判断是否有支付方式
                        int optInt = orderObject.optInt("paymentType");
                        switch (optInt) {
                            case 1://调用统一支付接口
                                // Type 1 builds a payment intent from the reply's top-level
                                // "payTools" and passes on the order number, the order id, the
                                // item name and the server's money value.
                                Intent intent_pay = Utils.getPayIntent(SubmitOrderActivity.this, ((JSONObject) result).optString("payTools"));
                                intent_pay.putExtra("orderNum", orderObject.optString("orderNum"));//支付接口的所需的参数，包括：订单号
                                intent_pay.putExtra("id_groupbuying", orderObject.optString("id"));
                                intent_pay.putExtra("name", itemObject.optString("name"));
                                intent_pay.putExtra("money", orderObject.optDouble("money"));
                                intent_pay.putExtra("pay_show", ((JSONObject) result).optString("payTools"));
                                intent_pay.putExtra("pay_type", 2);
                                startActivity(intent_pay);
                                finish();
                                break;
                            case 2://领取成功
                                // Type 2 skips payment and opens the success screen with the order
                                // id read as a long.
                                startActivity(new Intent(this, BuySuccessActivity.class).putExtra("orderId", orderObject.optLong("id")));
                                finish();
                                break;
                        }
                        // This runs for every paymentType, so even a type other than 1 or 2 closes
                        // the screen one second later.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加按钮点击方法
     *
     * @param view
     */
    public void addAccount(View view) {

        // An empty field resets to 1 and shows that total without adding, so the first tap after
        // clearing the field gives 1, not 2.
        if (TextUtils.isEmpty(buyNumberTV.getText().toString().trim())) {
            goodCounts = 1;
            accountPrice = unitPrice * goodCounts;
            buyNumberTV.setText("" + goodCounts);
            summaryPriceTV.setText(String.format(getString(R.string.price_avator), com.module.store_module.Utils.doubleFormatOne(this, accountPrice)));
            return;
        }

        // The count starts from the field's current text, so typed values are honoured before
        // adding one.
        goodCounts = Integer.valueOf(buyNumberTV.getText().toString().trim());
        // With maxBuyNumber 5, "4" becomes 5, and "5" stays 5 and shows the limit message. With
        // maxBuyNumber 0 the count can never rise.
        if (goodCounts < maxBuyNumber) {
            goodCounts++;
            accountPrice = unitPrice * goodCounts;
        } else {
            Toast.makeText(this, String.format(getString(R.string.most_more_number), maxBuyNumber + ""), Toast.LENGTH_SHORT).show();
        }
        buyNumberTV.setText(goodCounts + "");
        summaryPriceTV.setText(String.format(getString(R.string.price_avator), com.module.store_module.Utils.doubleFormatOne(this, accountPrice)));
    }

    /**
     * 减少按钮点击方法
     *
     * @param view
     */
    public void subtractAccount(View view) {

        // An empty field resets to 1, like addAccount.
        if (TextUtils.isEmpty(buyNumberTV.getText().toString().trim())) {
            goodCounts = 1;
            accountPrice = unitPrice * goodCounts;
            buyNumberTV.setText(goodCounts + "");
            summaryPriceTV.setText("¥ " + com.module.store_module.Utils.doubleFormatOne(this, accountPrice));
            return;
        }

        goodCounts = Integer.valueOf(buyNumberTV.getText().toString().trim());
        goodCounts--;
        // The count never drops below 1. For example, "1" gives 0, which is raised back to 1.
        if (goodCounts <= 1) {
            goodCounts = 1;
        }
        accountPrice = unitPrice * goodCounts;

        buyNumberTV.setText(goodCounts + "");
        summaryPriceTV.setText(String.format(getString(R.string.price_avator), com.module.store_module.Utils.doubleFormatOne(this, accountPrice)));
    }
}
