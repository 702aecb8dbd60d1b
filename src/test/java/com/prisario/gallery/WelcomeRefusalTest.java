/*
 * Follows the welcome screen when storage permission is refused. The ask-again prompt appears, and
 * its OK opens the app's system settings. The app then returns from settings with the permission
 * granted, and a Disagree on the consent ends the program.
 */
package com.prisario.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import image.photoedit.photogallery.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Welcome: a refused permission shows the settings prompt; back from settings with it, disagreeing closes. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeRefusalTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void refusalLeadsToSettingsAndDisagreeCloses() throws Exception {
        Device.installMediaStore(tmp.newFolder("pictures"));
        Device device = new Device(null, false);
        // denyPermissions is set before launch so that the first permission request is refused.
        device.denyPermissions = true;
        Activity welcome = device.launch();

        assertTrue(device.texts().contains(welcome.getString(R.string.storage_permission_ask_again)));
        device.tap("OK");
        // The settings intent is the last one recorded leaving the app.
        Intent settings = device.outsideIntents.get(device.outsideIntents.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // The user allows storage in the system settings and comes back.
        shadowOf(Device.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted first, and then a canceled result is delivered for the
        // settings intent, so only the permission state has changed on return.
        shadowOf(welcome).receiveResult(settings, Activity.RESULT_CANCELED, null);
        device.waitFor(2500);
        device.tap("Disagree");
        // Disagreeing with the consent leaves nothing running.
        assertFalse(device.isRunning());
    }
}
