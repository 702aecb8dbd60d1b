/*
 * Puts three single-colour pictures in the gallery and starts a grid collage with the red and
 * green ones. It opens the cutout screen for the blue picture twice: the first time it leaves with
 * Back, the second time it finishes with Shape and Done. The collage's sticker count tells these
 * two apart. The saved collage is then scanned for exactly blue pixels to show the sticker is a
 * disc.
 */
package com.prisario.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.PictureSelectActivity;
import com.prisario.photoeditor.myview.sticker.StickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The cutout screen from the grid collage on a red and a green picture: the blue picture picked
 * for a cutout opens it; Back adds nothing; the circle kept with Shape and Done comes back as a
 * sticker, and the saved collage shows a blue disc (the cut is transparent around it).
 */
@RunWith(RobolectricTestRunner.class)
public class CutoutTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theGridCollageAddsTheCutOfAPicture() throws Exception {
        File album = tmp.newFolder("pictures", "Camera");
        List<ImageEntity> photos = EditorPhotos.make(album, 200, 200);
        for (int i = 0; i < photos.size(); i++) {
            // Each picture is a minute older than the one before, so the pickers list red, green
            // and blue at 0, 1 and 2.
            new File(photos.get(i).getPath()).setLastModified(1_700_000_000_000L - i * 60_000L);
        }
        Device.installMediaStore(album.getParentFile());
        Device.scanGallery();
        Device device = new Device(null, false);
        device.start(new Intent(Device.app(), PictureSelectActivity.class).putExtra("MODULE_ID", 1));
        device.waitFor(1000);
        device.tap("picker_photo_image#0");
        device.tap("picker_photo_image#1");
        device.tap("Start");
        device.waitFor(2000);
        device.tap("tab_photo");
        device.tap("Cutout");

        device.tap("Pick a picture to cut out");
        device.waitFor(1000);
        // Index 2 is the blue picture.
        device.tap("item_image_view#2");
        device.waitFor(1000);
        assertEquals("CutoutActivity", device.top().getClass().getSimpleName());
        device.back();
        assertEquals("GridCollageActivity", device.top().getClass().getSimpleName());
        // Leaving the cutout with Back must add no sticker.
        assertEquals(0, ((StickerView) device.find("sticker_view")).getStickerCount());

        device.tap("Pick a picture to cut out");
        device.waitFor(1000);
        device.tap("item_image_view#2");
        device.waitFor(1000);
        device.tap("Shape");
        device.tap("Done");
        device.waitFor(1000);
        assertEquals(1, ((StickerView) device.find("sticker_view")).getStickerCount());

        device.tap("Save");
        StoreTest.waitUntil(device, () -> device.top().getClass().getSimpleName().equals("PhotoPreviewIntentActivity"));
        File saved = null;
        for (File file : new File(Environment.getExternalStorageDirectory(), "Pictures/Collage").listFiles()) {
            saved = file;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        // the blue pixels fill about pi/4 of the (near) square around them: a disc
        int left = bitmap.getWidth(), top = bitmap.getHeight(), right = 0, bottom = 0, blue = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == EditorPhotos.COLORS[2]) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                    blue++;
                }
            }
        }
        // The disc must be wider than a quarter of the picture, so a few stray pixels can't pass.
        assertTrue(right - left > bitmap.getWidth() / 4);
        // Height over width within 0.04 of 1, so the shape is round rather than stretched.
        assertEquals(1, (bottom - top) / (double) (right - left), 0.04);
        // A disc fills pi/4, about 0.785, of its bounding square, while a full square fills 1. A
        // disc 100 pixels across has about 7854 blue pixels out of 10000. The + 1 counts both edge
        // rows and columns.
        assertEquals(Math.PI / 4, blue / (double) ((right - left + 1) * (bottom - top + 1)), 0.03);
    }
}
