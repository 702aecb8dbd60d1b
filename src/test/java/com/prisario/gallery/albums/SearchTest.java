/*
 * Covers SearchActivity over the places() photos. It checks the suggestions before typing, a
 * search by tag and a narrowing tag, a search with no match, and the history and its clearing. It
 * then acts on a selection of results. Later steps depend on earlier ones: the delete leaves
 * Camera with two photos, which the album details then report, and the rename moves Camera's file
 * on disk.
 */
package com.prisario.gallery.albums;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.prisario.gallery.Gallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import host.Device;
import host.Places;

import static com.prisario.gallery.albums.Albums.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Search: a search by tags, its history and no match; the results' selection actions:
 * delete, share, the album's details, its rename.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Places.class)
public class SearchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void searchesByTagsAndActsOnTheResults() throws Exception {
        List<File> files = places(tmp.newFolder("pictures"));
        Device device = search();
        // Before a search: the places and the albums to start from.
        assertTrue(device.texts().containsAll(List.of("London", "Paris", "Rome", "Camera", "Family", "Holiday")));
        device.type("search_edit", "camera");
        device.waitFor(300);
        // "camera" matches Camera's three photos, and the album itself appears with its count in
        // parentheses.
        assertEquals(3, device.viewsById("item_image_view").size());
        assertTrue(device.texts().contains("Camera (3)"));
        // The search goes into the history.
        ((TextView) device.find("search_edit")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A tag that the results offer narrows them: the pictures of Camera taken in London.
        device.tap("London");
        device.waitFor(300);
        // Only one of Camera's three photos has London coordinates, so one result remains.
        assertEquals(1, device.viewsById("item_image_view").size());
        device.type("search_edit", "zzz");
        device.waitFor(300);
        assertTrue(shown(device, "search_no_result"));
        assertTrue(device.viewsById("item_image_view").isEmpty());
        // Clearing the query shows the empty view, whose history holds the "camera" recorded
        // earlier.
        device.tap("search_clear");
        assertTrue(shown(device, "search_empty_view"));
        assertEquals("camera", text(device, "history_item_text"));
        device.tap("history_clear");
        // OK confirms the clearing prompt, after which the history container is gone from the
        // layout.
        device.tap("OK");
        assertTrue(device.viewsById("history_flexbox").isEmpty());

        // Delete a picture found.
        device.type("search_edit", "camera");
        device.waitFor(300);
        // The long press selects item 0, and the delete then removes files.get(2).
        device.longPress("item_image_view#0");
        assertEquals("1 selected", text(device, "select_count_text"));
        device.tap("image_bar_delete");
        device.tap("dialog_button_ok");
        device.waitFor(800);
        assertFalse(files.get(2).exists());
        assertFalse(Gallery.mediaStorePaths().contains(files.get(2).getAbsolutePath()));
        // The file and its media store path are gone, and the results drop from 3 to 2.
        assertEquals(2, device.viewsById("item_image_view").size());
        // Share the pictures found.
        device.longPress("item_image_view#0");
        device.tap("image_bar_share");
        assertEquals("ShareActivity", top(device));
        // Back at once, out of the share screen and of the selection: the screen had its own copy.
        device.back();
        device.back();
        device.waitFor(600);
        // The album found: its details, then a rename (an empty name is refused).
        device.longPress("search_album_cover#0");
        device.tap("album_open");
        assertEquals("DetailAlbumActivity", top(device));
        assertEquals("Camera", text(device, "detail_name"));
        assertEquals("2", text(device, "detail_count"));
        assertEquals(files.get(0).getParent(), text(device, "detail_path"));
        device.back();
        device.tap("album_rename");
        // A name of a single space is refused, so files.get(0) stays where it was.
        device.type("dialog_edittext", " ");
        device.tap("dialog_confirm");
        assertTrue(files.get(0).exists());
        device.type("dialog_edittext", "Trips");
        device.tap("dialog_confirm");
        device.waitFor(800);
        // The renamed album sits beside the old one under the same parent and keeps its file
        // names.
        assertTrue(new File(files.get(0).getParentFile().getParentFile(), "Trips/IMG_1000.jpg").exists());
        assertFalse(files.get(0).exists());
    }
}
