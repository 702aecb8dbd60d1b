/*
 * Exercises the stitch editor on three 200x100 single-colour photos, plus a yellow picture written
 * to the album after the params were built. Three saves are checked in turn: top to bottom with
 * black border lines, then after replacing the middle photo and adding one, then after switching
 * orientation. Each save ends on the share screen, and back returns to the editor with its edits
 * kept. Each later check therefore depends on the steps before it.
 */
package com.prisario.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.manager.params.StitchParams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.Device;

import static com.prisario.photoeditor.EditorPhotos.COLORS;
import static com.prisario.photoeditor.EditorPhotos.assertColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The stitch editor on three 2:1 pictures of one colour each: saved top to bottom, 720 px
 * across, with the black lines chosen, from the top line to the bottom one; then the middle one
 * replaced and one added through the one-photo picker; then side by side, 720 px high.
 */
@RunWith(RobolectricTestRunner.class)
public class StitchEditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesALongPictureEitherWay() throws Exception {
        File album = tmp.newFolder("pictures", "Camera");
        File out = tmp.newFolder("out");
        // 2:1 photos: at 720 px across each one is 360 px high, which gives the sizes asserted
        // below.
        StitchParams params = new StitchParams().setPhotos(EditorPhotos.make(album, 200, 100)).setOutputDir(out.getPath());
        EditorPhotos.newest(album, 200, 100, 0xFFFFFF00);
        Device.installMediaStore(album.getParentFile());
        Device device = new Device(null, false);
        device.start(new Intent(Device.app(), StitchActivity.class).putExtra(StitchParams.TAG, params));
        device.waitFor(1000);
        device.tap("btn_border_line");
        device.tap("Black");
        device.tap("Done");
        Thread.sleep(600);
        device.tap("btn_save");
        device.waitFor(1000);

        Bitmap saved = EditorPhotos.saved(out);
        assertEquals(720, saved.getWidth());
        // Three 360 px bands make 1080, with 2 px of slack.
        assertEquals(1080, saved.getHeight(), 2);
        // Three equal bands have their centres at 1/6, 3/6 and 5/6 of the height.
        assertColor(saved, 0.5f, 1 / 6f, COLORS[0]);
        assertColor(saved, 0.5f, 0.5f, COLORS[1]);
        assertColor(saved, 0.5f, 5 / 6f, COLORS[2]);
        // 0.002 of 720 is pixel 1 from the left; 0.999 of 1080 below is row 1078; together with
        // row 0 these sample the lines on the left, top and bottom.
        assertColor(saved, 0.002f, 0.5f, 0xFF000000);
        assertColor(saved, 0.5f, 0, 0xFF000000);
        assertColor(saved, 0.5f, 0.999f, 0xFF000000);
        assertEquals("PuzzleShareActivity", device.top().getClass().getSimpleName());
        device.back();

        // the middle photo replaced by the newest picture (yellow) and the newest added at the end
        device.slide("stitch_view", "0.5,0.5");
        device.waitFor(500);
        device.tap("Replace");
        // Index 0 is expected to be the yellow picture, the last one written to the album; it is
        // picked again below for Add photo.
        device.tap("picker_photo_image#0");
        device.tap("Add photo");
        device.tap("picker_photo_image#0");
        device.tap("Done");
        Thread.sleep(600);
        device.tap("btn_save");
        device.waitFor(1000);
        saved = EditorPhotos.saved(out);
        // Four 360 px bands: 1440.
        assertEquals(1440, saved.getHeight(), 2);
        // Centres at the odd eighths: first colour, yellow replacement, third colour, added
        // yellow.
        assertColor(saved, 0.5f, 1 / 8f, COLORS[0]);
        assertColor(saved, 0.5f, 3 / 8f, 0xFFFFFF00);
        assertColor(saved, 0.5f, 5 / 8f, COLORS[2]);
        assertColor(saved, 0.5f, 7 / 8f, 0xFFFFFF00);
        device.back();

        Thread.sleep(600);
        device.tap("btn_orientation");
        device.waitFor(1000);
        Thread.sleep(600);
        device.tap("btn_save");
        device.waitFor(1000);
        saved = EditorPhotos.saved(out);
        // Side by side the strip is 720 high, so each 2:1 photo is 1440 wide and four make 5760,
        // within 8 px.
        assertEquals(720, saved.getHeight());
        assertEquals(4 * 1440, saved.getWidth(), 8);
        assertColor(saved, 1 / 8f, 0.5f, COLORS[0]);
        assertColor(saved, 5 / 8f, 0.5f, COLORS[2]);
        // Black only has to appear somewhere; the line positions are not pinned for this
        // orientation.
        assertTrue(EditorPhotos.count(saved, 0xFF000000) > 0);
    }
}
