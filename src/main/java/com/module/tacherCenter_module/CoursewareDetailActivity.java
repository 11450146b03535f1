/*
 * Shows one courseware item, requested by the "id" intent extra, and downloads its attachments
 * into the courseware cache directory. onCreate starts the detail request, registers a handler
 * with NewPhaseMessageManager and builds the download manager. taskFinished then fills the views
 * through updateData, which matches each attachment to an existing download task and sets the
 * button through refresh. mDownloadInfos, keyed by attachment URL, is the shared record of tasks:
 * createDownload adds entries, the download listeners remove or re-check them, and
 * startFilePriview opens a preview only for URLs present in it. The button text doubles as state,
 * because onDownloadClick acts only while it shows the plain download label.
 */
package com.module.tacherCenter_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadListener;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.Config;
import cn.woblog.android.downloader.domain.DownloadInfo;
import cn.woblog.android.downloader.exception.DownloadException;

import com.common.base.NavbarActivity;
import com.common.helper.PermissionsHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.elmevia.WebViewActivity;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.NewPhaseMessageManager;
import com.zc.hsxy.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课件文件详情
 */
public class CoursewareDetailActivity extends NavbarActivity {
    /**
     * Holds the object under the "data" key of the response; taskFinished sets it before
     * updateData reads it.
     */
    JSONObject resultData;
    /**
     * Attachment entries, each with "path" (download URL) and "name" (file name). This stays null
     * until updateData runs.
     */
    JSONArray filePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(getString(R.string.detail));
        setContentView(R.layout.activity_courseware_detail);
        mDownloadTV = findViewById(R.id.tv_download);
        if (getIntent() != null) {
            loadData();
        }
        // The handler is kept in mHandler so onDestroy can unregister this same instance.
        NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Object[] objs = (Object[]) msg.obj;
                if (objs == null || objs.length == 0) {
                    return;
                }
                // A what-7 message whose first element matches this screen's id, ignoring case,
                // switches the button to the finished look without consulting mDownloadInfos.
                if (msg.what == 7 && ((String) objs[0]).equalsIgnoreCase(getIntent().getStringExtra("id"))) {
                    mDownloadTV.setText(getString(R.string.download_finished));
                    mDownloadTV.setBackgroundResource(R.drawable.shape_courseware_download_finished);
                    return;
                }
            }
        });
        initData();

    }

    public void onDownloadClick(View v) {
        // Only the plain download label starts tasks; while the button reads downloading or
        // finished, a click does nothing.
        if (mDownloadTV.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
            createDownloads();
        }
    }

    private Map<String, DownloadInfo> mDownloadInfos;
    private DownloadManager mDownloadManager;
    private TextView mDownloadTV;

    /**
     * 初始化DownloadManager
     */
    public void initData() {
        // Allows up to 3 downloads at once, each split over 2 threads, with 10-second connect and
        // read timeouts.
        Config config = new Config();
        config.setDownloadThread(3);
        config.setEachDownloadThread(2);
        config.setConnectTimeout(10 * 1000);
        config.setReadTimeout(10 * 1000);
        mDownloadManager = DownloadService.getDownloadManager(getApplicationContext(), config);
        mDownloadInfos = new HashMap<String, DownloadInfo>();
    }

    public void updateDownloadUI(final String text, final int resource) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDownloadTV.setText(text);
                mDownloadTV.setBackgroundResource(resource);
            }
        });
    }

    /**
     * Derives the button from mDownloadInfos. An empty map shows the download label. A map with
     * one entry per attachment shows finished when every task has status 5, otherwise downloading.
     * A partial map, say 1 of 3 files, re-enters createDownloads for the rest.
     */
    private void refresh() {
        if (mDownloadInfos.size() == 0) {
            updateDownloadUI(getString(R.string.download), R.drawable.selector_courseware_download2);
        } else {
            if (mDownloadInfos.size() == filePaths.length()) {
                boolean finished = true;
                for (DownloadInfo downloadInfo : mDownloadInfos.values()) {
                    if (downloadInfo.getStatus() != 5) {
                        finished = false;
                        break;
                    }
                }
                String text = getString(R.string.online_teaching_video_downloading);
                if (finished) {
                    text = getString(R.string.download_finished);
                    Toast.makeText(this, getString(R.string.download_finished), Toast.LENGTH_SHORT).show();
                }
                updateDownloadUI(text, R.drawable.shape_courseware_download_finished);
                return;
            }
            createDownloads();
        }
    }

    private void sendDownloadMsg() {

    }

    private void loadData() {
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Courseware_Detail, DataLoader.getInstance().coursewareDetail(getIntent().getStringExtra("id")), this);
    }

    /**
     * Picks up tasks already held by the manager, looked up by the hashCode of each URL (the same
     * key createDownload uses), so a returning user does not see the download label for files
     * already queued.
     */
    private void initDownloads() {
        for (int i = 0; i < filePaths.length(); i++) {
            JSONObject fileObj = filePaths.optJSONObject(i);
            if (fileObj == null) continue;
            String filePath = fileObj.optString("path");
            DownloadInfo downloadInfo = mDownloadManager.getDownloadById(filePath.hashCode());
            if (downloadInfo != null) {
                mDownloadInfos.put(filePath, downloadInfo);
            }
        }
    }

    private void createDownloads() {
        if (filePaths == null || filePaths.length() == 0) return;
        // Tasks are created only after storage permission is granted; if it is refused, nothing is
        // queued and a tip is shown.
        PermissionsHelper.externalPermission(this, new PermissionsHelper.PermissionsListener() {
            @Override
            public void verifyResult(boolean permissionResult, boolean neverAsked) {
                if (permissionResult) {
                    for (int i = 0; i < filePaths.length(); i++) {
                        JSONObject fileObj = filePaths.optJSONObject(i);
                        if (fileObj == null) continue;
                        String filePath = fileObj.optString("path");
                        // 创建下载任务
                        createDownload(filePath, fileObj.optString("name"));
                    }
                    mDownloadTV.setText(getString(R.string.online_teaching_video_downloading));
                    mDownloadTV.setBackgroundResource(R.drawable.shape_courseware_download_finished);
                } else {
                    ToastUtils.showShort(R.string.permission_phone_tip6);
                }
            }
        });


    }

    /**
     * The target is the cache directory plus the attachment name, e.g. "/x/courseware" and "a.pdf"
     * give "/x/courseware/a.pdf". A name that resolves outside that directory, such as "../a.pdf",
     * returns before any task is made or recorded.
     */
    private void createDownload(String filePath, String title) {
        boolean isNew = false;
        String cacheDir = String.valueOf(CacheHandler.getCoursewareCacheDir(this));
        String path = cacheDir + "/" + title;
        if (!isInsideDir(new File(cacheDir), new File(path))) {
            return;
        }
        DownloadInfo downloadInfo = mDownloadManager.getDownloadById(filePath.hashCode());
        if (downloadInfo == null) {
            isNew = true;
            downloadInfo = new DownloadInfo.Builder().setUrl(filePath).setPath(path).build();
        }
        final DownloadInfo finalDownloadInfo = downloadInfo;

        // Callbacks reach back into this activity: removal or failure drops the map entry, and
        // success re-checks the status so the button can move to finished.
        downloadInfo.setDownloadListener(new DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onWaited() {

            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onDownloading(long progress, long size) {
            }

            @Override
            public void onRemoved() {
                removeDownLoadInfo(finalDownloadInfo);
            }

            @Override
            public void onDownloadSuccess() {
                refreshDownloadInfo(finalDownloadInfo);
            }

            @Override
            public void onDownloadFailed(DownloadException e) {
                removeDownLoadInfo(finalDownloadInfo);
            }
        });
        // An existing task found above only gets the fresh listener; only a newly built one is
        // handed to the manager.
        if (isNew) {
            mDownloadManager.download(downloadInfo);
        }
        mDownloadInfos.put(filePath, downloadInfo);
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments. It adds a trailing separator
     * to the base so that "/a/bc/f" does not count as inside "/a/b". An IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void refreshDownloadInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        //下载成功则刷新，失败则移除
        switch (downloadInfo.getStatus()) {
            case 5:
                refresh();
                break;
            case 7:
                removeDownLoadInfo(downloadInfo);
                break;

            default:
                break;
        }
    }

    private void removeDownLoadInfo(DownloadInfo downloadInfo) {
        // Removes by value through the values view, deleting the first entry equal to this task,
        // so callers need not know its URL key.
        mDownloadInfos.values().remove(downloadInfo);
    }

    /**
     * Fills the text views, then lists the attachments. The first file reuses the layout's own
     * name view, and each later file gets an inflated row appended to ll_file. Each name opens
     * startFilePriview for its own URL. With no attachments, the file section is hidden.
     */
    private void updateData() {
        ((TextView) findViewById(R.id.tv_title)).setText(resultData.optString("title"));
        ((TextView) findViewById(R.id.tv_desc)).setText(resultData.optString("name"));
        ((TextView) findViewById(R.id.tv_introductions)).setText(resultData.optString("intro"));
        ((TextView) findViewById(R.id.tv_upload_person)).setText(resultData.optString("author"));
        ((TextView) findViewById(R.id.tv_upload_time)).setText(Utils.getCurrentDate(this, resultData.optLong("createDate")));
        filePaths = resultData.optJSONArray("attachmentPath");
        if (filePaths != null && filePaths.length() > 0) {
            mDownloadTV.setVisibility(View.VISIBLE);
            LinearLayout fileRootView = findViewById(R.id.ll_file);
            for (int i = 0; i < filePaths.length(); i++) {
                JSONObject fileObj = filePaths.optJSONObject(i);
                if (fileObj == null) continue;
                final String filePath = fileObj.optString("path");
                if (i > 0) {
                    View fileView = View.inflate(this, R.layout.item_courseware_detail_file, null);
                    TextView textView = fileView.findViewById(R.id.tv_file_name);
                    textView.setText(fileObj.optString("name"));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startFilePriview(filePath);
                        }
                    });
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    fileRootView.addView(fileView, lp);
                } else {
                    TextView fileNameTV = findViewById(R.id.tv_file_name);
                    fileNameTV.setText(fileObj.optString("name"));
                    fileNameTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startFilePriview(filePath);
                        }
                    });
                }
            }
            // initDownloads must fill mDownloadInfos before refresh runs; otherwise refresh sees
            // an empty map and shows the download label.
            initDownloads();
            refresh();
        } else {
            findViewById(R.id.ll_files).setVisibility(View.GONE);
        }
    }

    /**
     * A preview needs a map entry, yet what loads in WebViewActivity is the remote URL, appended
     * as-is after the document viewer's url parameter, rather than the cached file.
     */
    private void startFilePriview(String filePath) {
        DownloadInfo downloadInfo = mDownloadInfos.get(filePath);
        if (downloadInfo == null) {
            Toast.makeText(this, getString(R.string.downloading_or_notdownload), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            String docUrl = "http://dcsapi.com/?k=YOUR_DCS_KEY&url=" + filePath;
            intent.putExtra("title", "文件预览");
            intent.putExtra("url", docUrl);
            startActivity(intent);
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        removeDialogCustom();
        if (result == null) return;
        switch (taskType) {
            case TaskOrMethod_Courseware_Detail:
                if (result instanceof JSONObject && ((JSONObject) result).has("data")) {
                    resultData = ((JSONObject) result).optJSONObject("data");
                    updateData();
                    // RESULT_OK lets the list or search screen, which opened this with request
                    // code 10026, redraw its rows.
                    setResult(RESULT_OK);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);
    }
}
