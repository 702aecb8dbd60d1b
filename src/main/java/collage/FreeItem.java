/*
 * Holds one freestyle photo's state. The source entity stays fixed, while the shown path starts as
 * the source's and can be replaced. The apply methods only record the effect, adjustment or border
 * style in the item's Transformation, leaving the rendering to whatever loads the bitmap.
 */
package collage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.entity.CollagePhoto;

import filter.AdjustFilter;
import filter.PhotoFilter;

/**
 * A photo of the freestyle canvas: the gallery's entity (its source), the file shown (the source's
 * until a crop or mosaic result replaces it), its look (effect, border style, adjustments: the
 * Transformation that loading applies) and its loaded bitmap.
 */
public class FreeItem {
    private final ImageEntity source;
    /**
     * One Transformation per item, created with it and changed in place by the apply methods, so a
     * reference obtained from getTransformation sees later changes.
     */
    private final CollagePhoto.Transformation transformation = new CollagePhoto.Transformation();
    private String path;
    private Bitmap bitmap;

    public FreeItem(Context context, ImageEntity source) {
        this.source = source;
        // Starts from the gallery file; setPath can later point it at a result file while source
        // keeps the original entity.
        this.path = source.getPath();
    }

    public ImageEntity getSource() {
        return source;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public CollagePhoto.Transformation getTransformation() {
        return transformation;
    }

    public void applyAdjustment(Activity activity, AdjustFilter adjustment) {
        transformation.adjust = adjustment;
    }

    public void applyEffect(Activity activity, PhotoFilter effect) {
        transformation.filter = effect;
    }

    /** A border style: a filter drawn over the photo, at the style's own width. */
    public void applyBorder(Activity activity, PhotoFilter border, int width) {
        transformation.glitch = border;
    }
}
