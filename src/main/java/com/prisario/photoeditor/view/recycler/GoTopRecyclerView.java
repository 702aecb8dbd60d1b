/*
 * Shows a go-to-top button once the list has scrolled down, and scrolls back to the first item
 * when the button is tapped. On attach it takes the parent's second child as that button and
 * listens for scrolls. Each scroll recomputes the vertical range and offset to decide whether the
 * button is visible.
 */
package com.prisario.photoeditor.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtil;

public class GoTopRecyclerView extends RecyclerView implements View.OnClickListener {
    private ImageView goTopButton;
    private int scrollRange;
    private int scrollOffset;

    public GoTopRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoTopRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The go-top button is the parent's second child.
        ViewGroup parent = (ViewGroup) getParent();
        // The parent must be a ViewGroup whose child at index 1, if present, is an ImageView.
        // getChildAt returns null when there are fewer children, and any other view type fails the
        // cast.
        goTopButton = (ImageView) parent.getChildAt(1);
        if (goTopButton != null) {
            goTopButton.setOnClickListener(this);
        }
        addOnScrollListener(scrollListener);
    }

    private void setGoTopVisible(boolean visible) {
        if (goTopButton != null) {
            goTopButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        smoothScrollToPosition(0);
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollRange = computeVerticalScrollRange();
            scrollOffset = computeVerticalScrollOffset();
            // The button is visible only when the content is taller than the view and more than
            // 100 dp has been scrolled; at 3x density that threshold is 300 px.
            setGoTopVisible(scrollRange > getHeight() && scrollOffset > DensityUtil.dp2px(getContext(), 100f));
        }
    };
}
