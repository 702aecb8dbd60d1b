/*
 * Lets the user lay a repeating pattern over the drawing view. The buttons and slider built in
 * createContent change the pattern and alpha, and setIntensity changes the colour. Every change
 * runs apply(), which draws one small tile and hands it with the alpha to
 * DrawBlankView.setTexture. Choosing none passes a null tile with alpha 0 instead.
 */
package operation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

import com.prisario.photoeditor.view.draw.DrawBlankView;

import image.photoedit.photogallery.R;

/**
 * A texture over the whole canvas: stripes, dots or checks in a colour (white, or one picked from
 * the canvas), at a strength.
 */
public class TextureOperation extends Operation {
    private static final int NONE = -1, STRIPES = 0, DOTS = 1, CHECKS = 2;
    private final DrawBlankView blankView;
    private int pattern = NONE;
    private int color = 0xFFFFFFFF;
    /**
     * Alpha out of 255 for the texture; it starts at 128, about half, and the slider writes its
     * value here directly.
     */
    private int alpha = 128;

    public TextureOperation(Activity activity, DrawBlankView blankView) {
        super(activity);
        this.blankView = blankView;
    }

    @Override
    protected void createContent(LinearLayout column) {
        LinearLayout row = row(column);
        button(row, activity.getString(R.string.collage_effect_none), 0, v -> setPattern(NONE));
        button(row, activity.getString(R.string.collage_texture_stripes), 0, v -> setPattern(STRIPES));
        button(row, activity.getString(R.string.collage_texture_dots), 0, v -> setPattern(DOTS));
        button(row, activity.getString(R.string.collage_texture_checks), 0, v -> setPattern(CHECKS));
        slider(column, R.string.texture_strength, 255, alpha, new OnSlide() {
            @Override
            protected void onSlide(int value) {
                alpha = value;
                apply();
            }
        });
    }

    private void setPattern(int pattern) {
        this.pattern = pattern;
        apply();
    }

    /** The texture's colour (what the colour picker picked). */
    public void setIntensity(int color) {
        // The colour is kept even while no pattern is chosen, and it is used as soon as one is.
        this.color = color;
        apply();
    }

    private void apply() {
        if (pattern == NONE) {
            blankView.setTexture(null, 0);
            return;
        }
        // The tile is 12 dp square in pixels, e.g. 36 px at density 3. A new bitmap is made on
        // every change.
        int size = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        Bitmap tile = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // On a 36 px tile, stripes fill the top 12 px band, and a dot is one centred circle of
        // radius 7.2 px. Checks fill the top-left and bottom-right quarters. Tiles laid side by
        // side therefore make lines, a dot grid and a checkerboard.
        if (pattern == STRIPES) {
            canvas.drawRect(0, 0, size, size / 3f, paint);
        } else if (pattern == DOTS) {
            canvas.drawCircle(size / 2f, size / 2f, size / 5f, paint);
        } else {
            canvas.drawRect(0, 0, size / 2f, size / 2f, paint);
            canvas.drawRect(size / 2f, size / 2f, size, size, paint);
        }
        blankView.setTexture(tile, alpha);
    }
}
