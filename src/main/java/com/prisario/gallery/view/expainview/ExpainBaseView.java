/*
 * Lets the user pull out a header above or below a GalleryRecyclerView once the list is scrolled
 * to its edge, then animates the header back. Subclasses supply both header views: the top one is
 * added in the constructor and the bottom one in onFinishInflate, each at height zero.
 * onInterceptTouchEvent claims a drag toward the header at the list edge. onTouchEvent turns each
 * move into animateDrag, and release or cancel calls settle, which starts an animator. fromBottom
 * picks which header is active. setRecyclerView must be called before any touch or animation,
 * because both read the list.
 */
package com.prisario.gallery.view.expainview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.lb.library.DensityUtil;

public abstract class ExpainBaseView extends FrameLayout {

  protected ObjectAnimator bottomAnimator;
  protected View bottomView;
  private boolean fromBottom;
  /**
   * Height in pixels of the active header. Drags and animation frames keep it equal to that
   * header's layout height.
   */
  protected int currentHeight;
  private int lastTouchY;

  protected GalleryRecyclerView recyclerView;
  /**
   * 0 means closed or collapsing to zero, 1 means pulled less than threshold, and 2 means pulled
   * to threshold or beyond. The animators read it to choose their target.
   */
  protected int state = 0;
  private boolean touchEnabled = true;
  private final int touchSlop;
  /**
   * 30 dp in pixels. A pulled header at or above this height counts as open, and an open header
   * settles back to it.
   */
  protected int threshold;
  protected ObjectAnimator topAnimator;
  protected View topView;

  public ExpainBaseView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    this.threshold = DensityUtil.dp2px(getContext(), 30.0f);
    setupTopView();
    setupAnimators();
  }

  /**
   * Ignored while either animator runs. The header moves by half the finger travel, clamped at
   * zero. For example, at currentHeight 40 a 20 px downward move grows the top header to 50, while
   * the same move shrinks a bottom header to 30.
   */
  private void animateDrag(float distance) {
    if (!this.topAnimator.isRunning() && !this.bottomAnimator.isRunning()) {
      int i2;
      if (this.fromBottom) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.bottomView
            .getLayoutParams();
        double d3 = (double) this.currentHeight;
        double d4 = (double) distance;
        Double.isNaN(d4);
        Double.isNaN(d3);
        i2 = (int) Math.max(0.0d, d3 - (d4 * 0.5d));
        layoutParams.height = i2;
        this.currentHeight = i2;
        updateState();
        // The list moves up by the bottom header's height, so the header shows beneath it.
        this.recyclerView.setTranslationY((float) (-this.currentHeight));
        this.bottomView.setLayoutParams(layoutParams);
      } else {
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) this.topView
            .getLayoutParams();
        double d5 = (double) this.currentHeight;
        double d6 = (double) distance;
        Double.isNaN(d6);
        Double.isNaN(d5);
        i2 = (int) Math.max(0.0d, d5 + (d6 * 0.5d));
        layoutParams2.height = i2;
        this.currentHeight = i2;
        updateState();
        this.recyclerView.setTranslationY((float) this.currentHeight);
        this.topView.setLayoutParams(layoutParams2);
      }
      invalidate();
    }
  }

  private void setupAnimators() {
    // The property name only needs a setter to exist, and setPrecent does nothing. The actual work
    // happens in the update listener, which reads the animated fraction.
    this.topAnimator = ObjectAnimator.ofFloat(this, "precent", new float[]{0.0f, 1.0f});
    this.topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ExpainBaseView.this.topView
            .getLayoutParams();
        ExpainBaseView expainBaseView = ExpainBaseView.this;
        // In state 0 the header loses a growing share of its height each frame until it reaches
        // zero. In state 2 it moves toward threshold: height 100 with threshold 80 at fraction 0.5
        // loses 10. State 1 leaves it unchanged.
        if (expainBaseView.state != 0) {
          if (expainBaseView.state == 2) {
            layoutParams.height -= (int) (floatValue * ((float) (layoutParams.height
                - expainBaseView.threshold)));
          }
        } else {
          layoutParams.height -= (int) (floatValue * ((float) layoutParams.height));
        }
        expainBaseView.recyclerView.setTranslationY((float) layoutParams.height);
        ExpainBaseView.this.topView.setLayoutParams(layoutParams);
        // At zero, resetLayout runs and sets state back to 0. Otherwise currentHeight follows the
        // animated height, so a later drag continues from it.
        if (layoutParams.height == 0) {
          ExpainBaseView.this.resetLayout();
          return;
        }
        ExpainBaseView.this.currentHeight = layoutParams.height;
      }
    });
    // Runs from 1 to 0, so in state 0 the share removed each frame, one minus the value, grows
    // over time just as the top animator's share does.
    this.bottomAnimator = ObjectAnimator.ofFloat(this, "precent", new float[]{1.0f, 0.0f});
    this.bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ExpainBaseView.this.bottomView
            .getLayoutParams();
        ExpainBaseView expainBaseView = ExpainBaseView.this;
        int i = expainBaseView.state;
        if (i != 0) {
          if (i == 2) {
            layoutParams.height -= (int) floatValue
                * (layoutParams.height - expainBaseView.threshold);
          }
        } else {
          layoutParams.height -= (int) ((1.0f - floatValue) *
              ((float) layoutParams.height));
        }
        expainBaseView.recyclerView.setTranslationY((float) (-layoutParams.height));
        ExpainBaseView.this.bottomView.setLayoutParams(layoutParams);
        if (layoutParams.height == 0) {
          ExpainBaseView.this.resetLayout();
          return;
        }
        ExpainBaseView.this.currentHeight = layoutParams.height;
      }
    });
  }

  private void setupTopView() {
    this.topView = createTopView();
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1,
        this.threshold);
    // The header starts hidden, and currentHeight matches it at zero.
    layoutParams.height = 0;
    addView(this.topView, layoutParams);
    this.currentHeight = 0;
  }

  /**
   * On release, a header below threshold (state 1) collapses over 500 ms, and any other state
   * animates toward threshold over 300 ms. Nothing happens while an animation is already running.
   */
  private void settle() {
    if (!(this.topAnimator.isRunning() | this.bottomAnimator.isRunning())) {
      int i = 2;
      int i2 = 300;
      if (this.state == 1) {
        i2 = 500;
        i = 0;
      }
      animateTo(i2, i);
    }
  }

  private void updateState() {
    int i3;
    // setState is called only when the height crosses threshold. For example, with threshold 90,
    // growing from 80 to 95 moves state from 1 to 2, so an overriding setState sees each crossing
    // once.
    if (this.currentHeight < this.threshold) {
      i3 = 1;
      if (this.state == 1) {
        return;
      }
    } else {
      i3 = 2;
      if (this.state == 2) {
        return;
      }
    }
    setState(i3);
  }

  /**
   * True when the list cannot scroll any further toward the active header: downward for the bottom
   * header, upward for the top one.
   */
  public boolean isAtEdge() {
    return this.fromBottom ? !this.recyclerView.canScrollVertically(1)
        : !this.recyclerView.canScrollVertically(-1);
  }

  protected abstract View createBottomView();

  protected abstract View createTopView();

  @Keep
  public void setPrecent(float f) {
  }

  /**
   * The target state is stored first, because the update listeners read it. The animator for the
   * active side starts only if it is not already running. Otherwise the call returns with no new
   * animation.
   */
  protected void animateTo(int i, int i2) {
    this.state = i2;
    ObjectAnimator objectAnimator;
    if (this.fromBottom && !this.bottomAnimator.isRunning()) {
      this.bottomAnimator.start();
      objectAnimator = this.bottomAnimator;
    } else if (this.fromBottom || this.topAnimator.isRunning()) {
      return;
    } else {
      this.topAnimator.start();
      objectAnimator = this.topAnimator;
    }
    objectAnimator.setDuration((long) i);
  }

  /**
   * Posts a 300 ms collapse to zero to the looper of the calling thread, so it runs after the
   * current event finishes.
   */
  public void scheduleAnimate() {
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        ExpainBaseView.this.animateTo(300, 0);
      }
    });
  }

  protected void resetLayout() {
    this.state = 0;
    if (this.fromBottom) {
      this.currentHeight = 0;
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.bottomView
          .getLayoutParams();
      layoutParams.height = 0;
      this.bottomView.setLayoutParams(layoutParams);
    } else {
      this.currentHeight = 0;
      FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) this.topView
          .getLayoutParams();
      layoutParams2.height = 0;
      this.topView.setLayoutParams(layoutParams2);
    }
    invalidate();
  }

  public void setRecyclerView(GalleryRecyclerView galleryRecyclerView) {
    this.recyclerView = galleryRecyclerView;
  }

  public void setTouchEnabled(boolean z) {
    this.touchEnabled = z;
    // Any call, whatever its value, also schedules a collapse of an open header.
    scheduleAnimate();
  }

  protected void setState(int i) {
    this.state = i;
  }

  /**
   * Switching sides resets both headers to zero, so the old side's header does not stay open.
   * bottomView must already exist, which means after onFinishInflate.
   */
  public void setFromBottom(boolean z) {
    scheduleAnimate();
    if (this.fromBottom != z) {
      this.fromBottom = z;
      this.currentHeight = 0;
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.bottomView
          .getLayoutParams();
      layoutParams.height = 0;
      this.bottomView.setLayoutParams(layoutParams);
      FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) this.topView
          .getLayoutParams();
      layoutParams2.height = 0;
      this.topView.setLayoutParams(layoutParams2);
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    this.bottomView = createBottomView();
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1,
        this.threshold);
    // 80 is Gravity.BOTTOM, which places this header at the bottom edge, where the raised list
    // uncovers it.
    layoutParams.gravity = 80;
    layoutParams.height = 0;
    addView(this.bottomView, layoutParams);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
    // Only down (0) and move (2) are examined. A move shorter than touchSlop stays with the
    // children. A move toward the active header at the list edge is claimed, so later events go to
    // onTouchEvent. A move away while the header is open schedules its collapse.
    if (!this.touchEnabled) {
      return false;
    }
    int action = motionEvent.getAction();
    int rawY = (int) motionEvent.getRawY();
    if (action != 0) {
      if (action != 2) {
        return false;
      }
      if (Math.abs(rawY - this.lastTouchY) < this.touchSlop) {
        return false;
      }
      if (this.fromBottom) {
        if (rawY < this.lastTouchY && isAtEdge()) {
          return true;
        }
        if (this.state == 2) {
          scheduleAnimate();
        }
      } else {
        if (rawY > this.lastTouchY && isAtEdge()) {
          return true;
        }
        if (this.state == 2) {
          scheduleAnimate();
        }
      }
    }
    this.lastTouchY = rawY;
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    // Down records the start Y, each move (2) drags by the change since the last event, and up (1)
    // or cancel (3) settles. Any other action is consumed with no effect.
    int rawY = (int) motionEvent.getRawY();
    int action = motionEvent.getAction();
    if (action != 0) {
      if (action == 1) {
        settle();
        return true;
      } else if (action != 2) {
        if (action != 3) {
          return true;
        }
        settle();
        return true;
      } else {
        animateDrag(rawY - this.lastTouchY);
      }
    }
    this.lastTouchY = rawY;
    return true;
  }
}
