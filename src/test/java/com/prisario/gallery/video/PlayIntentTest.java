/*
 * Plays a video the way another app's VIEW intent asks for it, then again from the gallery's own
 * preview. Two two-second videos are made in one folder, with the older one dated a day back. The
 * gallery's index is filled first by rescanAsync, followed by a wait on the single executor. Each
 * route must play newer.mp4 about one second in and then go on to older.mp4, so the folder serves
 * as the play list.
 */
package com.prisario.gallery.video;

import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.actions.executor.ThreadPools;
import com.prisario.gallery.db.ImageScanner;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import host.Device;
import host.MediaScanner;
import host.Player;
import host.Retriever;
import player.PlaybackController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Another app's VIEW of a video file, and the preview's play: the outside viewer plays it, its folder being the play list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaScanner.class, Retriever.class, Player.class})
public class PlayIntentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void viewOfAVideoFilePlaysItThenTheNextOfItsFolder() throws Exception {
        File folder = tmp.newFolder("videos");
        File older = Videos.video(new File(folder, "Camera/older.mp4"), 2);
        // 86400000 ms is one day; the test then expects the viewer to move from newer.mp4 to
        // older.mp4.
        older.setLastModified(System.currentTimeMillis() - 86400000L);
        File newer = Videos.video(new File(folder, "Camera/newer.mp4"), 2);
        Device.installMediaStore(folder);
        // the gallery has indexed the device's media before (as its main screen does)
        ImageScanner.getInstance().rescanAsync();
        // The test blocks until the single executor has run its countDown task, and it relies on
        // the rescan queued before that task having finished by then.
        CountDownLatch scanned = new CountDownLatch(1);
        ThreadPools.getSingleExecutor().execute(scanned::countDown);
        scanned.await();
        Device device = new Device(null, false);
        device.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(newer), "video/mp4"));
        device.waitFor(1000);
        assertEquals("VideoPlayIntentActivity", device.top().getClass().getSimpleName());
        assertTrue(device.texts().contains("newer.mp4"));
        // After the one-second wait the position should be near 1000 ms; the 800 to 1200 window
        // allows for timing slack.
        int position = PlaybackController.getInstance().getCurrentPosition();
        assertTrue("played " + position, position >= 800 && position <= 1200);

        // Two more seconds run past the end of the two-second newer.mp4, so playback has moved to
        // older.mp4.
        device.waitFor(2000);
        assertTrue(device.texts().contains("older.mp4"));
        assertEquals(older.getPath(), PlaybackController.getInstance().getCurrentEntity().getPath());
        device.back();

        // The main screen's preview of a video: its play button hands the app's own FileProvider
        // uri to the same viewer, which finds the file, its .srt and its folder's next video.
        Videos.srt(new File(folder, "Camera/newer.srt"));
        Device main = Gallery.openPictures();
        main.tap("item_image_view#0");
        main.tap("preview_video_icon");
        main.waitFor(1000);
        assertEquals("VideoPlayIntentActivity", main.top().getClass().getSimpleName());
        assertTrue(main.texts().containsAll(java.util.Arrays.asList("newer.mp4", "00:01", "00:02", "First line")));
        main.waitFor(2000);
        assertEquals(older.getPath(), PlaybackController.getInstance().getCurrentEntity().getPath());
    }
}
