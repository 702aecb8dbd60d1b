/*
 * Makes three gallery pictures with distinct dates and scans them into the gallery database. It
 * opens the stitch picker with a preselection that includes a path in the hidden folder. The
 * stitch editor's intent gives the photo order after the drag, and the saved picture, written to
 * the folder set on MediaLoader, is checked band by band against that order.
 */
package com.prisario.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;

import com.prisario.file.core.task.TaskManager;
import com.prisario.gallery.actions.ObjectCache;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.ads.MediaLoader;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.params.StitchParams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Device;

import static com.prisario.photoeditor.EditorPhotos.assertColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The collage picker for the stitch (9 at most) over three pictures of the gallery: a private
 * photo handed in is refused, a tenth pick is refused, a drag in the selected strip reorders it,
 * Start opens the stitch editor with the photos in that order; its save writes them in that order
 * to the picker's folder and the share screen shows the saved picture.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageSelectTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void picksReordersAndOpensTheEditor() throws Exception {
        File album = tmp.newFolder("pictures", "Camera");
        File out = tmp.newFolder("out");
        List<ImageEntity> photos = EditorPhotos.make(album, 200, 100);
        for (int i = 0; i < 3; i++) {
            // The pictures are one minute apart and p2 is newest, so the gallery's order is fixed.
            new File(photos.get(i).getPath()).setLastModified(1700000000000L + i * 60000L);
        }
        Device.installMediaStore(album.getParentFile());
        Device.scanGallery();
        // The stitch save writes here, and EditorPhotos.saved expects this folder to hold exactly
        // one file.
        MediaLoader.outputDir = out.getPath();
        List<ImageEntity> grid = DBManager.getInstance().queryAllImages();
        ImageEntity hidden = new ImageEntity();
        hidden.setPath(TaskManager.hiddenDir + "/secret.png");
        // The hidden photo is handed in with the first gallery photo; only the gallery photo may
        // count, hence 1/9.
        ObjectCache.put("selected_images_data", new ArrayList<>(Arrays.asList(hidden, grid.get(0))));
        Device device = new Device(null, false);
        device.start(new Intent(Device.app(), CollageSelectActivity.class).putExtra("type", 3));
        device.waitFor(1000);
        assertTrue(device.texts().contains("1/9 selected"));

        // Nine more taps would make ten picks; the count has to stop at 9/9.
        for (int i = 0; i < 9; i++) {
            device.tap("picker_photo_image#1");
        }
        assertTrue(device.texts().contains("9/9 selected"));
        device.tap("Clear");
        device.tap("picker_photo_image#0");
        device.tap("picker_photo_image#1");
        device.tap("picker_photo_image#2");
        device.drag("picker_selected_image#0", "picker_selected_image#2");
        device.tap("Start");
        device.waitFor(1000);
        assertEquals("StitchActivity", device.top().getClass().getSimpleName());
        StitchParams params = device.top().getIntent().getParcelableExtra(StitchParams.TAG);
        // The order expected after the drag, compared path by path.
        assertEquals(paths(Arrays.asList(grid.get(1), grid.get(0), grid.get(2))), paths(params.getPhotos()));

        Thread.sleep(600);
        device.tap("btn_save");
        device.waitFor(1000);
        Bitmap saved = EditorPhotos.saved(out);
        // Stitched photos are stacked, each a third of the height, so their centres lie at 1/6,
        // 1/2 and 5/6.
        assertEquals(720, saved.getWidth());
        int[] order = new int[3];
        for (int i = 0; i < 3; i++) {
            // Names are pN.png, so the character at index 1 is N, the index into COLORS; for
            // example p2.png gives 2, which is blue.
            order[i] = Integer.parseInt(new File(params.getPhotos().get(i).getPath()).getName().substring(1, 2));
            assertColor(saved, 0.5f, (2 * i + 1) / 6f, EditorPhotos.COLORS[order[i]]);
        }
        assertEquals("PuzzleShareActivity", device.top().getClass().getSimpleName());
    }

    /**
     * Reduces the entities to their paths, in order, so two lists of different entity objects
     * compare by path.
     */
    private static List<String> paths(List<ImageEntity> photos) {
        List<String> paths = new ArrayList<>();
        for (ImageEntity photo : photos) {
            paths.add(photo.getPath());
        }
        return paths;
    }
}
