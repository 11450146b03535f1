package com.module.user_module.entity;

/**
 * 相册图片
 */
public class AlbumEntity {

    public static class ItemsBean {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
