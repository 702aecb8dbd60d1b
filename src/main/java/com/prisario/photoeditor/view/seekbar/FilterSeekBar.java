/*
 * Draws a filter-strength slider with fixed sizes and white colors, in one of two styles chosen by
 * setStyle. Style 0 draws a track in trackColor, a white fill from the start edge (or from the
 * center in active mode), and a halo while dragging. Any other style paints the whole track and a
 * halo behind the thumb with a horizontal color gradient, mirrored for right-to-left layouts. The
 * gradient shader spans the view width and is rebuilt on each size change or color change.
 */
package com.prisario.photoeditor.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import com.lb.library.DensityUtil;

import ui.LayoutDirection;

public class FilterSeekBar extends SeekBar {

    private final RectF backgroundRect = new RectF();
    private final RectF progressRect = new RectF();

    private final Paint trackPaint;
    private final Paint progressPaint;
    private final int trackColor;
    private final int progressColor;
    private final int thumbColor;
    private final int thumbShadowColor;
    /**
     * The last colors passed to setGradientColors, kept so the shader can be rebuilt when the
     * width changes.
     */
    private int[] gradientColors;

    // 0 draws a plain track with progress; any other value draws the gradient track.
    private int style;

    public FilterSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        active = false;
        max = (100);
        progress = (50);
        barHeight = DensityUtil.dp2px(context, 4);
        trackWidth = DensityUtil.dp2px(context, 2);
        thumbRadius = DensityUtil.dp2px(context, 10);
        // Halo radius is the 10 dp thumb plus 3 dp, which is 39 px at 3x density.
        thumbSize = thumbRadius + DensityUtil.dp2px(context, 3);
        trackColor = 0x8affffff;
        progressColor = Color.WHITE;
        thumbColor = Color.WHITE;
        thumbShadowColor = ColorUtils.setAlphaComponent(thumbColor, 128);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientColors = new int[]{Color.BLUE, Color.RED};
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        if (style == 0) {
            trackPaint.setColor(trackColor);
            canvas.drawRoundRect(backgroundRect, trackWidth, trackWidth, trackPaint);
        } else {
            if (LayoutDirection.isRtl()) {
                canvas.save();
                // Mirroring around the view's center reverses the gradient's direction for
                // right-to-left layouts without rebuilding the shader.
                canvas.scale(-1, 1, getWidth() / 2.0f, getHeight() / 2.0f);
                canvas.drawRoundRect(backgroundRect, trackWidth, trackWidth, progressPaint);
                canvas.restore();
            } else {
                canvas.drawRoundRect(backgroundRect, trackWidth, trackWidth, progressPaint);
            }
        }
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        // The gradient style draws no separate fill; only the thumb's position shows the value.
        if (style == 0) {
            trackPaint.setColor(progressColor);
            if (active) {
                // With max 100 on a 0..400 track, progress 75 fills 200..300 left-to-right and
                // 100..200 right-to-left.
                if (progress > 50) {
                    if (LayoutDirection.isRtl()) {
                        progressRect.set(
                                trackRect.right - (progress * 1.0f / max) * trackRect.width(),
                                trackRect.top, trackRect.centerX(),
                                trackRect.bottom);
                    } else {
                        progressRect.set(
                                trackRect.centerX(),
                                trackRect.top,
                                trackRect.left + (progress * 1.0f / max) * trackRect.width(),
                                trackRect.bottom);
                    }
                } else {
                    if (LayoutDirection.isRtl()) {
                        progressRect.set(
                                trackRect.centerX(),
                                trackRect.top,
                                trackRect.right - (progress * 1.0f / max) * trackRect.width(),
                                trackRect.bottom);
                    } else {
                        progressRect.set(
                                trackRect.left + (progress * 1.0f / max) * trackRect.width(),
                                trackRect.top, trackRect.centerX(),
                                trackRect.bottom);
                    }
                }
                // The active fill uses square corners so it meets the center line straight; the
                // plain fill below is rounded.
                canvas.drawRect(progressRect, trackPaint);
            } else {
                if (LayoutDirection.isRtl()) {
                    progressRect.set(
                            trackRect.right - (progress * 1.0f / max) * trackRect.width(),
                            trackRect.top,
                            trackRect.right,
                            trackRect.bottom);
                } else {
                    progressRect.set(
                            trackRect.left, trackRect.top,
                            trackRect.left + (progress * 1.0f / max) * trackRect.width(),
                            trackRect.bottom);
                }
                canvas.drawRoundRect(progressRect, trackWidth, trackWidth, trackPaint);
            }
        }
    }

    @Override
    protected void drawThumb(Canvas canvas) {
        if (style == 0) {
            if (dragging) {
                trackPaint.setColor(thumbShadowColor);
                canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), thumbSize, trackPaint);
            }
        } else {
            if (LayoutDirection.isRtl()) {
                canvas.save();
                canvas.scale(-1, 1, getWidth() / 2.0f, getHeight() / 2.0f);
                // Under the mirror, x maps to getWidth() - x, so the circle appears at getWidth()
                // - centerX - offset. The offset, (progress - 50) * 2 / max * width, is 0 at
                // progress 50 and half the track width at 75 of 100.
                canvas.drawCircle(thumbRect.centerX() + (progress - 50) * 2.0f / max * trackRect.width(), thumbRect.centerY(), thumbSize, progressPaint);
                canvas.restore();
            } else {
                canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), thumbSize, progressPaint);
            }
        }
        // The solid thumb is drawn last in every style, outside any mirroring, so it covers the
        // center of the halo.
        trackPaint.setColor(thumbColor);
        canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), thumbRadius, trackPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The background rectangle is a copy of trackRect, taken at each size change.
        backgroundRect.set(trackRect.left, trackRect.top, trackRect.right, trackRect.bottom);
        // The shader spans 0..getWidth(), so it is rebuilt once the real width is known.
        setGradientColors(gradientColors);
    }

    public int[] getDefaultColors() {
        return new int[]{0xff4a4cc3, 0xffffb900};
    }

    public int[] getRainbowColors() {
        // Starts and ends with Color.RED so the hue cycle closes at both ends of the track.
        return new int[]{Color.RED, 0xfffffe00, 0xff01ff00, 0xff00fdff, 0xff0100ff, 0xfffe00ff, Color.RED};
    }

    public void setGradientColors(int... colors) {
        gradientColors = colors;
        // Null positions spread the colors evenly across the width, and LinearGradient needs at
        // least two colors. If this is called before layout, the width is 0 until onSizeChanged
        // rebuilds the shader.
        LinearGradient linearGradient = new LinearGradient(0, 0, getWidth(), 0, gradientColors, null, Shader.TileMode.MIRROR);
        progressPaint.setShader(linearGradient);
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

}
