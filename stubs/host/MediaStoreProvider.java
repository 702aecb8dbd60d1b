/*
 * Stand-in for the device's media store (the host's part that Robolectric lacks): a content
 * provider for the authority "media" over a folder of real picture and video files. It indexes the
 * folder into an SQLite table shaped like MediaStore's files table and answers real queries,
 * inserts, updates and deletes on content://media/external/{file,images/media,video/media}[/id].
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    /** The folder that onCreate indexes. */
    public static File folder;
    /** A removable card's folder, indexed too. */
    public static File card;

    private static final int FILES = 1, FILE = 2, IMAGES = 3, IMAGE = 4, VIDEOS = 5, VIDEO = 6;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI("media", "*/file", FILES);
        MATCHER.addURI("media", "*/file/#", FILE);
        MATCHER.addURI("media", "*/images/media", IMAGES);
        MATCHER.addURI("media", "*/images/media/#", IMAGE);
        MATCHER.addURI("media", "*/video/media", VIDEOS);
        MATCHER.addURI("media", "*/video/media/#", VIDEO);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The table lives in memory and is rebuilt from the folders on each onCreate, so its rows
        // last only as long as this provider; a device's media store keeps its database on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, _size INTEGER, mime_type TEXT, media_type INTEGER,"
                + " datetaken INTEGER, date_added INTEGER, date_modified INTEGER, width INTEGER,"
                + " height INTEGER, orientation INTEGER, latitude REAL, longitude REAL,"
                + " description TEXT, bucket_id INTEGER, bucket_display_name TEXT, duration INTEGER, bookmark INTEGER,"
                + " resolution TEXT, isprivate INTEGER)");
        if (folder != null) {
            index(folder);
        }
        if (card != null) {
            index(card);
        }
        return true;
    }

    /**
     * Only files with a picture or video extension get a row; a device's media store also lists
     * other files in its files table.
     */
    private void index(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                index(file);
            } else if (mediaType(file.getName()) != 0) {
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                db.insert("files", null, describe(values));
            }
        }
    }

    private static int mediaType(String name) {
        String mime = mimeType(name);
        return mime.startsWith("image/") ? 1 : mime.startsWith("video/") ? 3 : 0;
    }

    /**
     * Only these extensions are known, and any other name gives an empty mime type and media type
     * 0, where a device recognises many more formats.
     */
    private static String mimeType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".bmp")) return "image/bmp";
        if (n.endsWith(".mp4") || n.endsWith(".m4v")) return "video/mp4";
        if (n.endsWith(".3gp")) return "video/3gpp";
        if (n.endsWith(".webm")) return "video/webm";
        if (n.endsWith(".mkv")) return "video/x-matroska";
        return "";
    }

    /** Fills the columns that the media scanner derives from the file named by _data. */
    private static ContentValues describe(ContentValues values) {
        String path = values.getAsString("_data");
        if (path == null) {
            return values;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        String name = file.getName();
        putIfAbsent(values, "_display_name", name);
        putIfAbsent(values, "title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        putIfAbsent(values, "mime_type", mimeType(name));
        putIfAbsent(values, "media_type", mediaType(name));
        putIfAbsent(values, "_size", file.length());
        putIfAbsent(values, "date_added", file.lastModified() / 1000);
        putIfAbsent(values, "date_modified", file.lastModified() / 1000);
        if (parent != null) {
            putIfAbsent(values, "bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            putIfAbsent(values, "bucket_display_name", parent.getName());
        }
        if (!file.isFile()) {
            return values;
        }
        if (values.getAsInteger("media_type") == 1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            putIfAbsent(values, "width", options.outWidth);
            putIfAbsent(values, "height", options.outHeight);
            try {
                ExifInterface exif = new ExifInterface(path);
                putIfAbsent(values, "orientation", exif.getRotationDegrees());
                Long taken = exif.getDateTimeOriginal();
                if (taken != null) {
                    putIfAbsent(values, "datetaken", taken);
                }
                double[] latLong = exif.getLatLong();
                if (latLong != null) {
                    putIfAbsent(values, "latitude", latLong[0]);
                    putIfAbsent(values, "longitude", latLong[1]);
                }
            } catch (Exception ignored) {
                // Not every picture carries EXIF.
            }
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null) {
                    putIfAbsent(values, "duration", Long.parseLong(duration));
                }
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                if (width != null) {
                    putIfAbsent(values, "width", Integer.parseInt(width));
                    putIfAbsent(values, "height", Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
                    putIfAbsent(values, "resolution", values.get("width") + "x" + values.get("height"));
                }
            } catch (Exception ignored) {
                // An unreadable video keeps no duration.
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        putIfAbsent(values, "datetaken", file.lastModified());
        return values;
    }

    private static void putIfAbsent(ContentValues values, String key, Object value) {
        if (values.containsKey(key)) {
            return;
        }
        if (value instanceof String) values.put(key, (String) value);
        else if (value instanceof Integer) values.put(key, (Integer) value);
        else if (value instanceof Long) values.put(key, (Long) value);
        else if (value instanceof Double) values.put(key, (Double) value);
    }

    /** The selection for a URI: its media type and, for an item URI, its id. */
    private static String where(Uri uri, String selection) {
        StringBuilder where = new StringBuilder();
        switch (MATCHER.match(uri)) {
            case IMAGES: case IMAGE: where.append("media_type = 1"); break;
            case VIDEOS: case VIDEO: where.append("media_type = 3"); break;
            case FILES: case FILE: break;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int match = MATCHER.match(uri);
        if (match == FILE || match == IMAGE || match == VIDEO) {
            if (where.length() > 0) where.append(" AND ");
            where.append("_id = ").append(ContentUris.parseId(uri));
        }
        if (selection != null && !selection.trim().isEmpty()) {
            if (where.length() > 0) where.append(" AND ");
            where.append('(').append(selection).append(')');
        }
        return where.length() == 0 ? null : where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // For a collection URI this answers the mime type of its first row, or null when it is
        // empty; a device's media provider answers a directory type such as
        // "vnd.android.cursor.dir/image".
        Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        where(uri, null);
        ContentValues row = describe(new ContentValues(values));
        long id = db.insert("files", null, row);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        // A device's media provider announces the row's typed collection too (an app's observer of
        // its images or videos hears a file put in).
        int type = row.getAsInteger("media_type");
        String volume = uri.getPathSegments().get(0);
        Uri typed = type == 1 ? MediaStore.Images.Media.getContentUri(volume) : type == 3 ? MediaStore.Video.Media.getContentUri(volume) : uri;
        if (!typed.equals(uri)) notifyChange(typed);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("files", where(uri, selection), selectionArgs);
        if (count > 0) notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (values.containsKey("_data")) {
            // A moved or renamed file: its name, type and album follow the new path.
            ContentValues row = new ContentValues();
            row.put("_data", values.getAsString("_data"));
            describe(row);
            row.remove("date_added");
            row.putAll(values);
            values = row;
        }
        int count = db.update("files", values, where(uri, selection), selectionArgs);
        if (count > 0) notifyChange(uri);
        return count;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
