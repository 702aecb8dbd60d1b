/*
 * Walks hide and unhide end to end. With no pattern set, hiding the first picture first sends the
 * user to SetPasswordActivtiy; once the pattern, question and answer are saved, the hide goes on
 * and the main screen returns. The test then checks the hidden file on disk, TaskManager's hidden
 * list, the media store and the app's database. Next it unlocks the Privacy page with the same
 * pattern, unhides the picture there, and checks that each is restored. Finally, a WebP picture
 * added straight to the media store repeats the round trip without another pattern.
 */
package com.prisario.gallery.files;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.prisario.file.core.task.TaskManager;
import com.prisario.file.entity.FileEntity;
import com.prisario.gallery.Gallery;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Hide with no pattern set: SetPasswordActivtiy first (pattern twice, question, answer), then the
 * hide goes on; unhide from the Privacy page puts the picture back, a WebP picture (a type that
 * the file library does not list) too.
 */
@RunWith(RobolectricTestRunner.class)
public class HideUnhideTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void hideAfterPatternSetupThenUnhide() throws Exception {
        List<File> files = Gallery.fiveInTwoAlbums(tmp.newFolder("pictures"));
        // The newest picture, shown first in the grid.
        File photo = files.get(4);
        Device device = Gallery.openPictures();

        device.longPress("item_image_view#0");
        device.tap("Hide");
        assertEquals("SetPasswordActivtiy", device.top().getClass().getSimpleName());
        // Drawn twice, once to set the pattern and once to confirm it; later unlocks must use the
        // same points.
        device.draw("safe_lock_lockview", "0,1,2,5");
        device.draw("safe_lock_lockview", "0,1,2,5");
        device.type("applock_secrecy_edit1", "My first pet");
        device.type("applock_secrecy_edit2", "Rex");
        device.tap("applock_secrecy_button");
        // Long enough for the hide to finish after the password screen closes.
        device.waitFor(1500);

        assertEquals("MainActivity", device.top().getClass().getSimpleName());
        assertFalse(photo.exists());
        String[] left = photo.getParentFile().list();
        // The two entries left in the folder include the hidden copy, which stays beside the other
        // pictures, as the parent check below shows.
        assertEquals(2, left.length);
        // Holds FileEntity items, and exactly one hidden file is expected after one hide.
        List hidden = TaskManager.listHiddenFiles();
        assertEquals(1, hidden.size());
        FileEntity record = (FileEntity) hidden.get(0);
        assertTrue(new File(record.data).exists());
        assertEquals(photo.getParent(), new File(record.data).getParent());
        assertFalse(Gallery.mediaStorePaths().contains(photo.getAbsolutePath()));
        assertFalse(Gallery.databasePaths().contains(photo.getAbsolutePath()));
        // Four of the five pictures remain in the grid.
        assertEquals(4, device.viewsById("item_image_view").size());

        // Unhide from the Privacy page, unlocked with the pattern.
        device.tap("type_title_text");
        device.tap("popup_menu_privacy");
        // Unlocks the Privacy page with the pattern set above.
        device.draw("safe_lock_lockview", "0,1,2,5");
        device.waitFor(500);
        device.longPress("item_image_view#0");
        // bottom_menu_public unhides the selected picture.
        device.tap("bottom_menu_public");
        device.waitFor(1500);

        assertTrue(photo.exists());
        // Unhiding moves the file back, so the hidden copy is gone.
        assertFalse(new File(record.data).exists());
        assertTrue(TaskManager.listHiddenFiles().isEmpty());
        assertTrue(Gallery.mediaStorePaths().contains(photo.getAbsolutePath()));
        assertTrue(Gallery.databasePaths().contains(photo.getAbsolutePath()));

        // A new WebP picture, hidden and unhidden the same way, is back in the media store too.
        File webp = new File(photo.getParentFile(), "IMG_2000.webp");
        // Only a plain green WebP is needed, since its content is never checked.
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(webp)) {
            bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, webp.getAbsolutePath());
        // Only the DATA column is given, so the row names the file and nothing else.
        Device.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Waits for the app to pick up the media store change before Pictures is reopened.
        device.waitFor(3000);
        device.tap("type_title_text");
        device.tap("Pictures");
        device.waitFor(500);
        // The WebP is the newest picture, so it is item #0.
        device.longPress("item_image_view#0");
        // The pattern already exists, so Hide goes straight on without the password screen.
        device.tap("Hide");
        device.waitFor(1500);
        assertFalse(webp.exists());
        // The Privacy page is still unlocked.
        device.tap("type_title_text");
        device.tap("popup_menu_privacy");
        device.waitFor(500);
        device.longPress("item_image_view#0");
        device.tap("bottom_menu_public");
        device.waitFor(1500);
        assertTrue(webp.exists());
        assertTrue(Gallery.mediaStorePaths().contains(webp.getAbsolutePath()));
    }
}
