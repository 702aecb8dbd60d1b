/*
 * Checks that the app's picture database follows a picture rewritten on disk. The test builds a
 * picture library, opens the picture list, and overwrites one file with a larger image. It then
 * updates that file's media store row the way a scanner would and lets the app's observer run for
 * eight seconds before reading the stored row back. The first update selects the collection by
 * path. The second update targets the item's own URI, built from its _id, so the app must also
 * react to a notification for a single row.
 */
package com.prisario.gallery.files;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;

/**
 * A picture changed on disk (and re-indexed by the device): the app's database follows, also when
 * the store announces only the picture's own row.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanChangeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void scannerUpdatesChangedFile() throws Exception {
        List<File> files = Gallery.fiveInTwoAlbums(tmp.newFolder("pictures"));
        File photo = files.get(2);
        Device device = Gallery.openPictures();
        // The width before the overwrite is 160, so the later reading of 320 can only come from a
        // rescan and not from the old row.
        assertEquals(160, Gallery.stored(photo.getAbsolutePath()).getWidth());

        // Another app overwrites the picture; the device's media scanner re-reads it.
        Bitmap bigger = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bigger.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put("width", 320);
        values.put("height", 240);
        values.put("_size", photo.length());
        // File.lastModified is in milliseconds and the store's date_modified column is in seconds,
        // so 1,700,000,000,123 ms is written as 1,700,000,000.
        values.put("date_modified", photo.lastModified() / 1000);
        Device.app().getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values,
                "_data=?", new String[]{photo.getAbsolutePath()});
        // The app's media store observer rescans after its delay.
        device.waitFor(8000);

        ImageEntity row = Gallery.stored(photo.getAbsolutePath());
        assertEquals(320, row.getWidth());
        assertEquals(photo.length(), row.getSize());
        // The count stays at five: the rescan replaced the row for this path rather than adding a
        // second one.
        assertEquals(5, Gallery.databasePaths().size());

        // Another app changes the picture again and updates its own row: the store notifies that
        // item's URI only.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Moving the time ten seconds ahead makes the second date_modified differ from the first,
        // even when both rewrites fall within the same second.
        photo.setLastModified(photo.lastModified() + 10000);
        long id;
        try (Cursor cursor = Device.app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data=?", new String[]{photo.getAbsolutePath()}, null)) {
            // The row must exist because the first update already matched this path; the cursor is
            // closed before the update below.
            cursor.moveToFirst();
            id = cursor.getLong(0);
        }
        // The same ContentValues is reused, and all four keys are put again, so no value from the
        // first update remains.
        values.put("width", 640);
        values.put("height", 480);
        values.put("_size", photo.length());
        values.put("date_modified", photo.lastModified() / 1000);
        // With a null selection, only the row at this item URI changes, and the store announces
        // only that URI.
        Device.app().getContentResolver().update(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id),
                values, null, null);
        device.waitFor(8000);
        assertEquals(640, Gallery.stored(photo.getAbsolutePath()).getWidth());
    }
}
