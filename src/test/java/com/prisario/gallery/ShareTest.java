/*
 * Checks the share flow from an album's selection mode, through ShareActivity, to the outgoing
 * intent. All three Camera photos are taken with select all, and one is dropped on the share
 * screen. Tapping the installed share target must then send a SEND_MULTIPLE intent that carries
 * read permission and two readable stream URIs.
 */
package com.prisario.gallery;

import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.List;

import host.Apps;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Share from an album's select mode: drop one picture, pick the app; it gets SEND_MULTIPLE. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void shareSendsTheChosenPicturesToTheChosenApp() throws Exception {
        Gallery.make(tmp.newFolder("pictures"), new Object[][]{
                {"Camera", "2024:05:01 09:30:00", null, null},
                {"Camera", "2024:06:12 12:00:00", null, null},
                {"Camera", "2024:07:20 08:05:00", null, null},
        });
        // The share target is installed before any screen opens so that it can be offered as a
        // choice on the share screen.
        Apps.installShareTarget();
        Device device = Gallery.openAlbums();
        device.tap("Camera");
        device.waitFor(1000);
        // A long press enters selection mode, and select_all then takes all three photos.
        device.longPress("item_image_view#0");
        device.tap("select_all");
        device.tap("bottom_menu_share");
        assertEquals("ShareActivity", device.top().getClass().getSimpleName());
        assertTrue(device.texts().contains("3 selected"));

        // On the share screen a tap on a thumbnail deselects it, so the count drops from 3 to 2.
        device.tap("item_image_view#0");
        assertTrue(device.texts().contains("2 selected"));
        device.tap("Messages");
        // The intent sent by the tap on the target is the last one recorded leaving the app.
        Intent sent = device.outsideIntents.get(device.outsideIntents.size() - 1);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(Apps.MESSAGES, sent.getComponent());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        List<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Opening the first URI through the content resolver and reading one byte shows that the
        // URI resolves to data, not only that it was attached.
        try (InputStream in = Device.app().getContentResolver().openInputStream(uris.get(0))) {
            assertTrue(in.read() >= 0);
        }
    }
}
