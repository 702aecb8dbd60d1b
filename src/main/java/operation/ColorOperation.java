/*
 * Builds two rows for the editor. The first holds six filter buttons, with index 0 titled as none.
 * The second holds preset adjustments plus a button that opens the activity's sticker controls.
 * Each button hands a filter object to the FreeStyleView, which decides which photos it reaches,
 * and setProgress paints the canvas behind the photos.
 */
package operation;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;

import filter.AdjustFilter;
import filter.PhotoFilter;
import image.photoedit.photogallery.R;

/**
 * The colours of the selected photo, or of all when none is selected: the filters (GL, through
 * the renderer's stand-in) and the adjustments; a colour picked from the canvas fills the
 * background.
 */
public class ColorOperation extends Operation {
    /**
     * Filter indexes run from 0 to 5; labels 1 to 5 are formatted with the index, so filter 3's
     * label carries 3.
     */
    private static final int FILTERS = 6;
    private final FreeStyleView freeStyleView;

    public ColorOperation(Activity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.freeStyleView = freeStyleView;
    }

    @Override
    protected void createContent(LinearLayout column) {
        LinearLayout filters = row(column);
        for (int i = 0; i < FILTERS; i++) {
            final PhotoFilter filter = new PhotoFilter(i, i == 0 ? activity.getString(R.string.collage_effect_none) : activity.getString(R.string.collage_effect_filter, i));
            button(filters, filter.getName(), 0, v -> freeStyleView.applyEffect(filter));
        }
        LinearLayout adjust = row(column);
        // Original is all zeros; bright and dark put +30 and -30 in the first argument, while mono
        // puts -100 and vivid 60 in the third.
        adjust(adjust, R.string.collage_effect_original, new AdjustFilter(0, 0, 0));
        adjust(adjust, R.string.collage_effect_bright, new AdjustFilter(30, 0, 0));
        adjust(adjust, R.string.collage_effect_dark, new AdjustFilter(-30, 0, 0));
        adjust(adjust, R.string.collage_effect_mono, new AdjustFilter(0, 0, -100));
        adjust(adjust, R.string.collage_effect_vivid, new AdjustFilter(0, 0, 60));
        button(adjust, activity.getString(R.string.collage_color_pick), 0, v -> ((FreestyleActivity) activity).showStickerControls());
    }

    /**
     * Each preset's button reuses the same AdjustFilter object on every tap.
     */
    private void adjust(LinearLayout row, int name, final AdjustFilter filter) {
        button(row, activity.getString(name), 0, v -> freeStyleView.applyAdjustment(filter));
    }

    /** The background's colour (what the colour picker picked). */
    public void setProgress(int color) {
        ((View) freeStyleView.getParent()).setBackgroundColor(color);
    }
}
