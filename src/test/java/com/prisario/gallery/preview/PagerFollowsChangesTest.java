/*
 * Opens the second of three Camera photos in the pager and changes the media underneath it, with
 * the host MediaScanner and Retriever shadows installed. A photo added to the media store joins at
 * the front, and a delete in the app drops the shown page. A file removed by another app drops out
 * on the rescan. Each time, the current index shifts so that the same or the next picture stays
 * shown. Last, the Videos album's pager gains a second clip.
 */
package com.prisario.gallery.preview;

import android.content.ContentValues;
import android.provider.MediaStore;

import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.video.Videos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import host.Device;
import host.MediaScanner;
import host.Retriever;

import static org.junit.Assert.assertEquals;

/**
 * The open pager follows pictures added to the media store and pictures deleted, in the app or by
 * another app; the Videos album's pager follows a new clip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaScanner.class, Retriever.class})
public class PagerFollowsChangesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pagerKeepsItsPageWhenPicturesComeAndGo() throws Exception {
        File folder = tmp.newFolder("pictures");
        Gallery.threeInCamera(folder, false);
        Device device = Gallery.openPictures();
        device.tap("item_image_view#1");
        ViewPager pager = (ViewPager) device.find("preview_view_pager");
        assertEquals(3, pager.getAdapter().getCount());

        // A camera shot lands in the media store: it goes in front, the same page stays shown.
        List<File> shot = Device.makePhotos(new File(folder, "new"), new Object[][]{{"Camera", "2024:09:01 10:00:00", null, null}});
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, shot.get(0).getAbsolutePath());
        Device.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        device.waitFor(3000);
        assertEquals(4, pager.getAdapter().getCount());
        // The new photo takes index 0, so the picture opened at index 1 is now at index 2.
        assertEquals(2, pager.getCurrentItem());

        // The shown picture is deleted: it leaves the pager, which shows the next one.
        device.waitFor(600);
        device.tap("preview_delete");
        device.tap("Delete");
        device.waitFor(1500);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 now holds the picture that followed the deleted one.
        assertEquals(2, pager.getCurrentItem());

        // Another app deletes the camera shot, before the shown picture; the rescan finds it gone:
        // it leaves the pager, and the same picture stays shown.
        device.swipe("right");
        device.delete("new/Camera/IMG_1000.jpg");
        // Four seconds of device time let the rescan notice that the file is gone.
        device.waitFor(4000);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // The Videos album's pager takes a new clip of its folder once.
        Videos.video(new File(folder, "Camera/one.mp4"), 2);
        Device.app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip(folder, "one.mp4"));
        device.waitFor(3000);
        // Leaves the pager for the album list, where the Videos album now holds the first clip.
        device.back();
        device.tap("type_title_text");
        device.tap("Albums");
        device.waitFor(1000);
        device.tap("Videos");
        device.tap("item_image_view#0");
        pager = (ViewPager) device.find("preview_view_pager");
        assertEquals(1, pager.getAdapter().getCount());
        // A clip added while the Videos pager is open must appear exactly once, taking the count
        // from 1 to 2.
        Videos.video(new File(folder, "Camera/two.mp4"), 2);
        Device.app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip(folder, "two.mp4"));
        device.waitFor(3000);
        assertEquals(2, pager.getAdapter().getCount());
    }

    // Builds a media store row that holds only the clip's path under the Camera folder.
    private static ContentValues clip(File folder, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, new File(folder, "Camera/" + name).getAbsolutePath());
        return values;
    }
}
