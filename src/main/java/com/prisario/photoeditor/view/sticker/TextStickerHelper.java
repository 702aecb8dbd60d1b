/*
 * Static text-sticker helpers. They change letter case by mode, measure the widest line of
 * multi-line text, load text presets from a bundled JSON asset, and style a SpannableString with
 * an outer blur or with one colour per character from a fixed eight-colour cycle.
 */
package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.MaskFilterSpan;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisario.photoeditor.entity.TextConfig;

import com.lb.library.StreamUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import androidx.core.graphics.ColorUtils;

public abstract class TextStickerHelper {

    /**
     * Modes: 0 keeps the text, 1 makes it upper case, 2 lower case, and 3 sentence case. Any other
     * mode returns an empty string. toUpperCase and toLowerCase follow the default locale.
     */
    public static String changeCase(int caseMode, String text) {
        String newText = "";
        switch (caseMode) {
            case 0:
                newText = text;
                break;
            case 1:
                newText = text.toUpperCase();
                break;
            case 2:
                newText = text.toLowerCase();
                break;
            case 3:
                // Mode 3 changes only ASCII letters: it raises the first character if it is a-z
                // and lowers every later A-Z. So "hELLO wORLD" becomes "Hello world", and later
                // words are not capitalised.
                char[] temp = text.toCharArray();
                for (int i = 0; i < temp.length; i++) {
                    if (i == 0) {
                        // 首字母大写
                        if (temp[i] >= 97 && temp[i] <= 122) {
                            temp[i] -= 32;
                        }
                    } else if (temp[i] >= 65 && temp[i] <= 90) {
                        // 字符串中其它字母小写
                        temp[i] += 32;
                    }
                }
                newText = String.valueOf(temp);
                break;
        }
        return newText;
    }

    /**
     * 多行的longString的宽度测量
     */
    public static float measureMaxLineWidth(Paint paint, String longString) {
        // split drops trailing empty lines, and an empty string gives one empty line, so the
        // result there is 0.
        String[] arr = longString.split("\n");
        float maxW = 0;
        for (String s : arr) {
            float width = paint.measureText(s);
            if (width > maxW) {
                maxW = width;
            }
        }
        return maxW;
    }

    /**
     * Returns an empty list if the asset cannot be read.
     */
    public static List loadTextConfigs(Context context) {
        List<TextConfig> items = new ArrayList<>();
        try {
            String json = StreamUtil.readToString(context.getResources().getAssets().open("textSticker/text_config.json"));
            Type itemType = new TypeToken<ArrayList<TextConfig>>() {
            }.getType();
            items.addAll(new Gson().fromJson(json, itemType));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }

    public static SpannableString createBlurText(CharSequence charSequence) {
        SpannableString shaderText = new SpannableString(charSequence);
        // Blurs outward by 5 pixels around the glyphs. INCLUSIVE_INCLUSIVE lets the span grow to
        // cover text later inserted at either end.
        shaderText.setSpan(new MaskFilterSpan(new BlurMaskFilter(5, BlurMaskFilter.Blur.OUTER)), 0, shaderText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return shaderText;
    }

    /**
     * Eight ARGB colours, cycled in order; their own alpha is replaced when applied.
     */
    private static int[] colors = new int[]{0xff7B4DEB, 0xff2DDD78, 0xffFF5845, 0xffA47EF7, 0xffFFE700, 0xffE8465B, 0xff2BBDE1, 0xffFF850C};

    /**
     * The i-th character gets colors[i % 8] with its alpha set to alpha, which ColorUtils requires
     * to be 0-255. For example, the ninth character (i=8) wraps back to the first colour.
     */
    public static void applyRainbowColors(SpannableString shaderText, int alpha) {
        int index = 0;
        for (int i = 0; i < shaderText.length(); i ++) {
            shaderText.setSpan(new ForegroundColorSpan(ColorUtils.setAlphaComponent(colors[index % colors.length], alpha)), i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            index++;
        }
    }

}
