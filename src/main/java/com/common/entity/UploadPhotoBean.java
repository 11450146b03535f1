/*
 * Pairs a position in the picked image list with that image's base64 text; both are set once in
 * the constructor and have no setters.
 */
package com.common.entity;

/**
 * 待上传的一张图片：在已选图片列表中的位置与 base64 内容
 */
public class UploadPhotoBean {
    private int index;
    private String base64Str;

    public UploadPhotoBean(int index, String base64Str) {
        this.index = index;
        this.base64Str = base64Str;
    }

    public int getIndex() {
        return index;
    }

    public String getBase64Str() {
        return base64Str;
    }
}
