/*
 * A FrameLayout card whose rounded background and shadow are produced by one CardRenderer shared
 * by all instances, each reaching it through its own CardDelegate. Layout attributes supply the
 * color, corner radius, elevations, shadow colors, content padding and minimum size, and the
 * renderer is initialized with them at construction and on every theme change. The renderer calls
 * back through the delegate to set the background drawable, to set the padding as shadow plus
 * content padding, and to raise the minimum size. Public padding setters are ignored, and
 * onMeasure enlarges exact and at-most specs to the renderer's minimum size.
 */
package com.prisario.gallery.view.cardview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import j4.Theme;
import j4.ThemeListener;
import j4.ThemeManager;

import u5.ColorTheme;

import image.photoedit.photogallery.R;

public class ShapeCardView extends FrameLayout implements ThemeListener {

    /**
     * The static renderer is prepared once by the static initializer below, and each view passes
     * its own delegate and values on every call.
     */
    private static final CardRenderer cardRenderer = new CardRendererImpl();

    /**
     * This is added on top of the shadow padding each time the renderer reports a new shadow
     * padding.
     */
    private final Rect contentPadding = new Rect();
    private final Rect shadowPadding = new Rect();
    private int backgroundColor;
    /**
     * True when the layout sets no backgroundColor; the theme's card color is then re-read on each
     * theme change.
     */
    private boolean useThemeBackgroundColor;
    private float cornerRadius;
    private float elevation;
    private float maxElevation;
    private boolean useCompatPadding;
    private boolean shadowEnabled;
    private int shadowStartColor;
    private int shadowEndColor;
    /**
     * These hold the user-set minimums, so the delegate can apply a renderer minimum only when it
     * is larger.
     */
    private int minimumWidth;
    private int minimumHeight;

    private final CardDelegate cardDelegate = new CardDelegate() {

        private Drawable backgroundDrawable;

        @Override
        public boolean isShadowEnabled() {
            return ShapeCardView.this.isShadowEnabled();
        }

        @Override
        public void setShadowPadding(int left, int top, int right, int bottom) {
            ShapeCardView.this.shadowPadding.set(left, top, right, bottom);
            // This goes to super.setPadding because this class's own setPadding ignores calls. For
            // example, a left shadow of 4 plus a content padding of 8 gives a left padding of 12.
            ShapeCardView.super.setPadding(left + contentPadding.left, top + contentPadding.top,
                    right + contentPadding.right, bottom + contentPadding.bottom);
        }

        @Override
        public void setCardBackground(Drawable drawable) {
            backgroundDrawable = drawable;
            ShapeCardView.this.setBackgroundDrawable(drawable);
        }

        @Override
        public Drawable getCardBackground() {
            return backgroundDrawable;
        }

        @Override
        public void setMinWidthHeightInternal(int minWidth, int minHeight) {
            // For example, a renderer minimum of 40 with a user minimum of 60 leaves 60 in place;
            // a renderer minimum of 80 raises it to 80 without overwriting the recorded 60.
            if (minWidth > ShapeCardView.this.minimumWidth) {
                ShapeCardView.super.setMinimumWidth(minWidth);
            }
            if (minHeight > ShapeCardView.this.minimumHeight) {
                ShapeCardView.super.setMinimumHeight(minHeight);
            }
        }
    };


    public ShapeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        ThemeManager.getInstance().addListener(this);
        TypedArray a = getResources().obtainAttributes(attrs, R.styleable.ShapeCardView);
        ColorTheme colorTheme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        // When no color is set in the layout, the theme's card color is used and is read again on
        // each theme change.
        useThemeBackgroundColor = !a.hasValue(R.styleable.ShapeCardView_backgroundColor);
        backgroundColor = a.getColor(R.styleable.ShapeCardView_backgroundColor, colorTheme.getCardBackgroundColor());
        shadowStartColor = a.getColor(R.styleable.ShapeCardView_shadowStartColor, 0);
        shadowEndColor = a.getColor(R.styleable.ShapeCardView_shadowEndColor, 0);
        cornerRadius = a.getDimension(R.styleable.ShapeCardView_cornerRadius, 0);
        elevation = a.getDimension(R.styleable.ShapeCardView_elevation, 0);
        maxElevation = a.getDimension(R.styleable.ShapeCardView_maxElevation, 0);
        useCompatPadding = a.getBoolean(R.styleable.ShapeCardView_useCompatPadding, false);
        shadowEnabled = a.getBoolean(R.styleable.ShapeCardView_shadowEnabled, true);
        // The shared contentPadding value is the default for each side, and a per-side attribute
        // overrides it.
        int defaultPadding = a.getDimensionPixelSize(R.styleable.ShapeCardView_contentPadding, 0);
        contentPadding.left = a.getDimensionPixelSize(R.styleable.ShapeCardView_contentPaddingLeft, defaultPadding);
        contentPadding.top = a.getDimensionPixelSize(R.styleable.ShapeCardView_contentPaddingTop, defaultPadding);
        contentPadding.right = a.getDimensionPixelSize(R.styleable.ShapeCardView_contentPaddingRight, defaultPadding);
        contentPadding.bottom = a.getDimensionPixelSize(R.styleable.ShapeCardView_contentPaddingBottom, defaultPadding);
        if (elevation > maxElevation) {
            // The max elevation is never below the elevation.
            maxElevation = elevation;
        }
        minimumWidth = a.getDimensionPixelSize(R.styleable.ShapeCardView_minWidth, 0);
        minimumHeight = a.getDimensionPixelSize(R.styleable.ShapeCardView_minHeight, 0);
        a.recycle();

        // The renderer is initialized only after maxElevation has been clamped, so it never
        // receives a max elevation below the elevation.
        cardRenderer.initialize(cardDelegate, backgroundColor, cornerRadius, elevation, maxElevation, shadowStartColor,
                shadowEndColor);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (cardRenderer != null) {
            if (useThemeBackgroundColor) {
                // An explicit layout color is kept across themes; only a color taken from the
                // theme is refreshed.
                backgroundColor = ((ColorTheme) theme).getCardBackgroundColor();
            }
            cardRenderer.initialize(cardDelegate, backgroundColor, cornerRadius, elevation, maxElevation, shadowStartColor,
                    shadowEndColor);
        }
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    static {
        // This runs once, when the class is loaded, before any view is constructed.
        cardRenderer.initStatic();
    }

    public ShapeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    // Padding is controlled through the shadow padding only.
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // UNSPECIFIED specs are left as they are. For an AT_MOST 30 spec with a renderer minimum
        // of 40.5, ceil gives 41 and the spec becomes AT_MOST 41.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            int minWidth = (int) Math.ceil(cardRenderer.getMinWidth(cardDelegate));
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(minWidth, MeasureSpec.getSize(widthMeasureSpec)),
                    widthMode);
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
            int minHeight = (int) Math.ceil(cardRenderer.getMinHeight(cardDelegate));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(minHeight, MeasureSpec.getSize(heightMeasureSpec)),
                    heightMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        // The value is recorded so that setMinWidthHeightInternal compares renderer minimums
        // against it.
        minimumWidth = minWidth;
        super.setMinimumWidth(minWidth);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        minimumHeight = minHeight;
        super.setMinimumHeight(minHeight);
    }
}
