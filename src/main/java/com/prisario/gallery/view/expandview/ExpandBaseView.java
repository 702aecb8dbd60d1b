/*
 * Lets the user pull past either end of a GalleryRecyclerView to reveal a spacer view, then
 * animates that view shut or to a fixed height on release. onInterceptTouchEvent decides when a
 * drag belongs to this layout rather than the list. onTouchEvent then grows the top or bottom view
 * by half the finger travel and shifts the list by the same amount. showBottom picks the active
 * edge, and lastHeight, expandState and the two animators are shared by both edges. setChildView
 * must be called before any touch or animation frame, since those paths dereference mChildView.
 */
package com.prisario.gallery.view.expandview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import com.lb.library.DensityUtil;

public abstract class ExpandBaseView extends FrameLayout {
    private int lastY;
    private boolean showBottom;
    private final int mTouchSlop;
    /**
     * Pixel height of 30dp: a pull below it is EXPANDING, a pull at or above it is EXPANDED, and
     * an expanded view settles back to it.
     */
    protected int expandViewHeight;
    protected GalleryRecyclerView mChildView;
    protected View expandHeaderView;
    protected View expandBottomView;
    protected ObjectAnimator headerAnim;
    protected ObjectAnimator bottomAnim;
    /**
     * Current pulled height of the view that showBottom selects. Drag deltas accumulate onto it,
     * and it is zeroed on reset or when the edge changes.
     */
    protected int lastHeight;
    protected int expandState = REGAINED;
    public static final int REGAINED = 0;
    public static final int EXPANDING = 1;
    public static final int EXPANDED = 2;
    /**
     * When bound, paging is switched off for the length of a pull so the drag is not also taken as
     * a page swipe.
     */
    private ViewPager2 mViewPager;
    private boolean isExpandEnabled = true;

    public ExpandBaseView(Context context) {
        this(context, null);
    }

    public ExpandBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        expandViewHeight = DensityUtil.dp2px(getContext(), 30f);
        // This runs from the constructor, so a subclass's getTopExpandView executes before that
        // subclass's own field initializers.
        initExpandHeaderView();
        initAnimator();
    }

    protected abstract View getBottomExpandView();

    protected abstract View getTopExpandView();

    public void setChildView(GalleryRecyclerView mChildView) {
        this.mChildView = mChildView;
    }

    public void setExpandEnabled(boolean enabled) {
        isExpandEnabled = enabled;
        regainView();
    }

    public boolean isExpandEnabled() {
        return isExpandEnabled;
    }

    public boolean canScroll() {
        return showBottom ? !mChildView.canScrollVertically(1) : !mChildView.canScrollVertically(-1);
    }

    public void bindWithViewPager(ViewPager2 viewPager) {
        mViewPager = viewPager;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The bottom view is added only here, which runs when the layout is inflated from XML, so
        // the bottom edge needs XML inflation.
        expandBottomView = getBottomExpandView();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, expandViewHeight);
        lp.gravity = Gravity.BOTTOM;
        lp.height = 0;
        addView(expandBottomView, lp);
    }

    private void initAnimator() {
        // The animation target setPercent does nothing; the listener shrinks the header each frame
        // relative to its current height, not to a fixed start height.
        headerAnim = ObjectAnimator.ofFloat(this, "percent", 0, 1f);
        headerAnim.addUpdateListener(animation -> {
            float percent = (float) animation.getAnimatedValue();
            LayoutParams lp = (LayoutParams) expandHeaderView.getLayoutParams();
            switch (expandState) {
                case EXPANDING:
                    break;
                case EXPANDED:
                    // Closes the gap to expandViewHeight by the current fraction. For example,
                    // height 90 with target 30 at percent 0.5 gives 90 - 30 = 60, and percent 1
                    // lands exactly on the target.
                    lp.height = lp.height - (int) (percent * (lp.height - expandViewHeight));
                    break;
                case REGAINED:
                    // Shrinks toward zero: height 60 at percent 0.5 becomes 30, and percent 1
                    // gives 0, which triggers resetView below.
                    lp.height = lp.height - (int) (percent * lp.height);
                    break;
            }
            mChildView.setTranslationY(lp.height);
            expandHeaderView.setLayoutParams(lp);
            if (lp.height == 0) {
                resetView();
            } else {
                lastHeight = lp.height;
            }
        });

        // Runs from 1 down to 0, so the REGAINED branch uses 1 - percent to get the same 0-to-1
        // progress as the header animator.
        bottomAnim = ObjectAnimator.ofFloat(this, "percent", 1f, 0);
        bottomAnim.addUpdateListener(animation -> {
            float percent = (float) animation.getAnimatedValue();
            LayoutParams lp = (LayoutParams) expandBottomView.getLayoutParams();
            switch (expandState) {
                case EXPANDING:
                    break;
                case EXPANDED:
                    lp.height = lp.height - (int) percent * (lp.height - expandViewHeight);
                    break;
                case REGAINED:
                    lp.height = lp.height - (int) ((1 - percent) * lp.height);
                    break;
            }
            mChildView.setTranslationY(-lp.height);
            expandBottomView.setLayoutParams(lp);
            if (lp.height == 0) {
                resetView();
            } else {
                lastHeight = lp.height;
            }
        });
    }

    // Target of the "percent" animators; the heights are updated in their listeners.
    @Keep
    public void setPercent(float percent) {
    }

    private void initExpandHeaderView() {
        expandHeaderView = getTopExpandView();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, expandViewHeight);
        lp.height = 0;
        addView(expandHeaderView, lp);
        lastHeight = 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isExpandEnabled == false) return false;
        int action = ev.getAction();
        int currentY = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY is not updated on these small moves, so the slop is measured from the last
                // recorded position, normally the down point.
                if (Math.abs(currentY - lastY) < mTouchSlop)
                    return false;
                // On the bottom edge, an upward drag with the list already at its end is taken
                // over, while any other large move closes an expanded view. The top edge mirrors
                // this with downward drags.
                if (showBottom) {
                    if (currentY < lastY && canScroll()) {
                        return true;
                    } else if (expandState == EXPANDED) {
                        regainView();
                    }
                } else if (currentY > lastY && canScroll()) {
                    return true;
                } else if (expandState == EXPANDED) {
                    regainView();
                }
                break;
            default:
                return false;
        }
        lastY = currentY;
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isExpandEnabled) return false;
        int currentY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                doMovement(currentY - lastY);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                moveUp();
                return true;
            default:
                return true;
        }
        lastY = currentY;
        return true;
    }

    private void doMovement(float moveDistance) {
        // Drags are ignored while either animator runs, so the finger and the update listener
        // never write the height at once.
        if (headerAnim.isRunning() || bottomAnim.isRunning()) return;
        LayoutParams lp;
        View view;
        if (showBottom) {
            lp = (LayoutParams) expandBottomView.getLayoutParams();
            // Half the finger travel is applied as resistance: a delta of -20 (upward) grows the
            // bottom view by 10px. Height is floored at 0 but has no upper limit.
            lastHeight = (int) Math.max(0, lastHeight - moveDistance * 0.5);
            lp.height = lastHeight;
            checkMoveState();
            mChildView.setTranslationY(-lastHeight);
            view = expandBottomView;
        } else {
            lp = (LayoutParams) expandHeaderView.getLayoutParams();
            lastHeight = (int) Math.max(0, lastHeight + moveDistance * 0.5);
            lp.height = lastHeight;
            checkMoveState();
            mChildView.setTranslationY(lastHeight);
            view = expandHeaderView;
        }
        view.setLayoutParams(lp);
        if (mViewPager != null && mViewPager.isUserInputEnabled()) mViewPager.setUserInputEnabled(false);
        invalidate();
    }

    private void checkMoveState() {
        if (lastHeight < expandViewHeight) {
            if (expandState == EXPANDING) return;
            setExpandState(EXPANDING);
        } else {
            if (expandState == EXPANDED) return;
            setExpandState(EXPANDED);
        }
    }

    private void moveUp() {
        if (headerAnim.isRunning() | bottomAnim.isRunning()) return;
        // A short pull snaps closed over 500ms; a pull past expandViewHeight settles back to that
        // height over 300ms.
        int newState = expandState == EXPANDING ? REGAINED : EXPANDED;
        int duration = newState == REGAINED ? 500 : 300;
        playAnimation(duration, newState);

        if (mViewPager != null) mViewPager.setUserInputEnabled(true);
    }

    public int getExpandState() {
        return expandState;
    }

    protected void setExpandState(int expandState) {
        this.expandState = expandState;
    }

    public void regainView() {
        // Posting defers the animation until the current call returns, so the runnable reads
        // showBottom only when it runs, after any edge switch made by showBottom(boolean).
        new Handler().post(() -> playAnimation(300, REGAINED));
    }

    protected void playAnimation(int duration, int newState) {
        // State is set first because the update listener picks its target from it. An animator
        // that is already running is not restarted, but it aims at the new target from its next
        // frame.
        expandState = newState;
        if (showBottom && !bottomAnim.isRunning()) {
            bottomAnim.start();
            bottomAnim.setDuration(duration);
        } else if (!showBottom && !headerAnim.isRunning()) {
            headerAnim.start();
            headerAnim.setDuration(duration);
        }
    }

    protected void resetView() {
        expandState = REGAINED;
        lastHeight = 0;
        LayoutParams lp;
        View view;
        if (showBottom) {
            lp = (LayoutParams) expandBottomView.getLayoutParams();
            lp.height = 0;
            view = expandBottomView;

        } else {
            lp = (LayoutParams) expandHeaderView.getLayoutParams();
            lp.height = 0;
            view = expandHeaderView;
        }
        view.setLayoutParams(lp);
        invalidate();
    }

    public void showBottom(boolean show) {
        regainView();
        // Both views and lastHeight are zeroed on a switch, so a height from the old edge is not
        // carried over to the new one.
        if (showBottom == show) return;
        showBottom = show;
        lastHeight = 0;
        LayoutParams lp = (LayoutParams) expandBottomView.getLayoutParams();
        lp.height = 0;
        expandBottomView.setLayoutParams(lp);

        lp = (LayoutParams) expandHeaderView.getLayoutParams();
        lp.height = 0;
        expandHeaderView.setLayoutParams(lp);
    }

}
