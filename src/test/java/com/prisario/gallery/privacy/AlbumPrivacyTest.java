/*
 * Hides four Camera photos with dates from Jan 1 to Jan 4, then opens their private album and runs
 * through its menus and selection actions. The album is opened with a GroupEntity that carries
 * only the bucket name. The steps build on each other: the column change and list view stay in
 * effect for the later steps. Moving one picture out of privacy leaves three, and moving one more
 * to a new private album leaves two. Removing the rest from the album empties the view, while they
 * stay among the hidden files.
 */
package com.prisario.gallery.privacy;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.file.core.task.TaskManager;
import com.prisario.gallery.Gallery;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import host.Device;
import privacy.PrivacyManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A private album: pictures hidden by the gallery's Hide show in it; columns, view as list (real
 * names), sort by name, select all; the selection's menu: move out of privacy, move to a new
 * private album, remove from the album.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPrivacyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void privateAlbumShowsAndActsOnHiddenPictures() throws Exception {
        // Each row gives an album, an EXIF-style date and two null fields; the four photos are
        // made in date order.
        List<File> photos = Gallery.make(tmp.newFolder("pictures"), new Object[][]{
                {"Camera", "2024:01:01 10:00:00", null, null}, {"Camera", "2024:01:02 10:00:00", null, null},
                {"Camera", "2024:01:03 10:00:00", null, null}, {"Camera", "2024:01:04 10:00:00", null, null}});
        Device device = Gallery.openPictures();
        SettingsPrefs.setPassword("0,1,2,5");
        SettingsPrefs.setQuestion("Q");
        SettingsPrefs.setAnswer("A");
        device.longPress("item_image_view#0");
        device.tap("select_all");
        device.tap("Hide");
        device.waitFor(1500);
        assertEquals(4, TaskManager.listHiddenFiles().size());

        // Only the bucket name is set, which is enough for the screen to list the "Camera"
        // pictures.
        GroupEntity camera = new GroupEntity();
        camera.setBucketName("Camera");
        device.start(new Intent(Device.app(), AlbumPrivacyActivity.class).putExtra("group_entity", camera));
        device.waitFor(1000);
        assertEquals("AlbumPrivacyActivity", device.top().getClass().getSimpleName());
        assertTrue(device.texts().contains("Camera"));
        assertEquals(4, device.viewsById("privacy_item_image").size());

        // Columns: the small view gives more columns.
        RecyclerView grid = (RecyclerView) device.find("privacy_recycler");
        // The span count is taken before the change so the small view can be compared with it.
        int columns = ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
        device.tap("title_menu");
        device.tap("Columns");
        device.tap("small_view");
        assertTrue(((GridLayoutManager) grid.getLayoutManager()).getSpanCount() > columns);

        // View as list: the real names, sorted by name.
        device.tap("title_menu");
        device.tap("View as");
        device.tap("Show as list");
        device.tap("OK");
        device.tap("title_menu");
        device.tap("Sort by");
        device.tap("Name");
        device.tap("OK");
        device.waitFor(500);
        List<String> texts = device.texts();
        int first = texts.indexOf(photos.get(0).getName());
        // Each list row adds two texts, so after sorting by name the fourth photo's name sits six
        // entries after the first: if the first is at index 10, the fourth is at 16.
        assertTrue(texts.toString(), first >= 0 && texts.indexOf(photos.get(3).getName()) == first + 2 * 3);

        // Select all.
        device.tap("title_menu");
        device.tap("Select");
        assertTrue(device.texts().contains("4 selected"));
        // Back leaves the select-all mode without acting on it.
        device.back();

        // One picture out of privacy: it is back in its folder.
        device.longPress("privacy_item_image#0");
        device.tap("preview_more");
        device.tap("Move out of privacy");
        device.waitFor(1500);
        assertTrue(photos.get(0).exists());
        assertEquals(3, device.viewsById("privacy_item_image").size());

        // One to a new private album.
        device.longPress("privacy_item_image#0");
        device.tap("preview_more");
        device.tap("Move to");
        assertEquals("MoveToPrivacyAlbumActivity", device.top().getClass().getSimpleName());
        device.tap("New album");
        // The new album's name is typed into the dialog, and the picture is moved there.
        device.type("dialog_edittext", "Secret");
        device.tap("dialog_confirm");
        device.waitFor(1000);
        assertEquals("AlbumPrivacyActivity", device.top().getClass().getSimpleName());
        assertEquals(1, PrivacyManager.getInstance().getAlbumEntries("Secret").size());
        // The moved picture leaves this album, so 2 remain.
        assertEquals(2, device.viewsById("privacy_item_image").size());

        // The rest removed from the album (they stay private).
        device.back();
        device.tap("title_menu");
        device.tap("Select");
        device.tap("preview_more");
        device.tap("Remove from album");
        device.waitFor(1000);
        assertEquals(0, device.viewsById("privacy_item_image").size());
        // Of the four hidden pictures only the one moved out of privacy is no longer hidden, so 3
        // remain hidden after the removal.
        assertEquals(3, TaskManager.listHiddenFiles().size());
    }
}
