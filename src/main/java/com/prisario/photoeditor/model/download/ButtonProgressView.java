package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import image.photoedit.photogallery.R;

/**
 * A download button that shows its own progress: state 0 offers the download, 1 fills with the
 * percent done, 2 offers to use what has come down.
 */
public class ButtonProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int state;
    private float progress;

    public ButtonProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /** Percent done, 0 to 100; puts the button in state 1. */
    public void setProgress(float progress) {
        this.state = 1;
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(state == 2 ? 0xFF2E7D32 : 0xFF1565C0);
        paint.setAlpha(state == 1 ? 80 : 255);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (state == 1) {
            paint.setAlpha(255);
            canvas.save();
            canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
            canvas.restore();
        }
        String text = state == 0 ? getContext().getString(R.string.store_download)
                : state == 1 ? (int) progress + "%" : getContext().getString(R.string.store_use);
        paint.setColor(0xFFFFFFFF);
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
