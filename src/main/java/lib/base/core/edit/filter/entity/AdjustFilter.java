package lib.base.core.edit.filter.entity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The collage's adjustments of a cell: brightness, contrast and saturation, each -100 to 100
 * (0 leaves it), drawn with a colour matrix.
 */
public class AdjustFilter extends Filter {
    private final int brightness;
    private final int contrast;
    private final int saturation;

    public AdjustFilter(int brightness, int contrast, int saturation) {
        super(-1, "adjust");
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public int getSaturation() {
        return saturation;
    }

    @Override
    public Bitmap apply(Activity activity, Bitmap bitmap, int level) {
        if (brightness == 0 && contrast == 0 && saturation == 0) {
            return bitmap;
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1f + saturation / 100f);
        float scale = 1f + contrast / 100f;
        float shift = 128f * (1f - scale) + brightness * 1.28f;
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, shift,
                0, scale, 0, 0, shift,
                0, 0, scale, 0, shift,
                0, 0, 0, 1, 0}));
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
