/*
 * A RelativeLayout that lets the user drag its first SubtitleView child up and down and keeps the
 * result on the bound ImageEntity. bindEntity and portrait or landscape changes place the subtitle
 * from the entity's packed position and margin, rescaling the margin when it was stored in the
 * other orientation. Each drag move anchors the subtitle to the top or bottom, writes the packed
 * position and margin back to the entity, and schedules a database save plus a
 * SubtitlePositionEvent on a pool thread three seconds after the last move.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.prisario.gallery.entity.ImageEntity;

import com.prisario.gallery.db.DBManager;

import com.prisario.gallery.module.event.EventBus;

import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtils;

import j6.SubtitlePositionEvent;

import com.prisario.gallery.actions.executor.ThreadPools;
import com.lb.library.MainThreadHandler;

public class SubtitleDragLayout extends RelativeLayout {
    /**
     * 1 means anchored to the top and 2 to the bottom, set on each drag move.
     */
    private int anchorMode;
    private final Rect subtitleBounds = new Rect();
    private int touchStartY;
    private boolean dragging;
    private SubtitleView subtitleView;
    /**
     * Captured once in the constructor and used as the ratio when a margin is moved between
     * orientations.
     */
    private final int screenHeight, screenWidth;
    /**
     * Holds Configuration values: 1 for portrait and 2 for landscape, matching the decoded flags
     * in applyLayoutMargins.
     */
    private int orientation;
    private int savedMargin;
    private ImageEntity currentEntity;
    private final int defaultMargin;

    // The upper two bits hold the orientation flag, the lower bits the anchor
    public static int extractValue(int position) {
        // Example: 0x40000001 gives 1.
        return position & (~(0xc0000000));
    }

    public static int extractFlags(int position) {
        // Example: 0x40000001 gives 0x40000000.
        return position & (0xc0000000);
    }

    /**
     * Keeps the database write and event post off the main thread.
     */
    private void savePositionInBackground(ImageEntity entity) {
        ThreadPools.getPoolExecutor().execute(() -> savePosition(entity));
    }

    private void savePosition(ImageEntity entity) {
        DBManager.getInstance().saveSubtitlePosition(entity);
        EventBus.getInstance().post(new SubtitlePositionEvent(entity));
    }

    private void applyLayoutMargins() {
        ImageEntity entity = currentEntity;
        if (entity == null) {
            return;
        }
        int position = entity.getSubtitlePosition();
        int value = extractValue(position);
        int margin = entity.getSubtitleMargin();
        int flags = extractFlags(position);
        // Turns the stored flag into a Configuration orientation value so it can be compared with
        // the current one.
        if (flags == 0x40000000) {
            flags = 1;
        } else if (flags == 0x80000000) {
            flags = 2;
        }
        if (position == 0 || value == 0) {
            // With no stored anchor, 64 dp is used in portrait and scaled by width / height
            // otherwise.
            margin = orientation == 1 ? defaultMargin : defaultMargin * screenWidth / screenHeight;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
        if (flags != 0 && flags != orientation) {
            if (orientation == 1) {
                // Example: screen 1080x2340 and a margin of 100 stored in landscape, now in
                // portrait, gives 100 * 2340 / 1080 = 216.
                margin = margin * screenHeight / screenWidth;
            } else {
                margin = margin * screenWidth / screenHeight;
            }
        }
        // Anchor 1 places the subtitle at the top. Any other value, including none, places it at
        // the bottom.
        if (value == 1) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = margin;
            params.bottomMargin = 0;
        } else {
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.topMargin = 0;
            params.bottomMargin = margin;
        }
        subtitleView.setLayoutParams(params);
    }

    private static int packPosition(int flags, int position) {
        // Example: flags 0x40000000 and anchor 2 give 0x40000002.
        return (position & (~(0xc0000000))) | (flags & 0xc0000000);
    }

    private void storePosition(int position) {
        ImageEntity entity = currentEntity;
        if (entity == null) {
            return;
        }
        entity.setSubtitlePosition(position);
        entity.setSubtitleMargin(savedMargin);
        // Removes the save posted under the same token and posts a fresh one, so a run of moves
        // leads to one save three seconds after the last. The lambda keeps this entity even if
        // another is bound later.
        MainThreadHandler.getInstance().removeCallbacksAndMessages("updateSubtitlePosition");
        MainThreadHandler.getInstance().postAtTime(() -> savePositionInBackground(entity), "updateSubtitlePosition", SystemClock.uptimeMillis() + 3000L);
    }

    private void commitDragPosition() {
        RelativeLayout.LayoutParams params = (LayoutParams) subtitleView.getLayoutParams();
        // After a drag one of the two margins is always 0, so the larger one is the active one.
        savedMargin = Math.max(params.topMargin, params.bottomMargin);
        storePosition(packPosition(orientation == 1 ? 0x40000000 : 0x80000000, anchorMode));
    }


    /**
     * Clears all three horizontal rules before adding one. A value other than 0, 1 or 2 leaves
     * none but is still passed to setAlignment.
     */
    public void setSubtitlePosition(int alignment) {
        if (subtitleView == null) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) subtitleView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switch (alignment) {
            case 0:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 1:
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 2:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }
        subtitleView.setAlignment(alignment);
    }

    public void bindEntity(ImageEntity entity) {
        currentEntity = entity;
        applyLayoutMargins();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
        // The orientation is always stored, but the subtitle is only re-placed for portrait or
        // landscape.
        if (orientation == Configuration.ORIENTATION_PORTRAIT || orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLayoutMargins();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are checked, and the first SubtitleView wins. Without one, touches
        // are ignored.
        for (int i = 0; i < this.getChildCount(); i++) {
            View view = this.getChildAt(i);
            if (view instanceof SubtitleView) {
                this.subtitleView = (SubtitleView) view;
                return;
            }
        }
    }

    public SubtitleDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        orientation = getResources().getConfiguration().orientation;
        defaultMargin = DensityUtil.dp2px(getContext(), 64f);
    }

    /**
     * Returns dragging, so this layout keeps the gesture only when the press lands on the
     * subtitle.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.isEnabled() || subtitleView == null || currentEntity == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int deltaY = (int) event.getY() - touchStartY;
                    LayoutParams layoutParams = (LayoutParams) subtitleView.getLayoutParams();
                    // The half is chosen from the subtitle's current centre. The margin is its
                    // current top or bottom moved by the delta and clamped at 0. Example: top 300
                    // and a 20 px move down give topMargin 320.
                    if (subtitleView.getTop() + subtitleView.getHeight() / 2 < getHeight() / 2) {
                        layoutParams.removeRule(ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(ALIGN_PARENT_TOP);
                        layoutParams.topMargin = Math.max(0, subtitleView.getTop() + deltaY);
                        layoutParams.bottomMargin = 0;
                        anchorMode = 1;
                    } else {
                        layoutParams.removeRule(ALIGN_PARENT_TOP);
                        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = Math.max(0, getHeight() - subtitleView.getBottom() - deltaY);
                        anchorMode = 2;
                    }
                    subtitleView.setLayoutParams(layoutParams);
                    // Reset on each move, so the next delta counts from this event.
                    touchStartY = (int) event.getY();
                    commitDragPosition();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // dragging is not cleared here. The next down works it out again.
                if (dragging) {
                    subtitleView.setPressed(false);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                subtitleBounds.set(subtitleView.getLeft(), subtitleView.getTop(), subtitleView.getRight(), subtitleView.getBottom());
                touchStartY = (int) event.getY();
                dragging = subtitleBounds.contains((int) event.getX(), (int) event.getY());
                if (dragging) {
                    subtitleView.setPressed(true);
                }
                break;
        }
        return dragging;
    }
}
