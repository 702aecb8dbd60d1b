package com.prisario.gallery.video;

import android.content.Intent;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import host.Device;
import host.MediaScanner;
import host.Player;
import host.Retriever;
import player.PlaybackController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The video player: it plays the list that the preview hands it, pauses, seeks and goes on to the next video. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaScanner.class, Retriever.class, Player.class})
public class PlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static ImageEntity video(File file) {
        ImageEntity entity = new ImageEntity();
        entity.setPath(file.getPath());
        entity.setMediaType(3);
        return entity;
    }

    @Test
    public void playsPausesSeeksAndGoesOnToTheNextVideo() throws Exception {
        File folder = tmp.newFolder("videos");
        ImageEntity first = video(Videos.video(new File(folder, "Movies/first.mp4"), 3));
        ImageEntity second = video(Videos.video(new File(folder, "Movies/second.mp4"), 2));
        Device.installMediaStore(folder);
        Device device = new Device(null, false);
        // as the preview opens a video
        PlaybackController controller = PlaybackController.getInstance();
        controller.setPlaylist(Arrays.asList(first, second), first, 0);
        device.start(new Intent(Device.app(), VideoPlayActivity.class).putExtra("KEY_AUTO_PLAY", true));
        device.waitFor(1000);
        assertTrue(device.texts().contains("first.mp4"));
        assertTrue(device.texts().contains("00:03"));
        assertTrue(controller.isPlaying());
        int playing = controller.getCurrentPosition();
        assertTrue("played " + playing, playing >= 800 && playing <= 1200);

        device.tap("Pause");
        device.waitFor(500);
        assertFalse(controller.isPlaying());
        assertEquals(playing, controller.getCurrentPosition(), 250);
        device.step("slide:video_seek_bar=0.3,0.1");
        assertTrue(controller.getCurrentPosition() < 700);
        device.tap("Play");
        device.tap("Fit");
        assertTrue(device.texts().contains("Fill"));

        device.waitFor(3500);
        assertTrue(device.texts().contains("second.mp4"));
        assertEquals(second.getPath(), controller.getCurrentEntity().getPath());
        assertTrue(controller.isPlaying());
    }
}
