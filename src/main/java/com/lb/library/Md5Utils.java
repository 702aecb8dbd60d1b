/*
 * Turns a string into its MD5 digest as lowercase hex. When hashing throws it falls back to the
 * string's decimal hashCode, or "0" for null.
 */
package com.lb.library;

import java.security.MessageDigest;

public final class Md5Utils {
    public static String md5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                // Masking stops sign extension, so byte -1 gives ff, not ffffffff; a single digit
                // such as a is padded to 0a.
                int i = b & 0xFF;
                String hex = Integer.toHexString(i);
                if (hex.length() == 1) {
                    builder.append('0');
                }
                builder.append(hex);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(string != null ? string.hashCode() : 0);
    }
}
