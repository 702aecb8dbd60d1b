/*
 * Process-wide holder for the current CutoutSource, reached through getInstance. Passing null to
 * setSource stores a new empty source, so getSource never returns null.
 */
package core.kit.editor.manager.cutout;

/**
 * Holds the cutout's source between the screen that picks the picture and the one that cuts it.
 */
public final class CutoutManager {
    private static final CutoutManager instance = new CutoutManager();
    private CutoutSource source = CutoutSource.create();

    public static CutoutManager getInstance() {
        return instance;
    }

    public CutoutSource getSource() {
        return source;
    }

    public void setSource(CutoutSource source) {
        // A null source is replaced, which keeps getSource non-null for callers.
        this.source = source == null ? CutoutSource.create() : source;
    }
}
