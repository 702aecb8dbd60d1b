package com.prisario.gallery.actions;

import java.util.regex.Pattern;

public final class StringUtils {
    static String punctuationRegex = "[`~!@#$\r%^\n&*()+=|{}':;',\\[\\].<>/?~！@#￥%……（）——+|{}【】‘；：”“’。，、？]*";

    public static String removeWhitespace(String str) {
        return str != null ? Pattern.compile("\\s*|\t|\r|\n").matcher(str).replaceAll("") : "";
    }

    public static String findIllegalFileChar(String fileName){
        String regLi = "[\\\\/:*?\"\\.<>|]";
        String result = null;
        if (Pattern.compile("[\\\\/:*?\"\\.<>|]").matcher(fileName).find()){
            result = regLi;
        }
        return result;
    }
}
