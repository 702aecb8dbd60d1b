/*
 * Text view that acts as a drop-down. It shows the selected entry of a string array with a tinted
 * arrow, and a click opens a PopupMenu listing every entry with its index as id. Picking a
 * different entry updates selectedIndex and the text, then reports the index to the listener as
 * both position and id. Picking the current entry does nothing. The popup is rebuilt on each click
 * and dismissed when the view leaves the window.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.prisario.gallery.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import com.lb.library.DrawableUtil;

import popup.PopupMenu;
import menu.PopupMenuItem;

import image.photoedit.photogallery.R;

public class CustomSpinner extends AppCompatTextView implements View.OnClickListener, PopupMenu.PopupMenuCallback {

    private String[] items;
    /**
     * Starts at 0, so the first entry shows once items are set. An index outside the array shows
     * empty text rather than failing.
     */
    private int selectedIndex;

    private SpinnerPopupMenu popupMenu;
    private Drawable arrowDrawable;
    private AdapterView.OnItemClickListener itemClickListener;

    private void updateText() {
        String value = "";
        // Covers null items and out-of-range indexes, such as index 3 with two items, by showing
        // an empty string.
        if (items != null && selectedIndex >= 0 && selectedIndex < items.length) {
            value = items[selectedIndex];
        }
        setText(value);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setItems(String[] items) {
        this.items = items;
        updateText();
    }

    public void setItemsResource(int res) {
        setItems(getContext().getResources().getStringArray(res));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(this);
        Drawable drawable = DrawableUtil.getDrawable(getContext(), R.drawable.vector_spinner_arrow);
        if (drawable != null) {
            arrowDrawable = DrawableCompat.wrap(drawable);
            setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        }

    }


    @Override
    public void onClick(View v) {
        if (items == null) {
            return;
        }
        // The context must be a BaseActivity. A new popup is built on each click, so it always
        // lists the current items.
        popupMenu = new SpinnerPopupMenu((BaseActivity) getContext(), this);
        popupMenu.show(v);
    }

    @Override
    public void onMenuItemClick(PopupMenuItem popupMenuItem, View itemView) {
        // Re-selecting the current entry fires no callback.
        if (selectedIndex != popupMenuItem.getId()) {
            selectedIndex = popupMenuItem.getId();
            updateText();
            if (itemClickListener != null) {
                // No AdapterView or item view is passed, only nulls, so listeners can rely only on
                // position and id.
                itemClickListener.onItemClick(null, null, popupMenuItem.getId(), popupMenuItem.getId());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (popupMenu != null) {
            // Dismisses an open popup so it does not outlive the view.
            popupMenu.onDismiss();
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (arrowDrawable != null) {
            // Keeps the arrow tinted to match the text color.
            DrawableCompat.setTint(arrowDrawable, color);
            setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        }
    }

    private class SpinnerPopupMenu extends PopupMenu {

        public SpinnerPopupMenu(BaseActivity activity, PopupMenuCallback callback) {
            super(activity, callback);
        }

        @Override
        protected List getMenuItems() {
            List list = new ArrayList();
            // Item ids are array indexes, which onMenuItemClick stores as selectedIndex.
            for (int i = 0; i < items.length; i++) {
                list.add(PopupMenuItem.create(i, items[i]));
            }
            return list;
        }
    }
}
