/*
 * Holds the two ways an edited image can be given, a path and a bitmap, both set once in the
 * constructor and only read afterwards.
 */
package com.common.widget.photo;

import android.graphics.Bitmap;

/**
 * An image being edited: a web path, or a local bitmap.
 */
public class EditImageEntity {

    private String path;
    private Bitmap imageBit;

    public EditImageEntity(String path, Bitmap imageBit) {
        this.path = path;
        this.imageBit = imageBit;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getImageBit() {
        return imageBit;
    }
}
