package lib.base.core.edit.filter.entity;

import android.app.Activity;
import android.graphics.Bitmap;


/**
 * A collage cell's filter: the GL filter of FilterFactory's list (image.filter) at a type (0 is none). The GL
 * renderer is not in the build (FilterFactory's stand-in): a filter's pass leaves the picture
 * as it is.
 */
public class Filter {
    private final int type;
    private final String name;

    public Filter(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /** The picture after this filter at level (0 to 100). */
    public Bitmap apply(Activity activity, Bitmap bitmap, int level) {
        // FilterFactory's stand-in: no GL pass runs, so every filter leaves the picture as it is.
        return bitmap;
    }
}
