/*
 * Builds one row of four preset buttons, each setting StitchView's border colour and ratio
 * together, so a preset overrides any colour and width chosen in BorderOperation.
 */
package stitch;

import android.app.Activity;
import android.widget.LinearLayout;

import com.prisario.photoeditor.view.stitch.StitchView;

import image.photoedit.photogallery.R;
import operation.Operation;

/**
 * Ready-made looks of the stitch's lines: none, thin white, a wide white film strip, a thin black
 * line.
 */
public class StyleOperation extends Operation {
    private final StitchView stitchView;

    public StyleOperation(Activity activity, StitchView stitchView) {
        super(activity);
        this.stitchView = stitchView;
    }

    @Override
    protected void createContent(LinearLayout column) {
        LinearLayout row = row(column);
        // None is 0x00000000 with ratio 0, the same value as Color.TRANSPARENT, so
        // BorderOperation's opacity slider ignores it.
        style(row, R.string.collage_effect_none, 0x00000000, 0);
        style(row, R.string.stitch_style_thin, 0xFFFFFFFF, 20);
        style(row, R.string.stitch_style_film, 0xFFFFFFFF, 80);
        style(row, R.string.stitch_style_line, 0xFF000000, 15);
    }

    private void style(LinearLayout row, int name, final int color, final int ratio) {
        button(row, activity.getString(name), 0, v -> {
            stitchView.setBorderColor(color);
            stitchView.setBorderRatio(ratio);
        });
    }
}
