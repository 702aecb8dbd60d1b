package com.prisario.commen.util;

public class StringUtil {
    /**
     * Treats null and whitespace-only strings as empty, so "  " counts as empty.
     */
    public final static boolean isEmpty(String value) {
        return null == value || value.trim().length() == 0;
    }
}
