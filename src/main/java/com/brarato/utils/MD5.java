/*
 * Hashes the UTF-8 bytes of a string with MessageDigest and renders the 16-byte digest as hex.
 */
package com.brarato.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，用于提交支付密码等，结果为 32 位小写十六进制。
 */
public class MD5 {

    private MD5() {
    }

    public static String getMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // b & 0xff maps a negative byte to 0–255 before formatting, and %02x pads to two
                // digits, so 0x0a gives "0a" and the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // 每个 Java 平台都必须提供 MD5
            throw new IllegalStateException(e);
        }
    }
}
