package com.prisario.gallery.files;

import com.prisario.file.core.task.TaskManager;
import com.prisario.file.entity.FileEntity;
import com.prisario.gallery.Gallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Hide with no pattern set: SetPasswordActivtiy first (pattern twice, question, answer), then the
 * hide goes on; unhide from the Privacy page puts the picture back.
 */
@RunWith(RobolectricTestRunner.class)
public class HideUnhideTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void hideAfterPatternSetupThenUnhide() throws Exception {
        List<File> files = Gallery.fiveInTwoAlbums(tmp.newFolder("pictures"));
        File photo = files.get(4);
        Device device = Gallery.openPictures();

        device.longPress("item_image_view#0");
        device.tap("Hide");
        assertEquals("SetPasswordActivtiy", device.top().getClass().getSimpleName());
        device.draw("safe_lock_lockview", "0,1,2,5");
        device.draw("safe_lock_lockview", "0,1,2,5");
        device.type("applock_secrecy_edit1", "My first pet");
        device.type("applock_secrecy_edit2", "Rex");
        device.tap("applock_secrecy_button");
        device.waitFor(1500);

        assertEquals("MainActivity", device.top().getClass().getSimpleName());
        assertFalse(photo.exists());
        String[] left = photo.getParentFile().list();
        assertEquals(2, left.length);
        List hidden = TaskManager.listHiddenFiles();
        assertEquals(1, hidden.size());
        FileEntity record = (FileEntity) hidden.get(0);
        assertTrue(new File(record.data).exists());
        assertEquals(photo.getParent(), new File(record.data).getParent());
        assertFalse(Gallery.mediaStorePaths().contains(photo.getAbsolutePath()));
        assertFalse(Gallery.databasePaths().contains(photo.getAbsolutePath()));
        assertEquals(4, device.viewsById("item_image_view").size());

        // Unhide from the Privacy page, unlocked with the pattern.
        device.tap("type_title_text");
        device.tap("popup_menu_privacy");
        device.draw("safe_lock_lockview", "0,1,2,5");
        device.waitFor(500);
        device.longPress("item_image_view#0");
        device.tap("bottom_menu_public");
        device.waitFor(1500);

        assertTrue(photo.exists());
        assertFalse(new File(record.data).exists());
        assertTrue(TaskManager.listHiddenFiles().isEmpty());
        assertTrue(Gallery.mediaStorePaths().contains(photo.getAbsolutePath()));
        assertTrue(Gallery.databasePaths().contains(photo.getAbsolutePath()));
    }
}
