/*
 * Builds a media store from two generated videos, opens the videos page and drives it through one
 * device. It checks durations on the thumbnails, that playback stops once the player is left, the
 * select mode counts, and that privacy mode hides the public videos. Each step starts from the
 * screen the one before left open, so the steps can't be reordered.
 */
package com.prisario.gallery.video;

import android.content.Intent;

import com.prisario.gallery.activity.VideoAlbumActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import host.Device;
import host.MediaScanner;
import host.Player;
import host.Retriever;
import player.PlaybackController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The videos page: its videos, one opened and played, select mode, and privacy mode's list of private videos. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaScanner.class, Retriever.class, Player.class})
public class VideoAlbumTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsPlaysSelectsAndSwitchesToPrivacyMode() throws Exception {
        File folder = tmp.newFolder("videos");
        // Three and two seconds long, so the durations 00:03 and 00:02 tell the two thumbnails
        // apart.
        Videos.video(new File(folder, "Camera/one.mp4"), 3);
        Videos.video(new File(folder, "Movies/two.mp4"), 2);
        Device.installMediaStore(folder);
        Device device = new Device(null, false);
        device.start(new Intent(Device.app(), VideoAlbumActivity.class));
        device.waitFor(1000);
        assertTrue(device.texts().contains("00:03"));
        assertTrue(device.texts().contains("00:02"));

        device.tap("video_thumbnail#0");
        device.tap("preview_play");
        device.waitFor(1000);
        assertEquals("VideoPlayActivity", device.top().getClass().getSimpleName());
        assertTrue(PlaybackController.getInstance().isPlaying());
        // Two backs leave the player and the screen under it; playback must have stopped by then.
        device.back();
        device.back();
        assertFalse(PlaybackController.getInstance().isPlaying());

        // A long press starts select mode with this one video. Back after Select all leaves select
        // mode before the menu is opened.
        device.longPress("video_thumbnail#1");
        assertTrue(device.texts().contains("1 selected"));
        device.tap("Select all");
        assertTrue(device.texts().contains("2 selected"));
        device.back();

        device.tap("title_menu");
        device.tap("Privacy mode");
        // Privacy mode is tapped twice before OK. Afterwards only private videos are listed, and
        // none were made private, so the empty text shows and no duration does.
        device.tap("Privacy mode");
        device.tap("OK");
        device.waitFor(500);
        assertTrue(device.texts().contains("No videos"));
        assertFalse(device.texts().contains("00:03"));
    }
}
