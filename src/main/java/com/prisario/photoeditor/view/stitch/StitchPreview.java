/*
 * Draws each photo's visible strip end to end and scales the total to fit the view. onDraw first
 * sums the photos' shown lengths along the stitch direction and takes the largest extent across
 * it, then scales the content uniformly and centres it. For each photo, the clipped region is
 * mapped from the photo's full size into its bitmap's pixels. show copies the list, so later
 * additions or removals in the caller's list appear only after the next show.
 */
package com.prisario.photoeditor.view.stitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.entity.StitchPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole long picture at a glance, over the stitch editor: the photos as they are trimmed, end
 * to end (top to bottom, or left to right), with their border lines, scaled to fit the view.
 */
public class StitchPreview extends View {
    private final List<StitchPhoto> photos = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * StitchView.VERTICAL stacks the photos top to bottom; any other value places them left to
     * right.
     */
    private int orientation;
    private int borderWidth;

    public StitchPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void show(List<StitchPhoto> photos, int orientation, int borderColor, int borderWidth) {
        this.photos.clear();
        if (photos != null) {
            this.photos.addAll(photos);
        }
        this.orientation = orientation;
        this.borderWidth = borderWidth;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dark backdrop is drawn even when there is nothing to show.
        canvas.drawColor(0xEE000000);
        float length = 0;
        float across = 0;
        for (StitchPhoto photo : photos) {
            Rect rect = photo.getShowRect();
            length += orientation == StitchView.VERTICAL ? rect.height() : rect.width();
            across = Math.max(across, orientation == StitchView.VERTICAL ? rect.width() : rect.height());
        }
        // With no photos, or only photos of zero size, just the backdrop remains.
        if (length <= 0 || across <= 0) {
            return;
        }
        float contentWidth = orientation == StitchView.VERTICAL ? across : length;
        float contentHeight = orientation == StitchView.VERTICAL ? length : across;
        // Uniform fit: content of 1000 x 4000 in a 500 x 1000 view gives min(0.5, 0.25) = 0.25, so
        // 250 x 1000, centred with 125 px on each side.
        float scale = Math.min(getWidth() / contentWidth, getHeight() / contentHeight);
        canvas.save();
        canvas.translate((getWidth() - contentWidth * scale) / 2, (getHeight() - contentHeight * scale) / 2);
        canvas.scale(scale, scale);
        float offset = 0;
        for (StitchPhoto photo : photos) {
            // Photos without a bitmap are not drawn.
            if (photo.getBitmap() == null) {
                continue;
            }
            Rect rect = photo.getShowRect();
            RectF target;
            Rect source;
            float ratio;
            if (orientation == StitchView.VERTICAL) {
                // ratio converts the photo's full-size units into bitmap pixels. A 1080-wide photo
                // with a 540-wide bitmap gives 0.5, so a top clip of 200 starts 100 px into the
                // bitmap.
                ratio = photo.getBitmap().getWidth() / (float) photo.getMaxWidth();
                source = new Rect(0, (int) (photo.getClipTop() * ratio), photo.getBitmap().getWidth(),
                        (int) ((photo.getMaxHeight() - photo.getClipBottom()) * ratio));
                // The target has the shown rect's size at the running offset; offset then advances
                // by that length.
                target = new RectF(0, offset, rect.width(), offset + rect.height());
                offset += rect.height();
            } else {
                ratio = photo.getBitmap().getHeight() / (float) photo.getMaxHeight();
                source = new Rect((int) (photo.getClipLeft() * ratio), 0, (int) ((photo.getMaxWidth() - photo.getClipRight()) * ratio),
                        photo.getBitmap().getHeight());
                target = new RectF(offset, 0, offset + rect.width(), rect.height());
                offset += rect.width();
            }
            canvas.drawBitmap(photo.getBitmap(), source, target, bitmapPaint);
            // A border is drawn only when it has a width and a visible colour.
            if (borderWidth > 0 && borderPaint.getColor() != Color.TRANSPARENT) {
                borderPaint.setStrokeWidth(borderWidth);
                // Inset by half the stroke, so the whole line falls inside the photo's rect.
                target.inset(borderWidth / 2f, borderWidth / 2f);
                canvas.drawRect(target, borderPaint);
            }
        }
        canvas.restore();
    }
}
