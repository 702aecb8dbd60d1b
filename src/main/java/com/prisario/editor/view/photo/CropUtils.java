/*
 * Renders the part of a drawable under the movement area into a new bitmap at the drawable's own
 * scale, and returns null for a null drawable or when memory runs out.
 */
package com.prisario.editor.view.photo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CropUtils {
	
	public static Bitmap crop(Drawable drawable, State state, Settings settings) {

		if (drawable == null) {
			return null;
		}

		float zoom = state.getZoom();
		// A 600x400 area at zoom 2 gives a 300x200 bitmap.
		int w = Math.round(settings.getMovementAreaW() / zoom);
		int h = Math.round(settings.getMovementAreaH() / zoom);
		Rect area = MovementBounds.getMovementAreaWithGravity(settings);

		Matrix matrix = new Matrix();
		state.get(matrix);

		// Compute combined matrix
		matrix.postScale(1f / zoom, 1f / zoom, area.left, area.top);
		// Undoing the zoom about the area's corner and then moving that corner to the origin maps
		// the area onto the bitmap.
		matrix.postTranslate(-area.left, -area.top);

		try {
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.concat(matrix);
			drawable.draw(canvas);

			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

}
