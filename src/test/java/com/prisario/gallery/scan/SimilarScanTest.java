/*
 * Starts the similar-photo scan over the three Pictures files and follows it into the results
 * screen. A lifecycle callback captures the first activity created, which is the scan screen. The
 * scan screen finishes itself and hands off to SimilarPhotoActivity, and the capture lets its
 * counter and status views be read after the device's top has changed. The selection is then
 * carried through Share and cleared with Deselect all.
 */
package com.prisario.gallery.scan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import host.Device;
import host.MediaScanner;
import image.photoedit.photogallery.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The similar-photo scan: its counter goes through the three pictures, then the two
 * near-identical ones make one group, all selected, and the other is left out; Share hands the
 * selection to the share screen, and Deselect all clears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScanner.class)
public class SimilarScanTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void twoAlikeMakeOneGroup() throws Exception {
        File folder = tmp.newFolder("pictures");
        Pictures.make(folder);
        Device device = new Device(null, false);
        // A one-slot array lets the anonymous callback store the activity; it stays null until the
        // first onActivityCreated.
        Activity[] scan = new Activity[1];
        // Registered before the start, otherwise the scan screen's creation would be missed.
        Device.app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                if (scan[0] == null) scan[0] = activity; // the scan screen, which ends itself
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
        device.start(new Intent().setClassName(Device.app(), "com.prisario.gallery.activity.SimilarPhotoScanActivity"));
        // 1.5 s lets the scan finish and open its results. The captured scan screen is read after
        // this because the top has already moved to the results screen.
        device.waitFor(1500);
        // 3 is the number of pictures scanned: IMG_A, IMG_A2 and IMG_B.
        assertEquals("3", ((TextView) scan[0].findViewById(R.id.scan_count)).getText().toString());
        assertEquals("Scan finished", ((TextView) scan[0].findViewById(R.id.scan_status)).getText().toString());
        assertEquals("SimilarPhotoActivity", device.top().getClass().getSimpleName());
        // There is one group and no second one, because IMG_B has no match; only the two alike
        // pictures appear as item images.
        assertEquals(1, device.viewsByText("Group 1").size());
        assertTrue(device.viewsByText("Group 2").isEmpty());
        assertEquals(2, device.viewsById("item_image_view").size());
        assertTrue(device.texts().contains("2 selected"));

        // The share screen must show the same two-picture selection; back returns to the results,
        // where Deselect all drops the count to 0.
        device.tap("bottom_share");
        assertEquals("ShareActivity", device.top().getClass().getSimpleName());
        assertTrue(device.texts().contains("2 selected"));
        device.back();
        device.tap("Deselect all");
        assertTrue(device.texts().contains("0 selected"));
    }
}
