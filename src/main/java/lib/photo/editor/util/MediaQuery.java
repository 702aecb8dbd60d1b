/*
 * Reads picture paths and album names from the media store, newest modified first, and keeps only
 * rows whose path names an existing file. Both public queries share one private query and differ
 * only in the selection.
 */
package lib.photo.editor.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prisario.photoeditor.entity.OriginalPhoto;

import java.io.File;
import java.util.ArrayList;

/**
 * The picker's queries of the media store: all pictures, or one album's, newest first.
 */
public final class MediaQuery {
    private MediaQuery() {
    }

    public static ArrayList<OriginalPhoto> queryAllPhotos(ContentResolver resolver) {
        // A null selection with null arguments matches every picture.
        return query(resolver, null, null);
    }

    public static ArrayList<OriginalPhoto> queryAlbumPhotos(ContentResolver resolver, String album) {
        // The album name goes in as a bound argument and must match the album's display name
        // exactly.
        return query(resolver, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{album});
    }

    private static ArrayList<OriginalPhoto> query(ContentResolver resolver, String selection, String[] args) {
        ArrayList<OriginalPhoto> photos = new ArrayList<>();
        // The projection's order sets the column indexes below: 0 is the path, 1 the album name.
        // The try block closes the cursor, and a null cursor leaves the list empty.
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                selection, args, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose file is no longer on disk, are skipped.
                if (path != null && new File(path).isFile()) {
                    photos.add(new OriginalPhoto(path, cursor.getString(1)));
                }
            }
        }
        return photos;
    }
}
