/*
 * Covers select mode on the pictures page with six photos in three albums. Select all toggles
 * between all six and none. One selected photo is deleted through the confirm dialog, which leaves
 * five files and ends select mode. The more menu opens the album chooser, select_back leaves the
 * mode, and the overflow menu either enters select mode or opens settings.
 */
package com.prisario.gallery.main;

import com.prisario.gallery.Gallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pictures page: long press, select all, bars, delete one, more menu, overflow popup. */
@RunWith(RobolectricTestRunner.class)
public class PicturesSelectionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void selectModeBarsAndActions() throws Exception {
        File folder = tmp.newFolder("pictures");
        Device device = Gallery.open(folder, new Object[][]{{"Camera", 2}, {"Family", 2}, {"Holiday", 2}});

        // A long press both enters select mode and selects the pressed photo.
        device.longPress("item_image_view#0");
        assertTrue(device.texts().contains("1 selected"));
        assertEquals(1, device.viewsById("bottom_menu_delete").size());
        device.tap("select_all");
        assertTrue(device.texts().contains("6 selected"));
        // A second tap on select all clears the selection instead of selecting everything again.
        device.tap("select_all");
        assertTrue(device.texts().contains("0 selected"));
        // Selects only the photo at index 2, so exactly one file is deleted.
        device.tap("item_image_select#2");
        device.tap("bottom_menu_delete");
        assertTrue(device.texts().contains("Cancel"));
        device.tap("Delete"); // the dialog's button: the topmost window comes first
        device.waitFor(1500);
        // Counts the files on disk, so the delete must reach the folder and not just the list.
        assertEquals(5, Gallery.files(folder));
        assertTrue(device.texts().contains("5 photos, 0 videos"));
        assertTrue(device.viewsById("bottom_menu_delete").isEmpty());

        // More on a selection: add to album opens the album chooser.
        device.longPress("item_image_view#0");
        device.tap("bottom_menu_more");
        device.tap("select_more_add_to");
        assertEquals("MoveActivity", device.top().getClass().getSimpleName());
        device.back();
        device.longPress("item_image_view#0");
        // select_back sits in the select-mode bar, which the long press above brings up.
        device.tap("select_back");
        assertTrue(device.viewsById("select_count").isEmpty());

        // Overflow: "select" enters select mode with nothing selected; settings opens its screen.
        device.tap("image_main_iv_function_pup");
        device.tap("popup_editor");
        assertTrue(device.texts().contains("0 selected"));
        device.back();
        device.tap("image_main_iv_function_pup");
        device.tap("popup_setting");
        assertEquals("SettingActivity", device.top().getClass().getSimpleName());
    }
}
