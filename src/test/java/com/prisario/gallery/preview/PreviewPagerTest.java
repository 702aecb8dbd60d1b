/*
 * Opens a picture from the Pictures grid and follows it through the preview pager. It first turns
 * on the photo-time setting so the info bar shows dates. It checks the pager's page count and
 * start page, then swiping, the bars' auto-hide timing, toggling the bars with taps, and the play
 * button on the video page. Every step acts on the same preview activity and the same pager
 * reference.
 */
package com.prisario.gallery.preview;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.Gallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A picture opened from the Pictures grid: pager, swipe, bars, info bar, video play. */
@RunWith(RobolectricTestRunner.class)
public class PreviewPagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pagerFromGridSwipesTogglesBarsAndPlaysVideo() throws Exception {
        // The true flag adds a clip to the three photos, which is why the pager below holds four
        // pages.
        Gallery.threeInCamera(tmp.newFolder("pictures"), true);
        Device device = Gallery.openPictures();
        // The info bar shows the date once "Show photo time" is on.
        device.tap("image_main_iv_function_pup");
        device.tap("Settings");
        device.tap("show_pic_time_switch");
        device.back();

        // Grid order: video (Aug 1), Jul 20, Jun 12, May 1.
        device.tap("item_image_view#1");
        assertEquals("PhotoPreviewActivity", device.top().getClass().getSimpleName());
        ViewPager pager = (ViewPager) device.find("preview_view_pager");
        // Tapping grid item 1 opens the pager on page 1 of the four, the Jul 20 photo.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, device.viewsById("actionbar_layout").size());
        device.swipe("left");
        assertEquals(2, pager.getCurrentItem());

        // The bars hide after 5 s; the info bar shows the page's date.
        device.waitFor(4500);
        assertEquals(1, device.viewsById("actionbar_layout").size());
        device.waitFor(700);
        assertTrue(device.viewsById("actionbar_layout").isEmpty());
        assertTrue(device.viewsById("bottombar_layotu").isEmpty());
        // Page 2 is the Jun 12 photo in the grid order above, and its date shows with the bars
        // hidden.
        assertEquals("2024-06-12", ((TextView) device.find("preview_time")).getText().toString());

        // A tap brings the bars back, another hides them.
        device.tap("preview_image_view");
        assertEquals(1, device.viewsById("bottombar_layotu").size());
        device.tap("preview_image_view");
        assertTrue(device.viewsById("bottombar_layotu").isEmpty());

        // The video page shows a play button that opens the clip in a video viewer (the app's own
        // answers video views); photos have none.
        assertTrue(device.viewsById("preview_video_icon").isEmpty());
        // Two swipes right from page 2 reach page 0, the clip.
        device.swipe("right");
        device.swipe("right");
        assertEquals(0, pager.getCurrentItem());
        device.tap("preview_video_icon");
        assertEquals("VideoPlayIntentActivity", device.top().getClass().getSimpleName());
        Intent play = device.top().getIntent();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
    }
}
