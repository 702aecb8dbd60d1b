/*
 * Base of every edit: subclasses implement apply, and those that cache something call hold so that
 * releaseAll can reach them and drop every cache at once. The registry holds its operations
 * weakly, so an operation no longer referenced elsewhere drops out of it without a release.
 */
package com.prisario.photoeditor.photoeditor.history;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One edit in the editor's history. The editor keeps the operations, not their results, so the
 * picture is rebuilt by applying them in order to the loaded source.
 */
public abstract class EditOperation {
    /**
     * The operations that hold something made ahead to apply themselves (a decoded picture).
     */
    private static final Set<EditOperation> holding = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Returns the edited picture; photo itself is left as it is.
     */
    public abstract Bitmap apply(Bitmap photo);

    /**
     * Lets go what the operation holds; it makes it again when it is next applied.
     */
    public void release() {
        holding.remove(this);
    }

    /**
     * Marks the operation as holding something that release lets go.
     */
    protected final void hold() {
        holding.add(this);
    }

    /**
     * Lets go what every operation holds, as when the screen goes away.
     */
    public static void releaseAll() {
        // Iterates a copy, since each release removes its operation from holding while the loop
        // runs.
        for (EditOperation operation : new ArrayList<>(holding)) {
            operation.release();
        }
    }
}
