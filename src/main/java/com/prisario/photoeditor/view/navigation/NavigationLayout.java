/*
 * A horizontal bar that manages NavigationItem children. After inflation it selects the first item
 * and registers itself as the click listener of every NavigationItem child. Indices in selectItem
 * and onClick count only NavigationItem children, so other views in the bar are skipped. Clicks
 * only report an index to the listener; the selection changes only through selectItem.
 */
package com.prisario.photoeditor.view.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import listener.OnNavigationSelectedListener;

public class NavigationLayout extends LinearLayout implements View.OnClickListener {
    private int selectedIndex;
    private OnNavigationSelectedListener listener;

    public NavigationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Example: children [item, divider, item] give two items, so position 1 is the third child. A
     * position at or beyond the item count is ignored and the old selection stays.
     */
    public void selectItem(int position) {
        int itemCount = getChildCount();
        List<NavigationItem> items = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            View child = getChildAt(i);
            if (child instanceof NavigationItem) {
                items.add((NavigationItem) child);
            }
        }
        if (position >= items.size()) {
            return;
        }
        // Everything is cleared first so that exactly one item ends up selected.
        for (NavigationItem item : items) {
            item.setSelected(false);
        }
        items.get(position).setSelected(true);
        selectedIndex = position;
    }

    public void setListener(OnNavigationSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks do nothing at all.
        if (listener == null) {
            return;
        }
        int itemCount = getChildCount();
        List<NavigationItem> items = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            View child = getChildAt(i);
            if (child instanceof NavigationItem) {
                items.add((NavigationItem) child);
            }
        }
        // The cast holds because this listener is set only on NavigationItem children; the index
        // uses the same count as selectItem.
        int selected = items.indexOf((NavigationItem) v);
        if (selected >= 0) {
            listener.onNavigationSelected(selected);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With no items, selectItem returns early and selectedIndex stays at its default of 0.
        selectItem(0);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof NavigationItem) {
                child.setOnClickListener(this);
            }
        }
    }
}
