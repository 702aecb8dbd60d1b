/*
 * Plain settings holder for ProgressDialog. It extends DialogParams with the indicator, message,
 * animation, touch and padding values that the dialog reads in createContentView, where sizes and
 * padding are used as pixels.
 */
package com.lb.library.progress;

import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

import com.lb.library.dialog.DialogParams;

public final class ProgressConfig extends DialogParams {
    /**
     * 消息
     */
    public String message;
    /**
     * 消息字号
     */
    public float messageSize;
    /**
     * 消息边距
     */
    public int messageMargin;
    /**
     * 指示器图片
     */
    public Drawable drawable;
    /**
     * 指示器的尺寸
     */
    public int indicatorSize;
    /**
     * 旋转动画执行时间
     */
    public int duration;
    /**
     * 旋转动画的差值器
     */
    public Interpolator interpolator;
    /**
     * 旋转动画的播放模式
     */
    public int repeatMode;
    /**
     * 是否可触摸
     */
    public boolean touchable;
    /**
     * 内容的内边距
     */
    public int paddingLeft, paddingTop, paddingRight, paddingBottom;

    @Override
    public final int hashCode() {
        // Folds the superclass hash with message, messageMargin, indicatorSize and the raw bits of
        // messageSize, chaining each by multiplying by 31; the other fields do not take part.
        // Float.floatToIntBits makes equal float values hash alike.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((message == null) ? 0 : message.hashCode());
        result = prime * result + messageMargin;
        result = prime * result + indicatorSize;
        int messageSizeHashCode = Float.floatToIntBits(messageSize);
        result = prime * result + messageSizeHashCode;
        return result;
    }

}
