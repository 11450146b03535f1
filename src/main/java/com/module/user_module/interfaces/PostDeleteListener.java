/*
 * Callback giving the row position and post item picked while editing.
 */
package com.module.user_module.interfaces;

import com.module.campus_module.entity.ListPostsEntity;

/**
 * 我的帖子：编辑状态下点选一条
 */
public interface PostDeleteListener {
    void click(int position, ListPostsEntity.ItemsBean item);
}
