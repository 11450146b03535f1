/*
 * Callback that hands the tapped album item to its listener.
 */
package com.module.user_module.interfaces;

import com.module.user_module.entity.AlbumEntity;

/**
 * 相册中点了一张图片
 */
public interface AlbumItemClickListener {

    void onItemClick(AlbumEntity.ItemsBean itemsBean);
}
