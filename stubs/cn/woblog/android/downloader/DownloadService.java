// Stand-in for the android-downloader library's DownloadService (cn.woblog): hands out the one
// DownloadManager of the process; the config of the first call applies.
package cn.woblog.android.downloader;

import android.content.Context;

import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.Config;

public class DownloadService {
    private static DownloadManager manager;

    public static DownloadManager getDownloadManager(Context context) {
        return getDownloadManager(context, new Config());
    }

    public static synchronized DownloadManager getDownloadManager(Context context, Config config) {
        if (manager == null) {
            manager = new DownloadManager(context.getApplicationContext(), config);
        }
        return manager;
    }
}
