/*
 * Resets the shared cutout source to a new, empty one. The next cutout then starts without the
 * picture path from the closed editor.
 */
package core.kit.common;

import core.kit.editor.manager.cutout.CutoutManager;
import core.kit.editor.manager.cutout.CutoutSource;

/**
 * Lets go of what the editor kit keeps between screens when an editor closes.
 */
public final class ReleaseHelper {
    private ReleaseHelper() {
    }

    public static void release() {
        CutoutManager.getInstance().setSource(CutoutSource.create());
    }
}
