/*
 * Builds a two-photo puzzle, checks the template list for two photos, and checks that the shipped
 * template files hold the right number of cells for counts one to nine. It then flips the first
 * cell horizontally and gives the second a filter, and saves. Finally it samples the saved image,
 * taking each cell as half the width, to see that only the first cell is mirrored.
 */
package com.prisario.gallery.puzzle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;

import com.prisario.photoeditor.puzzle.editor.template.TableParser;
import com.prisario.photoeditor.puzzle.select.PuzzleSelectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import host.Device;
import host.MediaScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The puzzle's templates (those of each photo count are there) and its cell menu: a flipped cell
 * is flipped in the saved puzzle, and a filter can be chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScanner.class)
public class PuzzleCellTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A square picture: a yellow left third, blue elsewhere. */
    static File picture(File folder, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        new Canvas(bitmap).drawRect(0, 0, 100, 300, paint);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Two colours count as near when each of red, green and blue differs by less than 30.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 30 && Math.abs(Color.green(expected) - Color.green(actual)) < 30
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 30;
    }

    @Test
    public void aFlippedCellIsFlippedInTheSavedPuzzle() throws Exception {
        File folder = tmp.newFolder("pictures");
        File camera = new File(folder, "Camera");
        camera.mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture(camera, "IMG_1.png").getPath());
        paths.add(picture(camera, "IMG_2.png").getPath());
        Device.installMediaStore(folder);
        Device device = new Device(null, false);
        device.start(new Intent(Device.app(), PuzzleSelectActivity.class).putStringArrayListExtra("images", paths));
        device.waitFor(300);
        device.tap("Start");
        device.waitFor(300);
        assertEquals("PuzzleActivity", device.top().getClass().getSimpleName());
        // the template page lists the six templates for two; each count's templates are shipped
        assertEquals(6, ((ViewGroup) device.find("template_list")).getChildCount());
        // For every photo count from 1 to 9, each template's parsed XML must have exactly that
        // many cells.
        for (int count = 1; count <= 9; count++) {
            for (int i = 0; i < TableParser.getTemplateCount(count); i++) {
                assertEquals(count, TableParser.parseXml(Device.app(), TableParser.getXmlPath(count, i)).getCeils().size());
            }
        }

        // Cell 0 is flipped horizontally and cell 1 gets filter 3; close_menu ends each cell's
        // menu.
        device.tap("puzzle_cell#0");
        device.tap("flip_horizontal");
        device.tap("close_menu");
        device.tap("puzzle_cell#1");
        device.tap("tag_icon#3");
        // The chosen filter is marked (the host reports a GPU, so the filters take taps).
        assertEquals(device.find("tag_icon#3").getParent().getParent(), device.find("tag_selected").getParent());
        device.tap("close_menu");
        device.tap("Save");
        device.waitFor(500);
        assertEquals("PuzzleShareActivity", device.top().getClass().getSimpleName());

        Bitmap saved = BitmapFactory.decodeFile(device.top().getIntent().getStringExtra("path"));
        int y = saved.getHeight() / 2;
        // Samples sit at 1/8 and 7/8 of each half's width, mid-height. For a 1000-pixel-wide
        // image, half is 500 and the x values are 62, 437, 562 and 937.
        int half = saved.getWidth() / 2;
        // The left cell is flipped: blue on its left, yellow on its right; the right one is not.
        assertTrue(near(Color.BLUE, saved.getPixel(half / 8, y)));
        assertTrue(near(Color.YELLOW, saved.getPixel(half * 7 / 8, y)));
        assertTrue(near(Color.YELLOW, saved.getPixel(half + half / 8, y)));
        assertTrue(near(Color.BLUE, saved.getPixel(half + half * 7 / 8, y)));
    }
}
