/*
 * Starts the picker or preview screens for an Activity or a Fragment and reads their results back
 * from the returned Intent. create stores the host, an open method starts a screen for a result,
 * and the host's onActivityResult hands the data to obtainMultipleResult or
 * obtainExternalPreResult. Both readers return an empty list rather than null when there is no
 * data.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图入口：打开 PictureSelectorActivity，结果以 requestCode 188 回到调用的 Activity，
 * 用 obtainMultipleResult 取出选中的图片
 */
public class PictureSelector {
    public static final int CHOOSE_REQUEST = 188;
    /**
     * Extra keys are package-private and shared with the picker and preview activities, which read
     * and write the same names.
     */
    static final String EXTRA_MAX_SELECT_NUM = "maxSelectNum";
    static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    static final String EXTRA_PREVIEW_SELECT_LIST = "previewSelectList";
    static final String EXTRA_POSITION = "position";

    private final Activity activity;
    /**
     * Set only by create(Fragment); openDialogInFragment starts the picker through it.
     */
    private Fragment fragment;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** 结果回到 fragment 的 onActivityResult */
    public static PictureSelector create(Fragment fragment) {
        // The fragment should be attached, so that getActivity returns the host used to build the
        // intent.
        PictureSelector selector = new PictureSelector(fragment.getActivity());
        selector.fragment = fragment;
        return selector;
    }

    /**
     * 从 fragment 选图（拍照或相册），最多 maxSelectNum 张；已选、显示拍照、裁剪三项由系统选图页决定
     */
    public void openDialogInFragment(int maxSelectNum, List<LocalMedia> selected, boolean showCamera, boolean enableCrop) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        fragment.startActivityForResult(intent, CHOOSE_REQUEST);
    }

    /**
     * 拍照或从相册选图，最多 maxSelectNum 张
     */
    public void openForPhotoInActivity(int maxSelectNum) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        activity.startActivityForResult(intent, CHOOSE_REQUEST);
    }

    /** 预览页主题（预览页用应用主题，这里只为链式调用） */
    public PictureSelector themeStyle(int themeStyleId) {
        return this;
    }

    /**
     * 预览已选图片（可删除），结果以 requestCode 回到调用的 Activity，用 obtainExternalPreResult 取出余下的图片
     */
    public void openExternalPreviewForResult(int position, List<LocalMedia> medias, int requestCode) {
        Intent intent = new Intent(activity, PictureExternalPreviewActivity.class);
        // Copies into an ArrayList, which is Serializable, so the list can go into the intent
        // whatever List type was passed.
        intent.putExtra(EXTRA_PREVIEW_SELECT_LIST, new ArrayList<>(medias));
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainExternalPreResult(Intent data) {
        // Missing data or a missing extra gives a fresh empty list; otherwise the list is returned
        // as deserialized.
        if (data == null || data.getSerializableExtra(EXTRA_PREVIEW_SELECT_LIST) == null) {
            return new ArrayList<>();
        }
        return (List<LocalMedia>) data.getSerializableExtra(EXTRA_PREVIEW_SELECT_LIST);
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // Reads the key that PictureSelectorActivity fills. A canceled pick sets no intent, so
        // this returns an empty list.
        if (data == null || data.getSerializableExtra(EXTRA_RESULT_SELECTION) == null) {
            return new ArrayList<>();
        }
        return (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT_SELECTION);
    }
}
