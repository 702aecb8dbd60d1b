/*
 * Opens the details screens three ways from the search page: one picture through its preview's
 * menu, one video through the selection bar, and two pictures together. Places and Retriever are
 * shadowed, so place names and video data come from them. For single items it checks the name,
 * path, place, resolution, camera tags and duration, and for several items their count and
 * combined size. Rows without data must be absent from the layout.
 */
package com.prisario.gallery.albums;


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
import host.Retriever;

import static com.prisario.gallery.albums.Albums.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Details: the details of one picture (from its preview), of a video (its duration) and of
 * several (count and size); a place shows as the place only, never as a title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Places.class, Retriever.class})
public class DetailsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void detailsOfOneItemAndOfSeveral() throws Exception {
        File folder = tmp.newFolder("pictures");
        // The video is written into Family's folder before places() installs the media store over
        // the folder.
        video(new File(folder, "Family/VID_1.mp4"));
        List<File> files = places(folder);
        Device device = search();
        device.type("search_edit", "paris");
        device.waitFor(300);
        // One picture: from the preview of a result.
        device.tap("item_image_view#0");
        device.tap("preview_more");
        device.tap("Details");
        assertEquals("DetailPreviewActivity", top(device));
        assertEquals("IMG_1001.jpg", text(device, "detail_name"));
        assertEquals("Paris", text(device, "detail_address"));
        // The place is not a title: the entity holds none.
        assertTrue(device.viewsById("detail_title_layout").isEmpty());
        assertEquals(files.get(1).getPath(), text(device, "detail_path"));
        // 160 × 120 is 19,200 pixels, which shows as 0.0 megapixels at one decimal.
        assertEquals("0.0MP, 160 × 120", text(device, "detail_resolution"));
        assertEquals("Pixelcam", text(device, "detail_make"));
        assertEquals("2.8", text(device, "detail_aperture"));
        // A picture has no duration, so that row is not in the layout at all.
        assertTrue(device.viewsById("detail_duration_layout").isEmpty());
        device.tap("detail_close");
        device.back();
        // A video (the newest of Family): its duration and resolution.
        device.type("search_edit", "family");
        device.waitFor(300);
        // Item 0 of the Family results is VID_1.mp4, as the name check below shows.
        device.longPress("item_image_view#0");
        device.tap("image_bar_more");
        device.tap("Details");
        assertEquals("VID_1.mp4", text(device, "detail_name"));
        assertEquals("00:04", text(device, "detail_duration"));
        // No place: neither the address row nor a title row with the no-place marker.
        assertTrue(device.viewsById("detail_address_layout").isEmpty());
        assertTrue(device.viewsById("detail_title_layout").isEmpty());
        assertEquals("0.0MP, 160 × 120", text(device, "detail_resolution"));
        device.tap("detail_close");
        device.back();
        device.type("search_edit", "paris");
        device.waitFor(300);
        // Several: their count and their size together.
        device.longPress("item_image_view#0");
        device.tap("item_image_view#1");
        device.tap("image_bar_more");
        device.tap("Details");
        assertEquals("DetailActivity", top(device));
        assertEquals("2 items selected", text(device, "detail_multi_count"));
        // The expected size is the sum of both file lengths, formatted with the platform Formatter
        // for the top activity and upper-cased.
        long size = files.get(0).length() + files.get(1).length();
        assertEquals(android.text.format.Formatter.formatFileSize(device.top(), size).toUpperCase(), text(device, "detail_multi_size"));
    }
}
