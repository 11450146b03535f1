/*
 * Encrypts UTF-8 text with triple DES in ECB mode and returns single-line Base64, using a 24-byte
 * key derived from Configs.EncryptConfuse.
 */
package com.common.util;

import com.elmevia.model.Configs;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加密
 */
public class Des3Utils {

    /** 24位密钥：Configs.EncryptConfuse（16位）后补其前8位 */
    private static byte[] getKey() throws Exception {
        byte[] confuse = Configs.EncryptConfuse.getBytes("UTF-8");
        byte[] key = new byte[24];
        for (int i = 0; i < 24; i++) {
            // Byte i takes confuse[i % 16], so bytes 16–23 repeat bytes 0–7. The UTF-8 key text
            // must be at least 16 bytes long, or this index throws.
            key[i] = confuse[i % 16];
        }
        return key;
    }

    /** 3DES加密后Base64 */
    public static String encodeText(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getKey(), "DESede"));
        return android.util.Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), android.util.Base64.NO_WRAP);
    }
}
