/*
 * Holds one chosen picture in one of two ways. A server picture has its imgId and path. A new
 * local pick has a path, an optional compressed file path and a picture type, and its imgId stays
 * 0. Serializable lets instances travel in Intent extras.
 */
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * 选中的一张图片：原图地址、压缩后的文件路径、图片类型；imgId 为服务器图片的 id，本地新选的为 0
 */
public class LocalMedia implements Serializable {
    private int imgId;
    private String path;
    private String compressPath;
    private String pictureType;

    /**
     * Used for a picture that already exists on the server. compressPath stays null, so the grid
     * adapter shows path as given.
     */
    public LocalMedia(int imgId, String path) {
        this.imgId = imgId;
        this.path = path;
    }

    /**
     * Used for a new local pick. imgId keeps its default of 0.
     */
    public LocalMedia(String path, String compressPath, String pictureType) {
        this.path = path;
        this.compressPath = compressPath;
        this.pictureType = pictureType;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getPictureType() {
        return pictureType;
    }
}
