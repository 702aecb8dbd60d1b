/*
 * Builds four stacked tab containers in the tool panel and shows only the current one. Tab 1 holds
 * the spacing and border sliders and the colour buttons, tab 2 the ratio buttons, and tab 3 the
 * horizontal and vertical margin sliders. Tab 0 is filled by refresh from the templates for the
 * current photo count, because that list changes with the photos. onShown switches tabs and then
 * calls refresh, so the sliders match the collage's current values.
 */
package collagetools;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.lb.library.DensityUtil;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;

import image.photoedit.photogallery.R;
import operation.Operation;

/**
 * The collage's layout, in four tabs: 0 the templates for the photo count, 1 the spacing between
 * the cells, their white border and the colour behind them, 2 the canvas ratio, 3 the outer
 * margins.
 */
public class BorderTool extends Operation {
    /**
     * The border slider's range in dp; the collage view receives pixels.
     */
    private static final int MAX_BORDER_DP = 12;
    private final CollageView collageView;
    private final CollageParentView parentView;
    private final LinearLayout[] tabs = new LinearLayout[4];
    private SeekBar spacingBar;
    private SeekBar borderBar;

    public BorderTool(Activity activity, CollageView collageView, CollageParentView parentView) {
        super(activity);
        this.collageView = collageView;
        this.parentView = parentView;
    }

    @Override
    protected void createContent(LinearLayout column) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = new LinearLayout(activity);
            tabs[i].setOrientation(LinearLayout.VERTICAL);
            column.addView(tabs[i]);
        }
        LinearLayout spacing = tabs[1];
        // Spacing is a 0-100 percentage, read from and written to the collage view.
        spacingBar = slider(spacing, R.string.collage_border_spacing, 100, collageView.getSpacingPercent(), new OnSlide() {
            @Override
            protected void onSlide(int value) {
                collageView.setSpacingPercent(value);
            }
        });
        // The slider works in dp: each value is converted to pixels, and 0 also turns the border
        // off; e.g. 4 dp at density 3 gives 12 px.
        borderBar = slider(spacing, R.string.collage_border_line, MAX_BORDER_DP, 0, new OnSlide() {
            @Override
            protected void onSlide(int value) {
                collageView.setBorder(DensityUtil.dp2px(activity, value), value > 0);
            }
        });
        LinearLayout colors = row(spacing);
        // Both arrays are read with one index bounded by VALUES, so NAMES needs at least as many
        // entries as VALUES.
        for (int i = 0; i < Colors.VALUES.length; i++) {
            final int color = Colors.VALUES[i];
            button(colors, activity.getString(Colors.NAMES[i]), color, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setBorderWidth(color);
                }
            });
        }
        button(colors, activity.getString(R.string.collage_color_pick), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CollageActivity) activity).enterStickerMode();
            }
        });
        LinearLayout ratios = row(tabs[2]);
        for (int i = 0; i < RatioEntity.getCount(); i++) {
            final RatioEntity ratio = RatioEntity.getRatioEntity(activity, i);
            // The collage has a ratio of its own: filling the screen's space is the freestyle's.
            if (ratio.getWidth() > 0) {
                button(ratios, ratio.getName(), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CollageActivity) activity).applyRatio(ratio);
                    }
                });
            }
        }
        // The margin sliders send 0-100 straight to the collage view, one per axis, and always
        // start at 0 rather than at the current margin.
        slider(tabs[3], R.string.collage_border_margin, 100, 0, new OnSlide() {
            @Override
            protected void onSlide(int value) {
                collageView.setOffsetX(value);
            }
        });
        slider(tabs[3], R.string.collage_border_margin_vertical, 100, 0, new OnSlide() {
            @Override
            protected void onSlide(int value) {
                collageView.setOffsetY(value);
            }
        });
    }

    @Override
    protected void onShown() {
        for (int i = 0; i < tabs.length; i++) {
            // tab comes from the base class; every other container is GONE and takes no space.
            tabs[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
        }
        refresh();
    }

    /** The colour behind the cells (what the colour picker picked). */
    public void setBorderWidth(int color) {
        // Colours the parent view, which is what shows behind the cells.
        parentView.setBackgroundColor(color);
    }

    /** Shows the collage's present layout: its templates, spacing and border. */
    public void refresh() {
        // Until createContent has run the bars do not exist, so there is nothing to update.
        if (spacingBar == null) {
            return;
        }
        spacingBar.setProgress(collageView.getSpacingPercent());
        // Converts the border's pixel width back to whole dp for the slider; e.g. 12 px at density
        // 3 shows 4, and a disabled border shows 0.
        borderBar.setProgress(collageView.isBorderEnabled() ? Math.round(collageView.getBorderWidth() / activity.getResources().getDisplayMetrics().density) : 0);
        // The template buttons are rebuilt on every refresh, since the choice depends on the
        // number of photos.
        tabs[0].removeAllViews();
        LinearLayout templates = row(tabs[0]);
        for (final Template template : TemplateHelper.get().getTemplates(collageView.getPhotos().size())) {
            button(templates, template.getName(), 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collageView.setTemplate(template);
                }
            });
        }
    }
}
