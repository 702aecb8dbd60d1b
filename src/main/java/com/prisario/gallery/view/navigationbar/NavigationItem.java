/*
 * Navigation tab that paints its own icon and label in place of the TextView text, crossfading a
 * selected and an unselected version of each. overlayAlpha is the opacity of the selected version
 * and 255 minus it the opacity of the other. setSelected sets it to 255 or 0, and setOverlayAlpha
 * sets values in between during a swipe. onSizeChanged places the icons and the text baseline that
 * onDraw uses, and colors follow the theme while attached.
 */
package com.prisario.gallery.view.navigationbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lb.library.DrawableUtil;

import com.lb.library.DensityUtil;

import j4.Theme;
import j4.ThemeListener;
import j4.ThemeManager;

import u5.ColorTheme;

import image.photoedit.photogallery.R;

public class NavigationItem extends AppCompatTextView implements ThemeListener {

    private final Drawable activeIcon;
    private final Drawable inactiveIcon;
    private int activeColor;
    private int inactiveColor;
    private boolean boldText;

    private int overlayAlpha;

    private float textBaseline;
    private Paint textPaint;

    public NavigationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationItem);
        int selectedIcon = a.getResourceId(R.styleable.NavigationItem_selectedIcon, R.drawable.navigation_default_icon);
        int unselectedIcon = a.getResourceId(R.styleable.NavigationItem_unselectedIcon, R.drawable.navigation_default_icon);
        // mutate gives this view its own drawable state, so the alpha and color filters set later
        // leave other users of the same resource unchanged.
        activeIcon = DrawableUtil.getDrawable(getContext(), selectedIcon);
        if (activeIcon != null) {
            activeIcon.mutate();
        }
        inactiveIcon = DrawableUtil.getDrawable(getContext(), unselectedIcon);
        if (inactiveIcon != null) {
            inactiveIcon.mutate();
        }
        ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        activeColor = a.getColor(R.styleable.NavigationItem_selectedColor, theme.getThemeColor());
        inactiveColor = a.getColor(R.styleable.NavigationItem_unselectedColor, theme.getAccentColor());
        boldText = a.getBoolean(R.styleable.NavigationItem_boldText, false);
        a.recycle();
        initPaint();
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Icon, margin and text are stacked and centered as one block. With a 24 px icon, 12 px
        // text, a 16 px margin and 4dp = 8 px in a 100 px tall view: icon top at 24, baseline
        // reference (100+24+12+16)/2 - 6 - 8 = 62.
        int drawableSize = (int) getResources().getDimension(R.dimen.navigation_icon_size);
        float textSize = getTextSize();
        float margin = DensityUtil.dp2px(getContext(), 8f);
        Rect bounds = new Rect(0, 0, drawableSize, drawableSize);
        bounds.offsetTo((w - drawableSize) / 2, (int) ((h - drawableSize - textSize - margin) / 2f));
        activeIcon.setBounds(bounds);
        inactiveIcon.setBounds(bounds);
        textBaseline = (h + drawableSize + textSize + margin) / 2f - textSize / 2f - DensityUtil.dp2px(getContext(), 4f);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the custom label and icons are painted; super.onDraw is not called, so the
        // TextView's own text never appears.
        drawLabel(canvas);
        drawIcons(canvas);
    }

    private void drawIcons(Canvas canvas) {
        activeIcon.setAlpha(overlayAlpha);
        activeIcon.draw(canvas);
        inactiveIcon.setAlpha(255 - overlayAlpha);
        inactiveIcon.draw(canvas);
    }

    /**
     * The label is drawn twice at the same spot, unselected color first, so the two alphas blend
     * into a crossfade; fake bold is turned on for both passes.
     */
    private void drawLabel(Canvas canvas) {
        textPaint.setColor(inactiveColor);
        textPaint.setAlpha(255 - overlayAlpha);
        textPaint.setFakeBoldText(true);
        canvas.drawText(getText().toString(), getWidth() / 2f, DensityUtil.getBaseline(textPaint, textBaseline), textPaint);

        textPaint.setColor(activeColor);
        textPaint.setAlpha(overlayAlpha);
        canvas.drawText(getText().toString(), getWidth() / 2f, DensityUtil.getBaseline(textPaint, textBaseline), textPaint);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        overlayAlpha = selected ? 255 : 0;
        invalidate();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Only colors and filters change here; the new colors are read on the next draw.
        ColorTheme colorTheme = (ColorTheme) theme;
        activeColor = colorTheme.getThemeColor();
        activeIcon.setColorFilter(new LightingColorFilter(activeColor, 1));
        inactiveColor = colorTheme.getAccentColor();
        inactiveIcon.setColorFilter(new LightingColorFilter(inactiveColor, 1));
    }

    private void initPaint() {
        // LightingColorFilter multiplies each channel by the color and adds 1, which tints a white
        // icon to that color.
        activeIcon.setColorFilter(new LightingColorFilter(activeColor, 1));
        inactiveIcon.setColorFilter(new LightingColorFilter(inactiveColor, 1));
        textPaint = new Paint();
        if (boldText) {
            textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);
        setBackground(DrawableUtil.getDrawable(getContext(), R.drawable.navigation_item_background));
        // Covers a view that is already selected at construction, so overlayAlpha matches the
        // selected state.
        if (isSelected()) {
            overlayAlpha = 255;
        }
    }

    /**
     * The float is truncated. NavigationLayout passes 255 times the swipe offset, so an offset of
     * 0.3 gives 76 for the incoming tab and 178 for the outgoing one.
     */
    public void setOverlayAlpha(float alpha) {
        overlayAlpha = (int) alpha;
        invalidate();
    }

}
