/*
 * Resolves the app's cache and picture folders and creates named subfolders on demand. It also
 * measures or deletes whole folder trees. Both size and delete recurse through listFiles, so they
 * handle single files and nested folders alike.
 */
package com.elmevia.model;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用缓存目录
 */
public class CacheHandler {

    /**
     * Creates the folder and any missing parents on first request, then returns the same File
     * either way.
     */
    private static File getDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    // 启动广告图片目录
    public static File getSaveAdverCacheDir(Context context) {
        return context.getCacheDir();
    }

    // 网页图片缓存目录
    public static File getSaveWebImageCacheDir(Context context) {
        return getDir(context.getCacheDir(), "webimage");
    }

    // 用户保存的图片目录
    public static File getUserSaveImageCacheDir(Context context) {
        return getDir(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "save");
    }

    // 在线教学视频下载目录
    public static File getOnlineTeachingCacheDir(Context context) {
        return getDir(context.getCacheDir(), "onlineteaching");
    }

    // 课件附件下载目录
    public static File getCoursewareCacheDir(Context context) {
        return getDir(context.getCacheDir(), "courseware");
    }

    // 应用缓存目录
    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    // 图片缓存目录
    public static File getSaveImageCacheDir(Context context) {
        return getDir(context.getCacheDir(), "image");
    }

    // 目录大小（字节）
    public static long getFolderSize(File file) {
        // listFiles gives null for a null or non-folder File; then a plain file counts its own
        // length and anything else counts 0. Example: a folder holding a 300-byte file and a
        // subfolder with a 200-byte file returns 500.
        File[] files = file == null ? null : file.listFiles();
        if (files == null)
            return file != null && file.isFile() ? file.length() : 0;
        long size = 0;
        for (File f : files)
            size += getFolderSize(f);
        return size;
    }

    // 大小显示为 x.xxMB
    public static String getCacheSizeMb(long size) {
        // Divides bytes by 1024 twice and keeps two decimals. The US locale makes the separator
        // always a dot, so 1572864 bytes gives 1.50MB.
        return String.format(java.util.Locale.US, "%.2fMB", size / 1024f / 1024f);
    }

    // 删除目录及其中文件
    public static void deleteDirAndFile(String path) {
        // Deletes children depth-first before the folder itself, because a folder must be empty
        // before it can be deleted. A plain file path skips the loop and is deleted directly.
        File file = new File(path);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDirAndFile(f.getAbsolutePath());
            }
        }
        file.delete();
    }
}
