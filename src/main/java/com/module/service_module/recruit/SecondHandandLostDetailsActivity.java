package com.module.service_module.recruit;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photoview.PhotoViewer;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二手 / 失物详情（extra goodsid）
 */
public class SecondHandandLostDetailsActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondhand_details);
        titleText(getIntent().getIntExtra("nativeCode", 1) == 2 ? R.string.secondhand_lost_details : R.string.secondhand_details);
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("goodsid"));
        params.put("resourceType", "17");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SecondHandSerach, params, this);
    }

    private void initView(JSONObject obj) {
        ((TextView) findViewById(R.id.tv_goods_name)).setText(obj.optString("name"));
        ((TextView) findViewById(R.id.tv_goods_price)).setText(Utils.isTextEmpty(obj.optString("price")) ? "" : "¥" + obj.optString("price"));
        ((TextView) findViewById(R.id.tv_goods_content)).setText(obj.optString("content"));
        ((TextView) findViewById(R.id.tv_goods_linkman)).setText(getString(R.string.secondhand_linkman) + obj.optString("linkMan"));
        ((TextView) findViewById(R.id.tv_goods_phone)).setText(getString(R.string.secondhand_phone) + obj.optString("phone"));
        final JSONArray images = obj.optJSONArray("images");
        LinearLayout group = (LinearLayout) findViewById(R.id.ll_goods_images);
        for (int i = 0; images != null && i < images.length(); i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPixels(this, 200)));
            ImageLoad.displayImage(this, images.optJSONObject(i).optString("path"), iv, ImageLoad.Type.Normal);
            final int index = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoViewer photoViewer = new PhotoViewer(SecondHandandLostDetailsActivity.this, index);
                    photoViewer.setPathArr(images);
                    photoViewer.showPhotoViewer(v);
                }
            });
            group.addView(iv);
        }
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean isHistory) {
        super.taskFinished(task, result, isHistory);
        removeDialogCustom();
        if (task == TaskType.TaskOrMethod_SecondHandSerach && result instanceof JSONObject) {
            // 结果分组：items[0].items[0]
            JSONArray groups = ((JSONObject) result).optJSONArray("items");
            JSONArray temp = groups != null && groups.length() > 0 ? groups.optJSONObject(0).optJSONArray("items") : null;
            if (temp != null && temp.length() > 0)
                initView(temp.optJSONObject(0));
        }
    }
}
