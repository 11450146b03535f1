package com.module.store_module.group;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.HashMap;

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
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", getIntent().getLongExtra("id", 0));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetGoodsInfo, params, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        removeDialogCustom();
        if (taskType == TaskType.TaskOrMethod_GroupBuyingGetGoodsInfo && result instanceof JSONObject
                && ((JSONObject) result).has("item")) {
            JSONObject item = ((JSONObject) result).optJSONObject("item");
            ImageLoad.displayImage(this, item.optString("image"), (ImageView) findViewById(R.id.iv_group_buy), ImageLoad.Type.Normal);
            ((TextView) findViewById(R.id.tv_group_buy_name)).setText(item.optString("name"));
            ((TextView) findViewById(R.id.tv_group_buy_price)).setText(getString(R.string.money_sigh)
                    + com.module.store_module.Utils.doubleFormatOne(this, item.optDouble("minPrice")));
            ((TextView) findViewById(R.id.tv_group_buy_number)).setText(String.format(getString(R.string.buyNums), item.optString("buyingNumber")));
            ((TextView) findViewById(R.id.tv_group_buy_digest)).setText(item.optString("digest"));
        }
    }
}
