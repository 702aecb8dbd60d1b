/*
 * Drives VideoPlayActivity over a two-video playlist set directly on the PlaybackController
 * singleton, as the preview would. A shadow create listener captures the MediaPlayer so that its
 * playback speed can be read. The steps depend on the device's clock: first.mp4 lasts three
 * seconds and second.mp4 two. The seek leaves first.mp4 early, so the later 3.5-second wait lands
 * in second.mp4. The close-at-end setting from the panel then ends the player once second.mp4
 * finishes.
 */
package com.prisario.gallery.video;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Arrays;

import host.Device;
import host.MediaScanner;
import host.Player;
import host.Retriever;
import player.PlayModeManager;
import player.PlaybackController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The video player: it plays the list that the preview hands it, pauses, seeks, changes the scale,
 * goes on to the next video; the volume keys, the play speed (kept), a pause while the app is away,
 * and closing at a video's end when the control panel's setting says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaScanner.class, Retriever.class, Player.class})
public class PlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Builds a playlist entry from a path and media type 3 only; nothing else on the entity is
    // set.
    private static ImageEntity video(File file) {
        ImageEntity entity = new ImageEntity();
        entity.setPath(file.getPath());
        entity.setMediaType(3);
        return entity;
    }

    @Test
    public void playsPausesSeeksGoesOnAndClosesAtTheEndWhenSet() throws Exception {
        File folder = tmp.newFolder("videos");
        ImageEntity first = video(Videos.video(new File(folder, "Movies/first.mp4"), 3));
        ImageEntity second = video(Videos.video(new File(folder, "Movies/second.mp4"), 2));
        Device.installMediaStore(folder);
        Device device = new Device(null, false);
        // as the preview opens a video
        MediaPlayer[] player = new MediaPlayer[1];
        // Keeps the last MediaPlayer created, so it has to be set before the activity starts
        // playback.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        PlaybackController controller = PlaybackController.getInstance();
        // The list and its first entry at index 0 are in place before the start, and KEY_AUTO_PLAY
        // is expected to start playback without a tap.
        controller.setPlaylist(Arrays.asList(first, second), first, 0);
        device.start(new Intent(Device.app(), VideoPlayActivity.class).putExtra("KEY_AUTO_PLAY", true));
        device.waitFor(1000);
        assertTrue(device.texts().contains("first.mp4"));
        // 00:03 is first.mp4's three-second length.
        assertTrue(device.texts().contains("00:03"));
        assertTrue(controller.isPlaying());
        int playing = controller.getCurrentPosition();
        assertTrue("played " + playing, playing >= 800 && playing <= 1200);

        device.tap("Pause");
        device.waitFor(500);
        assertFalse(controller.isPlaying());
        // While paused, the position may differ by at most 250 ms from the reading taken before.
        assertEquals(playing, controller.getCurrentPosition(), 250);
        // The slide ends at 0.1 of the bar; for the 3000 ms first.mp4 that is about 300 ms, under
        // the 700 limit.
        device.step("slide:video_seek_bar=0.3,0.1");
        assertTrue(controller.getCurrentPosition() < 700);
        device.tap("Play");
        // The texture's height is read before and after, so switching to Fill must enlarge it.
        View texture = device.find("TextureView#0");
        int fitHeight = texture.getHeight();
        device.tap("Fit");
        assertTrue(device.texts().contains("Fill"));
        assertTrue(texture.getHeight() > fitHeight);

        // From under 700 ms, 3.5 s covers the rest of first.mp4 and starts second.mp4.
        device.waitFor(3500);
        assertTrue(device.texts().contains("second.mp4"));
        assertEquals(second.getPath(), controller.getCurrentEntity().getPath());
        assertTrue(controller.isPlaying());

        AudioManager audio = (AudioManager) Device.app().getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 3, so two downs give 1 and one up gives 2, one step per key.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        device.step("key:VOLUME_DOWN");
        device.step("key:VOLUME_DOWN");
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        device.step("key:VOLUME_UP");
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        device.tap("Settings");
        device.tap("2.0x");
        // The 2.0x choice must reach the MediaPlayer and also be saved in PlayModeManager.
        assertEquals(2f, player[0].getPlaybackParams().getSpeed(), 0f);
        assertEquals(2f, PlayModeManager.getInstance().getSavedSetting(), 0f);
        device.tap("Close the player when a video ends");
        device.back();
        // Back closes the panel, so its speed labels are gone.
        assertFalse(device.texts().contains("2.0x"));

        int left = controller.getCurrentPosition();
        // The app is away for 1500 ms; the position moves no more than 150 ms meanwhile, and
        // playback is running again afterwards.
        device.step("home:1500");
        assertEquals(left, controller.getCurrentPosition(), 150);
        assertTrue(controller.isPlaying());
        // 2.5 s passes second.mp4's end; with the close setting on, no activity is left on top and
        // playback has stopped.
        device.waitFor(2500);
        assertNull(device.top());
        assertFalse(controller.isPlaying());
    }
}
