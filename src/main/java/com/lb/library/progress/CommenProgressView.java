/*
 * An ImageView that spins its drawable endlessly around the view's centre with a RotateAnimation.
 * The duration, interpolator and repeat mode setters store their value and rebuild the animation,
 * but nothing starts until the view has a non-zero size. onSizeChanged then supplies a default
 * ring drawable if needed and starts the spin, so the setters may be called in any order before
 * layout.
 */
package com.lb.library.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lb.library.DensityUtil;

public class CommenProgressView extends ImageView {
    /**
     * Holds either the drawable given through setDrawable or the ProgressDrawable created in
     * onSizeChanged; it is null until one of them runs.
     */
    private Drawable drawable;
    private int duration;
    private Interpolator interpolator;
    private int repeatMode;
    private RotateAnimation animation;

    public CommenProgressView(Context context) {
        this(context, null);
    }

    public CommenProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommenProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    private void restartAnimation(int viewWidth, int viewHeight) {
        // 视图尺寸为0时不启动动画
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // Pivots are in pixels at the view centre: a 120x120 view turns about (60, 60), and
        // integer division drops the half pixel for odd sizes. The 0 to 359 degree turn repeats
        // without end.
        animation = new RotateAnimation(0f, 359f, viewWidth / 2, viewHeight / 2);
        animation.setDuration(duration);
        animation.setInterpolator(interpolator);
        animation.setFillAfter(false);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(repeatMode);
        // Clearing the current animation before starting the new one lets each setter call replace
        // the spin with its fresh settings.
        clearAnimation();
        startAnimation(animation);
    }

    /**
     * 设置动画执行时间（毫秒）
     */
    public final void setDuration(int duration) {
        this.duration = duration;
        restartAnimation(getWidth(), getHeight());
    }

    /**
     * 设置Drawable
     */
    public final void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        setImageDrawable(drawable);
    }

    /**
     * 设置动画差值器
     */
    public final void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        restartAnimation(getWidth(), getHeight());
    }

    /**
     * 设置动画播放模式
     */
    public final void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        restartAnimation(getWidth(), getHeight());
    }

    /**
     * 视图大小修改的回调，可当做是初始化
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A caller's drawable that is not a ProgressDrawable is kept at any size. A
        // ProgressDrawable is rebuilt only when its size no longer matches the view. A missing
        // drawable is replaced by a new ring sized to the view with a 4dp stroke.
        if (drawable == null || (drawable instanceof ProgressDrawable
                && ((ProgressDrawable) drawable).isDifferentSize(w, h))) {
            drawable = new ProgressDrawable(w, h, DensityUtil.dp2px(getContext(), 4.0f));
            setImageDrawable(drawable);
        }
        restartAnimation(w, h);
    }
}
