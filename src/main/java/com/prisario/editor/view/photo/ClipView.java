/*
 * Contract for views told to clip to a rectangle; the argument may be null.
 */
package com.prisario.editor.view.photo;

import android.graphics.RectF;
import androidx.annotation.Nullable;

public interface ClipView {
	public void clipView(@Nullable RectF clip);
}
