/*
 * Checks how the slideshow starts and stops. With slideshow order set to oldest first, starting
 * from the Pictures menu must begin at the oldest photo while the grid keeps newest first. A tap
 * or Back stops the show and returns to the preview with its bars. Once auto play is on in
 * Settings, the preview starts the show by itself after about 8 s without a touch.
 */
package com.prisario.gallery.preview;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.module.slide.custom.SlideView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The slideshow from the Pictures menu (in the chosen order) and the preview menu, stopped by a tap or Back; auto play. */
@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void slideshowStartsFromMenusAndIdleAndStopsOnTap() throws Exception {
        Gallery.threeInCamera(tmp.newFolder("pictures"), false);
        Device device = Gallery.openPictures();

        // Slideshow order "Oldest first": the page keeps newest first, the slides start at the oldest.
        device.tap("image_main_iv_function_pup");
        device.tap("popup_view_mode");
        device.tap("Oldest first");
        device.waitFor(500);
        // The page still lists Jul 20 before May 1, so the chosen order changed only the
        // slideshow.
        java.util.List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.contains("Jul 20, 2024") && texts.indexOf("Jul 20, 2024") < texts.indexOf("May 1, 2024"));
        device.tap("image_main_iv_function_pup");
        device.tap("Slideshow");
        assertEquals("PhotoPreviewActivity", device.top().getClass().getSimpleName());
        assertEquals(1, device.viewsById("preview_slideView").size());
        SlideView slides = (SlideView) device.viewsById("preview_slideView").get(0);
        // IMG_1000 is the oldest of the three photos, so the slides start there.
        assertTrue(slides.getCurrentImage().getPath().endsWith("IMG_1000.jpg"));
        // While slides play the action bar is hidden.
        assertTrue(device.viewsById("actionbar_layout").isEmpty());
        // The wait lets the slideshow settle before the tap that stops it.
        device.waitFor(600);
        device.tap("preview_slideView");
        assertTrue(device.viewsById("preview_slideView").isEmpty());
        assertEquals(1, device.viewsById("actionbar_layout").size());

        device.waitFor(600);
        device.tap("preview_menu");
        device.tap("Slideshow");
        assertEquals(1, device.viewsById("preview_slideView").size());
        // Back stops the slideshow and stays in the preview; the second Back then returns to the
        // grid.
        device.back();
        assertTrue(device.viewsById("preview_slideView").isEmpty());
        assertEquals("PhotoPreviewActivity", device.top().getClass().getSimpleName());
        device.back();

        // Auto play: after the auto-play interval (8 s by default) without a touch.
        device.tap("image_main_iv_function_pup");
        device.tap("Settings");
        device.tap("auto_slide_switch");
        device.back();
        device.tap("item_image_view#1");
        // The show is still absent at 7.5 s and present by 8.2 s, which brackets the 8 s interval.
        device.waitFor(7500);
        assertTrue(device.viewsById("preview_slideView").isEmpty());
        device.waitFor(700);
        assertEquals(1, device.viewsById("preview_slideView").size());
    }
}
