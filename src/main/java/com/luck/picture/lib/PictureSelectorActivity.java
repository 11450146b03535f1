/*
 * Hands off to a system chooser for openable images, with the library's photo activity offered as
 * an extra entry, and processes whatever comes back. Each chosen image is decoded at a reduced
 * sample size and re-encoded as a JPEG in the cache folder. It is returned as a LocalMedia holding
 * the original path, the compressed path and the MIME type. An empty outcome sets RESULT_CANCELED,
 * and the activity always finishes after one result.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.luck.picture.lib.entity.LocalMedia;
import com.zc.hsxy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 无界面的选图页：交给系统相册（或相机）选图，把每张图压缩成缓存目录里的 JPEG 后返回 LocalMedia 列表
 */
public class PictureSelectorActivity extends Activity {
    private static final int MAX_SIDE = 1280;
    private int maxSelectNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to one image when the caller passes no limit; a limit above one turns on
        // multiple selection.
        maxSelectNum = getIntent().getIntExtra(PictureSelector.EXTRA_MAX_SELECT_NUM, 1);
        // Runs only on first creation, so a recreated activity waits for the pending result
        // instead of opening a second chooser.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType("image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
            Intent chooser = Intent.createChooser(pick, getString(R.string.picture_choose_image));
            // 拍照用库里的 PictureTakePhotoActivity，照片写到 cameraFile()
            cameraFile().delete();
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(this, PictureTakePhotoActivity.class)
                    .putExtra(MediaStore.EXTRA_OUTPUT, cameraFile().getPath())});
            startActivityForResult(chooser, PictureSelector.CHOOSE_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<LocalMedia> medias = new ArrayList<>();
        // Camera case: the result carries no intent data, but the shared camera file has content.
        if (resultCode == RESULT_OK && data == null && cameraFile().length() > 0) {
            try {
                medias.add(new LocalMedia(cameraFile().getPath(), compress(decode(Uri.fromFile(cameraFile()))), "image/jpeg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_OK && data != null) {
            try {
                List<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    // Caps a multiple selection at maxSelectNum; picking 5 with a limit of 3 keeps
                    // the first 3.
                    for (int i = 0; i < clip.getItemCount() && i < maxSelectNum; i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri uri : uris) {
                    medias.add(new LocalMedia(uri.toString(), compress(decode(uri)), "image/jpeg"));
                }
                // 相机不带输出路径时只返回缩略图
                if (uris.isEmpty() && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    String path = compress((Bitmap) data.getExtras().get("data"));
                    // The thumbnail has no other file, so its compressed path serves as both the
                    // original and compressed path.
                    medias.add(new LocalMedia(path, path, "image/jpeg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An exception inside either try block leaves the list short or empty, and an empty list
        // is returned as canceled.
        if (medias.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT_SELECTION, medias));
        }
        finish();
    }

    private Bitmap decode(Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits MAX_SIDE. A 4000x3000 image goes
        // 4000, then 2000, then 1000 and stops at size 4, decoding to 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        in = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    private File cameraFile() {
        // Fixed name, so each new camera shot overwrites the last one.
        return new File(getCacheDir(), "picture_camera.jpg");
    }

    private String compress(Bitmap bitmap) throws Exception {
        // nanoTime in the name gives each compressed image its own file.
        File file = new File(getCacheDir(), "picture_" + System.nanoTime() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return file.getPath();
    }
}
