/*
 * Drives the settings screen reached from an album's popup menu and checks that the slideshow
 * interval and the hide-pictures switch reach SettingsPrefs and change what the Pictures page
 * lists. The test goes from Pictures to Albums, then Camera, then the popup, then the settings
 * screen. It edits both settings, backs out twice and reopens Pictures to see the effect.
 */
package com.prisario.gallery;

import android.widget.TextView;

import com.prisario.gallery.actions.SettingsPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Settings from an album's menu: slideshow interval (a digit from 1), hide pictures on the pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void settingsPersistAndHideSmallPicturesFromPictures() throws Exception {
        Gallery.make(tmp.newFolder("pictures"), new Object[][]{
                {"Camera", "2024:05:01 09:30:00", null, null},
                {"Camera", "2024:06:12 12:00:00", null, null},
        });
        Device device = Gallery.openPictures();
        // Both generated photos are listed before the switch is turned on, so the later count of
        // zero comes from the setting.
        assertEquals(2, device.viewsById("item_image_view").size());
        device.tap("type_title_text");
        device.tap("Albums");
        device.waitFor(1000);
        device.tap("Camera");
        device.waitFor(1000);
        device.tap("image_main_iv_function_pup");
        device.tap("popup_setting");
        assertEquals("SettingActivity", device.top().getClass().getSimpleName());

        device.tap("slide_time_view");
        // The preference reads 3 after zero is confirmed, so zero is never stored as the interval.
        device.type("dialog_edittext", "0");
        device.tap("dialog_confirm");
        assertEquals(3, SettingsPrefs.getSlideTime());
        // The next value goes into the same dialog_edittext without tapping slide_time_view again.
        device.type("dialog_edittext", "5");
        device.tap("dialog_confirm");
        assertEquals(5, SettingsPrefs.getSlideTime());
        assertTrue(((TextView) device.find("play_time_text")).getText().toString().contains("5"));

        device.tap("hide_pic_switch");
        assertTrue(SettingsPrefs.isHidePic());
        // The two backs leave the settings screen and then the album, reaching the main screen,
        // where the title menu switches back to Pictures.
        device.back();
        device.back();
        device.tap("type_title_text");
        device.tap("Pictures");
        device.waitFor(1000);
        // The generated photos are small (under 50 KB): hidden from the Pictures page.
        assertEquals(0, device.viewsById("item_image_view").size());
    }
}
