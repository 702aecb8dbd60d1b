/*
 * Horizontal strip that builds one weighted TextView per adapter page and listens to the pager it
 * was given. onPageSelected moves the selected state, which the text colour list reads.
 * onPageScrolled records the left page and offset that onDraw uses to slide the indicator between
 * two tabs. Taps go the other way through onClick, which pages the pager to the tab's stored
 * index. setViewPager must come after the pager has its adapter.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lb.library.DensityUtil;

import image.photoedit.photogallery.R;

/**
 * Row of equal-width tabs, one per pager page, titled by the adapter's page titles. A line under
 * the tabs follows the pager while it scrolls; a tap on a tab shows its page.
 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Set by setViewPager; onClick relies on it, and tabs only exist once it is set.
     */
    private ViewPager pager;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorHeight;
    /**
     * Left page of the pair being scrolled over, and how far (0 to 1) towards the next page, as
     * given by onPageScrolled.
     */
    private int scrollPosition;
    private float scrollOffset;
    private ColorStateList tabTextColors;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout without a background skips onDraw, and the indicator is drawn there.
        setWillNotDraw(false);
        indicatorHeight = DensityUtil.dp2px(context, 2);
        indicatorPaint.setColor(getResources().getColor(R.color.pager_tab_indicator));
    }

    /**
     * Builds the tabs from the pager's adapter, so setAdapter must have been called first.
     */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(tabTextColors != null ? tabTextColors : getResources().getColorStateList(R.color.pager_tab_text));
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Zero width with weight 1 splits the strip's width evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Removing first keeps a repeated call with the same pager from registering this listener
        // twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // Puts the indicator and the selection on the pager's current page at once, before any
        // scroll event arrives.
        scrollPosition = viewPager.getCurrentItem();
        scrollOffset = 0f;
        selectTab(scrollPosition);
    }

    /**
     * The tabs' text colours, for the tabs built after: the chosen tab's and the others'.
     */
    public void setTabTextColors(int selectedColor, int normalColor) {
        // The selected state comes first because a ColorStateList takes the first matching state
        // set; the empty set matches every state and serves as the fallback.
        tabTextColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selectedColor, normalColor});
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    public void onClick(View v) {
        pager.setCurrentItem((Integer) v.getTag());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tabs, or a scroll position past the last tab, no line is drawn.
        if (getChildCount() == 0 || scrollPosition >= getChildCount()) {
            return;
        }
        // The line moves from the current tab towards the next one by the scroll offset.
        View current = getChildAt(scrollPosition);
        float left = current.getLeft();
        float right = current.getRight();
        if (scrollOffset > 0f && scrollPosition + 1 < getChildCount()) {
            View next = getChildAt(scrollPosition + 1);
            // With tabs at 0-360 and 360-720 and an offset of 0.25, the line spans 90 to 450.
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        // Drawn along the bottom edge, indicatorHeight pixels tall.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
