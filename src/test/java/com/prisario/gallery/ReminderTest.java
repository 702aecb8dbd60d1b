/*
 * Advances the device clock after one use of the app and reads the posted notifications. There are
 * none after an hour, the first reminder text after two more days, and the second text two days
 * after that. Tapping that notification must start a new MainActivity and clear the notification.
 */
package com.prisario.gallery;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import image.photoedit.photogallery.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Reminders: none right after use, one two days later, the next text two days after that; a tap opens the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.prisario.push") // the reminders read the device's clock
public class ReminderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void remindsEveryTwoDaysAndOpensTheMainScreen() throws Exception {
        Gallery.make(tmp.newFolder("pictures"), new Object[][]{{"Camera", "2024:05:01 09:30:00", null, null}});
        Device device = Gallery.openPictures();
        // One hour after use is too soon for a reminder.
        device.step("clock:+1h");
        assertTrue(device.notifications().isEmpty());
        device.step("clock:+48h");
        assertEquals(1, device.notifications().size());
        // The expected form is the title, " | ", then the reminder text.
        assertEquals("Gallery | " + Device.app().getString(R.string.push_notification_1),
                Device.describe(device.notifications().get(0).getNotification()));
        device.step("clock:+48h");
        String next = Device.app().getString(R.string.push_notification_2);
        assertEquals("Gallery | " + next, Device.describe(device.notifications().get(0).getNotification()));

        Activity main = device.top();
        device.step("notification:" + next);
        // assertNotSame shows that the tap started a new MainActivity instead of returning the one
        // already on top.
        assertNotSame(main, device.top());
        assertEquals("MainActivity", device.top().getClass().getSimpleName());
        assertTrue(device.notifications().isEmpty());
    }
}
