/*
 * Mutable carrier for the path of the picture to cut out. A source from create has a null path
 * until setPath is called.
 */
package core.kit.editor.manager.cutout;

/**
 * What the cutout works on: the picture's path (none in a new, empty source).
 */
public class CutoutSource {
    private String path;

    public static CutoutSource create() {
        return new CutoutSource();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
