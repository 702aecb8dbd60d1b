/*
 * A vertical, centred navigation cell that inflates a layout holding an icon and a label. It is
 * configured from XML attributes, each with a fallback: a default icon, a default text, a normal
 * colour from resources and white for the selected colour. The icon tint and the text colour both
 * use a colour state list built from the selected and normal colours. Because setSelected passes
 * the selected state down to both child views, the item switches its colours with no further code.
 */
package com.prisario.photoeditor.view.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.lb.library.DrawableUtil;

import image.photoedit.photogallery.R;

public class NavigationItem extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;
    private final int iconResId;
    private final int textResId;
    private final int normalColor;
    private final int selectedColor;

    public NavigationItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.item_click_background);
        // Inflating with this as the parent attaches the layout's views to the item, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_navigation_item, this);
        iconView = findViewById(R.id.navigation_item_icon);
        textView = findViewById(R.id.navigation_item_text);
        // Attributes are read once here and copied into final fields; recycle follows because the
        // TypedArray is not used after this point.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavigationItem);
        iconResId = ta.getResourceId(R.styleable.NavigationItem_navigationIcon, R.drawable.ic_navigation_default);
        textResId = ta.getResourceId(R.styleable.NavigationItem_navigationText, R.string.navigation_default_text);
        normalColor = ta.getColor(R.styleable.NavigationItem_navigationNormalColor,
                ContextCompat.getColor(context, R.color.navigation_normal_color));
        selectedColor = ta.getColor(R.styleable.NavigationItem_navigationSelectedColor, Color.WHITE);
        ta.recycle();
        applyAttributes();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Passes the state to the icon and text views, because their own colour state lists only
        // respond to their own selected flag.
        updateSelectedState();
    }

    private void updateSelectedState() {
        boolean isSelected = isSelected();
        iconView.setSelected(isSelected);
        textView.setSelected(isSelected);
    }

    private void applyAttributes() {
        iconView.setImageResource(iconResId);
        ImageViewCompat.setImageTintList(iconView, DrawableUtil.createColorStateList(selectedColor, normalColor));
        textView.setText(textResId);
        textView.setTextColor(DrawableUtil.createColorStateList(selectedColor, normalColor));
        // Syncs the children with the item's current selected flag right after setup, before any
        // call to setSelected.
        updateSelectedState();
    }
}
