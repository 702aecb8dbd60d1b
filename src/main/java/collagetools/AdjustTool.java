/*
 * Builds two rows of buttons in the tool panel: six filter buttons, the first labelled as no
 * effect and the rest numbered, and six preset adjustments. Each button hands one fixed
 * PhotoFilter or AdjustFilter, created along with the button, to the collage view. onShown has the
 * base class show the row for the current tab.
 */
package collagetools;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.view.collage.CollageView;

import filter.AdjustFilter;
import filter.PhotoFilter;
import image.photoedit.photogallery.R;
import operation.Operation;

/**
 * The selected photo's look, or every photo's when none is selected: tab 0 the filters (GL,
 * through the renderer's stand-in), tab 1 the adjustments (brightness, contrast, saturation).
 */
public class AdjustTool extends Operation {
    private static final int FILTERS = 6;
    private final CollageView collageView;
    private LinearLayout filters;
    private LinearLayout adjustments;

    public AdjustTool(Activity activity, CollageView collageView) {
        super(activity);
        this.collageView = collageView;
    }

    @Override
    protected void createContent(LinearLayout column) {
        filters = row(column);
        for (int i = 0; i < FILTERS; i++) {
            // Filter ids run from 0 to 5; id 0 gets the no-effect label, and each other id puts
            // its own number into the label.
            final PhotoFilter filter = new PhotoFilter(i, i == 0 ? activity.getString(R.string.collage_effect_none) : activity.getString(R.string.collage_effect_filter, i));
            button(filters, filter.getName(), 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click passes the same filter object, created once together with its
                    // button.
                    collageView.setFilter(filter, 100);
                }
            });
        }
        adjustments = row(column);
        // Each preset sets one of the three AdjustFilter values away from zero, except Original,
        // which leaves all three at zero; Mono takes the third to -100.
        adjustButton(R.string.collage_effect_original, new AdjustFilter(0, 0, 0));
        adjustButton(R.string.collage_effect_bright, new AdjustFilter(30, 0, 0));
        adjustButton(R.string.collage_effect_dark, new AdjustFilter(-30, 0, 0));
        adjustButton(R.string.collage_effect_contrast, new AdjustFilter(0, 40, 0));
        adjustButton(R.string.collage_effect_mono, new AdjustFilter(0, 0, -100));
        adjustButton(R.string.collage_effect_vivid, new AdjustFilter(0, 0, 60));
    }

    private void adjustButton(int name, final AdjustFilter filter) {
        button(adjustments, activity.getString(name), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collageView.setAdjustFilter(filter);
            }
        });
    }

    @Override
    protected void onShown() {
        // The rows are passed in tab order, so tab 0 shows the filters and tab 1 the adjustments.
        showTab(filters, adjustments);
    }
}
