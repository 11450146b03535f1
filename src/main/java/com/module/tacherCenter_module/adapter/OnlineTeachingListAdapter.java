/*
 * Binds a JSON array of teaching videos to list rows, each showing a cover image, a title, a type
 * bar and a button that either starts a download or plays the downloaded file. getView recycles
 * rows through ViewHolder, resets the holder's button and progress state, stores the row's JSON on
 * the title view, then looks up an existing download record keyed by the hash code of the row's
 * "videoUrl". Records come from the DownloadManager given to the constructor. A listener attached
 * to each record calls back into the holder's refresh, which maps the record's status onto the
 * progress bar and the button text. The click handler picks its action from that text, so refresh
 * and resetInitStatus decide what a tap does.
 */
package com.module.tacherCenter_module.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

import com.common.helper.PermissionsHelper;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.CacheHandler;
import com.elmevia.view.HomePageTypeBar;
import com.module.tacherCenter_module.VideoPlayActivity;
import com.module.tacherCenter_module.callback.MyDownloadListener;
import com.module.tacherCenter_module.utils.VideoCacheUtil;
import com.zc.hsxy.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线授课列表adapter
 */
public class OnlineTeachingListAdapter extends ContentAdapter {
    /*************************************************************************************************
     ********************************************* 变量区 ********************************************
     *************************************************************************************************/
    private Context mContext;
    /**
     * Rows to show; may be null, in which case getCount returns 0.
     */
    private JSONArray mDataList;

    /**
     * Page type. Only the default 1 keeps the type bar's page views; any other value hides them in
     * getView.
     */
    int mType = 1;


    /**
     * Shared source of download records, looked up by the hash code of a video URL and used to
     * start new downloads.
     */
    DownloadManager mDownloadManager;


    /*************************************************************************************************
     ******************************************* 初始化区 ********************************************
     *************************************************************************************************/
    public OnlineTeachingListAdapter(Context mContext, DownloadManager rodMan) {
        // Taps cast this context to FragmentActivity for the permission request and to Activity
        // for login and playback, so it must be a FragmentActivity.
        this.mContext = mContext;
        this.mDownloadManager = rodMan;
    }

    /**
     * 设置页面类型
     */
    public void setType(int type) {
        // Takes effect on the next getView, so set it before setDataList triggers a rebind.
        this.mType = type;
    }

    /*************************************************************************************************
     ******************************************* Get&Set区 *******************************************
     *************************************************************************************************/

    public JSONArray getDataList() {
        return mDataList;
    }

    public void setDataList(JSONArray mDataList) {
        // Stores the reference as given and redraws; null is accepted and shows an empty list.
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    /*************************************************************************************************
     ******************************************* Override区 ******************************************
     *************************************************************************************************/
    @Override
    public int getCount() {
        if (mDataList != null && mDataList.length() > 0) {
            return mDataList.length();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        final ViewHolder holder;
        // A new row is inflated only when none is passed in, and its holder travels in the view's
        // tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.itemcell_teaching_center_online_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled holders still carry the previous row's button text, progress and download
        // record, so all of these are cleared before binding; otherwise a row could show another
        // video's progress or play its file.
        holder.resetInitStatus();
        JSONObject jsonObject = mDataList.optJSONObject(position);

        // A position whose entry is not a JSON object is returned after the reset only, without
        // title, image or download state.
        if (jsonObject == null) {
            return convertView;
        }
        //图片宽度为（屏幕宽度 - 30dp）的三分之一
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.groupFL.getLayoutParams();
        // For a 1080px-wide screen where 30dp converts to 90px, the width is (1080 - 90) / 3 =
        // 330px.
        params.width = (int) ((float) (mContext.getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(mContext, 30.0F)) / 3);
        holder.groupFL.setLayoutParams(params);
        try {
            // A failure while loading the cover is printed and the rest of the row is still bound.
            ImageLoad.displayImage(mContext, jsonObject.optString("logoLmg"), holder.picIV, ImageLoad.Type.Normal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.nameTV.setText(jsonObject.optString("title"));
        // initDownloadInfo and createDownload read the video URL from this tag, so it must be set
        // before either runs.
        holder.nameTV.setTag(jsonObject);
        if (mType != 1) {
            holder.homePageTypeBarFL.hidePageViews();
        }
        holder.homePageTypeBarFL.setData(jsonObject);

        // Order matters: the record must be looked up before refresh, which does nothing while
        // downloadInfo is null.
        holder.initDownloadInfo();
        holder.refresh();
        // The listener only calls into the holder, which reads its current row and record from its
        // fields at tap time.
        holder.downloadOrPlayTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.downplayOrPlayClick();
            }
        });
        return convertView;
    }

    /*************************************************************************************************
     ******************************************* 自定义方法区 ****************************************
     *************************************************************************************************/
    /**
     * 自定义holder
     */
    class ViewHolder {
        TextView nameTV, downloadOrPlayTV;
        ImageView picIV;
        HomePageTypeBar homePageTypeBarFL;
        FrameLayout groupFL;
        ProgressBar progressBar;
        /**
         * Download record for the bound row; null after resetInitStatus or when the manager has
         * none for the row's URL.
         */
        DownloadInfo downloadInfo;

        ViewHolder(View view) {
            nameTV = (TextView) view.findViewById(R.id.tv_name);
            groupFL = (FrameLayout) view.findViewById(R.id.group_img);
            picIV = (ImageView) view.findViewById(R.id.img);
            downloadOrPlayTV = (TextView) view.findViewById(R.id.tv_downloadOrPlay);
            homePageTypeBarFL = (HomePageTypeBar) view.findViewById(R.id.view_typebar);
            progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        }

        /**
         * Puts the row in its not-downloaded state; the download text it sets is what
         * downplayOrPlayClick treats as a request to download.
         */
        public void resetInitStatus() {
            downloadOrPlayTV.setText(mContext.getString(R.string.download));
            downloadOrPlayTV.setBackgroundResource(R.drawable.selector_online_teaching_downloaded);
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
            downloadInfo = null;
        }

        /**
         * Uses the URL's hash code as the key, the same key createDownload uses, so a download
         * started earlier reappears after rows are recycled or the list is rebuilt.
         */
        public void initDownloadInfo() {
            if (nameTV.getTag() == null) return;
            JSONObject json = (JSONObject) nameTV.getTag();
            String url = json.optString("videoUrl");
            downloadInfo = mDownloadManager.getDownloadById(url.hashCode());
            if (downloadInfo == null) {
                return;
            }
            // The listener holds the holder through a SoftReference and returns without doing
            // anything once that reference is cleared.
            downloadInfo.setDownloadListener(new MyDownloadListener(new SoftReference<>(this)) {
                @Override
                public void onRefresh() {
                    if (getUserTag() == null) return;
                    if (getUserTag().get() == null) return;
                    ViewHolder holder = (ViewHolder) getUserTag().get();
                    holder.refresh();
                }
            });
        }

        /**
         * The action is chosen by comparing the button text, ignoring case, with the download and
         * play strings; any other text, such as the downloading text, makes a tap do nothing.
         */
        private void downplayOrPlayClick() {
            if (downloadOrPlayTV.getText().toString().equalsIgnoreCase(mContext.getString(R.string.download))) {
                //先判断存储权限
                PermissionsHelper.externalPermission((FragmentActivity) mContext, new PermissionsHelper.PermissionsListener() {
                    @Override
                    public void verifyResult(boolean isAllGrant, boolean anyRefuse) {
                        if (isAllGrant) {
                            createDownload();
                        } else {
                            ToastUtils.showShort(R.string.permission_phone_tip6);
                        }
                    }

                });
            } else if (downloadOrPlayTV.getText().toString().equalsIgnoreCase(mContext.getString(R.string.online_teaching_video_play))) {
                // The play text is set only in refresh, which requires a record, so downloadInfo
                // is set whenever this branch runs.
                VideoPlayActivity.startLocalTargetActivity((Activity) mContext, downloadInfo.getPath());
            }
        }

        private void createDownload() {
            // A user who is not logged in is sent to the login screen, and no download is created.
            if (!DataLoader.getInstance().isLogin()) {
                UIHelper.presentLoginActivity((Activity) mContext);
                return;
            }
            if (nameTV.getTag() == null) return;
            JSONObject json = (JSONObject) nameTV.getTag();
            String url = json.optString("videoUrl");
            String cacheDir = String.valueOf(CacheHandler.getOnlineTeachingCacheDir(mContext));
            // The file is named after the displayed title inside the online-teaching cache
            // directory.
            String path = cacheDir + "/" + nameTV.getText().toString();
            // A title that resolves outside the cache directory, for instance one containing
            // "../", is refused without any message.
            if (!isInDir(cacheDir, path)) return;
            boolean success = false;
            // When a record for this URL already exists, it is reused and only its listener is
            // replaced; success stays false, so no second download is queued.
            downloadInfo = mDownloadManager.getDownloadById(url.hashCode());
            if (downloadInfo == null) {
                success = true;
                downloadInfo = new DownloadInfo.Builder().setUrl(url).setPath(path).build();
                if (json != null) {
                    try {
                        // Only new downloads have their JSON saved to the video cache list; a
                        // failure to save is printed and the download still starts.
                        VideoCacheUtil.saveVideoCacheJsonArray(mContext, json);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            downloadInfo.setDownloadListener(new MyDownloadListener(new SoftReference<>(this)) {
                @Override
                public void onRefresh() {
                    if (getUserTag() == null) return;
                    if (getUserTag().get() == null) return;
                    ViewHolder holder = (ViewHolder) getUserTag().get();
                    holder.refresh();
                }
            });
            if (success) {
                mDownloadManager.download(downloadInfo);
            }
        }

        /**
         * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
         * separator is appended so that a sibling with a longer name fails: with base /data/c, the
         * target /data/cache/x starts with "/data/c" but not with "/data/c/", so it is rejected.
         */
        private boolean isInDir(String baseDir, String path) {
            try {
                String base = new File(baseDir).getCanonicalPath();
                String target = new File(path).getCanonicalPath();
                return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Nothing happens until a record is attached. The bar is made visible first, and the
         * status cases that should not show it hide it again.
         */
        private void refresh() {
            if (downloadInfo == null) return;
            progressBar.setVisibility(View.VISIBLE);
            switch (downloadInfo.getStatus()) {
                case 0:
                    progressBar.setVisibility(View.GONE);
                    break;
                case 7:
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                case 3:
                    progressBar.setProgress(0);
                    break;
                case 1:
                case 2:
                    // Statuses 1 and 2 show the downloading text, which the click handler ignores.
                    downloadOrPlayTV.setText(mContext.getString(R.string.online_teaching_video_downloading));
                    downloadOrPlayTV.setBackgroundResource(R.drawable.selector_online_teaching_downloaded);
                    try {
                        // The bar shows getProgress as a percentage of getSize: 25 of 200 gives
                        // (int) (25 * 100.0 / 200) = 12. An exception here is printed and the bar
                        // keeps its last value.
                        progressBar.setProgress((int) (downloadInfo.getProgress() * 100.0 / downloadInfo.getSize()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        progressBar.setProgress((int) (downloadInfo.getProgress() * 100.0 / downloadInfo.getSize()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        progressBar.setProgress((int) (downloadInfo.getProgress() * 100.0 / downloadInfo.getSize()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        progressBar.setProgress((int) (downloadInfo.getProgress() * 100.0 / downloadInfo.getSize()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Status 5 hides the bar and switches the button to the play text, which makes
                    // the next tap open the file; the text is rewritten only when it differs.
                    progressBar.setVisibility(View.GONE);
                    if (!downloadOrPlayTV.getText().toString().equalsIgnoreCase(mContext.getString(R.string.online_teaching_video_play))) {
                        downloadOrPlayTV.setText(mContext.getString(R.string.online_teaching_video_play));
                        downloadOrPlayTV.setBackgroundResource(R.drawable.selector_online_teaching_play);
                    }
                    break;
            }
        }
    }

}
