/*
 * Builds seek bar drawables tinted with the theme colour read at the moment of the call. A
 * drawable made before a theme change keeps the old colour until it is built again.
 */
package p6;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.lb.library.DensityUtil;

import ia.ShapeUtil;
import j4.ThemeManager;

/**
 * The seek bars' drawables in the current theme's colour, for a bar whose layout gives none
 * (written for its callers: the class was not in the tree).
 */
public final class ThemeDrawables {
    private ThemeDrawables() {
    }

    /**
     * A round thumb, 16 dp.
     */
    public static Drawable defaultThumb(Context context) {
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.OVAL);
        thumb.setColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        // The same 16 dp pixel size for both sides makes the oval a circle.
        int size = DensityUtil.dp2px(context, 16f);
        thumb.setSize(size, size);
        return thumb;
    }

    /**
     * The track: its unplayed part light on a dark screen (dark false), dark on a light one.
     */
    public static Drawable defaultTrack(Context context, boolean dark) {
        // Both cases use the same translucent alpha, and dark true picks the black-based colour.
        // The current theme colour and a 2 dp value go to ShapeUtil.createRoundRect as well.
        return ShapeUtil.createRoundRect(dark ? 0x4D000000 : 0x4DFFFFFF,
                ThemeManager.getInstance().getCurrentTheme().getThemeColor(), DensityUtil.dp2px(context, 2f));
    }
}
