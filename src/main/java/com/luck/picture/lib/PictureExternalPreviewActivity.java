/*
 * Shows one chosen image at a time from the list passed in, with a position title, and lets the
 * user delete the shown image. Each delete sets the remaining list as the result right away, so
 * leaving afterwards still returns it. If nothing is deleted, no result is set.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.widget.photo.ImageLoad;
import com.luck.picture.lib.entity.LocalMedia;
import com.zc.hsxy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片预览：看一张，可删除；返回时带回余下的图片列表
 */
public class PictureExternalPreviewActivity extends Activity {

    private ArrayList<LocalMedia> list;
    private int position;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_activity_external_preview);
        // Copies the incoming list so that deletes change only this screen's list.
        list = new ArrayList<>((List<LocalMedia>) getIntent().getSerializableExtra(PictureSelector.EXTRA_PREVIEW_SELECT_LIST));
        position = getIntent().getIntExtra(PictureSelector.EXTRA_POSITION, 0);
        show();
        findViewById(R.id.picture_delete).setOnClickListener(v -> {
            list.remove(position);
            setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_PREVIEW_SELECT_LIST, list));
            if (list.isEmpty()) {
                finish();
                return;
            }
            // Keeps the index in range after a removal: deleting the last of 3 at index 2 moves to
            // index 1, while deleting index 0 shows the next image at index 0.
            position = Math.min(position, list.size() - 1);
            show();
        });
    }

    private void show() {
        LocalMedia media = list.get(position);
        // Prefers the compressed file, turned into a file URI; otherwise it uses the original path
        // as stored.
        String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath()
                : android.net.Uri.fromFile(new File(media.getCompressPath())).toString();
        ImageLoad.displayImage(this, path, (ImageView) findViewById(R.id.picture_preview), ImageLoad.Type.Normal);
        ((TextView) findViewById(R.id.picture_title)).setText((position + 1) + "/" + list.size());
    }
}
