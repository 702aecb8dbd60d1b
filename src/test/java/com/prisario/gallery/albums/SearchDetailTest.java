package com.prisario.gallery.albums;

import android.content.Intent;
import android.media.ExifInterface;
import android.view.View;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Issue 17: the search (tags, history, no match, the results' selection actions), the details
 * pages, the preview opened from the results. One app a test class (the app builds its Application
 * once a process), so the jobs run one after the other in one test, each in its own step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Places.class)
public class SearchDetailTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Camera: IMG_1000 (Paris, May 1), IMG_1001 (Paris), IMG_1002 (London, Jun 12); Holiday: IMG_1003 (Rome); Family: IMG_1004. */
    private List<File> photos() throws Exception {
        File folder = tmp.newFolder("pictures");
        List<File> files = Device.makePhotos(folder, new Object[][]{
                {"Camera", "2024:05:01 09:30:00", 48.8584, 2.2945},
                {"Camera", "2024:05:01 17:10:00", 48.8606, 2.3376},
                {"Camera", "2024:06:12 12:00:00", 51.5007, -0.1246},
                {"Holiday", "2024:07:20 15:45:00", 41.8902, 12.4922},
                {"Family", "2024:03:03 18:00:00", null, null},
        });
        ExifInterface exif = new ExifInterface(files.get(1).getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "Pixelcam");
        exif.setAttribute(ExifInterface.TAG_F_NUMBER, "2.8");
        exif.saveAttributes();
        Device.installMediaStore(folder);
        return files;
    }

    /** The search page over the scanned gallery, its places resolved. */
    private static Device search() {
        Device device = new Device(null, false);
        Device.scanGallery();
        device.start(new Intent().setClassName(Device.app(), "com.prisario.gallery.activity.SearchActivity"));
        device.waitFor(2000);
        return device;
    }

    private static String text(Device device, String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    private static boolean shown(Device device, String id) {
        return device.find(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void searchDetailsAndPreview() throws Exception {
        List<File> files = photos();
        Device device = search();
        searchByTagsHistoryAndNoMatch(device);
        detailsOfOneItemAndOfSeveral(device, files);
        previewOfAResultReachesWallpaperShareAndMove(device, files);
        resultsSelectionDeleteShareAlbumDetailsAndRename(device, files);
    }

    private void searchByTagsHistoryAndNoMatch(Device device) {
        // Before a search: the places and the albums to start from.
        assertTrue(device.texts().containsAll(List.of("London", "Paris", "Rome", "Camera", "Family", "Holiday")));

        device.type("search_edit", "camera");
        device.waitFor(300);
        assertEquals(3, device.viewsById("item_image_view").size());
        assertTrue(device.texts().contains("Camera (3)"));
        // The search goes into the history.
        ((TextView) device.find("search_edit")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A tag that the results offer narrows them: the pictures of Camera taken in London.
        device.tap("London");
        device.waitFor(300);
        assertEquals(1, device.viewsById("item_image_view").size());

        device.type("search_edit", "zzz");
        device.waitFor(300);
        assertTrue(shown(device, "search_no_result"));
        assertTrue(device.viewsById("item_image_view").isEmpty());

        device.tap("search_clear");
        assertTrue(shown(device, "search_empty_view"));
        assertEquals("camera", text(device, "history_item_text"));
        device.tap("history_clear");
        device.tap("OK");
        assertTrue(device.viewsById("history_flexbox").isEmpty());
    }

    private void resultsSelectionDeleteShareAlbumDetailsAndRename(Device device, List<File> files) {
        device.type("search_edit", "camera");
        device.waitFor(300);

        // Delete a picture found.
        device.longPress("item_image_view#0");
        assertEquals("1 selected", text(device, "select_count_text"));
        device.tap("image_bar_delete");
        device.tap("dialog_button_ok");
        device.waitFor(800);
        assertFalse(files.get(2).exists());
        assertFalse(Gallery.mediaStorePaths().contains(files.get(2).getAbsolutePath()));
        assertEquals(2, device.viewsById("item_image_view").size());

        // Share the pictures found.
        device.longPress("item_image_view#0");
        device.tap("image_bar_share");
        assertEquals("ShareActivity", device.top().getClass().getSimpleName());
        device.waitFor(600);
        device.back();
        device.back();

        // The album found: its details, then a rename (an empty name is refused).
        device.longPress("search_album_cover#0");
        device.tap("album_open");
        assertEquals("DetailAlbumActivity", device.top().getClass().getSimpleName());
        assertEquals("Camera", text(device, "detail_name"));
        assertEquals("2", text(device, "detail_count"));
        assertEquals(files.get(0).getParent(), text(device, "detail_path"));
        device.back();
        device.tap("album_rename");
        device.type("dialog_edittext", " ");
        device.tap("dialog_confirm");
        assertTrue(files.get(0).exists());
        device.type("dialog_edittext", "Trips");
        device.tap("dialog_confirm");
        device.waitFor(800);
        assertTrue(new File(files.get(0).getParentFile().getParentFile(), "Trips/IMG_1000.jpg").exists());
        assertFalse(files.get(0).exists());
    }

    private void detailsOfOneItemAndOfSeveral(Device device, List<File> files) {
        device.type("search_edit", "paris");
        device.waitFor(300);

        // One picture: from the preview of a result.
        device.tap("item_image_view#0");
        device.tap("preview_more");
        device.tap("Details");
        assertEquals("DetailPreviewActivity", device.top().getClass().getSimpleName());
        assertEquals("IMG_1001.jpg", text(device, "detail_name"));
        assertEquals("Paris", text(device, "detail_address"));
        assertEquals(files.get(1).getPath(), text(device, "detail_path"));
        assertEquals("0.0MP, 160 × 120", text(device, "detail_resolution"));
        assertEquals("Pixelcam", text(device, "detail_make"));
        assertEquals("2.8", text(device, "detail_aperture"));
        assertTrue(device.viewsById("detail_duration_layout").isEmpty());
        device.tap("detail_close");
        device.back();

        // Several: their count and their size together.
        device.longPress("item_image_view#0");
        device.tap("item_image_view#1");
        device.tap("image_bar_more");
        device.tap("Details");
        assertEquals("DetailActivity", device.top().getClass().getSimpleName());
        assertEquals("2 items selected", text(device, "detail_multi_count"));
        long size = files.get(0).length() + files.get(1).length();
        assertEquals(android.text.format.Formatter.formatFileSize(device.top(), size).toUpperCase(), text(device, "detail_multi_size"));
        device.tap("detail_close");
        device.back();
    }

    private void previewOfAResultReachesWallpaperShareAndMove(Device device, List<File> files) {
        device.type("search_edit", "holiday");
        device.waitFor(300);
        device.tap("item_image_view#0");
        assertTrue(shown(device, "preview_pager"));

        device.tap("preview_wallpaper");
        assertEquals("SetWallpaperActivity", device.top().getClass().getSimpleName());
        device.back();
        device.tap("preview_share");
        assertEquals("ShareActivity", device.top().getClass().getSimpleName());
        device.back();
        device.tap("preview_move");
        assertEquals("MoveToAlbumActivity", device.top().getClass().getSimpleName());
        device.tap("Family");
        device.waitFor(800);
        File moved = new File(files.get(4).getParentFile(), "IMG_1003.jpg");
        assertTrue(moved.exists());
        assertFalse(files.get(3).exists());
        assertTrue(Gallery.mediaStorePaths().contains(moved.getAbsolutePath()));
        device.back();
    }
}
