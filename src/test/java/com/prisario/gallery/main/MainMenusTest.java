/*
 * Walks the main screen's overflow and title menus, checking each choice both in SettingsPrefs and
 * on screen. View size goes to small and then to large, and the picture sort order flips. The
 * title menu switches to albums, albums sort by name, and the album view changes to grid and back
 * to list. Finally the title menu returns to pictures.
 */
package com.prisario.gallery.main;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.actions.SettingsPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Main menus: each choice persists in SettingsPrefs and the page follows. */
@RunWith(RobolectricTestRunner.class)
public class MainMenusTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void choicesPersistAndPagesFollow() throws Exception {
        Device device = Gallery.open(tmp.newFolder("pictures"), new Object[][]{{"Camera", 2}, {"Beach", 1}});
        device.tap("image_main_iv_function_pup");
        device.tap("popup_view_size");
        device.tap("small_view");
        // Kept only to show that choosing large changes the stored value; the values themselves
        // are never checked.
        int small = SettingsPrefs.getViewSize();
        device.tap("image_main_iv_function_pup");
        device.tap("popup_view_size");
        device.tap("large_view");
        assertTrue(SettingsPrefs.getViewSize() != small);
        boolean reverse = SettingsPrefs.isPicReverse();
        device.tap("image_main_iv_function_pup");
        device.tap("popup_view_mode");
        // The item tapped depends on the current order, so the stored flag flips whatever value it
        // started with.
        device.tap(reverse ? "popup_sort_time" : "popup_sort_reverse");
        assertEquals(!reverse, SettingsPrefs.isPicReverse());

        device.tap("type_title_text");
        device.tap("popup_menu_album");
        // Type 1 goes with the album page and type 0 with the pictures page, as the text checks
        // show.
        assertEquals(1, SettingsPrefs.getType());
        assertTrue(device.texts().contains("Albums"));
        // Album sort by name: Beach before Camera.
        device.tap("image_main_iv_function_pup");
        device.tap("popup_view_sort");
        device.tap("popup_sort_by_name");
        device.waitFor(500);
        List<String> titles = titles(device);
        // The title list is the failure message, so a failure shows the order that was found.
        assertTrue(titles.toString(), titles.indexOf("Beach") < titles.indexOf("Camera"));
        // View as grid swaps the list page for the grid page, and back.
        device.tap("image_main_iv_function_pup");
        device.tap("popup_view_as");
        device.tap("popup_view_as_grid");
        // false stands for the grid view and true for the list view.
        assertFalse(SettingsPrefs.isAlbumViewAs());
        assertFalse(device.viewsById("square_layout").isEmpty()); // the grid page's strip
        // With five albums or fewer, all in the strip, the + button still asks for a new album.
        device.tap("new_album_button");
        assertEquals(1, device.viewsById("dialog_edittext").size());
        // Back closes the new-album dialog before the menu is used again.
        device.back();
        device.tap("image_main_iv_function_pup");
        device.tap("popup_view_as");
        device.tap("popup_view_as_list");
        assertTrue(SettingsPrefs.isAlbumViewAs());
        assertTrue(device.viewsById("square_layout").isEmpty());
        assertTrue(device.texts().contains("Beach"));
        device.tap("type_title_text");
        device.tap("popup_menu_picture");
        assertEquals(0, SettingsPrefs.getType());
    }

    /**
     * Collects the album titles in the order their views are found, for the order check.
     */
    static List<String> titles(Device device) {
        List<String> titles = new ArrayList<>();
        for (android.view.View v : device.viewsById("album_item_title")) titles.add(((android.widget.TextView) v).getText().toString());
        return titles;
    }
}
