/*
 * Horizontal row of dot views that mirrors a ViewPager, one dot per page, highlighting the current
 * page. setViewPager builds the dots and registers the indicator as the pager's listener.
 * onPageSelected then swaps the drawables of the old and new dots and plays the selected animator
 * on one and the unselected animator on the other. The two Animator objects are single instances
 * shared by all dots and retargeted on each change. Other pager events go to an optional listener,
 * set through setOnPageChangeListener after setViewPager.
 */
package com.prisario.file.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.file.AttrIds;
import image.photoedit.photogallery.R;

public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Animator resource for selection; it is also played reversed for deselection when no reverse
     * resource is given.
     */
    private int animatorResId = AttrIds.attrFirst;
    private Animator selectedAnimator;
    private Animator unselectedAnimator;
    /**
     * -1 means no reverse animator resource was supplied.
     */
    private int animatorReverseResId = -1;
    private int indicatorMargin;
    private int indicatorWidth;
    private int indicatorHeight;
    private int selectedDrawableId = R.drawable.default_drawable;
    private int unselectedDrawableId = R.drawable.default_drawable;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * Index of the dot that currently shows the selected drawable.
     */
    private int currentPosition = 0;

    public CircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private int dpToPx(float dp) {
        // Adds 0.5 before truncating, so the result rounds to the nearest pixel: at density 1.5, 5
        // dp gives 7.5 + 0.5 = 8.
        return (int) (this.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    private void addIndicatorView(int drawableResId, Animator animator) {
        // The same animator may still be running on an earlier dot, so it is ended before it is
        // retargeted.
        if (animator.isRunning()) {
            animator.end();
        }
        View view = new View(this.getContext());
        view.setBackgroundResource(drawableResId);
        // addView with a width and a height creates LinearLayout params, which the cast below
        // relies on.
        this.addView(view, indicatorWidth, indicatorHeight);
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.leftMargin = indicatorMargin;
        params.rightMargin = indicatorMargin;
        view.setLayoutParams(params);
        animator.setTarget(view);
        animator.start();
    }

    private void init(Context context, AttributeSet attrs) {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
            // -1 marks an attribute that was not set; it is replaced by a dp default below.
            indicatorWidth = ta.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1);
            indicatorHeight = ta.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, -1);
            indicatorMargin = ta.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, -1);

            animatorResId = ta.getResourceId(R.styleable.CircleIndicator_ci_animator, AttrIds.attrFirst);
            animatorReverseResId = ta.getResourceId(R.styleable.CircleIndicator_ci_animator_reverse, -1);

            selectedDrawableId = ta.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.selected_drawable);
            unselectedDrawableId = ta.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected, R.drawable.unselected_drawable);

            ta.recycle();
        }

        // Defaults are 8 dp wide, 8 dp high and a 5 dp margin on each side.
        indicatorWidth = (indicatorWidth == -1) ? dpToPx(8) : indicatorWidth;
        indicatorHeight = (indicatorHeight == -1) ? dpToPx(8) : indicatorHeight;
        indicatorMargin = (indicatorMargin == -1) ? dpToPx(5) : indicatorMargin;

        selectedAnimator = AnimatorInflater.loadAnimator(context, animatorResId);

        // 未指定反向动画时，使用同一动画倒放
        if (animatorReverseResId == -1) {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, animatorResId);
            // ReverseInterpolator maps progress t to |1 - t|, so the animation runs from its end
            // back to its start.
            unselectedAnimator.setInterpolator(new ReverseInterpolator());
        } else {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, animatorReverseResId);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        if (this.pageListener != null) {
            this.pageListener.onPageSelected(position);
        }
        // Both shared animators are ended first so their previous targets settle in their final
        // state before being retargeted.
        if (this.unselectedAnimator.isRunning()) {
            this.unselectedAnimator.end();
        }
        if (this.selectedAnimator.isRunning()) {
            this.selectedAnimator.end();
        }
        // Both currentPosition and position must index existing dots.
        View switchIndicator = this.getChildAt(this.currentPosition);
        switchIndicator.setBackgroundResource(this.unselectedDrawableId);
        this.unselectedAnimator.setTarget(switchIndicator);
        this.unselectedAnimator.start();
        View changeIndicator = this.getChildAt(position);
        changeIndicator.setBackgroundResource(this.selectedDrawableId);
        this.selectedAnimator.setTarget(changeIndicator);
        this.selectedAnimator.start();
        // Records the new selection so the next page change deselects this dot.
        this.currentPosition = position;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.pageListener != null) {
            this.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (this.pageListener != null) {
            this.pageListener.onPageScrollStateChanged(state);
        }
    }

    public final void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        currentPosition = this.viewPager.getCurrentItem();

        this.removeAllViews();

        // The pager must already have an adapter; one dot is created per page.
        int count = viewPager.getAdapter().getCount();

        // With no pages no dots are added, and no dot is selected below.
        if (count > 0) {
            // The first dot gets the selected drawable; onPageSelected(position) below then moves
            // selection to the real page.
            addIndicatorView(selectedDrawableId, selectedAnimator);
            for (int i = 1; i < count; i++) {
                addIndicatorView(unselectedDrawableId, unselectedAnimator);
            }
        }

        // Registering replaces any listener previously set on the pager through this same method.
        this.viewPager.setOnPageChangeListener(this);
        if (count > 0) {
            // Selection starts on the first dot, which is reset when the real page is selected.
            int position = currentPosition;
            // For page 2 of 4, dot 0 loses the selected drawable and dot 2 gains it; if the page
            // is 0, dot 0 is deselected and then selected again.
            currentPosition = 0;
            onPageSelected(position);
        }
    }

    public final void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (this.viewPager == null) {
            // Thrown unless setViewPager ran first, because the indicator registers itself through
            // the stored pager.
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
        this.pageListener = listener;
        // The pager keeps this indicator as its listener, and the given listener receives events
        // through the forwarding in the callbacks.
        this.viewPager.setOnPageChangeListener(this);
    }
}
