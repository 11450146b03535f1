/*
 * Keeps shared DisplayImageOptions presets in static fields and maps a web image URL to a local
 * cache file. initImageLoader must run before any preset is read, because every field stays null
 * until initDisplayImageOptions assigns it. getImgLocPath names the file with an MD5 of the URL
 * inside the web image cache directory. If that file is missing, it downloads it on a worker
 * thread while the calling thread waits.
 */
package com.common.widget.photo;

import android.content.Context;

import com.common.util.MD5;
import com.common.util.Utils;
import com.elmevia.model.CacheHandler;
import com.zc.hsxy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoaderConfigs {

    /**
     * These presets are shared objects, so changing one through its setters changes it for every
     * later reader.
     */
    public static DisplayImageOptions displayImageOptions;
    public static DisplayImageOptions displayImageOptionsBg;
    public static DisplayImageOptions displayImageOptionsPreRound;
    public static DisplayImageOptions displayImageOptionsRound;
    public static DisplayImageOptions displayImageOptionsRoundCenter;
    public static DisplayImageOptions displayImageOptionsRoundCenter5;
    public static DisplayImageOptions displayImageOptionsRoundServices;
    public static DisplayImageOptions displayImageOptionsEnrol;
    public static DisplayImageOptions displayImageOptionsWaitPayCenter;
    public static DisplayImageOptions displayImageOptionsRoundCenterVerifyimage5;

    public static void initImageLoader(final Context context) {
        initDisplayImageOptions(context);
    }

    /**
     * Each call replaces all ten presets with new instances. Presets with no setter calls keep the
     * defaults of DisplayImageOptions, which are the previewpic placeholder and no circle.
     */
    public static void initDisplayImageOptions(final Context context) {
        displayImageOptions = new DisplayImageOptions(context);
        displayImageOptionsBg = new DisplayImageOptions(context);
        displayImageOptionsBg.setPlaceholderImageResourcesId(R.drawable.previewpic);
        displayImageOptionsRoundServices = new DisplayImageOptions(context);
        displayImageOptionsRoundServices.setCircle(true);
        displayImageOptionsRoundServices.setPlaceholderImageResourcesId(R.drawable.ico_service_default);
        displayImageOptionsEnrol = new DisplayImageOptions(context);
        displayImageOptionsEnrol.setPlaceholderImageResourcesId(R.drawable.icon_zhaopian);
        displayImageOptionsPreRound = new DisplayImageOptions(context);
        displayImageOptionsPreRound.setPlaceholderImageResourcesId(R.drawable.previewpic);
        displayImageOptionsRound = new DisplayImageOptions(context);
        displayImageOptionsRound.setCircle(true);
        displayImageOptionsRound.setPlaceholderImageResourcesId(R.drawable.icon_head);
        displayImageOptionsRoundCenter = new DisplayImageOptions(context);
        displayImageOptionsRoundCenter5 = new DisplayImageOptions(context);
        displayImageOptionsWaitPayCenter = new DisplayImageOptions(context);
        displayImageOptionsWaitPayCenter.setPlaceholderImageResourcesId(R.drawable.pay_icon_xuezafei);
        displayImageOptionsRoundCenterVerifyimage5 = new DisplayImageOptions(context);
        displayImageOptionsRoundCenterVerifyimage5.setPlaceholderImageResourcesId(R.drawable.retry_verifyimage);
    }

    /**
     * 网络图片的本地文件（与 CustomWebView 缓存网页图片同一目录、同一命名），没有时先下载下来
     */
    public static String getImgLocPath(final String url) {
        // The .gif check is case-sensitive: a URL ending in .gif gets a .gif file name, while one
        // ending in .GIF or .png gets .jpg.
        final File file = new File(CacheHandler.getSaveWebImageCacheDir(Utils.getContext()),
                MD5.getStringMD5String(url) + (url.endsWith(".gif") ? ".gif" : ".jpg"));
        // Input that does not start with http is never downloaded, but its path is still returned,
        // so the path may name a file that does not exist.
        if (!file.exists() && url.startsWith("http")) {
            Thread download = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The data is written to a .part sibling and renamed only after the whole
                    // stream is copied, so the final name never holds a half-written file.
                    File part = new File(file.getPath() + ".part");
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(part);
                        byte[] buffer = new byte[8192];
                        // read returns -1 at end of stream, and the loop stops on any result that
                        // is not positive.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        out.close();
                        in.close();
                        part.renameTo(file);
                    } catch (Exception e) {
                        // Any failure, including an HTTP error raised by getInputStream, removes
                        // the partial file, so a later call starts the download again.
                        part.delete();
                    }
                }
            });
            download.start();
            try {
                // join makes the call synchronous, so the caller is blocked until the download has
                // finished or failed.
                download.join();
            } catch (InterruptedException e) {
                // After an interrupt the worker thread keeps running, and the path is returned
                // before the file may exist.
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }
}
