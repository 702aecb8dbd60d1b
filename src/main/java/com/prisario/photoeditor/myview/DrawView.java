/*
 * Freehand and shape drawing overlay: touch events build DrawAction records, each holding a Path
 * plus the color, width, opacity and mode captured when the stroke began. A new action is pushed
 * onto undoStack at ACTION_DOWN and reshaped through ACTION_MOVE and ACTION_UP. While the gesture
 * runs, CurrentStrokeView paints it live; HistoryView repaints archived actions followed by
 * undoable ones. undo, redo, clear and archiveHistory move actions between the three stacks and
 * report the undo and redo sizes to the history listener. One Paint is shared by every action and
 * reconfigured on each draw.
 */
package com.prisario.photoeditor.myview;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.photoeditor.myview.util.VectorUtils;
import com.lb.library.DensityUtil;

import java.util.Stack;

public class DrawView extends FrameLayout {
    private boolean drawingEnabled;
    private int color;
    /**
     * Percent from 0 to 100; DrawAction turns it into an alpha of opacity/100*255, so 100 is fully
     * opaque.
     */
    private int opacity = 100;
    /**
     * Anchor of the gesture: for freehand modes the last accepted touch point, for LINE, RECT,
     * OVAL and ARROW the ACTION_DOWN point that stays fixed while the finger drags.
     */
    private float lastX = 0, lastY = 0;

    /**
     * Actions that are drawn and can be undone, oldest first; during a gesture the top is the
     * stroke being drawn.
     */
    private Stack<DrawAction> undoStack = new Stack<>();
    /**
     * Actions moved here by archiveHistory; HistoryView still draws them under the undoable ones,
     * but undo, redo and clear never remove them.
     */
    private Stack<DrawAction> archivedStack = new Stack<>();
    /**
     * Actions taken off by undo; the start of any new stroke empties it.
     */
    private Stack<DrawAction> redoStack = new Stack<>();
    /**
     * Shared by every DrawAction.draw call, so each call must set every property it relies on.
     */
    private Paint paint = new Paint();

    public DrawMode mode;

    /**
     * Stroke width in pixels, already converted from dp by setStrokeWidth.
     */
    public int strokeWidth;
    private PorterDuffXfermode eraserXfermode;

    private CurrentStrokeView currentView;
    private HistoryView historyView;
    private OnHistoryChangeListener listener;

    private OnStrokeStartListener startListener;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // DST_OUT clears destination pixels wherever the eraser path is painted, which is how
        // eraser strokes remove earlier drawing inside HistoryView's layer.
        eraserXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        setColor(Color.CYAN);
        setStrokeWidth(10);
        setMode(DrawMode.PEN);

        // Added first so it sits below currentView, which draws the in-progress stroke on top.
        historyView = new HistoryView(context);
        historyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(historyView);

        currentView = new CurrentStrokeView(context);
        currentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(currentView);
    }

    public enum DrawMode {
        ERASER, PEN, DASH, BLUR, LINE, RECT, OVAL, ARROW
    }

    /**
     * Empties undo and redo history and repaints; archived actions stay visible.
     */
    public void clear() {
        undoStack.clear();
        redoStack.clear();
        refreshViews(true);

        if (listener != null) {
            listener.onHistoryChanged(undoStack.size(), redoStack.size());
        }
    }

    public DrawMode getMode() {
        return mode;
    }

    /**
     * With full false only the view showing the in-progress stroke is invalidated. An eraser
     * stroke must be painted by HistoryView, where DST_OUT can cut into earlier strokes on the
     * same layer. Other strokes are painted alone by CurrentStrokeView, so the whole history is
     * not repainted on each move.
     */
    public void refreshViews(boolean full) {
        if (full) {
            historyView.invalidate();
            currentView.invalidate();
        } else {
            if (mode == DrawMode.ERASER) {
                historyView.invalidate();
            } else {
                currentView.invalidate();
            }
        }
    }

    /**
     * Moves the top of redoStack back onto undoStack; Stack.pop throws EmptyStackException when
     * redoStack is empty, so callers should act only when the listener reported a redo size above
     * zero.
     */
    public void redo() {
        DrawAction last = redoStack.pop();
        undoStack.add(last);

        if (listener != null) {
            listener.onHistoryChanged(undoStack.size(), redoStack.size());
        }

        refreshViews(true);
    }

    /**
     * Freezes the current strokes: they move to archivedStack in the same order and stay on
     * screen, and the listener is told both sizes are now zero. No repaint is needed because
     * HistoryView draws both stacks.
     */
    public void archiveHistory() {
        archivedStack.addAll(undoStack);
        undoStack.clear();
        redoStack.clear();

        if (listener != null) {
            listener.onHistoryChanged(undoStack.size(), redoStack.size());
        }
    }

    public void setDrawingEnabled(boolean enabled) {
        this.drawingEnabled = enabled;
    }

    public void setOnHistoryChangeListener(OnHistoryChangeListener listener) {
        this.listener = listener;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeWidth(int strokeWidth) {
        // Input is in dp; DensityUtil.dp2px turns it into the pixel width that new actions are
        // configured with. Actions already drawn keep their own width.
        this.strokeWidth = DensityUtil.dp2px(getContext(), strokeWidth);
    }

    public void setMode(DrawMode mode) {
        this.mode = mode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawingEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (startListener != null) {
                        startListener.onStrokeStart();
                    }

                    lastX = event.getX();
                    lastY = event.getY();
                    // The action goes on undoStack at once, so ACTION_MOVE and ACTION_UP reach it
                    // through peek, and HistoryView draws it once the gesture ends.
                    DrawAction drawAction = new DrawAction();
                    drawAction.configure(strokeWidth, color, opacity, mode);
                    undoStack.push(drawAction);
                    currentView.setAction(drawAction);
                    // Only freehand modes start a path here; shape modes rebuild their whole path
                    // from the anchor on every move.
                    if (mode == DrawMode.ERASER || mode == DrawMode.PEN || mode == DrawMode.DASH || mode == DrawMode.BLUR) {
                        undoStack.peek().moveTo(lastX, lastY);
                    }

                    refreshViews(false);

                    // Starting a new stroke drops any undone strokes, so redo cannot restore them
                    // on top of it.
                    redoStack.clear();
                    if (listener != null) {
                        listener.onHistoryChanged(undoStack.size(), redoStack.size());
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    // Shape modes rewind and redraw from the fixed anchor to the current point: a
                    // RECT dragged from (10,10) to (110,60) is rebuilt as one rounded rectangle on
                    // each event.
                    if (mode == DrawMode.LINE) {
                        undoStack.peek().drawLine(lastX, lastY, event.getX(), event.getY());
                    } else if (mode == DrawMode.RECT) {
                        undoStack.peek().drawRoundRect(lastX, lastY, event.getX(), event.getY());
                    } else if (mode == DrawMode.OVAL) {
                        undoStack.peek().drawOval(lastX, lastY, event.getX(), event.getY());
                    } else if (mode == DrawMode.ARROW) {
                        undoStack.peek().drawArrow(lastX, lastY, event.getX(), event.getY());
                    } else {
                        // Moves under 4 px on both axes are ignored and lastX/lastY stay put, so
                        // jitter merges into the next accepted point. Each accepted move curves to
                        // the midpoint with the previous point as control: from (10,10) to (20,14)
                        // adds quadTo control (10,10), end (15,12).
                        if (Math.abs(event.getX() - lastX) >= 4 || Math.abs(event.getY() - lastY) >= 4) {
                            undoStack.peek().quadTo(lastX, lastY, (event.getX() + lastX) / 2, (event.getY() + lastY) / 2);
                            lastX = event.getX();
                            lastY = event.getY();
                        }
                    }

                    refreshViews(false);
                    break;

                case MotionEvent.ACTION_UP:
                    if (mode == DrawMode.LINE) {
                        undoStack.peek().drawLine(lastX, lastY, event.getX(), event.getY());
                    } else if (mode == DrawMode.RECT) {
                        undoStack.peek().drawRoundRect(lastX, lastY, event.getX(), event.getY());
                    } else if (mode == DrawMode.OVAL) {
                        undoStack.peek().drawOval(lastX, lastY, event.getX(), event.getY());
                    } else if (mode == DrawMode.ARROW) {
                        undoStack.peek().drawArrow(lastX, lastY, event.getX(), event.getY());
                    } else {
                        // Ends the freehand path with one more midpoint segment toward the lift
                        // point, without the 4 px threshold.
                        undoStack.peek().quadTo(lastX, lastY, (event.getX() + lastX) / 2, (event.getY() + lastY) / 2);
                    }

                    // Clearing currentView's action and repainting both views hands the finished
                    // stroke over to HistoryView.
                    currentView.setAction(null);
                    refreshViews(true);

                    break;
            }
        }

        // Returning true only while enabled keeps MOVE and UP events coming after DOWN; when
        // disabled, touches fall through to views behind.
        return drawingEnabled;
    }

    /**
     * Mirror of redo; Stack.pop throws EmptyStackException when nothing is left to undo.
     */
    public void undo() {
        DrawAction last = undoStack.pop();
        redoStack.add(last);

        if (listener != null) {
            listener.onHistoryChanged(undoStack.size(), redoStack.size());
        }

        refreshViews(true);
    }

    public interface OnHistoryChangeListener {
        void onHistoryChanged(int undoSize, int redoSize);
    }

    public interface OnStrokeStartListener {
        void onStrokeStart();
    }

    public class CurrentStrokeView extends View {
        private DrawAction action;

        public CurrentStrokeView(Context context) {
            super(context);
            // Draws through a software layer; BLUR strokes rely on BlurMaskFilter, which hardware
            // acceleration on older Android versions ignores.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        public void setAction(DrawAction action) {
            this.action = action;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (action != null) {
                action.draw(canvas, paint);
            }
        }
    }

    public class HistoryView extends View {
        public HistoryView(Context context) {
            super(context);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // saveLayer gives the strokes an offscreen layer, so eraser DST_OUT punches holes only
            // in strokes drawn before it, not in whatever lies beneath this view; restoreToCount
            // composites the layer back.
            int sc = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
            // Archived actions first, then undoable ones, each stack in push order, so later
            // strokes cover and erase earlier ones.
            for (DrawAction action : archivedStack) {
                action.draw(canvas, paint);
            }

            for (DrawAction action : undoStack) {
                action.draw(canvas, paint);
            }

            canvas.restoreToCount(sc);
        }
    }

    public class DrawAction {
        private Path path = new Path();
        private RectF bounds;
        private int color, width, opacity;
        private DrawMode mode;

        /**
         * Builds a shaft from (x0,y0) to the tip plus a closed triangular head sized from the
         * view's current strokeWidth, not the action's width. With strokeWidth 20: r = 20, z = 10,
         * half-angle atan(0.5) ≈ 0.46 rad, side length hypot(10,20) ≈ 22.4.
         */
        public void drawArrow(float x0, float y0, float x1, float y1) {
            path.rewind();
            float mArrowLength = strokeWidth * 1f;
            //画箭头 分别根据箭头与终点的X Y轴距离计算箭头的终点
            double r = mArrowLength;
            double z = strokeWidth * 1f / 2;
            double cozArLine = z / r;
            path.moveTo(x0, y0);
            path.lineTo(x1, y1);
            double arAlpha2 = Math.atan(cozArLine);
            double arLineDegree = Math.hypot(z, r);
            double[] DegreePoint1 = VectorUtils.rotateVector(x1 - x0, y1 - y0, arAlpha2, true, arLineDegree);
            double[] DegreePoint2 = VectorUtils.rotateVector(x1 - x0, y1 - y0, -arAlpha2, true, arLineDegree);
            //线上一点
            double X = x1;
            double Y = y1;
            //三角形一点
            double Xa = X - DegreePoint2[0];
            double Ya = Y - DegreePoint2[1];
            //三角形另一点
            double Xb = X - DegreePoint1[0];
            double Yb = Y - DegreePoint1[1];

            path.moveTo(x1, y1);
            path.lineTo((float) (Xa), (float) (Ya));
            path.lineTo((float) (Xb), (float) (Yb));
            path.close();
        }

        /**
         * Every paint property an action uses is set here, because the shared Paint still holds
         * the previous action's state.
         */
        public void draw(Canvas canvas, Paint paint) {
            paint.setColor(color);
            paint.setStrokeWidth(width);
            if (mode == DrawMode.ERASER) {
                paint.setAlpha(255);
                paint.setXfermode(eraserXfermode);
            } else {
                // Opacity 50 gives alpha (int)(0.5*255) = 127.
                paint.setAlpha((int) (opacity / 100f * 255));
                paint.setXfermode(null);
            }

            if (mode == DrawMode.DASH) {
                // Dash and gap are both twice the width: width 10 px gives 20 px on, 20 px off.
                paint.setPathEffect(new DashPathEffect(new float[]{width * 2, width * 2}, 0));
            } else {
                paint.setPathEffect(null);
            }

            // Blur draws twice: a halo four times as wide in the chosen color, blurred with radius
            // twice the width, then a white core at normal width through the final drawPath. Width
            // 10 gives a 40 px halo blurred by 20 px around a 10 px white line. The mask filter is
            // cleared before the core so later actions are not blurred.
            if (mode == DrawMode.BLUR) {
                paint.setStrokeWidth(width * 4);
                paint.setColor(color);
                paint.setMaskFilter(new BlurMaskFilter(width * 2, BlurMaskFilter.Blur.NORMAL));
                paint.setAlpha((int) (opacity / 100f * 255));
                canvas.drawPath(path, paint);

                paint.setStrokeWidth(width);
                paint.setColor(Color.WHITE);
                paint.setMaskFilter(null);
                paint.setAlpha((int) (opacity / 100f * 255));
            }

            canvas.drawPath(path, paint);
        }

        public void drawLine(float x0, float y0, float x1, float y1) {
            // rewind empties the path while keeping its storage, so repeated moves replace the
            // line instead of piling up segments.
            path.rewind();
            path.moveTo(x0, y0);
            path.lineTo(x1, y1);
        }

        public void moveTo(float x, float y) {
            path.moveTo(x, y);
        }

        public void drawOval(float x0, float y0, float x1, float y1) {
            path.rewind();

            // The RectF is created once and reused on every move of the gesture.
            if (bounds == null) {
                bounds = new RectF(x0, y0, x1, y1);
            } else {
                bounds.set(x0, y0, x1, y1);
            }

            path.addOval(bounds, Path.Direction.CCW);
        }

        public void quadTo(float x0, float y0, float x1, float y1) {
            path.quadTo(x0, y0, x1, y1);
        }

        public void drawRoundRect(float x0, float y0, float x1, float y1) {
            path.rewind();

            if (bounds == null) {
                bounds = new RectF(x0, y0, x1, y1);
            } else {
                bounds.set(x0, y0, x1, y1);
            }

            // Corner radii are a fixed 3 px whatever the stroke width.
            path.addRoundRect(bounds, 3, 3, Path.Direction.CCW);
        }

        public void configure(int strokeWidth, int color, int opacity, DrawMode mode) {
            // Eraser actions get four times the brush width, so 30 px becomes 120 px.
            this.width = mode == DrawMode.ERASER ? strokeWidth * 4 : strokeWidth;
            this.color = color;
            this.opacity = opacity;
            this.mode = mode;
        }
    }
}
