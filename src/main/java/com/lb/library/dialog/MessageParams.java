/*
 * Settings for MessageDialog: texts, colors, pixel sizes, typefaces, button backgrounds and click
 * listeners for the title, the message, an optional custom view and three buttons. create() fills
 * a ready-to-use set from the context. hashCode mixes in the main texts and colors, and that hash
 * also feeds the Object toString used by DialogParams.getKey.
 */
package com.lb.library.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.ScreenUtils;

public final class MessageParams extends DialogParams {
    // 标题
    public String title;
    public int titleColor;
    /**
     * Sizes are in pixels; create() converts them from sp, and MessageDialog applies them with
     * COMPLEX_UNIT_PX.
     */
    public int titleSize;
    public Typeface titleTypeface;

    // 消息
    public String message;
    public int messageColor;
    public float messageSize;

    // 自定义内容View
    public View customView;

    // 按钮
    public float buttonSize;
    public Typeface buttonTypeface;

    // 确定
    public String positiveText;
    public int positiveTextColor;
    public Drawable positiveIcon;
    /**
     * When set, it replaces the default dismiss, so the listener must dismiss the dialog itself if
     * the dialog should close.
     */
    public DialogInterface.OnClickListener positiveListener;

    // 取消
    public String negativeText;
    public int negativeTextColor;
    public Drawable negativeIcon;
    public DialogInterface.OnClickListener negativeListener;

    // 中立按钮
    public String neutralText;
    public int neutralTextColor;
    public Drawable neutralIcon;
    public DialogInterface.OnClickListener neutralListener;

    public MessageParams() {
        super();
        // allCaps and cancelOnBack default to true even for params not made by create().
        allCaps = true;
        cancelOnBack = true;
    }

    public static MessageParams create(Context context) {
        MessageParams params = new MessageParams();
        // Taken once from the screen as it is now; BaseDialog later caps the window at the current
        // getDialogWidth.
        params.width = ScreenUtils.getDialogWidth(context);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.background = new ColorDrawable(Color.WHITE);
        params.cancelable = true;
        params.titleSize = DensityUtil.sp2px(context, 20.0F);
        params.messageSize = DensityUtil.sp2px(context, 16.0F);
        params.buttonSize = DensityUtil.sp2px(context, 14.0F);
        params.titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        params.buttonTypeface = params.titleTypeface;
        params.canceledOnTouchOutside = true;
        // Fraction of darkening behind the window, from 0 for none to 1 for full.
        params.dimAmount = 0.35f;

        // Colors are ARGB ints; the 0xff prefix makes each one fully opaque.
        params.messageColor = 0xff666666;
        params.negativeIcon = DrawableUtil.createPressedDrawable();
        params.negativeTextColor = 0xff1a9ef1;
        params.neutralIcon = DrawableUtil.createPressedDrawable();
        params.neutralTextColor = 0xff1a9ef1;
        params.positiveIcon = DrawableUtil.createPressedDrawable();
        params.positiveTextColor = 0xff1a9ef1;
        params.titleColor = 0xff000000;
        return params;
    }

    @Override
    public final int hashCode() {
        // Starts from the identity hash, so two params with equal fields still differ; each field
        // is then mixed in with the usual times-31 step, with nulls counting as 0.
        int result = super.hashCode();
        result = result * 31 + (message == null ? 0 : message.hashCode());
        result = result * 31 + messageColor;
        result = result * 31 + (negativeText == null ? 0 : negativeText.hashCode());
        result = result * 31 + (neutralText == null ? 0 : neutralText.hashCode());
        result = result * 31 + (customView == null ? 0 : customView.hashCode());
        result = result * 31 + negativeTextColor;
        result = result * 31 + neutralTextColor;
        result = result * 31 + (positiveText == null ? 0 : positiveText.hashCode());
        result = result * 31 + positiveTextColor;
        result = result * 31 + (title == null ? 0 : title.hashCode());
        result = result * 31 + titleColor;
        return result;
    }
}
