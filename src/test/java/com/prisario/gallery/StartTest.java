/*
 * Runs the program's first start from the launcher, through the welcome screen and the
 * privacy-policy consent, to MainActivity on the Pictures page. The five photos span two days and
 * two albums, and two of them carry coordinates. All five must show as thumbnails under two
 * distinct date headers, with no empty view.
 */
package com.prisario.gallery;

import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The program's start: launcher, welcome with its permission and consent, then the Pictures page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void launcherOpensPicturesWithThumbnailsUnderDateHeaders() throws Exception {
        Gallery.make(tmp.newFolder("pictures"), new Object[][]{
                {"Camera", "2024:05:01 09:30:00", 48.8584, 2.2945},
                {"Camera", "2024:05:01 12:00:00", null, null},
                {"Holiday", "2024:05:01 17:10:00", null, null},
                {"Camera", "2024:06:12 12:00:00", 51.5007, -0.1246},
                {"Holiday", "2024:06:12 15:45:00", null, null},
        });
        Device device = new Device(null, false);

        // launch() opens WelcomeActivity, and the test waits 2500 ms before it taps the consent.
        device.launch();
        assertEquals("WelcomeActivity", device.top().getClass().getSimpleName());
        device.waitFor(2500);
        // First start: the privacy-policy consent, then the main screen.
        device.tap("Agree");
        device.waitFor(1000);

        assertEquals("MainActivity", device.top().getClass().getSimpleName());
        assertTrue(device.texts().contains("Pictures"));
        assertEquals(1, device.viewsById("image_main_iv_camera").size());
        assertEquals(1, device.viewsById("image_main_iv_function_pup").size());
        // All five photos from both albums are on one page, so the Pictures page does not split
        // them by album.
        assertEquals(5, device.viewsById("item_image_view").size());
        List<String> headers = new ArrayList<>();
        for (View header : device.viewsById("item_header_title")) {
            headers.add(((TextView) header).getText().toString());
        }
        // There are two headers because the photos fall on two days. Checking that the two texts
        // differ keeps two headers with the same text from passing.
        assertEquals(2, headers.size());
        assertTrue(!headers.get(0).equals(headers.get(1)));
        assertTrue(device.viewsById("empty_view").isEmpty());
    }
}
