package com.prisario.photoeditor.photoeditor.history;

import android.graphics.Bitmap;

/**
 * One edit in the editor's history. The editor keeps the operations, not their results, so the
 * picture is rebuilt by applying them in order to the loaded source.
 */
public abstract class EditOperation {

    /**
     * Returns the edited picture; photo itself is left as it is.
     */
    public abstract Bitmap apply(Bitmap photo);
}
