/*
 * Installs a media store over an empty folder, opens the Pictures page, and checks that the single
 * empty view shows and no picture cell does.
 */
package com.prisario.gallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An empty media store shows the Pictures page's empty state. */
@RunWith(RobolectricTestRunner.class)
public class EmptyStartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void emptyStoreShowsEmptyState() throws Exception {
        // Only the store is installed and no photos are written, which is what leaves it empty.
        Device.installMediaStore(tmp.newFolder("pictures"));
        Device device = Gallery.openPictures();
        assertEquals(1, device.viewsById("empty_view").size());
        assertTrue(device.viewsById("item_image_view").isEmpty());
    }
}
