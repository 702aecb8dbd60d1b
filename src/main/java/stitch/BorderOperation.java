/*
 * Builds two sections in the operation's column: line, with colour buttons and a width slider, and
 * opacity, with an alpha slider. Each time it is shown only the section that mode selects is made
 * visible, so setMode must be called before the operation is shown; a mode other than 0 or 1 hides
 * both. Every control writes straight into StitchView's border colour and ratio.
 */
package stitch;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

import com.prisario.photoeditor.view.stitch.StitchView;

import collagetools.Colors;
import image.photoedit.photogallery.R;
import operation.Operation;

/**
 * The lines around the stitched photos: mode 0 their colour and width, mode 1 their opacity.
 */
public class BorderOperation extends Operation {
    private final StitchView stitchView;
    private LinearLayout line;
    private LinearLayout opacity;
    private int mode;

    public BorderOperation(Activity activity, StitchView stitchView) {
        super(activity);
        this.stitchView = stitchView;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void createContent(LinearLayout column) {
        line = new LinearLayout(activity);
        line.setOrientation(LinearLayout.VERTICAL);
        column.addView(line);
        LinearLayout colors = row(line);
        // None sets Color.TRANSPARENT, which the opacity slider then leaves alone.
        button(colors, activity.getString(R.string.collage_effect_none), 0, v -> stitchView.setBorderColor(Color.TRANSPARENT));
        for (int i = 0; i < Colors.VALUES.length; i++) {
            final int color = Colors.VALUES[i];
            button(colors, activity.getString(Colors.NAMES[i]), color, v -> stitchView.setBorderColor(color));
        }
        // The width slider runs from 0 to 100 and starts at the view's current border ratio.
        slider(line, R.string.collage_border_line, 100, stitchView.getBorderRatio(), new OnSlide() {
            @Override
            protected void onSlide(int value) {
                stitchView.setBorderRatio(value);
            }
        });
        opacity = new LinearLayout(activity);
        opacity.setOrientation(LinearLayout.VERTICAL);
        column.addView(opacity);
        slider(opacity, R.string.stitch_opacity, 255, 255, new OnSlide() {
            @Override
            protected void onSlide(int value) {
                if (stitchView.getBorderColor() != Color.TRANSPARENT) {
                    // Alpha is kept at least 1: at 0, opaque black 0xFF000000 would become
                    // 0x00000000, equal to Color.TRANSPARENT, and later slides would be ignored by
                    // the check above.
                    stitchView.setBorderColor(ColorUtils.setAlphaComponent(stitchView.getBorderColor(), Math.max(1, value)));
                }
            }
        });
    }

    @Override
    protected void onShown() {
        line.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        opacity.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }
}
