/*
 * Draws a template's decoration as an oval outline in the info's colour, 4 dp wide, within the
 * bounds set on the overlay.
 */
package collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.prisario.photoeditor.view.collage.template.ShapeInfo;

/**
 * A template's decoration: a ring of its colour where its ShapeInfo puts it.
 */
public class ShapeOverlay extends DrawableOverlay {
    private final ShapeInfo info;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeOverlay(Context context, ShapeInfo info) {
        this.info = info;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(info.getColor());
        // density converts dp to pixels; e.g. 4 dp at density 2.5 is 10 px.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public ShapeInfo getInfo() {
        return info;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(bounds, paint);
    }
}
