/*
 * Interactive tone-curve editor that keeps four CurveChannel objects (combined, red, green, blue)
 * and shows the control points of one at a time for the user to add, drag and remove by touch.
 * Points live in curve space, 0–255 on both axes, and are mapped to pixels inside contentRect,
 * which onSizeChanged insets by the paddings. After each touch event, reset and channel switch,
 * notifyListener updates the current channel and reports all four channels' values, updatePath
 * rebuilds the smooth path, and invalidate redraws. The points field holds the list returned by
 * the current channel's getPoints and is edited in place.
 */
package com.prisario.photoeditor.myview.editor.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lb.library.DensityUtil;

import java.util.List;

public class CurveView extends View {
    private CurveChannel redChannel;
    private CurveChannel greenChannel;
    private CurveChannel blueChannel;
    private CurveChannel rgbChannel;
    private Paint curvePaint;
    private Paint pointPaint;
    private Paint gridPaint;
    private int width;
    private int height;
    private Path curvePath;
    private CurveChannel currentChannel;
    private int curveColor;
    /**
     * Must stay sorted by x: insertion uses findInsertIndex and dragging keeps each inner point
     * between its neighbours.
     */
    private List<CurvePoint> points;
    /**
     * Empty until onSizeChanged; every coordinate mapping scales by its width or height.
     */
    private RectF contentRect;
    private float verticalPadding;
    private float horizontalPadding;
    /**
     * The point being dragged and highlighted; cleared on channel switch, reset and when an inner
     * point is dragged out of the view.
     */
    private CurvePoint selectedPoint;
    private OnCurveChangeListener listener;

    public CurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.contentRect = new RectF();
        this.verticalPadding = DensityUtil.dp2px(getContext(), 50.0F);
        this.horizontalPadding = DensityUtil.dp2px(getContext(), 20.0F);
        this.rgbChannel = new CurveChannel(ChannelType.RGB);
        this.redChannel = new CurveChannel(ChannelType.R);
        this.greenChannel = new CurveChannel(ChannelType.G);
        this.blueChannel = new CurveChannel(ChannelType.B);
        // Also selects the combined channel; at this point no listener is set, so notifyListener
        // only updates that channel.
        initPaints();
    }

    /**
     * Returns the index of the first point whose x is at least the new x, or the list size if none
     * is; e.g. xs 0, 128, 255 and a new x of 60 give 1, and a tie inserts before the existing
     * point.
     */
    private int findInsertIndex(CurvePoint point) {
        int i = 0;
        for (CurvePoint existing : this.points) {
            if (point.getX() <= existing.getX()) {
                break;
            }
            i++;
        }
        return i;
    }

    /**
     * Hit test with a 48px square around each point's view position; the first match in list order
     * wins, so among overlapping points the leftmost is chosen.
     */
    private CurvePoint findPointAt(float x, float y) {
        RectF hitRect = new RectF();
        for (CurvePoint point : this.points) {
            hitRect.set(toViewX(point.getX()) - 24.0F, toViewY(point.getY()) - 24.0F, toViewX(point.getX()) + 24.0F, toViewY(point.getY()) + 24.0F);
            if (hitRect.contains(x, y)) {
                return point;
            }
        }
        return null;
    }

    private boolean canInsertAt(float x, float y) {
        if (!this.contentRect.contains(x, y)) {
            return false;
        }
        // Reject positions too close horizontally to an existing point
        RectF bandRect = new RectF();
        for (CurvePoint point : this.points) {
            // The band spans 12 curve units on each side, e.g. about 24px each way when
            // contentRect is 510px wide.
            bandRect.set(toViewX(point.getX() - 12), this.contentRect.top, toViewX(point.getX() + 12), this.contentRect.bottom);
            if (bandRect.contains(x, y)) {
                return false;
            }
        }
        return true;
    }

    private float clampX(RectF rect, float value) {
        if (value < rect.left) {
            value = rect.left;
        }
        // With a zero-width rect, as used for the end points, this pins the value to that single
        // x.
        return value > rect.right ? rect.right : value;
    }

    private float clampY(RectF rect, float value) {
        if (value < rect.top) {
            value = rect.top;
        }
        return value > rect.bottom ? rect.bottom : value;
    }

    /**
     * Tests against the whole view, not contentRect, so an inner point is removed only at or past
     * the view's top or bottom edge; inside the vertical padding it is just clamped.
     */
    private boolean isOutOfHeight(float y) {
        return (y <= 0.0F) || (y >= getHeight());
    }

    private void initPaints() {
        this.gridPaint = new Paint(1);
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.gridPaint.setStrokeCap(Paint.Cap.ROUND);
        this.gridPaint.setStrokeJoin(Paint.Join.ROUND);
        this.gridPaint.setColor(1307306469);
        this.gridPaint.setStrokeWidth(3.0F);
        this.curvePaint = new Paint(1);
        this.curvePaint.setDither(true);
        this.curvePaint.setStyle(Paint.Style.STROKE);
        this.curvePaint.setStrokeCap(Paint.Cap.ROUND);
        this.curvePaint.setStrokeJoin(Paint.Join.ROUND);
        this.curvePaint.setStrokeWidth(3.0F);
        this.pointPaint = new Paint(1);
        this.pointPaint.setStyle(Paint.Style.FILL);
        this.pointPaint.setColor(-16777216);
        this.pointPaint.setStrokeWidth(3.0F);
        this.curvePath = new Path();
        this.currentChannel = this.rgbChannel;
        this.curveColor = this.currentChannel.getColor();
        this.curvePaint.setColor(this.curveColor);
        this.points = this.currentChannel.getPoints();
        this.selectedPoint = null;
        updatePath();
        notifyListener();
    }

    /**
     * Curve 0 maps to contentRect.left and 255 to its right edge; e.g. padding 40 and width 600
     * put x 128 at 40 + 128 / 255 * 600 ≈ 341.2.
     */
    private float toViewX(int value) {
        return this.horizontalPadding + value / 255.0F * this.contentRect.width();
    }

    /**
     * Inverted axis: curve 0 is at the bottom of contentRect and 255 at its top.
     */
    private float toViewY(int value) {
        return this.contentRect.bottom - value / 255.0F * this.contentRect.height();
    }

    private int toCurveX(float x) {
        // Inverse of toViewX, truncating toward zero: 341.2 gives 301.2 / 600 * 255 ≈ 128.01,
        // stored as 128.
        return (int) ((x - this.horizontalPadding) / this.contentRect.width() * 255.0F);
    }

    private int toCurveY(float y) {
        // Since contentRect.top equals verticalPadding, this equals (bottom - y) / height * 255,
        // so the top edge gives 255 and the bottom 0, truncated.
        return (int) ((this.contentRect.height() - y + this.verticalPadding) / this.contentRect.height() * 255.0F);
    }

    private void notifyListener() {
        // Only the current channel is refreshed because every edit goes to its points; the other
        // three report the values they last computed.
        this.currentChannel.update();
        if (this.listener != null) {
            this.listener.onCurveChanged(this.rgbChannel.getValues(), this.redChannel.getValues(), this.greenChannel.getValues(), this.blueChannel.getValues());
        }
    }

    // Builds a smooth cubic path through the points; control handles are kept inside the content area
    private void updatePath() {
        this.curvePath.reset();
        // With no points the path stays empty; with one it holds only a moveTo and draws nothing.
        int i = this.points.size();

        float prevPrevX = Float.NaN;
        float prevPrevY = Float.NaN;
        float prevX = Float.NaN;
        float prevY = Float.NaN;
        float nextX;
        float nextY;
        float x = Float.NaN;
        float y = Float.NaN;
        // A sliding window over the points: x,y is the current point, prev and prevPrev the two
        // before it, next the one after, and at either end a missing neighbour is replaced by the
        // point itself. The NaN checks only fill the window on the first pass; after that it is
        // shifted at the end of each pass.
        for (int j = 0; j < i; j++) {
            if (Float.isNaN(x)) {
                CurvePoint currentPoint = this.points.get(j);
                x = toViewX(currentPoint.getX());
                y = toViewY(currentPoint.getY());
            }
            if (Float.isNaN(prevX)) {
                if (j > 0) {
                    CurvePoint prevPoint = this.points.get(j - 1);
                    prevX = toViewX(prevPoint.getX());
                    prevY = toViewY(prevPoint.getY());
                } else {
                    prevX = x;
                    prevY = y;
                }
            }
            if (Float.isNaN(prevPrevX)) {
                if (j > 1) {
                    CurvePoint prevPrevPoint = this.points.get(j - 2);
                    prevPrevX = toViewX(prevPrevPoint.getX());
                    prevPrevY = toViewY(prevPrevPoint.getY());
                } else {
                    prevPrevX = prevX;
                    prevPrevY = prevY;
                }
            }
            if (j < i - 1) {
                CurvePoint nextPoint = this.points.get(j + 1);
                nextX = toViewX(nextPoint.getX());
                nextY = toViewY(nextPoint.getY());
            } else {
                nextX = x;
                nextY = y;
            }
            if (j == 0) {
                this.curvePath.moveTo(x, y);
            } else {
                // Each handle moves along 0.2 of the chord between the neighbouring points, e.g.
                // prevPrevX 100, prevX 200 and x 300 give control1X = 200 + 0.2 * 200 = 240.
                float control1X = prevX + 0.2F * (x - prevPrevX);
                float control1Y = prevY + 0.2F * (y - prevPrevY);
                float control2X = x - 0.2F * (nextX - prevX);
                float control2Y = y - 0.2F * (nextY - prevY);
                // With both handles and both ends inside contentRect, each cubic segment lies in
                // their convex hull, so the drawn curve never leaves the grid.
                if (control1X < this.contentRect.left)
                    control1X = this.contentRect.left;
                if (control1X > this.contentRect.right)
                    control1X = this.contentRect.right;
                if (control1Y < this.contentRect.top)
                    control1Y = this.contentRect.top;
                if (control1Y > this.contentRect.bottom)
                    control1Y = this.contentRect.bottom;
                if (control2X < this.contentRect.left)
                    control2X = this.contentRect.left;
                if (control2X > this.contentRect.right)
                    control2X = this.contentRect.right;
                if (control2Y < this.contentRect.top)
                    control2Y = this.contentRect.top;
                if (control2Y > this.contentRect.bottom)
                    control2Y = this.contentRect.bottom;
                this.curvePath.cubicTo(control1X, control1Y, control2X, control2Y, x, y);
            }
            // Shift the window one point to the right; x,y already holds the next point, so no
            // list lookup is needed on later passes.
            prevPrevX = prevX;
            prevPrevY = prevY;
            prevX = x;
            prevY = y;
            x = nextX;
            y = nextY;
        }
    }

    /**
     * Selects a point under the finger; failing that, inserts one only inside contentRect, outside
     * the bands of existing points and while fewer than 12 exist, and selects it so the same
     * gesture can drag it.
     */
    private void handleTouchDown(MotionEvent event) {
        this.selectedPoint = findPointAt(event.getX(), event.getY());
        if ((this.selectedPoint == null) &&
                (canInsertAt(event.getX(), event.getY())) && (this.points.size() < 12)) {
            CurvePoint newPoint = new CurvePoint(toCurveX(event.getX()), toCurveY(event.getY()));
            this.selectedPoint = newPoint;
            // Inserting at the sorted index keeps the list ordered by x, which the drag bounds and
            // updatePath rely on.
            this.points.add(findInsertIndex(newPoint), this.selectedPoint);
        }
    }

    private void handleTouchMove(MotionEvent event) {
        if (this.selectedPoint != null) {
            RectF boundsRect = new RectF();
            int i = this.points.indexOf(this.selectedPoint);
            // End points may only move vertically; inner points stay between their neighbours
            if (i == 0) {
                boundsRect.set(this.contentRect.left, this.contentRect.top, this.contentRect.left, this.contentRect.bottom);
            } else if (i == this.points.size() - 1) {
                boundsRect.set(this.contentRect.right, this.contentRect.top, this.contentRect.right, this.contentRect.bottom);
            } else {
                // Inner points stay 12 units right of the left neighbour and 12 left of the right
                // one, so order is kept; if the neighbours are under 24 units apart the rect is
                // inverted and clampX always returns its right edge.
                boundsRect.set(toViewX(this.points.get(i - 1).getX() + 12), this.contentRect.top, toViewX(this.points.get(i + 1).getX() - 12), this.contentRect.bottom);
            }
            // Dragging an inner point out of the view removes it
            if ((i != 0) && (i != this.points.size() - 1) && (isOutOfHeight(event.getY()))) {
                this.points.remove(this.selectedPoint);
                this.selectedPoint = null;
                return;
            }
            // Y is always held within contentRect; end points are also pinned to its left or right
            // edge by their zero-width bounds.
            float clampedX = clampX(boundsRect, event.getX());
            float clampedY = clampY(boundsRect, event.getY());
            // Converting back truncates, so a dragged point can shift by up to one curve unit from
            // the finger's exact position.
            this.selectedPoint.setX(toCurveX(clampedX));
            this.selectedPoint.setY(toCurveY(clampedY));
        }
    }

    /**
     * Does nothing, so the last touched point stays selected and keeps its highlight after the
     * finger lifts.
     */
    private void handleTouchUp(MotionEvent event) {
    }

    public boolean hasChanges() {
        // Checks all four channels, not only the one shown.
        return this.rgbChannel.isChanged() || this.redChannel.isChanged() || this.greenChannel.isChanged() || this.blueChannel.isChanged();
    }

    public void reset() {
        // Only the visible channel is reset; the other channels keep their edits.
        this.currentChannel.reset();
        this.selectedPoint = null;
        notifyListener();
        updatePath();
        invalidate();
    }

    public void setChannel(ChannelType channelType) {
        switch (channelType) {
            case R:
                this.currentChannel = this.redChannel;
                break;
            case B:
                this.currentChannel = this.blueChannel;
                break;
            case G:
                this.currentChannel = this.greenChannel;
                break;
            case RGB:
                this.currentChannel = this.rgbChannel;
                break;
        }
        this.curveColor = this.currentChannel.getColor();
        this.curvePaint.setColor(this.curveColor);
        // Reassigning points is what makes later touches edit the new channel; the selection is
        // dropped because it belongs to the old channel's list.
        this.points = this.currentChannel.getPoints();
        this.selectedPoint = null;
        notifyListener();
        updatePath();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(this.contentRect, this.gridPaint);
        // A diagonal from bottom-left to top-right, where output equals input, drawn as a
        // reference behind the curve.
        canvas.drawLine(this.contentRect.left, this.contentRect.bottom, this.contentRect.right, this.contentRect.top, this.gridPaint);
        canvas.drawPath(this.curvePath, this.curvePaint);
        for (CurvePoint curvePoint : this.points) {
            // Reset on each point because drawing the selected point's inner 7px dot changes the
            // paint colour.
            this.pointPaint.setColor(this.curveColor);
            canvas.drawCircle(toViewX(curvePoint.getX()), toViewY(curvePoint.getY()), 10.0F, this.pointPaint);
            if (curvePoint == this.selectedPoint) {
                this.pointPaint.setColor(-16777216);
                canvas.drawCircle(toViewX(curvePoint.getX()), toViewY(curvePoint.getY()), 7.0F, this.pointPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // Point positions depend on this rect, so the path is rebuilt right after it changes.
        this.contentRect.set(this.horizontalPadding, this.verticalPadding, w - this.horizontalPadding, h - this.verticalPadding);
        notifyListener();
        updatePath();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Action codes: 0 down, 1 up, 2 move, 3 cancel and 4 outside; any other action only
        // triggers the refresh below.
        switch (event.getAction()) {
            case 0:
                handleTouchDown(event);
                break;
            case 1:
                handleTouchUp(event);
                break;
            case 2:
                handleTouchMove(event);
                break;
            case 3:
            case 4:
                handleTouchUp(event);
                break;
        }
        notifyListener();
        updatePath();
        invalidate();
        // Returning true claims the gesture so the view keeps getting the move and up events after
        // the down.
        return true;
    }

    public void setListener(OnCurveChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCurveChangeListener {
        /**
         * Receives one value array per channel, taken from each channel's getValues.
         */
        void onCurveChanged(float[] rgb, float[] red, float[] green, float[] blue);
    }
}
