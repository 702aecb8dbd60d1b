/*
 * Implements a pull-to-open strip at the top of a GalleryRecyclerView, or at the bottom after
 * showBottom(true). When the list is at the pulled edge, onInterceptTouchEvent takes the gesture.
 * onTouchEvent then feeds each move to doMovement, which grows the strip by half the finger
 * distance and shifts the list by the same amount, and on release it calls moveUp. lastHeight,
 * expainState and the two animators are shared state: an animation frame either settles the strip
 * at expainViewHeight or shrinks it to zero, and at zero resetView clears the state.
 */
package com.prisario.gallery.view.refreshview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.lb.library.DensityUtil;

public abstract class ExpainBaseView extends FrameLayout {

    /**
     * These are the values held in expainState; a drag taken below zero height becomes EXPAINING
     * and collapses on release, and any other drag settles open.
     */
    public static final int REGAINED = 0;//恢复状态
    public static final int EXPAINING = 1;//正在展开
    public static final int EXPAINED = 2;//展开状态

    protected int expainState = REGAINED;
    /**
     * Unclamped drag height in pixels of the active strip; it may go negative while the view
     * height stops at zero.
     */
    protected int lastHeight;
    private int lastY;
    private final int mTouchSlop;
    private boolean isExpainEnabled = true;
    protected View expainHeaderView;
    protected View expainBottomView;
    protected ObjectAnimator headerAnim;
    protected ObjectAnimator bottomAnim;
    /**
     * Resting height of an open strip, which is 30dp converted to pixels.
     */
    protected int expainViewHeight;
    protected GalleryRecyclerView mChildView;
    private boolean showBottom;

    public ExpainBaseView(Context context) {
        this(context, null);
    }

    public ExpainBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        expainViewHeight = DensityUtil.dp2px(getContext(), 30.0f);
        // getTopExpainView runs inside this super constructor call, before the subclass
        // constructor body; the footer waits for onFinishInflate, after the XML children are
        // added.
        initExpainHeaderView();
        initAnimator();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        expainBottomView = getBottomExpainView();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, expainViewHeight);
        params.gravity = Gravity.BOTTOM;
        params.height = 0;
        addView(expainBottomView, params);
    }

    /**
     * Writes a state only when it changes: lastHeight below zero means EXPAINING, and zero or
     * above means EXPAINED.
     */
    private void checkMoveState() {
        if ((lastHeight < 0 && expainState == EXPAINING) || (lastHeight >= 0 && expainState == EXPAINED)) return;
        setExpainState(lastHeight < 0 ? EXPAINING : EXPAINED);
    }

    private void initExpainHeaderView() {
        expainHeaderView = getTopExpainView();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, expainViewHeight);
        params.height = 0;
        addView(expainHeaderView, params);
        lastHeight = 0;
    }

    /**
     * Skipped while an animator runs. Header example: a 40px downward move adds 20 to lastHeight,
     * giving a 20px header and a list shifted down 20. In footer mode, upward moves grow the
     * footer and lift the list.
     */
    private void doMovement(float offsetY) {
        if (headerAnim.isRunning() || bottomAnim.isRunning()) return;

        LayoutParams lp;
        View view;
        if (showBottom) {
            lp = (LayoutParams) expainBottomView.getLayoutParams();
            lastHeight -= offsetY * 0.5;
            lp.height = Math.max(0, lastHeight);
            checkMoveState();
            mChildView.setTranslationY(-lp.height);
            view = expainBottomView;
        } else {
            lp = (LayoutParams) expainHeaderView.getLayoutParams();
            lastHeight += offsetY * 0.5;
            lp.height = Math.max(0, lastHeight);
            checkMoveState();
            mChildView.setTranslationY(lp.height);
            view = expainHeaderView;
        }
        view.setLayoutParams(lp);
        invalidate();
    }

    private void initAnimator() {
        // Each frame moves the current height by fraction f of its gap to the target, so when f
        // reaches 1 the height lands exactly on it. For example, opening with expainViewHeight 90,
        // a height of 100 at f 0.5 becomes 95; a height below 90 has a negative gap and grows.
        headerAnim = ObjectAnimator.ofFloat(this, "precent", 0, 1);
        headerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                LayoutParams lp = (LayoutParams) expainHeaderView.getLayoutParams();
                switch (expainState) {
                    case REGAINED:
                        lp.height -= (int) (f * lp.height);
                        break;
                    case EXPAINED:
                        lp.height -= (int) (f * (lp.height - expainViewHeight));
                        break;
                }
                mChildView.setTranslationY(lp.height);
                expainHeaderView.setLayoutParams(lp);
                // Reaching exactly 0 finishes the collapse and resets state; otherwise lastHeight
                // follows the height, so a new drag starts from it.
                if (lp.height == 0) {
                    resetView();
                } else {
                    lastHeight = lp.height;
                }
            }
        });

        // This animator runs from 1 to 0, so the collapse branch uses 1 - f and reaches zero on
        // the last frame.
        bottomAnim = ObjectAnimator.ofFloat(this, "precent", 1, 0);
        bottomAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                LayoutParams lp = (LayoutParams) expainBottomView.getLayoutParams();
                switch (expainState) {
                    case REGAINED:
                        lp.height -= (int) ((1.0f - f) * lp.height);
                        break;
                    case EXPAINED:
                        lp.height -= (int) f * (lp.height - expainViewHeight);
                        break;
                }
                mChildView.setTranslationY(-lp.height);
                expainBottomView.setLayoutParams(lp);
                if (lp.height == 0) {
                    resetView();
                } else {
                    lastHeight = lp.height;
                }
            }
        });
    }

    @Keep
    public void setPrecent(float precent) {

    }

    /**
     * On release, an EXPAINING strip collapses over 500ms, and any other state opens to
     * expainViewHeight over 300ms.
     */
    private void moveUp() {
        if (headerAnim.isRunning() | bottomAnim.isRunning()) return;

        int dur;
        int state;
        if (expainState == EXPAINING) {
            dur = 500;
            state = REGAINED;
        } else {
            dur = 300;
            state = EXPAINED;
        }
        playAnimation(dur, state);
    }

    /**
     * True when the list cannot scroll any further toward the pulled edge, which is the top in
     * header mode and the bottom in footer mode.
     */
    public boolean canScroll() {
        return showBottom ? !mChildView.canScrollVertically(1) : !mChildView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isExpainEnabled) return false;

        final int action = ev.getAction();
        int y = (int) ev.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within the touch slop leave lastY unchanged, so small moves add up until
                // together they pass the slop.
                if (Math.abs(y - lastY) < mTouchSlop) {
                    return false;
                }
                if (showBottom) {
                    // The gesture is taken over before lastY is updated, so the first move in
                    // onTouchEvent measures from the last recorded position. Any other move on an
                    // open strip posts a collapse.
                    if (y < lastY && canScroll()) {
                        return true;
                    }
                    if (expainState == EXPAINED) {
                        regainView();
                    }
                } else {
                    if (y > lastY && canScroll()) {
                        return true;
                    }
                    if (expainState == EXPAINED) {
                        regainView();
                    }
                }
                break;
            default:
                return false;
        }
        lastY = y;
        return false;
    }

    /**
     * Consumes every event it receives; up and cancel call moveUp and return without updating
     * lastY.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int offset = y - lastY;
                doMovement(offset);
                break;
            case MotionEvent.ACTION_CANCEL:
                moveUp();
                return true;
            case MotionEvent.ACTION_UP:
                moveUp();
                return true;
            default:
                return true;
        }
        lastY = y;
        return true;
    }

    protected void playAnimation(int dur, int state) {
        // The state is set before starting because the listeners read expainState every frame to
        // pick the target. An animator that is already running keeps going and simply takes the
        // new target.
        expainState = state;
        if (showBottom && !bottomAnim.isRunning()) {
            bottomAnim.start();
            bottomAnim.setDuration(dur);
        } else if (!showBottom && !headerAnim.isRunning()) {
            headerAnim.start();
            headerAnim.setDuration(dur);
        }
    }

    /**
     * 重置header和footer，让其回弹
     */
    public void regainView() {

        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                // Because it is posted, the collapse starts on a later pass of the calling
                // thread's message loop.
                playAnimation(300, REGAINED);
            }
        });

    }

    /**
     * 复位
     */
    protected void resetView() {
        // Zeroes only the active strip and leaves the list offset alone, since the listeners set
        // the offset from the height before calling here.
        expainState = REGAINED;
        LayoutParams lp;
        View view;
        if (showBottom) {
            lp = (LayoutParams) expainBottomView.getLayoutParams();
            view = expainBottomView;
        } else {
            lp = (LayoutParams) expainHeaderView.getLayoutParams();
            view = expainHeaderView;
        }
        lastHeight = 0;
        lp.height = 0;
        view.setLayoutParams(lp);
        invalidate();
    }

    protected abstract View getTopExpainView();

    protected abstract View getBottomExpainView();


    public int getExpainState() {
        return expainState;
    }

    /**
     * Must be set before any drag or animation frame, because doMovement, canScroll and both
     * listeners use it without a null check.
     */
    public void setChildView(GalleryRecyclerView childView) {
        mChildView = childView;
    }

    protected void setExpainState(int state) {
        expainState = state;
    }

    public void setExpainEnabled(boolean enable) {
        isExpainEnabled = enable;
        // Changing the flag in either direction also posts a collapse; the flag itself is read
        // only in onInterceptTouchEvent.
        regainView();
    }

    public void showBottom(boolean showBottom) {
        if (this.showBottom != showBottom) {
            // Acts only on a real change. Both animators are cancelled so neither keeps resizing a
            // strip, and then both strips, the list offset and the drag state return to zero.
            headerAnim.cancel();
            bottomAnim.cancel();
            this.showBottom = showBottom;
            lastHeight = 0;
            expainState = REGAINED;
            if (mChildView != null) {
                mChildView.setTranslationY(0);
            }
            LayoutParams lp = (LayoutParams) expainBottomView.getLayoutParams();
            lp.height = 0;
            expainBottomView.setLayoutParams(lp);
            lp = (LayoutParams) expainHeaderView.getLayoutParams();
            lp.height = 0;
            expainHeaderView.setLayoutParams(lp);
        }
    }
}
