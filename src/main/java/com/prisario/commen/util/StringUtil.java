package com.prisario.commen.util;

public class StringUtil {
    /**
     * Treats null and whitespace-only strings as empty, so "  " counts as empty.
     */
    public final static boolean isEmpty(String value) {
        return null == value || value.trim().length() == 0;
    }

    /**
     * The characters of the text that a file name cannot hold (\ / : * ? " < > |), each once, or ""
     * when there is none.
     */
    public static String getIllegalChars(String text) {
        StringBuilder found = new StringBuilder();
        for (char c : text.toCharArray()) {
            if ("\\/:*?\"<>|".indexOf(c) >= 0 && found.indexOf(String.valueOf(c)) < 0) {
                found.append(c);
            }
        }
        return found.toString();
    }

    /**
     * Null and whitespace-only text count as empty, as in isEmpty.
     */
    public final static boolean isTextEmpty(CharSequence value) {
        return value == null || isEmpty(value.toString());
    }

    /**
     * Both null, or the same characters.
     */
    public final static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
