/*
 * Shows one second-hand or lost-and-found post, fetched by the "goodsid" extra, and lets the
 * post's owner edit it. onCreate sets the title and calls loadData, which shows a progress dialog
 * and starts a search task. taskFinished closes the dialog, takes the first item of the first
 * group returned by SecondHandandLostActivity.firstGroup, and hands it to initView. initView fills
 * the text fields and appends one image view per picture. When an edit comes back with RESULT_OK,
 * the image row is emptied and the same load runs again.
 */
package com.module.service_module.recruit;

import android.content.Intent;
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
import com.google.gson.Gson;
import com.module.service_module.recruit.adapter.SecondHandEntity;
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
        // A nativeCode of 2 picks the lost-item title; any other value, including the default of 1
        // when the extra is missing, picks the second-hand title.
        titleText(getIntent().getIntExtra("nativeCode", 1) == 2 ? R.string.secondhand_lost_details : R.string.secondhand_details);
        loadData();
    }

    private void loadData() {
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("goodsid"));
        // resourceType is sent as the fixed string "17" on every request, reloads included.
        params.put("resourceType", "17");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SecondHandSerach, params, this);
    }

    private void initView(final JSONObject obj) {
        // 自己发布的可以编辑
        if (obj.optString("userId").equals(DataLoader.getInstance().getHeaderUsetId())) {
            // The edit icon is shown only when the post's userId equals the header user id; for
            // anyone else it keeps the visibility set in the layout.
            findViewById(R.id.ico_postedit).setVisibility(View.VISIBLE);
            findViewById(R.id.ico_postedit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SecondHandandLostDetailsActivity.this, GoodsReleaseActivity.class);
                    intent.putExtra("type", getIntent().getIntExtra("nativeCode", 1));
                    // Gson turns the whole JSON object into a Serializable ItemsEntity so the
                    // release screen receives the post's fields; onActivityResult checks only the
                    // result code, not request code 1.
                    intent.putExtra("second_handand_entity", new Gson().fromJson(obj.toString(), SecondHandEntity.ItemsEntity.class));
                    startActivityForResult(intent, 1);
                }
            });
        }
        ((TextView) findViewById(R.id.tv_goods_name)).setText(obj.optString("name"));
        ((TextView) findViewById(R.id.tv_goods_price)).setText(Utils.isTextEmpty(obj.optString("price")) ? "" : "¥" + obj.optString("price"));
        ((TextView) findViewById(R.id.tv_goods_content)).setText(obj.optString("content"));
        ((TextView) findViewById(R.id.tv_goods_linkman)).setText(getString(R.string.secondhand_linkman) + obj.optString("linkMan"));
        ((TextView) findViewById(R.id.tv_goods_phone)).setText(getString(R.string.secondhand_phone) + obj.optString("phone"));
        // A missing "images" array gives null, which the loop condition tolerates, so no image
        // views are added.
        final JSONArray images = obj.optJSONArray("images");
        LinearLayout group = (LinearLayout) findViewById(R.id.ll_goods_images);
        for (int i = 0; images != null && i < images.length(); i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each picture fills the row width at a fixed 200 dp height and is cropped to fit.
            iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPixels(this, 200)));
            ImageLoad.displayImage(this, images.optJSONObject(i).optString("path"), iv, ImageLoad.Type.Normal);
            // The index is copied into a final local so each click opens the viewer at its own
            // picture; for example, the third image opens at index 2 of the full images array.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image row must be cleared before reloading because initView only appends views, so
        // without this every picture would appear twice.
        if (resultCode == RESULT_OK) {
            ((LinearLayout) findViewById(R.id.ll_goods_images)).removeAllViews();
            loadData();
        }
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean isHistory) {
        super.taskFinished(task, result, isHistory);
        // The dialog is removed for every finished task, before the task type or result is
        // checked.
        removeDialogCustom();
        if (task == TaskType.TaskOrMethod_SecondHandSerach && result instanceof JSONObject) {
            // An empty or missing group leaves the screen unfilled and shows no message.
            JSONArray temp = SecondHandandLostActivity.firstGroup((JSONObject) result);
            if (temp != null && temp.length() > 0)
                initView(temp.optJSONObject(0));
        }
    }
}
