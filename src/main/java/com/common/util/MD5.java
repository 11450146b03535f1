/*
 * Hashes a string's UTF-8 bytes to lowercase hex; any failure, including a null input, yields an
 * empty string.
 */
package com.common.util;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5 {

    /** 字符串的MD5（32位小写十六进制） */
    public static String getStringMD5String(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff turns each signed byte into 0–255 so that %02x prints exactly two digits;
                // for example, -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
