/*
 * A custom View that draws a white, 3 dp stroke badge whose look follows state, using the same
 * numbers as DownloadManager's states. Progress here is a fraction from 0 to 1, not a percent. An
 * optional mask view is kept in step with the state on every setState and when the mask is
 * attached.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download badge over an item. State 0 draws a download arrow, 1 an empty ring (waiting), 2 a
 * progress ring, 3 nothing; the mask view is shown in every state but 3.
 */
public class DownloadProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private View maskView;
    private int state;
    private float progress;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setMaskView(View maskView) {
        this.maskView = maskView;
        updateMask();
    }

    public void setState(int state) {
        this.state = state;
        updateMask();
        invalidate();
    }

    public int getState() {
        return state;
    }

    public void setProgress(float progress) {
        // Clamped, so 1.5 draws a full ring and -0.2 draws an empty one.
        this.progress = Math.max(0.0f, Math.min(1.0f, progress));
        invalidate();
    }

    private void updateMask() {
        if (maskView != null) {
            maskView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 3) {
            return;
        }
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        // The badge spans two fifths of the shorter side: a 100 x 60 view gives r = 12 and a ring
        // 24 pixels wide.
        float r = Math.min(getWidth(), getHeight()) / 5.0f;
        if (state == 0) {
            canvas.drawLine(cx, cy - r, cx, cy + r, paint);
            // The two arrowhead strokes meet the shaft's lower tip, starting from points 0.6 r to
            // each side and 0.4 r below centre.
            canvas.drawLine(cx - r * 0.6f, cy + r * 0.4f, cx, cy + r, paint);
            canvas.drawLine(cx + r * 0.6f, cy + r * 0.4f, cx, cy + r, paint);
            return;
        }
        ring.set(cx - r, cy - r, cx + r, cy + r);
        // A faint full circle serves as the track; alpha returns to 255 before the arc because the
        // paint is shared with the arrow.
        paint.setAlpha(80);
        canvas.drawOval(ring, paint);
        paint.setAlpha(255);
        if (state == 2) {
            // Starts at the top (-90 degrees) and sweeps clockwise, so progress 0.25 draws a
            // 90-degree arc.
            canvas.drawArc(ring, -90.0f, 360.0f * progress, false, paint);
        }
    }
}
