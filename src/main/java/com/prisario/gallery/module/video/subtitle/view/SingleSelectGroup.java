/*
 * A LinearLayout that, after inflation, collects every TextView and ImageView in its subtree into
 * an ordered list and sets itself as their click listener. A click maps the view to its list
 * index, lets the listener veto, then marks only that item selected and reports it.
 * setSelectedIndex updates the selection flags without calling the listener.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SingleSelectGroup extends LinearLayout implements View.OnClickListener {
    public interface SelectionListener {
        boolean interceptSelect(ViewGroup group, View target, int index);

        void onSelected(ViewGroup group, View target, int index);
    }

    private SelectionListener listener;
    /**
     * -1 means nothing selected.
     */
    private int selectedIndex = -1;
    /**
     * Depth-first order from collectItems defines the indices.
     */
    private final List selectableViews = new ArrayList();

    /**
     * Nested ViewGroups are searched but not added themselves. Only TextView and ImageView leaves
     * become items.
     */
    private void collectItems(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectItems((ViewGroup) child);
            } else if (child instanceof TextView || child instanceof ImageView) {
                child.setOnClickListener(this);
                selectableViews.add(child);
            }
        }
    }

    private int indexOfItem(View target) {
        for (int i = 0; i < selectableViews.size(); i++) {
            if (selectableViews.get(i) == target) {
                return i;
            }
        }
        return -1;
    }

    public void setOnSelectListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Silent: no callback. An index outside the list clears every item.
     */
    public void setSelectedIndex(int index) {
        if (selectedIndex != index) {
            selectedIndex = index;
            for (int i = 0; i < selectableViews.size(); i++) {
                View view = (View) selectableViews.get(i);
                view.setSelected(index == i);
            }
        }
    }

    public SingleSelectGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View view) {
        // -1 when the view is not in the list.
        int index = indexOfItem(view);
        if (listener != null && listener.interceptSelect(this, view, index)) {
            return;
        }
        // A click on an item that is already selected changes nothing and does not notify again.
        if (!view.isSelected()) {
            for (int i = 0; i < selectableViews.size(); i++) {
                View target = (View) selectableViews.get(i);
                target.setSelected(i == index);
            }
            selectedIndex = index;
            if (listener != null) {
                listener.onSelected(this, view, index);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Cleared first, so a repeated call does not add items twice.
        selectableViews.clear();
        collectItems(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps each collected item's enabled state in step with the group.
        for (int i = 0; i < selectableViews.size(); i++) {
            View target = (View) selectableViews.get(i);
            target.setEnabled(enabled);
        }
    }
}
