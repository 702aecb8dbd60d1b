/*
 * Writes four photos, three with positions and one without, then opens the Albums page and enters
 * Places, whose lookups the Places shadow answers. It checks that exactly two place albums, London
 * and Paris, appear. It then opens Paris's details and checks its name and its count of two
 * photos.
 */
package com.prisario.gallery;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import host.Places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Places: photo positions resolved to places in the background, one album a place, details. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Places.class)
public class AddressAlbumTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void placesGroupPhotosByResolvedAddress() throws Exception {
        Gallery.make(tmp.newFolder("pictures"), new Object[][]{
                {"Camera", "2024:05:01 09:30:00", 48.8584, 2.2945},
                {"Camera", "2024:05:01 17:10:00", 48.8606, 2.3376},
                {"Camera", "2024:06:12 12:00:00", 51.5007, -0.1246},
                {"Camera", "2024:06:13 12:00:00", null, null},
        });
        Device device = Gallery.openAlbums();

        device.tap("Places");
        // Places are resolved in the background, so the wait lets the place albums appear before
        // the checks.
        device.waitFor(1000);
        assertEquals("AddressAlbumActivity", device.top().getClass().getSimpleName());
        assertTrue(device.texts().contains("London"));
        assertTrue(device.texts().contains("Paris"));
        // The picture without a place makes no place of its own.
        assertEquals(2, ((RecyclerView) device.find("recyclerview")).getAdapter().getItemCount());

        device.longPress("Paris");
        device.tap("bottom_menu_details");
        assertEquals("Paris", ((TextView) device.find("detail_name")).getText().toString());
        assertTrue(((TextView) device.find("detail_count")).getText().toString().contains("2"));
    }
}
