/*
 * Texture panel that draws a small two-colour tile in code for stripes, dots or checks. The tile
 * is wrapped in a BitmapDrawable that repeats on both axes and set as the collage's background
 * source. A new bitmap is drawn on each tap.
 */
package core.kit.editor.panel.collage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.myview.collage.widget.JigsawModelLayout;

import core.kit.editor.panel.base.ToolPanel;
import image.photoedit.photogallery.R;

/**
 * Textured backgrounds of the collage, tiled: stripes, dots and checks, drawn in two colours.
 */
public class TextureTool extends ToolPanel {
    private static final int[] NAMES = {R.string.collage_texture_stripes, R.string.collage_texture_dots, R.string.collage_texture_checks};

    public TextureTool(Activity activity) {
        super(activity);
    }

    @Override
    protected View createView() {
        LinearLayout column = column();
        LinearLayout row = row(column);
        for (int i = 0; i < NAMES.length; i++) {
            final int kind = i;
            button(row, activity.getString(NAMES[i]), 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout is found by id on each tap, so this panel holds no reference to
                    // it.
                    JigsawModelLayout layout = activity.findViewById(R.id.jigsaw_layout);
                    BitmapDrawable texture = new BitmapDrawable(activity.getResources(), tile(kind));
                    texture.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    layout.setBackgroundSource(texture);
                }
            });
        }
        return column;
    }

    private static Bitmap tile(int kind) {
        // The tile is 24x24 pixels. Each pattern below is drawn within that square, so it lines up
        // with itself when repeated.
        Bitmap tile = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        canvas.drawColor(0xFFFFF3E0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFF8A65);
        if (kind == 0) {
            // The stripe is a band across the top 8 of the 24 rows.
            canvas.drawRect(0, 0, 24, 8, paint);
        } else if (kind == 1) {
            canvas.drawCircle(12, 12, 5, paint);
        } else {
            // Filling two opposite 12-pixel quadrants gives a checkerboard once the tile repeats.
            canvas.drawRect(0, 0, 12, 12, paint);
            canvas.drawRect(12, 12, 24, 24, paint);
        }
        return tile;
    }
}
