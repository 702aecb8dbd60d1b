/*
 * Builds a row of six filter buttons and a row of five fixed adjustments, each of which hands a
 * prepared filter object to StitchView. The filter objects are made once, in createContent, and
 * the same instance is passed on every tap of its button.
 */
package stitch;

import android.app.Activity;
import android.widget.LinearLayout;

import com.prisario.photoeditor.view.stitch.StitchView;

import filter.AdjustFilter;
import filter.PhotoFilter;
import image.photoedit.photogallery.R;
import operation.Operation;

/**
 * The selected photo's look, or every photo's when none is selected: the filters (GL, through the
 * renderer's stand-in) and the adjustments.
 */
public class EffectOperation extends Operation {
    private static final int FILTERS = 6;
    private final StitchView stitchView;

    public EffectOperation(Activity activity, StitchView stitchView) {
        super(activity);
        this.stitchView = stitchView;
    }

    @Override
    protected void createContent(LinearLayout column) {
        LinearLayout filters = row(column);
        for (int i = 0; i < FILTERS; i++) {
            final int type = i;
            // Index 0 is labelled none and the rest are labelled by their number, 1 to 5; the same
            // index is also sent to setFilter as the type.
            final PhotoFilter filter = new PhotoFilter(i, i == 0 ? activity.getString(R.string.collage_effect_none) : activity.getString(R.string.collage_effect_filter, i));
            button(filters, filter.getName(), 0, v -> stitchView.setFilter(filter, type));
        }
        LinearLayout adjust = row(column);
        // Original passes all zeros; every other preset sets only the first or only the third
        // AdjustFilter argument.
        adjustButton(adjust, R.string.collage_effect_original, new AdjustFilter(0, 0, 0));
        adjustButton(adjust, R.string.collage_effect_bright, new AdjustFilter(30, 0, 0));
        adjustButton(adjust, R.string.collage_effect_dark, new AdjustFilter(-30, 0, 0));
        adjustButton(adjust, R.string.collage_effect_mono, new AdjustFilter(0, 0, -100));
        adjustButton(adjust, R.string.collage_effect_vivid, new AdjustFilter(0, 0, 60));
    }

    private void adjustButton(LinearLayout row, int name, final AdjustFilter filter) {
        button(row, activity.getString(name), 0, v -> stitchView.setAdjustFilter(filter));
    }
}
