/*
 * Stand-in for the system's external storage document provider and for the removable card it
 * serves (the host's part that Robolectric lacks): the authority
 * com.android.externalstorage.documents over the card's folder. Document ids are
 * "VOLUME:path/in/card"; it creates, renames and deletes documents and opens them for writing, as
 * DocumentsContract and DocumentFile call it. Guard refuses the app's plain file writes and deletes
 * on the card, as a device refuses them to apps; the provider itself writes there.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilePermission;
import java.io.IOException;
import java.security.Permission;

public class ExternalStorageProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    /** The card's volume id, as its tree grant names it. */
    public static final String VOLUME = "1234-5678";
    /** The card's folder. */
    public static File card;

    /** The grant of the whole card, as the system's folder picker returns it. */
    public static Uri treeUri() {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, VOLUME + ":");
    }

    private static File file(Uri uri) throws FileNotFoundException {
        String id = DocumentsContract.getDocumentId(uri);
        if (!id.startsWith(VOLUME + ":")) throw new FileNotFoundException("No such volume: " + id);
        return new File(card, id.substring(VOLUME.length() + 1));
    }

    private static Uri uri(Uri tree, File file) {
        return DocumentsContract.buildDocumentUriUsingTree(tree, VOLUME + ":" + card.toPath().relativize(file.toPath()));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable("uri");
        String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
        Uri result = uri;
        try {
            File file = file(uri);
            switch (method) {
                case "android:createDocument":
                    File created = new File(file, name);
                    // A name that already exists fails here. The system's external storage
                    // provider instead picks an unused name for the new document.
                    if (!(Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))
                            ? created.mkdir() : created.createNewFile())) {
                        throw new IllegalStateException("Failed to create " + created);
                    }
                    result = uri(uri, created);
                    break;
                case "android:renameDocument":
                    File renamed = new File(file.getParentFile(), name);
                    if (renamed.exists() || !file.renameTo(renamed)) throw new IllegalStateException("Failed to rename " + file);
                    result = uri(uri, renamed);
                    break;
                case "android:deleteDocument":
                    // A folder that still holds files fails to delete here. The system's external
                    // storage provider deletes a folder's contents along with it.
                    if (!file.delete()) throw new IllegalStateException("Failed to delete " + file);
                    break;
                default:
                    return super.call(method, arg, extras);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Bundle out = new Bundle();
        out.putParcelable("uri", result);
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // This stub answers no queries. The system's external storage provider returns rows of
        // document columns, such as name, MIME type and size, for a document or a folder's
        // children.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // This stub returns null for every document. The system's external storage provider gives
        // a file's MIME type, and Document.MIME_TYPE_DIR for a folder.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Refuses a plain write or delete on the card when the nearest project code asking is the
     * app's (not the host's, such as this provider).
     */
    static final class Guard extends SecurityManager {
        private final String root;

        Guard(File card) {
            root = card.getAbsolutePath();
        }

        @Override
        public void checkPermission(Permission permission) {
            if (!(permission instanceof FilePermission) || "read".equals(permission.getActions())
                    || !(permission.getName().equals(root) || permission.getName().startsWith(root + File.separator))) {
                return;
            }
            for (Class<?> type : getClassContext()) {
                String name = type.getName();
                if (type == Guard.class) continue;
                if (name.startsWith("host.")) return;
                if (name.startsWith("com.prisario.") || name.startsWith("com.lb.") || name.startsWith("image.photoedit.")) {
                    // On a device, a refused plain write fails with an IOException, or delete
                    // returns false. This stub throws an unchecked SecurityException out of the
                    // call instead.
                    throw new SecurityException("Plain access to the card refused: " + permission.getName());
                }
            }
        }

        @Override
        public void checkPermission(Permission permission, Object context) {
            checkPermission(permission);
        }
    }
}
