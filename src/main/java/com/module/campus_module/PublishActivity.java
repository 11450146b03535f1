/*
 * Lets the user write a post with a title, a body and picked photos, then sends it as a chain of
 * requests. Picked images build up in mImages across picker returns. On publish, next() uploads
 * them one at a time as Base64, and each upload reply adds the server path to mImagePaths and
 * calls next() again. Once every image has a path, the post is saved with the paths joined by
 * commas, and the activity finishes with RESULT_OK. A blocking dialog stays up for the whole chain
 * and is removed on a read failure or any non-JSON reply.
 */
package com.module.campus_module;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zc.hsxy.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 发帖（extra hobbyGroupId、resouceType）：标题、内容和图片，图片逐张上传后保存帖子，成功后 RESULT_OK
 */
public class PublishActivity extends NavbarActivity {
    /**
     * Caps the total number of picked images; the picker is asked only for the free slots, so with
     * 4 already picked it offers 5.
     */
    private static final int MAX_IMAGES = 9;
    private List<LocalMedia> mImages = new ArrayList<>();
    /** 已上传图片的地址 */
    private List<String> mImagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        titleText(R.string.publish_title);
        findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        findViewById(R.id.tv_publish_images).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once nine images are picked, the tap does nothing.
                if (mImages.size() < MAX_IMAGES) {
                    PictureSelector.create(PublishActivity.this).openForPhotoInActivity(MAX_IMAGES - mImages.size());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureSelector.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            // Appends rather than replaces, so repeated picks add up, and the label then shows the
            // running total.
            mImages.addAll(PictureSelector.obtainMultipleResult(data));
            ((TextView) findViewById(R.id.tv_publish_images)).setText(String.format(getString(R.string.publish_images_count), mImages.size()));
        }
    }

    private String getName() {
        return ((EditText) findViewById(R.id.et_publish_title)).getText().toString().trim();
    }

    private String getContent() {
        return ((EditText) findViewById(R.id.et_publish_content)).getText().toString().trim();
    }

    private void publish() {
        if (TextUtils.isEmpty(getName())) {
            ToastUtils.showShort(R.string.publish_title_null);
            return;
        }
        if (TextUtils.isEmpty(getContent())) {
            ToastUtils.showShort(R.string.publish_content_null);
            return;
        }
        // The length check runs on the trimmed text, so a 300-character body passes and a
        // 301-character one is rejected.
        if (getContent().length() > 300) {
            ToastUtils.showShort(R.string.publish_content_up);
            return;
        }
        showDialogCustom(DIALOG_UnCancel);
        // Clearing the stored paths restarts uploads from the first image, so a retry re-uploads
        // every picked image.
        mImagePaths.clear();
        next();
    }

    /** 上传下一张图片，全部上传后保存帖子 */
    private void next() {
        HashMap<String, Object> params = new HashMap<>();
        // The count of stored paths is also the index of the next image to upload: with 3 images
        // and 1 path stored, mImages.get(1) is sent next. With no images this branch is skipped
        // and the post is saved at once with an empty images string.
        if (mImagePaths.size() < mImages.size()) {
            LocalMedia media = mImages.get(mImagePaths.size());
            try {
                // Uses the compressed file when the picker made one, and the original path
                // otherwise.
                String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
                params.put("imgStr", android.util.Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), android.util.Base64.NO_WRAP));
            } catch (Exception e) {
                removeDialogCustom();
                ToastUtils.showShort(R.string.publish_image_fail);
                return;
            }
            params.put("resourceType", "9");
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserUploadPhoto, params, this);
            return;
        }
        // Reached only after every image has a server path, and the paths are in the same order as
        // mImages.
        params.put("hobbyGroupId", getIntent().getStringExtra("hobbyGroupId"));
        params.put("name", getName());
        params.put("content", getContent());
        params.put("images", TextUtils.join(",", mImagePaths));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_HobbygroupSavePost, params, this);
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean isHistory) {
        super.taskFinished(task, result, isHistory);
        // Any non-JSON reply ends the chain with the dialog closed and no retry, so the user must
        // tap publish again.
        if (!(result instanceof JSONObject)) {
            removeDialogCustom();
            return;
        }
        if (task == TaskType.TaskOrMethod_UserUploadPhoto) {
            // Each upload reply starts the next step, which keeps the uploads strictly one after
            // another.
            mImagePaths.add(((JSONObject) result).optJSONObject("item").optString("path"));
            next();
        } else if (task == TaskType.TaskOrMethod_HobbygroupSavePost) {
            removeDialogCustom();
            ToastUtils.showShort(R.string.publish_success);
            setResult(RESULT_OK);
            finish();
        }
    }
}
