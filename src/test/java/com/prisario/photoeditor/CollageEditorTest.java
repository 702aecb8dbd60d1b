package com.prisario.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.manager.params.CollageParams;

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
 * The template collage editor on three pictures of one colour each: the default template for
 * three (one cell over two), the ratio 3:4 chosen, a black text typed: the saved picture is the
 * settings' width across, 3:4, shows the pictures where the template puts them and the text.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageEditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesTheTemplateRatioAndText() throws Exception {
        File album = tmp.newFolder("pictures", "Camera");
        File out = tmp.newFolder("out");
        CollageParams params = new CollageParams().setPhotos(EditorPhotos.make(album, 200, 200)).setOutputDir(out.getPath());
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
        assertEquals(1080, saved.getWidth());
        assertEquals(3 / 4f, saved.getWidth() / (float) saved.getHeight(), 0.005f);
        assertColor(saved, 0.1f, 0.25f, COLORS[0]);
        assertColor(saved, 0.25f, 0.9f, COLORS[1]);
        assertColor(saved, 0.75f, 0.9f, COLORS[2]);
        assertTrue(EditorPhotos.count(saved, 0xFF000000) > 100);
        assertEquals("PuzzleShareActivity", device.top().getClass().getSimpleName());
    }
}
