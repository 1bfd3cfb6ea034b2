/*
 * Encrypts the phone number that the login, bind and cancel requests send with encrypted=1:
 * AES/ECB/PKCS5Padding with the 16-byte key KEY (UTF-8), the result Base64-encoded without line
 * breaks. The server decrypts it with the same key.
 */
package com.cn.ralvazo.jdy.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    public static final String KEY = "jdyPhoneAesKey16";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * @return the Base64 cipher text, or "" for empty input or when the cipher fails
     */
    public static String encrypt(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
