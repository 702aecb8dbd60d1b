/*
 * Holds a width slider and a row of colour buttons, only one of them visible according to the mode
 * set through setWidth before the tool shows. The slider writes the FreeStyleView's spacing in
 * pixels. refresh reads the selected photo's spacing, or the view's when nothing is selected, and
 * puts it back on the slider in dp. Colour buttons keep the current mirrored flag, so only the
 * colour changes.
 */
package operation;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.lb.library.DensityUtil;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;

import collage.LayoutItem;
import collagetools.Colors;
import image.photoedit.photogallery.R;

/**
 * The stroke around the selected photo, or around all when none is selected: mode 0 its width,
 * mode 1 its colour.
 */
public class StrokeOperation extends Operation {
    /**
     * The slider's top in dp; 16 dp on a density of 2 is 32 px.
     */
    private static final int MAX_DP = 16;
    private final FreeStyleView freeStyleView;
    private SeekBar widthBar;
    private LinearLayout colors;
    private int mode;

    public StrokeOperation(Activity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.freeStyleView = freeStyleView;
    }

    /** 0 the width, 1 the colour. */
    public void setWidth(int mode) {
        this.mode = mode;
    }

    @Override
    protected void createContent(LinearLayout column) {
        widthBar = slider(column, R.string.collage_border_line, MAX_DP, 0, new OnSlide() {
            @Override
            protected void onSlide(int value) {
                // The slider works in dp and the view in px, so the value is converted here.
                freeStyleView.setSpacing(DensityUtil.dp2px(activity, value));
            }
        });
        colors = row(column);
        for (int i = 0; i < Colors.VALUES.length; i++) {
            final int color = Colors.VALUES[i];
            button(colors, activity.getString(Colors.NAMES[i]), color, v -> {
                LayoutItem selected = freeStyleView.getSelected();
                // The mirrored flag comes from the same place as in MirrorOperation: the selected
                // photo's, else the view's.
                freeStyleView.setColor(color, selected != null ? selected.isMirrored() : freeStyleView.isMirrored());
            });
        }
    }

    @Override
    protected void onShown() {
        ((View) widthBar.getParent()).setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        ((View) colors.getParent()).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        refresh();
    }

    /** Shows the width of the selected photo's stroke (or the canvas's). */
    public void refresh() {
        // Null until createContent has built the panel; until then, refresh has nothing to show.
        if (widthBar != null) {
            LayoutItem selected = freeStyleView.getSelected();
            int spacing = selected != null ? selected.getSpacing() : freeStyleView.getSpacing();
            // Converted back to dp and rounded: 12 px on a density of 1.5 shows as 8.
            widthBar.setProgress(Math.round(spacing / activity.getResources().getDisplayMetrics().density));
        }
    }
}
