/*
 * A download callback base that sends every download state change (start, wait, pause, progress,
 * removal, success, failure) to the one abstract onRefresh. Subclasses redraw from there.
 */
package com.module.tacherCenter_module.callback;

import cn.woblog.android.downloader.callback.DownloadListener;
import cn.woblog.android.downloader.exception.DownloadException;

import java.lang.ref.SoftReference;

/**
 * 下载回调：每个下载状态变化都调用 onRefresh，界面对象由 userTag 软引用持有
 */
public abstract class MyDownloadListener implements DownloadListener {

    /**
     * A soft reference, so the referenced object can be collected under memory pressure. Callers
     * must check get() for null before using it.
     */
    private SoftReference<Object> userTag;

    public MyDownloadListener(SoftReference<Object> userTag) {
        this.userTag = userTag;
    }

    public SoftReference<Object> getUserTag() {
        return userTag;
    }

    public abstract void onRefresh();

    @Override
    public void onStart() {
        onRefresh();
    }

    @Override
    public void onWaited() {
        onRefresh();
    }

    @Override
    public void onPaused() {
        onRefresh();
    }

    @Override
    public void onDownloading(long progress, long size) {
        // Progress and size are not passed on. onRefresh has to read the current state itself.
        onRefresh();
    }

    @Override
    public void onRemoved() {
        onRefresh();
    }

    @Override
    public void onDownloadSuccess() {
        onRefresh();
    }

    @Override
    public void onDownloadFailed(DownloadException e) {
        // Failures are handled like any other change. The exception is not passed to onRefresh.
        onRefresh();
    }
}
