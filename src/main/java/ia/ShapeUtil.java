/*
 * Builds the seek-bar drawables in code from two colours and a corner radius, with no XML
 * resources.
 */
package ia;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

/**
 * Drawables made in code for the seek bars (written for its callers: the class was not in the
 * tree).
 */
public final class ShapeUtil {
    private ShapeUtil() {
    }

    /**
     * A seek bar's track: a rounded bar in the background colour (layer android:id/background)
     * under the same bar in the progress colour, clipped to the progress (android:id/progress).
     */
    public static Drawable createRoundRect(int backgroundColor, int progressColor, float radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(radius);
        GradientDrawable progress = new GradientDrawable();
        progress.setColor(progressColor);
        progress.setCornerRadius(radius);
        // The ClipDrawable starts at level 0, fully hidden, and shows more from the start edge as
        // the bar raises its level toward 10000.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{background, new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL)});
        // ProgressBar and SeekBar look up the layers by these ids, so the progress level is set on
        // the clipped layer.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }
}
