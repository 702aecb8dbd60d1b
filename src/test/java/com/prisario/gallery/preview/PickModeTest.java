/*
 * Checks the pager opened from the grid while select mode is on. It shows neither the menu nor the
 * bottom bar, only a select toggle, which starts off for a photo that is not selected. After the
 * toggle and a back, the grid counts two selected: the long-pressed photo and the one toggled
 * here. Nine seconds of waiting neither hide the bars nor start a slideshow.
 */
package com.prisario.gallery.preview;

import com.prisario.gallery.Gallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Opened from the grid in select mode, the pager offers the select toggle only. */
@RunWith(RobolectricTestRunner.class)
public class PickModeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void selectToggleInsidePagerUpdatesGridSelection() throws Exception {
        Gallery.threeInCamera(tmp.newFolder("pictures"), false);
        Device device = Gallery.openPictures();
        device.longPress("item_image_view#0");
        device.tap("item_image_view#1");
        assertEquals("PhotoPreviewActivity", device.top().getClass().getSimpleName());
        assertTrue(device.viewsById("preview_menu").isEmpty());
        assertTrue(device.viewsById("bottombar_layotu").isEmpty());
        assertFalse(device.find("select_image").isSelected());
        device.waitFor(600);
        device.tap("select_image");
        assertTrue(device.find("select_image").isSelected());
        device.swipe("right");
        // The page the swipe reaches also shows as selected, and the grid still counts only two at
        // the end.
        assertTrue(device.find("select_image").isSelected());
        // No bars hide and no slideshow starts in pick mode.
        device.waitFor(9000);
        assertEquals(1, device.viewsById("actionbar_layout").size());
        assertTrue(device.viewsById("preview_slideView").isEmpty());
        device.back();
        assertEquals("MainActivity", device.top().getClass().getSimpleName());
        assertTrue(device.texts().toString(), device.texts().contains("2 selected"));
    }
}
