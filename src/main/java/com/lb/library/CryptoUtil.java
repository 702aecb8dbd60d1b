/*
 * Encrypts text with AES/ECB/PKCS5Padding under the fixed aesKey and carries the ciphertext as an
 * uppercase hex string; decrypt parses that hex back into bytes and reverses the cipher. Both
 * methods return null or empty input unchanged, and both return null after printing any failure.
 * normalize removes white space from text.
 */
package com.lb.library;

import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类
 *
 */
public final class CryptoUtil {

    // 密钥占位，需替换为实际的16字节密钥
    private static final byte[] aesKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static String encrypt(String content) {

        if (TextUtils.isEmpty(content)) {
            return content;
        }
        try {
            byte[] encodeFormat = content.getBytes();
            SecretKeySpec key = new SecretKeySpec(aesKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] result = cipher.doFinal(encodeFormat);

            // The padding makes the ciphertext a multiple of 16 bytes, e.g. 5 input bytes become
            // 16 bytes and then 32 hex characters.
            return toHex(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 二进制转成16进制的字符串
     *
     * @param buf 二进制字节数组
     * @return 字符串
     */
    private static String toHex(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (byte i : buf) {
            // Shift binds tighter than &, so this is the high nibble, and the mask drops the sign
            // bits: byte -93 (0xA3) gives -6 & 0xf = 10, 'A', then 3, '3'.
            result.append("0123456789ABCDEF".charAt(i >> 4 & 0xf));
            result.append("0123456789ABCDEF".charAt(i & 0xf));
        }
        return result.toString();
    }

    public static String decrypt(String srcContent) {

        if (TextUtils.isEmpty(srcContent)) {
            return srcContent;
        }
        try {
            byte[] source = null;
            if (srcContent.length() > 0) {
                // Each pair of hex digits gives one byte; an odd final digit is ignored, and a
                // non-hex digit throws, which ends in null.
                source = new byte[srcContent.length() / 2];
                for (int i = 0; i < srcContent.length() / 2; i++) {
                    // High digit times 16 plus low digit, e.g. "A3" gives 163, which the cast
                    // turns into byte -93.
                    source[i] = (byte) (Integer.parseInt(srcContent.substring(i * 2, i * 2 + 1), 16) * 16 +
                            Integer.parseInt(srcContent.substring(i * 2 + 1, i * 2 + 2), 16));
                }
            }

            SecretKeySpec key = new SecretKeySpec(aesKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // doFinal throws when the length is not a multiple of 16 or the padding does not check
            // out, and the method then returns null.
            byte[] result = cipher.doFinal(source);
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The text without its white space (spaces, tabs, line breaks), as the security question and
     * answer are checked for being empty; null stays null.
     */
    public static String normalize(String text) {
        // Every run of white space is removed, not only leading or trailing runs, e.g. " a b\n"
        // becomes "ab".
        return text == null ? null : text.replaceAll("\\s+", "");
    }
}
