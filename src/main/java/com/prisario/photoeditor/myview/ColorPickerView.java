/*
 * Shows a draggable magnifier-style picker over a bitmap and reports the pixel color under its
 * center. The view size from onSizeChanged sets the bounds and centers the picker. Touch drags
 * move it by the finger's offset, clamp it to those bounds, and resample the bitmap through
 * updateColor, which stores the color, chooses a contrasting outline and notifies the listener. A
 * failed read, such as with no bitmap set, keeps the previous color. onDraw paints a ring in the
 * picked color with outlines and a small crosshair at the center.
 */
package com.prisario.photoeditor.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.lb.library.DensityUtil;

/**
 * 颜色拾取的放大镜效果的View
 */
public class ColorPickerView extends View {

    private Bitmap bitmap;
    private int width;
    private int height;
    private int pickedColor;
    private int circleRadius;
    private Paint paint;
    private Point position;
    /**
     * Last finger position, used to turn each move into a relative offset.
     */
    private Point lastTouch;
    private boolean isLightColor;
    private OnColorPickListener listener;
    /**
     * Distance from the center to the outer end of each crosshair arm.
     */
    private int crossHalfLength;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circleRadius = DensityUtil.dp2px(context, 40);
        crossHalfLength = DensityUtil.dp2px(context, 6);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        position = new Point();
        lastTouch = new Point();
    }

    /**
     * 将放大镜的位置限定在合法范围内
     */
    private void clampPosition() {
        // Keeps the center within 0..width and 0..height inclusive.
        if (position.x < 0)
            position.x = 0;
        if (position.x > width)
            position.x = width;
        if (position.y < 0)
            position.y = 0;
        if (position.y > height)
            position.y = height;
    }

    /**
     * 更新拾取的颜色值
     */
    private void updateColor() {
        int currentColor;
        // Any exception from the read, such as with no bitmap set, counts as color 0.
        try {
            currentColor = bitmap.getPixel(position.x, position.y);
        } catch (Exception e) {
            e.printStackTrace();
            currentColor = 0;
        }
        // A 0 sample leaves the previous color in place, so a fully transparent pixel does not
        // overwrite the pick.
        if (currentColor != 0) {
            pickedColor = currentColor;
        }
        // Luminance at or above 0.5 gets a black outline and darker colors get a white one, so the
        // outline contrasts with the picked color.
        if (ColorUtils.calculateLuminance(pickedColor) >= 0.5) {
            isLightColor = true;
        } else {
            isLightColor = false;
        }
        if (listener != null)
            listener.onColorChanged(pickedColor);
    }

    /**
     * 重置放大镜的位置到View中央
     */
    public void resetPosition() {
        // Clearing first means a 0 sample at the center leaves the pick at 0 rather than the old
        // color.
        pickedColor = 0;
        position.x = width / 2;
        position.y = height / 2;
        updateColor();
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setOnColorPickListener(OnColorPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制拾取的颜色
        paint.setColor(pickedColor);
        paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 10));
        // A 10dp stroke centered 5dp inside the outer radius fills the band between the two 2dp
        // outline circles drawn next.
        canvas.drawCircle(position.x, position.y, circleRadius - DensityUtil.dp2px(getContext(), 5), paint);
        // 绘制圈
        paint.setColor(isLightColor ? 0xff000000 : 0xffffffff);
        paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 2));
        canvas.drawCircle(position.x, position.y, circleRadius, paint);
        canvas.drawCircle(position.x, position.y, circleRadius - DensityUtil.dp2px(getContext(), 10), paint);
        // 绘制十字
        canvas.drawLine(position.x, position.y - DensityUtil.dp2px(getContext(), 2), position.x, position.y - crossHalfLength, paint);
        canvas.drawLine(position.x, position.y + DensityUtil.dp2px(getContext(), 2), position.x, position.y + crossHalfLength, paint);
        canvas.drawLine(position.x - DensityUtil.dp2px(getContext(), 2), position.y, position.x - crossHalfLength, position.y, paint);
        canvas.drawLine(position.x + DensityUtil.dp2px(getContext(), 2), position.y, position.x + crossHalfLength, position.y, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // The picker restarts at the view center whenever the size changes.
        position.x = w / 2;
        position.y = h / 2;
        updateColor();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (listener != null)
                    listener.onPickFinished();
                break;
            case MotionEvent.ACTION_DOWN:
                // Storing the touch point before falling through makes the down event's offset
                // zero. As a result, the picker does not jump to the finger and only moves by
                // later drag distance.
                lastTouch.x = (int) event.getX();
                lastTouch.y = (int) event.getY();
                // 按下时同样执行移动逻辑
            case MotionEvent.ACTION_MOVE:
                // 计算拖动的距离，移动放大镜
                position.x += (int) event.getX() - lastTouch.x;
                position.y += (int) event.getY() - lastTouch.y;
                lastTouch.x = (int) event.getX();
                lastTouch.y = (int) event.getY();
                clampPosition();
                updateColor();
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture's move and up events coming to this view.
        return true;
    }

    public interface OnColorPickListener {
        void onColorChanged(int color);

        void onPickFinished();
    }
}
