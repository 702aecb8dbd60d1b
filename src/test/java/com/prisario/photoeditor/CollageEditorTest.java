/*
 * Makes three single-colour pictures, gives the second a yellow top half, and opens the template
 * collage editor on them through CollageParams. It checks the first save's size, ratio, cell
 * colours and text. Then it returns from the share screen, shapes and rotates the second cell, and
 * saves again. EditorPhotos.saved deletes each file it reads, so the second read sees only the
 * second save.
 */
package com.prisario.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.manager.params.CollageParams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import host.Device;

import static com.prisario.photoeditor.EditorPhotos.COLORS;
import static com.prisario.photoeditor.EditorPhotos.assertColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The template collage editor on three pictures of one colour each (the second yellow above
 * green): the default template for three (one cell over two), the ratio 3:4 chosen, a black text
 * typed: the saved picture is the settings' width across, 3:4, shows the pictures where the
 * template puts them and the text. Then the second photo tapped: its Shape -> Oval and Rotate act
 * on it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageEditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesTheTemplateRatioAndText() throws Exception {
        File album = tmp.newFolder("pictures", "Camera");
        File out = tmp.newFolder("out");
        List<ImageEntity> photos = EditorPhotos.make(album, 200, 200);
        Bitmap halves = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        halves.eraseColor(0xFFFFFF00);
        Canvas canvas = new Canvas(halves);
        // Clipping to the lower half makes the next fill green only below y = 100, and the top
        // half stays yellow.
        canvas.clipRect(0, 100, 200, 200);
        canvas.drawColor(COLORS[1]);
        // Overwrites the file in place; the entity keeps its path and its 200x200 size.
        try (FileOutputStream stream = new FileOutputStream(photos.get(1).getPath())) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        CollageParams params = new CollageParams().setPhotos(photos).setOutputDir(out.getPath());
        Device.installMediaStore(album.getParentFile());
        Device device = new Device(null, false);
        device.start(new Intent(Device.app(), CollageActivity.class).putExtra(CollageParams.TAG, params));
        device.waitFor(1000);
        device.tap("Done");
        device.tap("border_third_tab");
        device.tap("3:4");
        device.tap("Done");

        Thread.sleep(600);
        device.tap("add_text_button");
        device.waitFor(500);
        device.type("text_input_edit", "Hello");
        device.tap("text_input_done");
        device.tap("Black");
        Thread.sleep(600);
        device.tap("save_button");
        device.waitFor(1000);

        Bitmap saved = EditorPhotos.saved(out);
        // 1080 wide at 3:4 means 1440 high; the ratio check allows 0.005.
        assertEquals(1080, saved.getWidth());
        assertEquals(3 / 4f, saved.getWidth() / (float) saved.getHeight(), 0.005f);
        assertColor(saved, 0.1f, 0.25f, COLORS[0]);
        // At 0.9 of the height the lower cells show the bottom of their pictures: green for the
        // second picture, blue for the third.
        assertColor(saved, 0.25f, 0.9f, COLORS[1]);
        assertColor(saved, 0.75f, 0.9f, COLORS[2]);
        // The count samples every second pixel with a tolerance, so over 100 shows a black text of
        // some size was drawn.
        assertTrue(EditorPhotos.count(saved, 0xFF000000) > 100);
        assertEquals("PuzzleShareActivity", device.top().getClass().getSimpleName());

        device.back();
        // The point 0.25, 0.75 of the collage view lies in the lower left cell, which holds the
        // second picture.
        touch(device, 0.25f, 0.75f);
        device.tap("Shape");
        device.tap("Oval");
        device.tap("Done");
        Thread.sleep(300); // not a double tap
        touch(device, 0.25f, 0.75f);
        // the photo tool's Rotate, then the rotate tool's (the menu below has a Rotate too)
        ((ViewGroup) device.find("Shape").getParent()).getChildAt(1).performClick();
        ((ViewGroup) device.find("Flip H").getParent()).getChildAt(0).performClick();
        device.waitFor(1000);
        device.tap("Done");
        device.tap("save_button");
        device.waitFor(1000);
        saved = EditorPhotos.saved(out);
        // The oval leaves this corner of the lower left cell white. The third cell, left alone,
        // keeps its colour out to the edge.
        assertColor(saved, 0.03f, 0.53f, 0xFFFFFFFF);
        assertColor(saved, 0.97f, 0.53f, COLORS[2]);
        assertColor(saved, 0.03f, 0.03f, COLORS[0]);
        // After the rotation the halves lie side by side, green on the left and yellow on the
        // right. A quarter turn clockwise is what moves the top half to the right.
        assertColor(saved, 0.13f, 0.75f, COLORS[1]);
        assertColor(saved, 0.37f, 0.75f, 0xFFFFFF00);
    }

    /** A finger's tap on the collage at x, y (fractions of its size). */
    private static void touch(Device device, float x, float y) {
        View view = device.find("collage_view");
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one time and one point, in view pixels, so the view gets a tap
            // with no movement.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x * view.getWidth(), y * view.getHeight(), 0));
        }
        device.waitFor(500);
    }
}
