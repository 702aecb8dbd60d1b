/*
 * Serves image files to other apps through content URIs that it mints itself: createUri stores an
 * ImageEntity in a static map under a fresh numeric path, and getType, query and openFile look the
 * entity up by the requested URI's path. A URI not created by createUri in this process yields
 * null from each of them. Writes through insert, update and delete are not carried out; those
 * return fixed results.
 */
package com.prisario.gallery.module.hide.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import x4.PathUtils;

import image.photoedit.photogallery.R;

public class PrivacyProvider extends ContentProvider {
    private static final String[] defaultProjection = new String[]{
            OpenableColumns.DISPLAY_NAME,
            OpenableColumns.SIZE
    };

    /**
     * Keyed by Uri.getPath(), taken the same way in createUri and in each lookup so both sides
     * produce the same string.
     */
    private static final Map<String, ImageEntity> entitiesByUriPath = new HashMap<>();

    private String getDisplayName(ImageEntity entity) {
        // An empty path gives an empty name; otherwise the name is the last segment of the path
        // PathUtils builds from the entity's path and name.
        if (TextUtils.isEmpty(entity.getPath())) return "";
        String filePath = PathUtils.resolvePath(entity.getPath(), entity.getName());
        File file = new File(filePath);
        return file.getName();
    }

    private static long uriCounter;

    public static Uri createUri(Context context, ImageEntity entity) {
        // The counter is seeded once with the current time and then incremented, so each URI in a
        // process gets a distinct path. Example: seeded at 1000, the first two URIs get paths 1001
        // and 1002.
        if (uriCounter == 0) uriCounter = System.currentTimeMillis();
        String path = String.valueOf(++uriCounter);
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(context.getString(R.string.privacyAuthority))
                .encodedPath(path).build();
        entitiesByUriPath.put(uri.getPath(), entity);
        return uri;
    }


    /**
     * Translates the ContentProvider mode strings r, w, wt, wa, rw and rwt into
     * ParcelFileDescriptor flags; every write mode includes MODE_CREATE, and any other string
     * gives 0.
     */
    private static int toParcelMode(String mode) {
        if ("r".equals(mode)) {
            return ParcelFileDescriptor.MODE_READ_ONLY;
        } else if ("w".equals(mode) || "wt".equals(mode)) {
            return ParcelFileDescriptor.MODE_WRITE_ONLY
                    | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE;
        } else if ("wa".equals(mode)) {
            return ParcelFileDescriptor.MODE_WRITE_ONLY
                    | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_APPEND;
        } else if ("rw".equals(mode)) {
            return ParcelFileDescriptor.MODE_READ_WRITE
                    | ParcelFileDescriptor.MODE_CREATE;
        } else if ("rwt".equals(mode)) {
            return ParcelFileDescriptor.MODE_READ_WRITE
                    | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE;
        } else {
            return 0;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        ImageEntity entity = entitiesByUriPath.get(uri.getPath());
        if (entity == null) return null;
        String displayName = getDisplayName(entity);
        // The extension is whatever follows the last dot, so photo.jpg gives jpg and image/jpeg;
        // no dot or an unknown extension falls back to the generic octet-stream type.
        int index = displayName.lastIndexOf('.');
        if (index >= 0) {
            String ext = displayName.substring(index + 1);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type != null) {
                return type;
            }
        }
        return ContentResolver.MIME_TYPE_DEFAULT;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        ImageEntity entity = entitiesByUriPath.get(uri.getPath());
        if (entity == null) return null;
        String path = entity.getPath();
        if (TextUtils.isEmpty(path)) return null;
        // Opens the entity's stored path as is, not the resolved path used for the display name; a
        // missing file or a FileNotFoundException gives null.
        File file = new File(path);
        if (!file.exists()) return null;
        try {
            return ParcelFileDescriptor.open(file, toParcelMode(mode));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ImageEntity entity = entitiesByUriPath.get(uri.getPath());
        if (entity == null) return null;
        String path = entity.getPath();
        if (TextUtils.isEmpty(path)) return null;
        // A null projection means display name and size; any other requested column stays null in
        // the single row returned.
        if (projection == null) projection = defaultProjection;
        File file = new File(path);
        String displayName = getDisplayName(entity);
        String[] outProjection = new String[projection.length];
        Object[] values = new Object[projection.length];
        System.arraycopy(projection, 0, outProjection, 0, outProjection.length);
        for (int i = 0; i < outProjection.length; i++) {
            String column = outProjection[i];
            if (OpenableColumns.DISPLAY_NAME.equals(column)) {
                values[i] = displayName;
            } else if (OpenableColumns.SIZE.equals(column)) {
                values[i] = file.length();
            }
        }
        MatrixCursor cursor = new MatrixCursor(outProjection, 1);
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return -1;
    }
}
