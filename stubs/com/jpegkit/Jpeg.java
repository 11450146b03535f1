/*
 * Stands in for jpegkit's Jpeg (com.jpegkit): holds the JPEG bytes that CameraKitView hands back.
 */
package com.jpegkit;

public class Jpeg {

    private final byte[] data;

    public Jpeg(byte[] data) {
        this.data = data;
    }

    public byte[] getJpegBytes() {
        return data;
    }
}
