/*
 * Draws a colour swatch as a circle of fixed radius centred in the view: a filled disc when
 * unchecked, and when checked a stroked ring of that radius around a filled dot of half the
 * radius. The colour is fixed in the constructor from the colorType XML attribute, and setChecked
 * swaps between the two looks by triggering a redraw.
 */
package com.prisario.photoeditor.myview.editor.curve;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import image.photoedit.photogallery.R;

import com.lb.library.DensityUtil;

public class ColorAdjustButton extends View {
    private int color;
    private int width;
    private int height;
    private Paint paint;
    private boolean checked;
    private float radius;

    public ColorAdjustButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorAdjustButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorAdjustButton, 0, 0);
            // 0 = white, 1 = red, 2 = green, 3 = blue
            switch (array.getInt(R.styleable.ColorAdjustButton_colorType, 0)) {
                // A colorType value outside 0–3 matches no case, so color keeps its default 0;
                // without attrs the same happens and checked stays false.
                case 3:
                    this.color = -16776961;
                    break;
                case 2:
                    this.color = -16711936;
                    break;
                case 1:
                    this.color = -65536;
                    break;
                case 0:
                    this.color = -1;
                    break;
            }
            this.checked = array.getBoolean(R.styleable.ColorAdjustButton_checked, false);
            array.recycle();
        }
        this.paint = new Paint(1);
        this.paint.setStrokeWidth(8.0F);
        this.paint.setColor(this.color);
        this.radius = DensityUtil.dp2px(context, 12.0F);
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.checked) {
            this.paint.setStyle(Paint.Style.STROKE);
            // The 8px stroke is centred on the circle, so the ring reaches 4px past radius; the
            // view needs at least 2 * radius + 8 px on each axis to show it unclipped.
            canvas.drawCircle(this.width / 2.0F, this.height / 2.0F, this.radius, this.paint);
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(this.width / 2.0F, this.height / 2.0F, this.radius / 2.0F, this.paint);
        } else {
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(this.width / 2.0F, this.height / 2.0F, this.radius, this.paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for the centre in onDraw; until the first layout both are 0 and the circle would
        // be centred at the view's origin.
        this.width = w;
        this.height = h;
    }
}
