/*
 * Drives the freestyle editor under Robolectric. Three single-colour photos go into a temporary
 * pictures/Camera album, and a later yellow picture is written there too. The media store is
 * pointed at that album and the activity is started with only the three photos. Background and
 * text choices are tapped through, then saved. The saved bitmap in the output folder is checked by
 * size, by shape against the on-screen canvas, by colours at fixed points and by a pixel count.
 * Back in the editor, the background is swapped for the picker's first picture and the save is
 * checked again.
 */
package com.prisario.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.manager.params.FreestyleParams;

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
 * The freestyle editor on three pictures of one colour each: the default layout for three (two
 * side by side over one, white frames), a black background and a yellow text: the saved picture is the
 * settings' width across, the canvas's shape, with the photos where the layout puts them. Then a
 * picture from the device (the gallery's picker) as the background.
 */
@RunWith(RobolectricTestRunner.class)
public class FreestyleEditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesTheLayoutBackgroundAndText() throws Exception {
        // Nested one level down because the media store is installed on the parent folder, so the
        // picker sees this as its Camera album.
        File album = tmp.newFolder("pictures", "Camera");
        File out = tmp.newFolder("out");
        FreestyleParams params = new FreestyleParams().setPhotos(EditorPhotos.make(album, 200, 200)).setOutputDir(out.getPath());
        // Written after the params were built, so it is in the album but not among the editor's
        // photos; being the last one written, it is the picture the later picker pick expects at
        // index 0.
        EditorPhotos.newest(album, 200, 200, 0xFFFFFF00);
        Device.installMediaStore(album.getParentFile());
        Device device = new Device(null, false);
        device.start(new Intent(Device.app(), FreestyleActivity.class).putExtra(FreestyleParams.TAG, params));
        device.waitFor(1500);
        device.tap("menu_background");
        device.tap("Black");
        device.tap("Done");

        Thread.sleep(600);
        device.tap("menu_text");
        device.waitFor(500);
        device.type("text_input_edit", "Hello");
        device.tap("text_input_done");
        device.tap("Yellow");
        Thread.sleep(600);
        // Looked up before saving, because the save moves on to the share screen; its
        // width-to-height ratio is what the saved picture must keep.
        android.view.View canvas = device.find("freestyle_parent_view");
        device.tap("btn_save");
        device.waitFor(1000);

        Bitmap saved = EditorPhotos.saved(out);
        assertEquals(1080, saved.getWidth());
        // The 0.01 slack covers the height being rounded to whole pixels: a 3:4 canvas gives 0.75,
        // and a saved 1080x1441 gives about 0.7495, which still passes.
        assertEquals(canvas.getWidth() / (float) canvas.getHeight(), saved.getWidth() / (float) saved.getHeight(), 0.01f);
        // Quarter points of the upper half hold the two photos side by side; the centre of the
        // lower half holds the third.
        assertColor(saved, 0.25f, 0.25f, COLORS[0]);
        assertColor(saved, 0.75f, 0.25f, COLORS[1]);
        assertColor(saved, 0.5f, 0.75f, COLORS[2]);
        // About 11 px in from the left edge at half height, outside every photo, so only the
        // chosen background shows there.
        assertColor(saved, 0.01f, 0.5f, 0xFF000000);
        // Counts pixels of exactly this colour; more than 100 shows the typed text was drawn,
        // without pinning where.
        assertTrue(EditorPhotos.count(saved, 0xFFFDD835) > 100);
        // Saving always ends on the share screen, and going back from it returns to the editor
        // with its edits kept.
        assertEquals("PuzzleShareActivity", device.top().getClass().getSimpleName());

        // a picture from the device (the gallery's picker) as the background: the newest, yellow
        device.back();
        device.tap("menu_background");
        device.tap("Pattern");
        device.tap("From the device");
        device.waitFor(1000);
        device.tap("item_image_view#0");
        device.tap("Done");
        Thread.sleep(600);
        device.tap("btn_save");
        device.waitFor(1000);
        saved = EditorPhotos.saved(out);
        // Same left-edge point as before, now expected to show the picked yellow picture instead
        // of black.
        assertColor(saved, 0.01f, 0.5f, 0xFFFFFF00);
    }
}
