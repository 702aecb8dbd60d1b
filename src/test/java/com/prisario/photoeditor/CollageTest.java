package com.prisario.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.ViewGroup;

import com.prisario.gallery.Gallery;
import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.activity.PictureSelectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The photo picker and the grid collage: pictures of one colour each, picked in order, saved as a
 * PNG whose cells show them where the layout puts them (four in a grid, then the layout, ratio and
 * background chosen, a cell taken out, a photo and a pattern picked in the gallery's own picker
 * as its background). One test method: the app can be created once a JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageTest {
    static final int[] COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * count pictures of COLORS, one 500x100 picture and a pattern, newest first as the picker lists
     * them.
     */
    private Device open(int count) throws Exception {
        File album = tmp.newFolder("pictures", "Camera");
        for (int i = 0; i <= count; i++) {
            boolean wide = i == count;
            Bitmap bitmap = Bitmap.createBitmap(wide ? 500 : 200, wide ? 100 : 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(wide ? 0xFF808080 : COLORS[i]);
            write(bitmap, new File(album, (wide ? "wide" : "p" + i) + ".png"), i);
        }
        // the pattern: its top half cyan, its bottom half black
        int[] pixels = new int[100 * 100];
        Arrays.fill(pixels, 0, 50 * 100, 0xFF00FFFF);
        Arrays.fill(pixels, 50 * 100, 100 * 100, 0xFF000000);
        write(Bitmap.createBitmap(pixels, 100, 100, Bitmap.Config.ARGB_8888), new File(album, "stripes.png"), count + 1);
        Device.installMediaStore(album.getParentFile());
        Device device = new Device(null, false);
        device.start(new Intent(Device.app(), PictureSelectActivity.class).putExtra("MODULE_ID", 1));
        device.waitFor(1000);
        return device;
    }

    /** Writes bitmap as a PNG, dated order minutes before the first picture. */
    private static void write(Bitmap bitmap, File file, int order) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(1_700_000_000_000L - order * 60_000L);
    }

    /** The newest collage saved. */
    private static File saved() {
        File newest = null;
        for (File file : new File(Environment.getExternalStorageDirectory(), "Pictures/Collage").listFiles()) {
            if (newest == null || file.lastModified() >= newest.lastModified()) newest = file;
        }
        return newest;
    }

    private static void assertColor(Bitmap bitmap, float x, float y, int color) {
        assertEquals(Integer.toHexString(color), Integer.toHexString(bitmap.getPixel((int) (x * bitmap.getWidth()), (int) (y * bitmap.getHeight()))));
    }

    @Test
    public void pickerRefusesAWidePictureAndTheCollageSavesWhatIsChosen() throws Exception {
        Device device = open(4);
        device.tap("picker_photo_image#4");
        assertEquals("This picture is too long or too wide", ShadowToast.getTextOfLatestToast());
        assertTrue(device.texts().contains("0/18 selected"));
        for (int i = 0; i < 4; i++) {
            device.tap("picker_photo_image#" + i);
        }
        assertTrue(device.texts().contains("4/18 selected"));
        device.tap("Start");
        device.waitFor(2000);
        assertEquals("GridCollageActivity", device.top().getClass().getSimpleName());

        device.tap("Save");
        StoreTest.waitUntil(device, () -> device.top().getClass().getSimpleName().equals("PhotoPreviewIntentActivity"));
        File png = saved();
        Bitmap bitmap = BitmapFactory.decodeFile(png.getPath());
        assertEquals(bitmap.getWidth(), bitmap.getHeight());
        assertColor(bitmap, 0.25f, 0.25f, COLORS[0]);
        assertColor(bitmap, 0.75f, 0.25f, COLORS[1]);
        assertColor(bitmap, 0.25f, 0.75f, COLORS[2]);
        assertColor(bitmap, 0.75f, 0.75f, COLORS[3]);
        assertTrue(Gallery.mediaStorePaths().contains(png.getPath()));

        // back in the collage: layout 4 of four (the first on the left half, the others above each
        // other on the right), ratio 3:4 and a black background
        device.back();
        assertEquals("GridCollageActivity", device.top().getClass().getSimpleName());
        device.tap("tab_layout");
        device.tap("Layout 4");
        device.tap("tab_ratio");
        device.tap("3:4");
        device.tap("tab_more");
        device.tap("Black");
        device.tap("Save");
        StoreTest.waitUntil(device, () -> device.top().getClass().getSimpleName().equals("PhotoPreviewIntentActivity"));
        bitmap = BitmapFactory.decodeFile(saved().getPath());
        assertEquals(3 / 4f, bitmap.getWidth() / (float) bitmap.getHeight(), 0.01f);
        assertColor(bitmap, 0.25f, 0.5f, COLORS[0]);
        assertColor(bitmap, 0.75f, 1 / 6f, COLORS[1]);
        assertColor(bitmap, 0.75f, 0.5f, COLORS[2]);
        assertColor(bitmap, 0.75f, 5 / 6f, COLORS[3]);
        assertColor(bitmap, 0.002f, 0.5f, 0xFF000000);

        // the last cell taken out through its panel: three left, in the first layout for three
        device.back();
        ((ViewGroup) device.find("jigsaw_layout")).getChildAt(3).performClick();
        device.tap("Remove");
        StoreTest.waitUntil(device, () -> ((ViewGroup) device.find("jigsaw_layout")).getChildCount() == 3);
        device.tap("Save");
        StoreTest.waitUntil(device, () -> device.top().getClass().getSimpleName().equals("PhotoPreviewIntentActivity"));
        bitmap = BitmapFactory.decodeFile(saved().getPath());
        assertColor(bitmap, 0.25f, 0.25f, COLORS[0]);
        assertColor(bitmap, 0.75f, 0.25f, COLORS[1]);
        assertColor(bitmap, 0.5f, 0.75f, COLORS[2]);

        // the gallery's own picker answers the photo page's Add photo (the wide grey picture: the
        // background, first in the photo row) and the colour page's Pattern (tiled: cyan, black, cyan
        // down the left edge, a tile being a quarter of the width high)
        device.back();
        device.tap("tab_photo");
        device.tap("Add photo");
        assertEquals("PickPhotoActivity", device.top().getClass().getSimpleName());
        device.tap("Albums");
        device.tap("Camera");
        device.tap("item_image_view#4");
        device.waitFor(1000);
        assertTrue(((GridCollageActivity) device.top()).getCollagePaths().get(0).endsWith("wide.png"));
        device.tap("Save");
        StoreTest.waitUntil(device, () -> device.top().getClass().getSimpleName().equals("PhotoPreviewIntentActivity"));
        assertColor(BitmapFactory.decodeFile(saved().getPath()), 0.002f, 0.5f, 0xFF808080);
        device.back();
        device.tap("tab_more");
        device.tap("Pattern");
        device.tap("Albums");
        device.tap("Camera");
        device.tap("item_image_view#5");
        device.waitFor(1000);
        device.tap("Save");
        StoreTest.waitUntil(device, () -> device.top().getClass().getSimpleName().equals("PhotoPreviewIntentActivity"));
        bitmap = BitmapFactory.decodeFile(saved().getPath());
        assertColor(bitmap, 0.002f, 0.04f, 0xFF00FFFF);
        assertColor(bitmap, 0.002f, 0.14f, 0xFF000000);
        assertColor(bitmap, 0.002f, 0.23f, 0xFF00FFFF);
        assertTrue(device.outsideIntents.isEmpty());

        // a picture that cannot be decoded among three: its cell stays empty, the others keep theirs
        File camera = new File(tmp.getRoot(), "pictures/Camera");
        File broken = new File(camera, "broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes());
        }
        java.util.ArrayList<com.prisario.photoeditor.entity.Photo> three = new java.util.ArrayList<>();
        three.add(new com.prisario.photoeditor.entity.Photo(new File(camera, "p0.png").getPath(), 200, 200));
        three.add(new com.prisario.photoeditor.entity.Photo(broken.getPath(), 200, 200));
        three.add(new com.prisario.photoeditor.entity.Photo(new File(camera, "p2.png").getPath(), 200, 200));
        device.start(new Intent(Device.app(), GridCollageActivity.class).putParcelableArrayListExtra("PHOTO_DATUM", three));
        device.waitFor(2000);
        assertEquals(3, ((ViewGroup) device.find("jigsaw_layout")).getChildCount());
        device.tap("Save");
        StoreTest.waitUntil(device, () -> device.top().getClass().getSimpleName().equals("PhotoPreviewIntentActivity"));
        bitmap = BitmapFactory.decodeFile(saved().getPath());
        assertColor(bitmap, 0.25f, 0.25f, COLORS[0]);
        assertColor(bitmap, 0.5f, 0.75f, COLORS[2]);
    }
}
