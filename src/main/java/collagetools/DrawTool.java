/*
 * Builds the drawing panel and ties it to a DrawBlankView. Colour buttons pass the palette colours
 * to setSize, which sets the pen colour. A slider sets the pen width, and two buttons undo or
 * clear. Drawing is switched on in onShown and off again in hide, so finger input only draws while
 * the panel is open.
 */
package collagetools;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.draw.DrawBlankView;

import image.photoedit.photogallery.R;
import operation.Operation;

/**
 * Drawing on the collage with a finger while the tool is open: the pen's colour (or one picked
 * from the collage) and width, undo and clear.
 */
public class DrawTool extends Operation {
    private final DrawBlankView blankView;

    public DrawTool(Activity activity, DrawBlankView blankView) {
        super(activity);
        this.blankView = blankView;
    }

    @Override
    protected void createContent(LinearLayout column) {
        LinearLayout colors = row(column);
        for (int i = 0; i < Colors.VALUES.length; i++) {
            final int color = Colors.VALUES[i];
            button(colors, activity.getString(Colors.NAMES[i]), color, v -> setSize(color));
        }
        // This button hands control to the activity's enterStickerMode instead of setting a colour
        // itself.
        button(colors, activity.getString(R.string.collage_color_pick), 0, v -> ((CollageActivity) activity).enterStickerMode());
        slider(column, R.string.draw_width, 40, 6, new OnSlide() {
            @Override
            protected void onSlide(int value) {
                // Slider values are in dp and converted to pixels, with 0 raised to 1. For
                // example, 6 at density 2 gives a 12 px pen.
                blankView.setPenWidth(Math.max(1, value) * activity.getResources().getDisplayMetrics().density);
            }
        });
        LinearLayout actions = row(column);
        button(actions, activity.getString(R.string.draw_undo), 0, v -> blankView.undo());
        button(actions, activity.getString(R.string.draw_clear), 0, v -> blankView.clear());
    }

    /** The pen's colour (what the colour picker picked). */
    public void setSize(int color) {
        blankView.setPenColor(color);
    }

    @Override
    protected void onShown() {
        blankView.setDrawing(true);
    }

    @Override
    public void hide() {
        // Drawing is switched off after the panel's own hiding, so closing the tool always ends
        // finger drawing.
        super.hide();
        blankView.setDrawing(false);
    }
}
