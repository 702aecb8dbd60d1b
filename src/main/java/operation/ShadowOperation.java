/*
 * Gives the selected photo a shadow through a size slider and a row of colour buttons, showing a
 * hint instead when nothing is selected. setProgress chooses which of the two onShown shows. Both
 * write size and colour together through setShadow: the size comes from the slider and the colour
 * from the field last picked, which starts as translucent black.
 */
package operation;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.photoeditor.view.freestyle.FreeStyleView;

import collage.LayoutItem;
import collagetools.Colors;
import image.photoedit.photogallery.R;

/**
 * The selected photo's shadow: mode 0 its size, mode 1 its colour.
 */
public class ShadowOperation extends Operation {
    private final FreeStyleView freeStyleView;
    private TextView hint;
    private SeekBar sizeBar;
    private LinearLayout colors;
    private int mode;
    /**
     * Kept across photos, so a colour picked once also colours the next size change.
     */
    private int color = 0x80000000;

    public ShadowOperation(Activity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.freeStyleView = freeStyleView;
    }

    /** 0 the size, 1 the colour. */
    public void setProgress(int mode) {
        this.mode = mode;
    }

    @Override
    protected void createContent(LinearLayout column) {
        hint = new TextView(activity);
        hint.setText(R.string.freestyle_select_photo);
        hint.setTextColor(0xFF212121);
        column.addView(hint);
        sizeBar = slider(column, R.string.freestyle_shadow, 24, 0, new OnSlide() {
            @Override
            protected void onSlide(int value) {
                LayoutItem selected = freeStyleView.getSelected();
                if (selected != null) {
                    // The slider's 0 to 24 counts in dp: 10 on a density of 2 gives a 20 px
                    // radius.
                    selected.setShadow(value * activity.getResources().getDisplayMetrics().density, color);
                    freeStyleView.invalidate();
                }
            }
        });
        colors = row(column);
        for (int i = 0; i < Colors.VALUES.length; i++) {
            final int value = Colors.VALUES[i];
            button(colors, activity.getString(Colors.NAMES[i]), value, v -> {
                // The mask keeps the RGB and ANDs the alpha byte with 0xB0: opaque 0xFFFF0000
                // becomes 0xB0FF0000.
                color = value & 0xB0FFFFFF;
                LayoutItem selected = freeStyleView.getSelected();
                if (selected != null) {
                    // A radius of at least 8 dp makes a colour pick visible on a photo with no
                    // shadow yet, for example 24 px on a density of 3.
                    selected.setShadow(Math.max(selected.getShadowRadius(), 8 * activity.getResources().getDisplayMetrics().density), color);
                    freeStyleView.invalidate();
                }
            });
        }
    }

    @Override
    protected void onShown() {
        // The selection is read on each showing, so the rows follow whatever is selected when the
        // tool opens.
        boolean selected = freeStyleView.getSelected() != null;
        hint.setVisibility(selected ? View.GONE : View.VISIBLE);
        ((View) sizeBar.getParent()).setVisibility(selected && mode == 0 ? View.VISIBLE : View.GONE);
        ((View) colors.getParent()).setVisibility(selected && mode == 1 ? View.VISIBLE : View.GONE);
    }
}
