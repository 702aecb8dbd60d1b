/*
 * Guide overlay that fills a translucent mask and cuts a rounded hole over targetRect with a CLEAR
 * paint. A bubble drawable is drawn with guide text centered in it. layoutIcon sizes the bubble
 * from the text width and places it relative to the target, and setTranslate moves it vertically
 * and redraws. The hole, bubble and text are drawn only when targetView is set.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lb.library.DrawableUtil;

import com.lb.library.DensityUtil;

import image.photoedit.photogallery.R;

public class GuideLayout extends FrameLayout {

    /**
     * Mask color. setBackgroundColor stores it here instead of setting a background, and onDraw
     * falls back to the default when it is 0.
     */
    private int maskColor = 0x99000000;
    private final Paint maskPaint = new Paint();

    private float translate;

    private final Paint textPaint;
    private final RectF targetRect;
    private View targetView;

    private final Drawable icon;
    private final String text;
    private int textWidth;
    private int textHeight;
    private final Rect iconBounds;

    public GuideLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Keep
    public void setTranslate(float translate) {
        this.translate = translate;
        layoutIcon();
        invalidate();
    }

    // 根据文字宽度和平移比例计算提示图的位置
    private void layoutIcon() {
        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        textWidth = textRect.width();
        textHeight = textRect.height();
        int maskWidth = icon.getIntrinsicWidth();
        int maskHeight = icon.getIntrinsicHeight();
        // Bubble width is the text width plus 32 dp, but at least 196 dp, and the height keeps the
        // drawable's aspect ratio. For example, text 100 dp wide gives 196 dp, and 180 dp gives
        // 212 dp.
        int width = Math.max(textWidth + DensityUtil.dp2px(getContext(), 32), DensityUtil.dp2px(getContext(), 196));
        int height = (int) (maskHeight * ((float) width / maskWidth));
        iconBounds.set(0, 0, width, height);
        // Places the left edge at one third of the target width and the top at (translate + 1)
        // times the target's bottom. Translate 0 puts the top at that bottom, and 0.5 at 1.5 times
        // it.
        iconBounds.offset((int) (targetRect.width() / 3f), (int) ((translate + 1) * targetRect.bottom));
        icon.setBounds(iconBounds);
    }

    public GuideLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint.setAntiAlias(true);
        // CLEAR erases mask pixels under the target's rounded rect, which opens the hole.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        textPaint = new Paint();
        textPaint.setTextSize(getResources().getDimension(R.dimen.guide_text_size));
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textPaint.setColor(0xffffffff);

        targetRect = new RectF();
        icon = DrawableUtil.getDrawable(context, R.drawable.guide_bubble);
        text = getResources().getString(R.string.guide_text);
        iconBounds = new Rect();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // A FrameLayout skips onDraw by default; this turns it on so the mask is painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(maskColor == 0 ? 0x99000000 : maskColor);
        if (targetView != null) {
            canvas.drawRoundRect(targetRect, DensityUtil.dp2px(getContext(), 4), DensityUtil.dp2px(getContext(), 4), maskPaint);
            icon.draw(canvas);

            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // Offset from the vertical center of the text box to its baseline, so the text centers
            // on the bubble's center.
            int baseLine = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            canvas.drawText(text, iconBounds.centerX() - textWidth / 2f, iconBounds.centerY() + Math.abs(baseLine), textPaint);
        }
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        this.maskColor = color;
    }
}
