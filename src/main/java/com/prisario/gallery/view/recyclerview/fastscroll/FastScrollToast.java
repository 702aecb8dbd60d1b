/*
 * Draws the rounded label bubble that sits next to the fast-scroll thumb and shows the hint text
 * supplied by FastScroller. FastScroller forwards styling calls here, calls setText and setShown
 * during a drag, calls updateBounds when the thumb moves, and calls draw from its own draw pass.
 * setShown animates the float alpha property through the kept getAlpha/setAlpha pair. Each alpha
 * step invalidates the bubble's area of the owning list, so draw repaints it with faded paints.
 * bubbleBounds is written only in updateBounds, so text and padding changes appear in place only
 * after the next updateBounds call.
 */
package com.prisario.gallery.view.recyclerview.fastscroll;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.lb.library.DensityUtil;
import util.RtlUtil;

import image.photoedit.photogallery.R;

public class FastScrollToast {

    private final Path backgroundPath = new Path();
    private final RectF bubbleRect = new RectF();
    /**
     * Null until the first setText; canShow treats null or empty text as nothing to show.
     */
    private String text;
    /**
     * A value of 1 centers the bubble in the list; any other value places it beside the scroll
     * track, level with the thumb.
     */
    private int positionMode;
    private int horizontalPadding;
    private int verticalPadding;
    private int backgroundColor = Color.WHITE;

    private final Paint backgroundPaint;
    private final Paint textPaint;
    private final float[] cornerRadii;

    private final Rect bubbleBounds = new Rect();
    private final Rect textBounds = new Rect();
    /**
     * Fade level from 0 to 1, driven by alphaAnimator and applied to both paints in draw.
     */
    private float alpha = 1F;

    private ObjectAnimator alphaAnimator;
    /**
     * Target visibility, compared in setShown so repeated calls with the same value do not restart
     * the fade.
     */
    private boolean shown;
    private final FastScrollRecyclerView recyclerView;

    FastScrollToast(Context context, FastScrollRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Text starts fully transparent; draw overwrites this alpha on every frame from the fade
        // level.
        textPaint.setAlpha(0);

        setTextSize(context.getResources().getDimension(R.dimen.bubbleTextSize));

        float bubbleRadius = DensityUtil.dpToPx(context, 10f);
        // Eight values, an x and a y radius for each of the four corners, all 10dp, in the layout
        // addRoundRect expects.
        cornerRadii = new float[]{bubbleRadius, bubbleRadius, bubbleRadius, bubbleRadius,
                bubbleRadius, bubbleRadius, bubbleRadius, bubbleRadius};
    }

    public void setShown(boolean shown) {
        // Only a change of target starts an animation. A running fade is cancelled first so the
        // old and new animators do not both write alpha.
        if (this.shown != shown) {
            this.shown = shown;
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
            }
            // Animates from the current alpha to 1 or 0 by reflection on setAlpha(float), which is
            // why that method is @Keep. Fading in takes 200 ms and fading out takes 150 ms.
            alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", shown ? 1f : 0);
            alphaAnimator.setDuration(shown ? 200 : 150);
            alphaAnimator.start();
        }
    }

    public void draw(Canvas c) {
        // A bubble whose top is at or above the list's top edge is skipped. This covers the empty
        // bounds that updateBounds sets when nothing can show.
        if (canShow() && bubbleBounds.top > 0) {
            int save = c.save();
            // Translating first lets the path and the text use coordinates local to the bubble,
            // with its top-left at 0,0.
            c.translate(bubbleBounds.left, bubbleBounds.top);
            bubbleRect.set(bubbleBounds);
            bubbleRect.offsetTo(0, 0);
            backgroundPath.reset();
            backgroundPath.addRoundRect(bubbleRect, cornerRadii, Path.Direction.CW);
            float x = bubbleBounds.width() / 2f;
            // Puts the baseline one text height below the top padding. A bubble 40 high holding
            // text 24 high gives (40 + 24) / 2 = 32, which is 8 of padding plus 24.
            float y = (bubbleBounds.height() + textBounds.height()) / 2f;
            // The bubble color's own alpha is multiplied by the fade, so 204 at alpha 0.5 draws at
            // 102. Text alpha comes from 255 alone and ignores the text color's alpha.
            backgroundPaint.setAlpha((int) (alpha * Color.alpha(backgroundColor)));
            textPaint.setAlpha((int) (alpha * 255));
            c.drawPath(backgroundPath, backgroundPaint);
            c.drawText(text, x, y, textPaint);
            c.restoreToCount(save);
        }
    }

    public boolean canShow() {
        return alpha > 0 && !TextUtils.isEmpty(text);
    }

    @Keep
    public float getAlpha() {
        return alpha;
    }

    @Keep
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        // Only the bubble's rectangle is invalidated, so a fade repaints that area rather than the
        // whole list.
        recyclerView.invalidate(bubbleBounds);
    }

    public void setBubbleColor(int color) {
        backgroundColor = color;
        backgroundPaint.setColor(color);
    }

    public void setBubblePaddingHorizontal(int value) {
        horizontalPadding = value;
    }

    public void setBubblePaddingVertical(int value) {
        verticalPadding = value;
    }

    public void setText(String text) {
        // text must be non-null because equals is called on it. Unchanged text skips the
        // re-measure.
        if (!text.equals(this.text)) {
            this.text = text;
            // Measured with the text size in effect at this call. A later setTextSize does not
            // re-measure until the text changes.
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // the width is taken from measureText rather than from the glyph bounds
            textBounds.right = (int) (textBounds.left + textPaint.measureText(text));
        }
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
    }

    public void setPosition(int position) {
        positionMode = position;
    }

    public void updateBounds(int thumbCenter) {
        if (canShow()) {
            // Example: text measuring 100 x 24 with padding 12 and 4 gives a bubble 124 wide and
            // 32 tall.
            int height = textBounds.height() + 2 * verticalPadding;
            int width = textBounds.width() + 2 * horizontalPadding;
            if (positionMode == 1) {
                bubbleBounds.left = (recyclerView.getWidth() - width) / 2;
                bubbleBounds.right = bubbleBounds.left + width;
                // Center mode ignores thumbCenter entirely.
                bubbleBounds.top = (recyclerView.getHeight() - height) / 2;
            } else {
                if (RtlUtil.isRtl(recyclerView)) {
                    // In RTL the bubble starts 1.5 scrollbar widths from the left edge; the LTR
                    // branch mirrors this from the right edge.
                    bubbleBounds.left = (int) (recyclerView.getScrollBarWidth() * 1.5f);
                    bubbleBounds.right = bubbleBounds.left + width;
                } else {
                    bubbleBounds.right = (int) (recyclerView.getWidth() - recyclerView.getScrollBarWidth() * 1.5f);
                    bubbleBounds.left = bubbleBounds.right - width;
                }
                // Centers the bubble on a span of getScrollBarThumbHeight() that starts at
                // thumbCenter; FastScroller passes the thumb's top y. Example: 300 with a span of
                // 144 and a bubble of 40 gives 300 + 52 = 352.
                bubbleBounds.top = thumbCenter + (recyclerView.getScrollBarThumbHeight() - height) / 2;
            }
            bubbleBounds.bottom = bubbleBounds.top + height;
        } else {
            // Empty bounds have top 0, so draw's top > 0 test fails.
            bubbleBounds.setEmpty();
        }
    }
}
