// Stand-in for the android-downloader library's DownloadManager (cn.woblog): a small real downloader.
// Each download is one HTTP GET written to its path on a pool thread; listeners hear of it on the main
// thread. Finished downloads are remembered in SharedPreferences, so they are found again after a
// restart; a failed one is forgotten (and its part file deleted), so it can be started again.
package cn.woblog.android.downloader.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.woblog.android.downloader.config.Config;
import cn.woblog.android.downloader.domain.DownloadInfo;
import cn.woblog.android.downloader.exception.DownloadException;

/**
 * Only download and getDownloadById are offered here; the library's manager also pauses, resumes
 * and removes downloads, so onPaused and onRemoved are never called by this stub.
 */
public class DownloadManager {
    private final Config config;
    private final ExecutorService executor;
    private final SharedPreferences finished;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadInfo> infos = new HashMap<>();

    public DownloadManager(Context context, Config config) {
        this.config = config;
        executor = Executors.newFixedThreadPool(Math.max(1, config.getDownloadThread()));
        finished = context.getSharedPreferences("downloader_finished", Context.MODE_PRIVATE);
        for (Object value : finished.getAll().values()) {
            String[] v = String.valueOf(value).split("\n");
            if (!new File(v[1]).exists()) continue;
            DownloadInfo info = new DownloadInfo.Builder().setUrl(v[0]).setPath(v[1]).build();
            info.setSize(Long.parseLong(v[2]));
            info.setProgress(info.getSize());
            info.setStatus(DownloadInfo.STATUS_COMPLETED);
            infos.put(info.getId(), info);
        }
    }

    public synchronized DownloadInfo getDownloadById(int id) {
        return infos.get(id);
    }

    public void download(final DownloadInfo info) {
        synchronized (this) {
            infos.put(info.getId(), info);
        }
        info.setStatus(DownloadInfo.STATUS_WAIT);
        notify(info, DownloadInfo.STATUS_WAIT, null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(info);
            }
        });
    }

    private void fetch(DownloadInfo info) {
        // Each fetch restarts from byte zero with no Range request. An interrupted or failed
        // download is fetched in full again, not resumed from its saved progress as the library
        // does.
        info.setProgress(0);
        info.setStatus(DownloadInfo.STATUS_PREPARE_DOWNLOAD);
        notify(info, DownloadInfo.STATUS_PREPARE_DOWNLOAD, null);
        File file = new File(info.getPath());
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getReadTimeout());
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            info.setSize(conn.getContentLength());
            info.setStatus(DownloadInfo.STATUS_DOWNLOADING);
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long last = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    info.setProgress(info.getProgress() + n);
                    if (System.currentTimeMillis() - last > 200) {
                        last = System.currentTimeMillis();
                        notify(info, DownloadInfo.STATUS_DOWNLOADING, null);
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            if (info.getSize() <= 0) info.setSize(info.getProgress());
            finished.edit().putString(String.valueOf(info.getId()),
                    info.getUrl() + "\n" + info.getPath() + "\n" + info.getSize()).apply();
            info.setStatus(DownloadInfo.STATUS_COMPLETED);
            notify(info, DownloadInfo.STATUS_COMPLETED, null);
        } catch (Exception e) {
            file.delete();
            synchronized (this) {
                infos.remove(info.getId());
            }
            info.setStatus(DownloadInfo.STATUS_ERROR);
            notify(info, DownloadInfo.STATUS_ERROR, new DownloadException(e.getMessage(), e));
        }
    }

    private void notify(final DownloadInfo info, final int status, final DownloadException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = info.getDownloadListener();
                if (l == null) return;
                switch (status) {
                    case DownloadInfo.STATUS_WAIT:
                        l.onWaited();
                        break;
                    case DownloadInfo.STATUS_PREPARE_DOWNLOAD:
                        l.onStart();
                        break;
                    case DownloadInfo.STATUS_DOWNLOADING:
                        l.onDownloading(info.getProgress(), info.getSize());
                        break;
                    case DownloadInfo.STATUS_COMPLETED:
                        l.onDownloadSuccess();
                        break;
                    case DownloadInfo.STATUS_ERROR:
                        l.onDownloadFailed(e);
                        break;
                }
            }
        });
    }
}
