/*
 * Shows a set of images full-screen in a PopupWindow, with a ViewPager for swiping, a "n/m" page
 * counter, tap-to-close, an optional per-page mark toggle, and long-press saving of the current
 * image. The caller sets a source and any options through the setters, then calls showPhotoViewer,
 * which builds the layout in initViewContainer and opens the popup; notifyDataChange only works
 * after that, because the pager and layout exist only from then on. The index mPageTag is shared
 * by the pager listener, the mark toggle, the counter and getPathId. When the popup closes, a
 * non-empty mark map goes to the listener and to EventManager. The save helpers write into the
 * CacheHandler image directory, and most of them then broadcast a media scan.
 */
package com.common.widget.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.common.util.Utils;
import com.common.view.PageGuide;
import com.common.widget.photo.EditImageEntity;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.EventManager;
import com.luck.picture.lib.dialog.PictureDialog;
import com.zc.hsxy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Full-screen image viewer shown in a PopupWindow. Exactly one source is used; where several are
 * set, the first non-empty one wins, in the order mPathArr, feed array, online list, mixture list,
 * local paths, single URL, operation photos, Base64. getCount, initViewContainer and
 * instantiateItem follow that order, so the page count and the page content come from the same
 * source; the save handler follows it too, without operation photos.
 */
public class PhotoViewer {
    private Context mContext;
    /**
     * A new popup is created on each showPhotoViewer call; the field is null before the first one,
     * and dismiss checks for that.
     */
    private PopupWindow mPopupWindow;
    /**
     * Root view inflated by initViewContainer. Every later lookup of the counter text, mark view
     * and back button goes through it, so it must exist before notifyDataChange or the pager
     * listeners run.
     */
    private FrameLayout mPopupLayout;
    private JSONArray mPathArr;
    private String[] mNewfeedPicArr;
    private ArrayList<Object> mMixtureObj;
    /**
     * Replaced by a fresh adapter in initViewContainer and in notifyDataChange, so the pager
     * rebuilds all its pages from the current sources.
     */
    private SamplePagerAdapter mSamplePagerAdapter;
    private ViewPager mViewPager;
    private PageGuide mPageGuide;
    /**
     * Zero-based index of the page on screen. It starts as the constructor's pageTag, is updated
     * by onPageSelected and clamped by notifyDataChange, and it drives the counter text, the mark
     * toggle and getPathId.
     */
    private int mPageTag;
    /**
     * Used only for the "n/m" counter. It is set in initViewContainer from the first non-empty
     * source and in notifyDataChange from mPathArr; when no source has items it keeps its old
     * value, which is 0 at first.
     */
    private int mPageMax;
    private String mSinglePicUrl;
    private String mBase64Str;
    ArrayList<String> mLocalFilePathList;// 本地路径的list
    ArrayList<String> mOnLineImgList;
    /**
     * Only one progress dialog is tracked here; showDialogCustom closes the old one before
     * replacing it.
     */
    private PictureDialog mDialog;
    /**
     * Per-page mark flags keyed by page index. When the map has entries, the mark view is shown
     * and toggled, and on dismiss this same map object, changed in place, is passed to the
     * listener and to EventManager.
     */
    private HashMap<Integer, Boolean> mMap = null;
    private PhotoViewerListener listener;
    private ArrayList<EditImageEntity> operationPhotos;
    /**
     * Read only while initViewContainer runs, so it must be set before showPhotoViewer for the
     * navbar icons to appear.
     */
    private boolean mIsDeleteOp = false;

    public void setmIsDeleteOp(boolean isDelteOp) {
        mIsDeleteOp = isDelteOp;
    }

    /**
     * pageTag is the zero-based page shown first; for example, 2 opens the third image and the
     * counter reads "3/…".
     */
    public PhotoViewer(Context context, int pageTag) {
        mContext = context;
        mPageTag = pageTag;
    }

    /**
     * The map is stored as given and its entries are changed with put, so the caller's map object
     * holds the toggled flags.
     */
    public void setInvertSelectionMap(HashMap<Integer, Boolean> map) {
        mMap = map;
    }

    public void setOperationPhotos(ArrayList<EditImageEntity> list) {
        operationPhotos = list;
    }

    public void setListener(PhotoViewerListener listener) {
        this.listener = listener;
    }

    /**
     * 设置图集
     *
     * @param newfeedPicArr
     */
    public void setNewfeedPicArr(String[] newfeedPicArr) {
        this.mNewfeedPicArr = newfeedPicArr;
    }

    /**
     * 设置单张图。
     *
     * @param singlePicUrl
     */
    public void setSinglePicUrl(String singlePicUrl) {
        this.mSinglePicUrl = singlePicUrl;
    }

    /**
     * 设置Base64转图片
     *
     * @param base64Url
     */
    public void setBase64Url(String base64Url) {
        this.mBase64Str = base64Url;
    }

    /**
     * 设置本地图片
     *
     * @param localFilePathList
     */
    public void setLocalFilePathList(ArrayList<String> localFilePathList) {
        this.mLocalFilePathList = localFilePathList;
    }

    /**
     * 设置在线图片列表
     *
     * @param onLineImgList
     */
    public void setOnlineImgList(ArrayList<String> onLineImgList) {
        this.mOnLineImgList = onLineImgList;
    }

    /**
     * 设置图片列表
     *
     * @param mixtureObj
     */
    public void setMixtureObj(ArrayList<Object> mixtureObj) {
        this.mMixtureObj = mixtureObj;
    }

    /**
     * This is the only source that notifyDataChange handles. Set it before showPhotoViewer, or
     * call notifyDataChange after changing it while the viewer is open.
     */
    public void setPathArr(JSONArray pathArr) {
        this.mPathArr = pathArr;
    }

    /**
     * Rebinds the pager to mPathArr after the caller has changed it. It needs showPhotoViewer to
     * have run, since mViewPager and mPopupLayout are created there; an empty array closes the
     * viewer instead.
     */
    public void notifyDataChange() {
        if (mPathArr != null && mPathArr.length() == 0) {
            dismiss();
            return;
        }
        this.mPageMax = mPathArr.length();
        // Keeps the current page in range after items are removed. With 5 items open on index 4
        // and one removed, mPageMax becomes 4 and mPageTag is pulled back to 3, so the counter
        // reads "4/4".
        if (mPageTag > mPageMax - 1) {
            mPageTag = mPageMax - 1;
        }
        mSamplePagerAdapter = new SamplePagerAdapter();
        mViewPager.setAdapter(mSamplePagerAdapter);
        TextView mPageGuideTextView = mPopupLayout
                .findViewById(R.id.textview_pageguide);
        mPageGuideTextView.setText((mPageTag + 1) + "/" + mPageMax);
        mViewPager.setCurrentItem(mPageTag);
    }

    /**
     * Returns the "id" field of the mPathArr object on the current page. It returns null when
     * mPathArr is null or empty, when that entry is not a JSON object, or when the object has no
     * "id".
     */
    public String getPathId() {
        if (mPathArr != null && mPathArr.length() > 0) {
            JSONObject obj = mPathArr.optJSONObject(mPageTag);
            if (obj != null && obj.has("id")) {
                return obj.optString("id");
            }
        }
        return null;
    }

    /**
     * This is the index last reported by onPageSelected, or the start or clamped index before any
     * swipe.
     */
    public Integer getCurrentPage() {
        return mPageTag;
    }

    /**
     * Builds the popup content: it inflates the layout, sizes the page counter from the first
     * non-empty source, and wires the pager, the mark toggle and the back button. It runs on every
     * showPhotoViewer call, so a source set after showing is not counted until the next show.
     */
    @SuppressLint("CheckResult")
    private void initViewContainer(Context context) {
        mPopupLayout = (FrameLayout) LayoutInflater.from(context).inflate(
                R.layout.popupwin_photoviewer, null);
        if (mIsDeleteOp) {
            mPopupLayout.findViewById(R.id.navbar_base).setVisibility(View.VISIBLE);
            mPopupLayout.findViewById(R.id.ico_postedit).setVisibility(View.VISIBLE);
            mPopupLayout.findViewById(R.id.ico).setVisibility(View.VISIBLE);
        }
        mPageGuide = mPopupLayout.findViewById(R.id.photoview_pageguide);
        mPageGuide.setRes(R.drawable.pageguid_p, R.drawable.pageguid_white);
        // This chain mirrors getCount, so the counter total matches the number of pages. When
        // every source is empty, no branch runs and mPageMax is left unchanged.
        if (mPathArr != null && mPathArr.length() > 0) {
            this.mPageMax = mPathArr.length();
            mPageGuide.setParams(mPathArr.length(),
                    Utils.dipToPixels(context, 8),
                    Utils.dipToPixels(context, 8));
        } else if (mNewfeedPicArr != null && mNewfeedPicArr.length > 0) {
            this.mPageMax = mNewfeedPicArr.length;
            mPageGuide.setParams(mNewfeedPicArr.length,
                    Utils.dipToPixels(context, 8),
                    Utils.dipToPixels(context, 8));
        } else if (mOnLineImgList != null && mOnLineImgList.size() > 0) {
            this.mPageMax = mOnLineImgList.size();
            mPageGuide.setParams(mOnLineImgList.size(),
                    Utils.dipToPixels(context, 8),
                    Utils.dipToPixels(context, 8));
        } else if (mMixtureObj != null && mMixtureObj.size() > 0) {
            this.mPageMax = mMixtureObj.size();
            mPageGuide.setParams(mMixtureObj.size(),
                    Utils.dipToPixels(context, 8),
                    Utils.dipToPixels(context, 8));
        } else if (mLocalFilePathList != null
                && mLocalFilePathList.size() > 0) {
            this.mPageMax = mLocalFilePathList.size();
            mPageGuide.setParams(mLocalFilePathList.size(),
                    Utils.dipToPixels(context, 8),
                    Utils.dipToPixels(context, 8));
        } else if (mSinglePicUrl != null && mSinglePicUrl.length() > 0) {
            this.mPageMax = 1;
            mPageGuide.setParams(1, Utils.dipToPixels(context, 8),
                    Utils.dipToPixels(context, 8));
        } else if (operationPhotos != null && operationPhotos.size() > 0) {
            this.mPageMax = operationPhotos.size();
            mPageGuide.setParams(operationPhotos.size(),
                    Utils.dipToPixels(context, 8),
                    Utils.dipToPixels(context, 8));
        } else if (mBase64Str != null && mBase64Str.length() > 0) {
            this.mPageMax = 1;// 只显示一张图。
            mPageGuide.setParams(1, Utils.dipToPixels(context, 8),
                    Utils.dipToPixels(context, 8));
        }
        // The dot indicator is configured but hidden; the user sees the "n/m" text below instead.
        mPageGuide.setVisibility(View.GONE);// 隐藏原点指示列表
        TextView mPageGuideTextView = mPopupLayout
                .findViewById(R.id.textview_pageguide);
        // For example, mPageTag 0 with four images gives "1/4".
        mPageGuideTextView.setText((mPageTag + 1) + "/" + mPageMax);// 显示文本
        mViewPager = mPopupLayout.findViewById(R.id.photoview_viewpager);

        // Leaves a 5dp gap, converted to pixels, between neighbouring pages while swiping.
        mViewPager.setPageMargin(Utils.dipToPixels(context, 5));
        mSamplePagerAdapter = new SamplePagerAdapter();
        mViewPager.setAdapter(mSamplePagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // The new index is stored first, because the counter text, the mark icon, the
                // toggle click and getPathId all read mPageTag.
                mPageTag = i;
                TextView mPageGuideTextView = mPopupLayout.findViewById(R.id.textview_pageguide);
                mPageGuideTextView
                        .setText((mPageTag + 1) + "/" + mPageMax);
                // A true flag shows list_option_no and a false flag shows list_option_tick; the
                // initial state below and the click handler use the same rule.
                if (mMap != null && mMap.size() > 0) {
                    if (mMap.get(mPageTag)) {
                        mPopupLayout.findViewById(R.id.photoview_colorview).setBackgroundResource(R.drawable.list_option_no);
                    } else {
                        mPopupLayout.findViewById(R.id.photoview_colorview).setBackgroundResource(R.drawable.list_option_tick);
                    }
                }


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The mark view is visible only when the mark map has entries. Its visibility is also what
        // the long-press handler checks to detect selection mode.
        if (mMap != null && mMap.size() > 0) {
            mPopupLayout.findViewById(R.id.photoview_colorview).setVisibility(View.VISIBLE);
        } else {
            mPopupLayout.findViewById(R.id.photoview_colorview).setVisibility(View.GONE);
        }
        if (mMap != null && mMap.size() > 0) {
            if (mMap.get(mPageTag)) {
                mPopupLayout.findViewById(R.id.photoview_colorview).setBackgroundResource(R.drawable.list_option_no);
            } else {
                mPopupLayout.findViewById(R.id.photoview_colorview).setBackgroundResource(R.drawable.list_option_tick);
            }
        }
        // Flips the current page's flag and swaps the icon to match; for example, page 1 stored as
        // true becomes false and shows the tick.
        mPopupLayout.findViewById(R.id.photoview_colorview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMap == null || mMap.size() == 0)
                    return;
                if (mMap.get(mPageTag)) {
                    mMap.put(mPageTag, false);
                    mPopupLayout.findViewById(R.id.photoview_colorview).setBackgroundResource(R.drawable.list_option_tick);
                } else {
                    mMap.put(mPageTag, true);
                    mPopupLayout.findViewById(R.id.photoview_colorview).setBackgroundResource(R.drawable.list_option_no);
                }
            }
        });
        // Opens the pager at the start page. This has to follow setAdapter, because the pager
        // needs a page count to move to an index.
        mViewPager.setCurrentItem(mPageTag);
        // 返回按钮事件
        mPopupLayout.findViewById(R.id.back_button_id).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    /**
     * Builds the content through initViewContainer and then shows it in a full-screen popup
     * centred over parent, with an opaque black background and the fade animation. Each call
     * creates a new layout and a new popup.
     */
    private void hasPermissions(View parent) {
        initViewContainer(mContext);
        mPopupWindow = new PopupWindow(mPopupLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.FadeShowAnimation);

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(255,
                0, 0, 0)));
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        mPopupWindow.update();
        // On close, whether from the back button, a tap, a GIF tap or notifyDataChange on an empty
        // array, the mark map is reported only if it is non-empty: first to the listener if one is
        // set, then as message 3 through EventManager.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mMap != null && mMap.size() > 0) {
                    if (listener != null) {
                        listener.photoViewerDismiss(mMap);
                    }
                    EventManager.getInstance().sendMessage(3, mMap);
                }
            }
        });
    }

    /**
     * 显示图片预览
     *
     * @param parent 父控件
     */
    public void showPhotoViewer(View parent) {
        // Sources and options must be set before this call, because the page count, the mark view
        // and the navbar icons are read while the layout is built.
        hasPermissions(parent);
    }

    /**
     * 主动关闭图片预览层
     */
    private void dismiss() {
        // Does nothing before the first show or after the popup has already closed.
        if (mPopupWindow != null && mPopupWindow.isShowing())
            mPopupWindow.dismiss();
    }

    /**
     * Builds one page per item from the same source that getCount uses. Each page is a
     * photoview_cell layout that also serves as the page's key object, which isViewFromObject
     * compares by identity and destroyItem removes.
     */
    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (mPathArr != null && mPathArr.length() > 0) {
                return mPathArr.length();
            } else if (mNewfeedPicArr != null && mNewfeedPicArr.length > 0) {
                return mNewfeedPicArr.length;
            } else if (mOnLineImgList != null && mOnLineImgList.size() > 0) {
                return mOnLineImgList.size();
            } else if (mMixtureObj != null && mMixtureObj.size() > 0) {
                return mMixtureObj.size();
            } else if (mLocalFilePathList != null && mLocalFilePathList.size() > 0) {
                return mLocalFilePathList.size();
            } else if (mSinglePicUrl != null && mSinglePicUrl.length() > 0) {
                return 1;
            } else if (operationPhotos != null && operationPhotos.size() > 0) {
                return operationPhotos.size();
            } else if (mBase64Str != null && mBase64Str.length() > 0) {
                return 1;
            } else {
                return 0;
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            FrameLayout layout = (FrameLayout) View.inflate(mContext,
                    R.layout.photoview_cell, null);
            PhotoView photoView = layout.findViewById(R.id.photoview);
            if (mPathArr != null && mPathArr.length() > 0) {
                JSONObject obj = mPathArr.optJSONObject(position);
                if (obj != null) {
                    ImageLoad.displayImage(mContext, obj.optString("path"), photoView, ImageLoad.Type.Normal);
                }
            } else if (mNewfeedPicArr != null && mNewfeedPicArr.length > 0) {
                ImageLoad.displayImage(mContext, mNewfeedPicArr[position], photoView, ImageLoad.Type.Normal);
            } else if (mOnLineImgList != null && mOnLineImgList.size() > 0) {
                ImageLoad.displayImage(mContext, mOnLineImgList.get(position), photoView, ImageLoad.Type.Normal);
            } else if (mMixtureObj != null && mMixtureObj.size() > 0) {
                // A mixture item that is an ArrayList shows its first bitmap. A String starting
                // with "http" is loaded from the network, and any other String is parsed as a URI.
                // Items of any other type leave the view empty.
                if (mMixtureObj.get(position) instanceof ArrayList) {
                    photoView.setImageBitmap(((ArrayList<Bitmap>) mMixtureObj
                            .get(position)).get(0));
                } else if (mMixtureObj.get(position) instanceof String) {
                    if (((String) mMixtureObj.get(position)).startsWith("http")) {
                        ImageLoad.displayImage(mContext, (String) mMixtureObj.get(position),
                                photoView, ImageLoad.Type.Normal);
                    } else {
                        try {
                            photoView.setImageURI(Uri.parse((String) mMixtureObj
                                    .get(position)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (mLocalFilePathList != null
                    && mLocalFilePathList.size() > 0) {
                // Local paths ending in ".gif", matched case-sensitively, are shown through
                // CustomGifView inside group_gif instead of through the PhotoView.
                if (mLocalFilePathList.get(position).endsWith(".gif")) {
                    CustomGifView gifView;
                    layout.findViewById(R.id.group_gif)
                            .setVisibility(View.VISIBLE);
                    gifView = layout.findViewById(R.id.group_gif)
                            .findViewById(R.id.gif);
                    gifView.setRes(mLocalFilePathList.get(position));
                    gifView.startGif();
                    gifView.setLayoutParamsGif(mContext,
                            new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    Gravity.CENTER));
                    gifView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dismiss();
                        }
                    });
                    layout.findViewById(R.id.group_gif).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    dismiss();
                                }
                            });
                    // A touch counts as a tap when the finger lifts within 5dp of where it went
                    // down on both axes. For example, on a screen where 5dp is 10px, going down at
                    // (100,200) and lifting at (103,198) closes the viewer; any larger move
                    // returns false, so the event passes on.
                    gifView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    mWebTouchX = event.getX();
                                    mWebTouchY = event.getY();
                                }
                                break;
                                // ACTION_UP has no break of its own, so a drag past the threshold
                                // falls through to default and returns false.
                                case MotionEvent.ACTION_UP: {
                                    if (Math.abs(mWebTouchX - event.getX()) < Utils
                                            .dipPx(mContext, 5)
                                            && Math.abs(mWebTouchY - event.getY()) < Utils
                                            .dipPx(mContext, 5)) {
                                        dismiss();
                                        return true;
                                    }
                                }

                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                    // The cell is added here because this branch returns before the shared addView
                    // further down.
                    container.addView(layout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    return layout;
                } else {
                    layout.findViewById(R.id.group_gif).setVisibility(View.GONE);
                    // Local paths that are not GIFs are loaded with setImageURI, with the GIF
                    // group hidden.
                    photoView.setImageURI(Uri.parse(mLocalFilePathList.get(position)));
                }
            } else if (mSinglePicUrl != null && mSinglePicUrl.length() > 0) {
                ImageLoad.displayImage(mContext, mSinglePicUrl, photoView,
                        ImageLoad.Type.Normal);
            } else if (operationPhotos != null && operationPhotos.size() > 0) {
                EditImageEntity entity = operationPhotos.get(position);
                // An operation photo whose path starts with "http" is loaded from the network;
                // otherwise the entity's in-memory bitmap is shown.
                if (entity.getPath().startsWith("http")) {
                    ImageLoad.displayImage(mContext, entity.getPath(), photoView, ImageLoad.Type.Normal);
                } else {
                    Bitmap bitmap = entity.getImageBit();
                    photoView.setImageBitmap(bitmap);
                }
            } else if (mBase64Str != null && mBase64Str.length() > 0) {// Base64转图片
                // mBase64Str may also hold a URL: text starting with "http" is loaded as a URL,
                // and anything else is decoded through Utils.
                if (mBase64Str.startsWith("http")) {
                    ImageLoad.displayImage(mContext, mBase64Str, photoView,
                            ImageLoad.Type.Normal);
                } else {
                    photoView.setImageBitmap(Utils.getBitMapByBase64(mBase64Str));
                }
            }
            container.addView(layout,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // A tap on the image closes the whole viewer, not just the current page.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View view, float x, float y) {
                    dismiss();
                }
            });
            photoView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // 选择模式下不弹出保存
                    if (mPopupLayout != null && mPopupLayout.findViewById(R.id.photoview_colorview).getVisibility() == View.VISIBLE) {
                        return true;
                    }

                    // Each long press creates a new SaveImgDialog. The selected item's id is not
                    // read, so any item starts the save.
                    final SaveImgDialog dialog = new SaveImgDialog(mContext);
                    dialog.setItemSelectListener(new SaveImgDialog.OnItemSelectListener() {

                        @Override
                        public void onItemClick(int id) {
                            // The save runs in this click handler, between showDialogCustom and
                            // removeDialogCustom. saveHttpImgUrl returns true as soon as the load
                            // starts, so URL sources always produce the save_success toast.
                            showDialogCustom();// 保存前，先进行dialog弹框。
                            boolean isSuccess = false;
                            // Uses the same precedence as instantiateItem, but operation photos
                            // have no branch here, so for that source isSuccess stays false and
                            // the fail toast appears.
                            if (mPathArr != null && mPathArr.length() > 0) {
                                JSONObject obj = mPathArr.optJSONObject(position);
                                if (obj != null) {
                                    isSuccess = saveHttpImgUrl(mContext, obj.optString("path"));
                                }
                            }
                            else if (mNewfeedPicArr != null && mNewfeedPicArr.length > 0) {
                                isSuccess = saveHttpImgUrl(mContext, mNewfeedPicArr[position]);
                            } else if (mOnLineImgList != null && mOnLineImgList.size() > 0) {
                                isSuccess = saveHttpImgUrl(mContext, mOnLineImgList.get(position));
                            }
                            else if (mMixtureObj != null && mMixtureObj.size() > 0) {
                                if (mMixtureObj.get(position) instanceof ArrayList) {
                                    isSuccess = saveCroppedImage(mContext, ((ArrayList<Bitmap>) mMixtureObj.get(position)).get(0));
                                } else if (mMixtureObj.get(position) instanceof String) {
                                    if (((String) mMixtureObj.get(position)).startsWith("http")) {
                                        isSuccess = saveHttpImgUrl(mContext, (String) mMixtureObj.get(position));
                                    } else {
                                        isSuccess = copySaveImgFile(mContext, new File((String) mMixtureObj.get(position)));
                                    }
                                }
                            } else if (mLocalFilePathList != null && mLocalFilePathList.size() > 0) {
                                System.out.println("==3455=== " + mLocalFilePathList.get(position));
                                String path = mLocalFilePathList.get(position);
                                if (path.contains("file://///")) {
                                    path = path.replace("file:////", "");
                                } else if (path.contains("file:///")) {
                                    path = path.replace("file://", "");
                                } else if (path.contains("file:/")) {
                                    path = path.replace("file:", "");
                                }
                                isSuccess = copySaveImgFile(mContext, new File(path));
                            }
                            else if (mSinglePicUrl != null && mSinglePicUrl.length() > 0) {
                                isSuccess = saveHttpImgUrl(mContext, mSinglePicUrl);
                            } else if (mBase64Str != null && mBase64Str.length() > 0) {
                                if (mBase64Str.startsWith("http")) {
                                    isSuccess = saveHttpImgUrl(mContext, mBase64Str);
                                } else {
                                    isSuccess = decoderBase64File(mContext, mBase64Str);
                                }
                            }
                            removeDialogCustom();// 保存后，取消dialog弹框
                            Toast.makeText(mContext, isSuccess ? R.string.save_success : R.string.save_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                    dialog.show();
                    return true;
                }
            });

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The layout returned by instantiateItem is the page key, so it is removed from the
            // container directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Closes any dialog still open before showing a new PictureDialog, so only one is tracked at a
     * time.
     */
    public void showDialogCustom() {
        removeDialogCustom();
        mDialog = new PictureDialog(mContext);
        mDialog.show();
    }

    /**
     * Exceptions raised while closing are caught and printed, so the save flow that calls this
     * still reaches its toast.
     */
    public void removeDialogCustom() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named "<current milliseconds>.jpg" into the user
     * image directory, then broadcasts a media-scan request for that file. Any exception makes it
     * return false.
     */
    public boolean saveCroppedImage(Context context, Bitmap bmp) {
        boolean isSuccess = false;
        // 生成路径
        File dirFile = CacheHandler.getUserSaveImageCacheDir(context);
        String fileName = "" + new Date().getTime() + ".jpg";
        File myCaptureFile = new File(dirFile, fileName);
        try {
            myCaptureFile.createNewFile();
            // 输出图片
            FileOutputStream fos = new FileOutputStream(myCaptureFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // 通知媒体更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(myCaptureFile);
            intent.setData(uri);
            context.sendBroadcast(intent);

            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Copies origin into the user image directory under the same file name and broadcasts a media
     * scan. A missing origin is first created as an empty file, and if a file with that name
     * already exists in the directory, it returns true without copying.
     */
    public boolean copySaveImgFile(Context context, File origin) {
        boolean isSuccess = false;
        try {
            if (!origin.exists()) origin.createNewFile();
            File myCaptureFile = new File(CacheHandler.getUserSaveImageCacheDir(context), origin.getName());
            if (myCaptureFile.exists()) return true;
            myCaptureFile.createNewFile();
            Utils.copyFile(origin, myCaptureFile);
            // 通知媒体更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(myCaptureFile);
            intent.setData(uri);
            context.sendBroadcast(intent);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("====56777====" + e);
        }
        return isSuccess;
    }

    /**
     * Down position of the last GIF touch, shared by the touch listeners of all GIF pages in this
     * viewer.
     */
    float mWebTouchX = 0, mWebTouchY = 0;

    /**
     * The file name is the URL text after the last "/"; for example, ".../img/a.png?x=1" gives
     * "a.png?x=1". The bytes are always JPEG, whatever the extension. A drawable that is not a
     * BitmapDrawable throws ClassCastException, which is caught and gives false.
     */
    private boolean saveIamge(Context context, Drawable drawable, String httpFileUrl) {
        String filename = httpFileUrl.substring(httpFileUrl.lastIndexOf("/") + 1);
        File mFile = new File(CacheHandler.getUserSaveImageCacheDir(context) + "/" + filename);
        try {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            OutputStream fout = new FileOutputStream(mFile);
            bd.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.close();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(mFile);
            intent.setData(uri);
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts a Glide load and returns true at once. The file is written later, in onResourceReady,
     * only if the load succeeds, and saveIamge's boolean result is dropped.
     */
    private boolean saveHttpImgUrl(final Context context, String url) {
        Glide.with(context)
                .load(url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        saveIamge(context, resource, url);
                    }
                });
        return true;
    }

    /**
     * Decodes the Base64 text and writes the raw bytes as a ".jpg" file named by the current
     * milliseconds. Malformed input returns false.
     */
    public boolean decoderBase64File(Context context, String base64Code) {
        try {
            byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
            FileOutputStream out = new FileOutputStream(
                    CacheHandler.getUserSaveImageCacheDir(context)
                            + "/" + new Date().getTime() + ".jpg");
            out.write(buffer);
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Receives the mark map when the viewer closes with a non-empty map; it is the same map that
     * was set through setInvertSelectionMap.
     */
    public interface PhotoViewerListener {
        void photoViewerDismiss(HashMap<Integer, Boolean> invertMap);
    }
}
