/*
 * Gson-shaped model of an album reply: a list of items, each holding an image path and its
 * creation time as a long.
 */
package com.module.user_module.entity;

import java.util.List;

/**
 * 相册图片（UserGetPhoto）
 */
public class AlbumEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String path;
        private long createDate;

        public String getPath() {
            return path;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
