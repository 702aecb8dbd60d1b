/*
 * Handles touches on a table of photo cells. A one-finger touch that moves from one cell into
 * another shows a semi-transparent copy of the first cell's image under the finger and highlights
 * the cell below it. Releasing over a different cell reports the pair to OnTableSwapListener.
 * Touches with two or more fingers that start outside a drag go to the first touched cell, and
 * ordinary events go to the cell under the finger. The helper wraps the table in its own
 * FrameLayout so that the floating image can be drawn above the cells.
 */
package com.prisario.photoeditor.puzzle.editor.template;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TableDragHelper {

    public interface OnTableSwapListener {
        public void onTableSwap(View ceil1, View ceil2);
    }

    private OnTableSwapListener mOnTableSwapListener;

    private TableLayout mTableLayout;
    private FrameLayout mDraggingContainer;
    private ImageView mDraggingView;
    /**
     * The cell where the gesture started. Later cells are compared against it to tell a drag from
     * a touch that stays in place.
     */
    private View mDownTouchView;
    private boolean isDragging = false;


    /**
     * The table is added to the new container here, so the caller must display
     * getDraggingContainer rather than the table.
     */
    public TableDragHelper(TableLayout layout) {
        mTableLayout = layout;
        mDraggingContainer = new FrameLayout(mTableLayout.getContext());
        mDraggingContainer.addView(mTableLayout, new FrameLayout.LayoutParams(-1, -2));
    }

    /**
     * Returns the first child that contains the point, in table coordinates, or null. The right
     * edge is excluded and the bottom edge included.
     */
    private View findViewByPoint(int x, int y) {
        int childCount = mTableLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mTableLayout.getChildAt(i);
            if (x < child.getLeft() || x >= child.getRight() || y < child.getTop() || y > child.getBottom()) {
                //not near this view
            } else {
                return child;
            }
        }
        return null;
    }

    /**
     * Centres the floating image on the finger. A width of 200 and x of 300 gives translationX 300
     * - 100 = 200.
     */
    private void handleDragEvent(int x, int y) {
        mDraggingView.setTranslationX(x - mDraggingView.getWidth() / 2);
        mDraggingView.setTranslationY(y - mDraggingView.getHeight() / 2);
    }

    private void setChildSelected(View selectedView) {
        int childCount = mTableLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mTableLayout.getChildAt(i);
            child.setSelected(selectedView == child);
        }
    }

    /**
     * Acts only when the state changes. On the first drag it builds the floating image from the
     * start cell's bitmap, at two-thirds of that cell's size.
     */
    private void setDragging(boolean dragging) {
        if (isDragging != dragging) {
            isDragging = dragging;
            if (mDraggingView == null) {
                mDraggingView = new ImageView(mTableLayout.getContext());
                mDraggingView.setAlpha(0.8f);
                mDraggingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A 300 by 240 cell gives a 200 by 160 floating image.
                int width = mDownTouchView.getWidth() * 2 / 3;
                int height = mDownTouchView.getHeight() * 2 / 3;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                // Requires the start cell to be an ImageView whose current drawable is a
                // BitmapDrawable; any other drawable fails the cast.
                Bitmap bitmap = ((BitmapDrawable) ((ImageView) mDownTouchView).getDrawable().getCurrent()).getBitmap();
                mDraggingView.setImageBitmap(bitmap);
                mDraggingContainer.addView(mDraggingView, params);
            }
            mDraggingView.setVisibility(isDragging ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hands the event to a cell in the cell's own coordinates; with cancel, the cell gets
     * ACTION_CANCEL instead, so a drag or a release outside the table is not taken for a tap.
     */
    private void dispatchToCeil(View ceil, MotionEvent event, boolean cancel) {
        MotionEvent ceilEvent = MotionEvent.obtain(event);
        ceilEvent.offsetLocation(-ceil.getLeft(), -ceil.getTop());
        if (cancel) {
            ceilEvent.setAction(MotionEvent.ACTION_CANCEL);
        }
        ceil.onTouchEvent(ceilEvent);
        ceilEvent.recycle();
    }

    public FrameLayout getDraggingContainer() {
        return mDraggingContainer;
    }

    /**
     * Always intercepts, so every touch on the table reaches handleTouchEvent instead of going
     * straight to the children.
     */
    public boolean handleInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Always returns true. It routes each event by whether the finger is over a cell, how many
     * pointers are down, and whether a drag is in progress.
     */
    public boolean handleTouchEvent(MotionEvent event) {

        // x and y are truncated to ints, and the cell lookup uses table coordinates.
        View downView = findViewByPoint((int) event.getX(), (int) event.getY());
        if (downView == null) {
            // A release or cancel outside every cell ends the drag with no swap, removes the
            // floating image and clears the highlight. Other events outside the cells are dropped.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mDraggingView != null) {
                    mDraggingContainer.removeView(mDraggingView);
                    mDraggingView = null;
                }
                isDragging = false;

                if (mDownTouchView != null) {
                    dispatchToCeil(mDownTouchView, event, true);
                }
                setChildSelected(null);
            }
        } else {
            // A multi-finger gesture that starts before any drag goes entirely to the first
            // touched cell, so it is never read as a drag.
            if (!isDragging && event.getPointerCount() >= 2) {
                if (mDownTouchView == null) {
                    mDownTouchView = downView;
                }
                dispatchToCeil(mDownTouchView, event, false);
            } else {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownTouchView = downView;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (mDownTouchView == null) {
                        mDownTouchView = downView;
                    }
                    // Moving into a different cell starts or continues the drag. The return stops
                    // the move from reaching any cell.
                    if (mDownTouchView != downView) {
                        setDragging(true);
                        setChildSelected(downView);
                        handleDragEvent((int) event.getX(), (int) event.getY());
                        return true;
                    }
                    // Back in the start cell, the highlight and floating image are cleared, and
                    // the move passes to the cell below.
                    setChildSelected(null);
                    setDragging(false);
                } else {

                    setChildSelected(null);

                    // Release or cancel: this path is also taken for pointer up and down events
                    // that are not plain DOWN or MOVE.
                    if (isDragging) {
                        setDragging(false);
                        dispatchToCeil(mDownTouchView, event, true);
                        // The swap fires only when the finger is released over a different cell
                        // than it began in.
                        if (event.getAction() == MotionEvent.ACTION_UP
                                && mDownTouchView != downView && mOnTableSwapListener != null) {
                            mOnTableSwapListener.onTableSwap(mDownTouchView, downView);
                        }
                    }

                    // The floating image is dropped after every such event, so the next drag
                    // builds a new one from its own start cell.
                    if (mDraggingView != null) {
                        mDraggingContainer.removeView(mDraggingView);
                        mDraggingView = null;
                    }
                }
                // The cell under the finger gets the event, including the release that ends a
                // drag.
                dispatchToCeil(downView, event, false);
            }
        }
        return true;
    }

    public void setOnTableSwapListener(OnTableSwapListener listener) {
        mOnTableSwapListener = listener;
    }
}
