package com.prisario.gallery.main;

import com.prisario.gallery.Gallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Albums tab: list with the divider, drag to reorder (list and grid), open, select mode, rename, details, create album. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1000dp", shadows = host.Places.class)
public class AlbumsTabTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void albumListAndItsActions() throws Exception {
        // One album a month; one picture of A6 was taken in Paris.
        Gallery.make(tmp.newFolder("pictures"), new Object[][]{
                {"A1", "2024:01:01 10:00:00", null, null}, {"A2", "2024:02:02 10:00:00", null, null},
                {"A3", "2024:03:03 10:00:00", null, null}, {"A4", "2024:04:04 10:00:00", null, null},
                {"A5", "2024:05:05 10:00:00", null, null}, {"A6", "2024:06:06 10:00:00", null, null},
                {"A6", "2024:06:06 10:01:00", 48.8584, 2.2945}});
        Device device = Gallery.openPictures();
        device.tap("type_title_text");
        device.tap("popup_menu_album");
        device.waitFor(500);
        // Seven albums with Places: five above the divider, two below it; the divider collapses
        // and expands.
        assertEquals(7, device.viewsById("album_item_title").size());
        device.tap("divide_expand_icon");
        assertEquals(5, device.viewsById("album_item_title").size());
        assertTrue(device.texts().contains("(2)"));
        device.tap("divide_expand_icon");
        assertEquals(7, device.viewsById("album_item_title").size());

        // Drag to reorder (select mode shows the handles): A1 below A2, then A5 up across the
        // divider; the order and the divider hold after a switch to Pictures and back.
        device.longPress("A2");
        device.drag("drag_handle#1", "drag_handle#3");
        device.drag("drag_handle#5", "drag_handle#4");
        device.back();
        assertTrue(device.viewsById("bottom_menu_rename").isEmpty()); // the select bar slid out
        device.tap("type_title_text");
        device.tap("popup_menu_picture");
        device.tap("type_title_text");
        device.tap("popup_menu_album");
        device.waitFor(500);
        assertEquals(java.util.Arrays.asList("Places", "A2", "A1", "A3", "A4", "A5", "A6"), titles(device));
        device.tap("divide_expand_icon");
        assertTrue(device.texts().contains("(1)"));
        device.tap("divide_expand_icon");

        device.tap("A6");
        assertEquals("AlbumImageActivity", device.top().getClass().getSimpleName());
        device.back();

        device.longPress("A2");
        assertTrue(device.texts().contains("1 selected"));
        device.tap("bottom_menu_rename");
        device.type("dialog_edittext", "Trip");
        device.tap("dialog_confirm");
        device.waitFor(1000);
        assertTrue(device.texts().contains("Trip"));

        device.longPress("A6");
        device.tap("bottom_menu_details");
        assertTrue(device.texts().contains("A6"));
        assertTrue(device.texts().contains(tmp.getRoot().getAbsolutePath() + "/pictures/A6"));
        device.back();

        // The grid: the strip holds the first five albums, the grid A5 and A6 under it; a long
        // press drags A5 onto A6's place, and the order holds after a new start.
        device.tap("image_main_iv_function_pup");
        device.tap("popup_view_as");
        device.tap("popup_view_as_grid");
        device.waitFor(500);
        assertEquals(java.util.Arrays.asList("A5", "A6"), grid(device));
        // Two configuration changes (rotations) add no spacing decoration to the grid.
        android.view.View grid = device.find("A5");
        while (!(grid instanceof androidx.recyclerview.widget.RecyclerView)) grid = (android.view.View) grid.getParent();
        int decorations = ((androidx.recyclerview.widget.RecyclerView) grid).getItemDecorationCount();
        device.top().onConfigurationChanged(device.top().getResources().getConfiguration());
        device.top().onConfigurationChanged(device.top().getResources().getConfiguration());
        device.waitFor(500);
        assertEquals(decorations, ((androidx.recyclerview.widget.RecyclerView) grid).getItemDecorationCount());
        assertEquals(java.util.Arrays.asList("A5", "A6"), grid(device));
        device.drag("A5", "A6");
        device.back();
        assertEquals(java.util.Arrays.asList("A6", "A5"), grid(device));
        device.top().finish();
        device.launch();
        device.waitFor(2500);
        assertEquals(java.util.Arrays.asList("A6", "A5"), grid(device));

        device.tap("new_album_button");
        device.type("dialog_edittext", "NewOne");
        device.tap("dialog_confirm");
        assertEquals("SelectActivity", device.top().getClass().getSimpleName());
        assertEquals("NewOne", device.top().getIntent().getStringExtra("key_path"));
    }

    private static java.util.List<String> grid(Device device) {
        java.util.List<String> titles = titles(device);
        return titles.subList(titles.size() - 2, titles.size());
    }

    private static java.util.List<String> titles(Device device) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (android.view.View v : device.viewsById("album_item_title")) {
            titles.add(((android.widget.TextView) v).getText().toString());
        }
        return titles;
    }
}
