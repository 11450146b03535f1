/*
 * Shows one group-buy goods item. onCreate requests the goods info by the id extra. taskFinished
 * fills the header views from the returned item and then calls showDetails. showDetails builds one
 * row per spec; each row's buy button opens SubmitOrderActivity after a login check. The
 * evaluation count opens UserEvaluationActivity for the same goods.
 */
package com.module.store_module.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团购详情：图片、名称、价格、已团人数与简介
 */
public class GroupBuyDetailActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_buy_detail);
        titleText(R.string.store_group_buy_detail);
        // The dialog is shown before the request. taskFinished removes it for any finished task,
        // so it also goes away when the result is not usable.
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> params = new HashMap<>();
        // A missing id extra sends 0.
        params.put("id", getIntent().getLongExtra("id", 0));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetGoodsInfo, params, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        removeDialogCustom();
        // The views are filled only when the result is a JSONObject that has an item. Otherwise
        // the page keeps its layout defaults.
        if (taskType == TaskType.TaskOrMethod_GroupBuyingGetGoodsInfo && result instanceof JSONObject
                && ((JSONObject) result).has("item")) {
            JSONObject item = ((JSONObject) result).optJSONObject("item");
            ImageLoad.displayImage(this, item.optString("image"), (ImageView) findViewById(R.id.iv_group_buy), ImageLoad.Type.Normal);
            ((TextView) findViewById(R.id.tv_group_buy_name)).setText(item.optString("name"));
            ((TextView) findViewById(R.id.tv_group_buy_price)).setText(getString(R.string.money_sigh)
                    + com.module.store_module.Utils.doubleFormatOne(this, item.optDouble("minPrice")));
            ((TextView) findViewById(R.id.tv_group_buy_number)).setText(String.format(getString(R.string.buyNums), item.optString("buyingNumber")));
            ((TextView) findViewById(R.id.tv_group_buy_digest)).setText(item.optString("digest"));
            showDetails(item);
        }
    }

    /**
     * 规格：每行一个，点"抢购"进入提交订单；评价数点开评价列表
     */
    private void showDetails(final JSONObject item) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_group_buy_details);
        // Clearing first means a second call rebuilds the rows instead of appending duplicates.
        layout.removeAllViews();
        JSONArray details = item.optJSONArray("details");
        // The null check sits in the loop condition, so a missing details array adds no rows but
        // still sets up the evaluation link below.
        for (int i = 0; details != null && i < details.length(); i++) {
            final JSONObject detail = details.optJSONObject(i);
            View row = View.inflate(this, R.layout.group_buy_detail_item, null);
            ((TextView) row.findViewById(R.id.tv_group_buy_detail_name)).setText(detail.optString("name") + "  " + getString(R.string.money_sigh)
                    + com.module.store_module.Utils.doubleFormatOne(this, detail.optDouble("price")));
            row.findViewById(R.id.tv_group_buy_detail_buy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If checkLogin returns false, nothing is started here.
                    if (UIHelper.checkLogin(GroupBuyDetailActivity.this)) {
                        // The whole goods item and the chosen spec are passed as JSON strings
                        // under itemObject and detaillObj. The receiving page parses them back.
                        startActivity(new Intent(GroupBuyDetailActivity.this, SubmitOrderActivity.class)
                                .putExtra("itemObject", item.toString()).putExtra("detaillObj", detail.toString()));
                    }
                }
            });
            layout.addView(row);
        }
        TextView evaluate = (TextView) findViewById(R.id.tv_group_buy_evaluate);
        evaluate.setText(String.format(getString(R.string.store_group_buy_evaluate), item.optInt("evaluateNum")));
        evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read with optInt here, while this page itself was opened with a long
                // id.
                startActivity(new Intent(GroupBuyDetailActivity.this, UserEvaluationActivity.class).putExtra("id", item.optInt("id")));
            }
        });
    }
}
