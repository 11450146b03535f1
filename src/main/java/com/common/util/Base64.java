/*
 * Reads a whole file into memory and returns it as single-line Base64.
 */
package com.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Base64编码
 */
public class Base64 {

    /** 图片文件转Base64 */
    public static String encodeBase64Photo(String path) throws IOException {
        File file = new File(path);
        // The buffer is sized once from the file length, so the file must fit in an int-sized
        // array.
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0, len;
            // read can return fewer bytes than requested, so the loop continues until the buffer
            // is full or the stream ends.
            while (off < bytes.length && (len = in.read(bytes, off, bytes.length - off)) != -1) {
                off += len;
            }
        } finally {
            in.close();
        }
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }
}
