/*
 * Keeps stickers in a list whose order is the drawing order, last on top, and tracks one selected
 * sticker plus the icon under a press. onTouchEvent runs a small state machine: ACTION_DOWN
 * chooses an icon, a sticker or pass-through; MOVE drags or pinch-scales the selected sticker
 * through its matrix; UP runs the pressed icon's action, or reports a click or double tap when
 * nothing moved. Returning false on a down over empty space gives up the gesture, so its later
 * events go to the views below.
 */
package com.prisario.photoeditor.myview.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer of stickers over the collage: a touch selects the top sticker under the finger and
 * moves it (two fingers scale it), a tap on a selected sticker's corner icon runs its action, a
 * touch on no sticker passes through to the collage below (the listener hears it). The selected
 * sticker is outlined when the border is shown; locked, the layer takes no touch.
 */
public class StickerView extends View {
    /**
     * List order is z-order: stickers are drawn first to last and hit-tested last to first.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Copied in setIcons, so later changes to the caller's list do not reach the view.
     */
    private List<StickerIcon> icons = new ArrayList<>();
    private StickerListener listener;
    private Sticker current;
    private StickerIcon pressedIcon;
    /**
     * When set, drags keep the sticker's centre inside the view.
     */
    private boolean constrained;
    private boolean locked;
    private boolean showBorder;
    /**
     * Set once a drag or scale has changed the sticker, so the finger-up is not taken as a tap.
     */
    private boolean moved;
    private float lastX;
    private float lastY;
    /**
     * Finger distance at the last scale step; 0 means no pinch is under way.
     */
    private float lastSpan;
    private long lastTapTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(0xFFFFFFFF);
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = new ArrayList<>(icons);
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public void setOnStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void selectSticker(Sticker sticker) {
        current = sticker;
        invalidate();
    }

    /** Adds the sticker in the middle, at most half the layer's size, selected. */
    public void addSticker(Sticker sticker) {
        // A view not yet laid out counts as 1×1, so a sticker added before layout is shrunk to a
        // tiny size near the top left.
        float w = Math.max(1, getWidth());
        float h = Math.max(1, getHeight());
        // Scales down only, never up: a 400×100 sticker in a 600×800 view gets min(1, 0.75, 4) =
        // 0.75 and is placed at ((600 − 300) / 2, (800 − 75) / 2) = (150, 362.5).
        float scale = Math.min(1f, Math.min(w / 2 / sticker.getWidth(), h / 2 / sticker.getHeight()));
        // setScale replaces any earlier placement, so adding a sticker again resets its matrix.
        sticker.getMatrix().setScale(scale, scale);
        sticker.getMatrix().postTranslate((w - sticker.getWidth() * scale) / 2, (h - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        current = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    public void removeSticker(Sticker sticker) {
        stickers.remove(sticker);
        // Even a sticker that is not in the list is deselected if it was selected, and the
        // listener still hears of it.
        if (current == sticker) {
            current = null;
        }
        invalidate();
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
    }

    /**
     * Package-private entry that EditAction uses to reach the listener's double-tap callback.
     */
    void notifyDoubleTapped(Sticker sticker) {
        if (listener != null) {
            listener.onStickerDoubleTapped(sticker);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // The corners are joined top left, top right, bottom right, bottom left, because
        // getCorners lists the bottom corners left first.
        if (current != null && showBorder) {
            float[] c = current.getCorners();
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
            canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
            for (StickerIcon icon : icons) {
                icon.draw(canvas, c);
            }
        }
    }

    private Sticker stickerAt(float x, float y) {
        // Walks from the end, so the topmost sticker wins where stickers overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * Needs at least two pointers; callers check the count first.
     */
    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down hands the whole gesture to the views below.
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                pressedIcon = null;
                // Icons are checked before stickers, and only while they are visible, so a press
                // on an icon that lies over another sticker goes to the icon.
                if (current != null && showBorder) {
                    for (StickerIcon icon : icons) {
                        if (icon.isHit(x, y)) {
                            pressedIcon = icon;
                            return true;
                        }
                    }
                }
                Sticker touched = stickerAt(x, y);
                if (touched == null) {
                    // A down on empty space clears the selection, tells the listener and returns
                    // false, so the rest of the gesture is not delivered here.
                    current = null;
                    invalidate();
                    if (listener != null) {
                        listener.onTouchOutside(event);
                    }
                    return false;
                }
                current = touched;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // The pinch starts from the distance between the first two fingers; a third
                    // finger does not reset it.
                    lastSpan = span(event);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    // When one of two fingers lifts, dragging continues from the remaining finger
                    // so the sticker does not jump, and lastSpan 0 stops scaling until a new
                    // second finger lands.
                    int rest = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(rest);
                    lastY = event.getY(rest);
                    lastSpan = 0;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // With no selected sticker, or during an icon press, moves are swallowed without
                // changing anything.
                if (current == null || pressedIcon != null) {
                    return true;
                }
                if (event.getPointerCount() >= 2 && lastSpan > 0) {
                    float s = span(event);
                    float[] center = current.getCenter();
                    // Scales about the sticker's centre by the ratio of the spans; fingers going
                    // from 200 px to 250 px apart scale it by 1.25.
                    current.getMatrix().postScale(s / lastSpan, s / lastSpan, center[0], center[1]);
                    lastSpan = s;
                    moved = true;
                } else if (Math.abs(x - lastX) + Math.abs(y - lastY) > 2) {
                    current.getMatrix().postTranslate(x - lastX, y - lastY);
                    if (constrained) {
                        float[] center = current.getCenter();
                        // After the move the centre is clamped to the view's rectangle; a centre
                        // dragged to x = −30 is shifted back by 30 to 0.
                        current.getMatrix().postTranslate(Math.max(0, Math.min(getWidth(), center[0])) - center[0],
                                Math.max(0, Math.min(getHeight(), center[1])) - center[1]);
                    }
                    lastX = x;
                    lastY = y;
                    moved = true;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (pressedIcon != null) {
                    // The action runs only if the finger lifts while still on the icon, so sliding
                    // off cancels it.
                    if (pressedIcon.isHit(x, y) && pressedIcon.getIconAction() != null && current != null) {
                        pressedIcon.getIconAction().onIconTapped(this, current);
                    }
                    pressedIcon = null;
                } else if (!moved && current != null && listener != null) {
                    // Only the time between taps is compared, not which sticker was tapped, so two
                    // quick taps on different stickers also count as a double tap.
                    if (event.getEventTime() - lastTapTime < 300) {
                        listener.onStickerDoubleTapped(current);
                    } else {
                        listener.onStickerClicked(current);
                    }
                    // Single and double taps both update the time, so a third quick tap is another
                    // double tap.
                    lastTapTime = event.getEventTime();
                }
                return true;
            default:
                return true;
        }
    }
}
