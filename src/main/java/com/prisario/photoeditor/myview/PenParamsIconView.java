/*
 * Small fixed-size icon for pen settings that draws one of three shapes chosen by type, in the
 * selected color when chosen and black otherwise. setType also switches on a blur mask filter for
 * type 2, and both setters repaint.
 */
package com.prisario.photoeditor.myview;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import image.photoedit.photogallery.R;

import com.lb.library.DensityUtil;

public class PenParamsIconView extends View {
    private boolean chosen;
    private int type;
    private int size;
    private RectF bounds;
    private Paint paint;
    private int selectedColor, unselectedColor = Color.BLACK;

    public PenParamsIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
        paint.setColor(chosen ? selectedColor : unselectedColor);
        invalidate();
    }

    public void setType(int type) {
        this.type = type;
        // Types 0 and 1 are drawn sharp and type 2 with a 2 dp blur; other values leave the filter
        // as is, and onDraw draws nothing for them.
        if (type == 0 || type == 1) {
            paint.setMaskFilter(null);
        } else if (type == 2) {
            paint.setMaskFilter(new BlurMaskFilter(DensityUtil.dp2px(getContext(), 2), BlurMaskFilter.Blur.NORMAL));
        }
        invalidate();
    }

    public PenParamsIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedColor = ContextCompat.getColor(context, R.color.selected);
        bounds = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is always 24 dp square, ignoring the specs the parent passed.
        size = DensityUtil.dp2px(getContext(), 24);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (type == 0) {
            // Splits the icon into quarters and shifts by half a quarter to center a 3x3 grid; the
            // cells whose x + y is even, five of nine, form a checker pattern. At 24 px the unit
            // is 6 and the grid spans 3..21.
            float unitSize = size / 4f;
            paint.setStyle(Paint.Style.FILL);
            canvas.save();
            canvas.translate(unitSize / 2f, unitSize / 2f);
            for (int x = 0; x < 3; x++) {
                for (int y = 0; y < 3; y++) {
                    if ((x + y) % 2 == 0) {
                        bounds.set(x * unitSize, y * unitSize, (x + 1) * unitSize, (y + 1) * unitSize);
                        canvas.drawRect(bounds, paint);
                    }
                }
            }
            canvas.restore();
        } else if (type == 1) {
            float cr = size / 2f;
            paint.setStrokeWidth(4);
            paint.setStyle(Paint.Style.STROKE);
            // Radius cr - 3 keeps the 4 px stroke, which reaches 2 px each side of the circle,
            // inside the view.
            canvas.drawCircle(cr, cr, cr - 3, paint);

            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cr, cr, cr / 2f, paint);
        } else if (type == 2) {
            float cr = size / 2f;
            paint.setStrokeWidth(cr);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cr, cr, cr - 2, paint);
        }
    }
}
