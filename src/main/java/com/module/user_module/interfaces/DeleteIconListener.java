/*
 * Callback reporting the row position and favorite item picked in edit mode.
 */
package com.module.user_module.interfaces;

import com.module.user_module.entity.FavoriteListEntity;

/**
 * 收藏编辑模式下点选一条
 */
public interface DeleteIconListener {

    void click(int position, FavoriteListEntity.ItemsBean itemsBean);
}
