/*
 * Shares one eagerly created instance, and callers read the folder name through getFolderName on
 * it.
 */
package recent;

/**
 * The name of the folder that the last saved item went to (written for its callers: the class was
 * not in the tree); the preview jumps to an inserted item of that name.
 */
public final class RecentFolder {
    private static final RecentFolder INSTANCE = new RecentFolder();
    private String folderName;

    public static RecentFolder getInstance() {
        return INSTANCE;
    }

    public String getFolderName() {
        return folderName;
    }
}
