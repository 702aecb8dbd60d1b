/*
 * Plays a four-second film.mp4, with film.srt beside it, from a one-entry playlist on
 * PlaybackController, and pauses while the first subtitle line shows. The panel's offset bar is
 * then slid. The test reads the offset back from the entity, the panel label and the subtitle
 * view, and finally from the database, through DBManager.readVideos into a fresh entity that has
 * only the path.
 */
package com.prisario.gallery.video;

import android.content.Intent;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;

import host.Device;
import host.MediaScanner;
import host.Player;
import host.Retriever;
import player.PlaybackController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The .srt file beside a video shows with it in the player; the control panel's subtitle offset
 * (SeekBar2) shifts the line's time and is kept with the video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaScanner.class, Retriever.class, Player.class})
public class SubtitleOffsetTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void subtitleBesideTheVideoShowsAndTheOffsetShiftsItsTime() throws Exception {
        File folder = tmp.newFolder("videos");
        File file = Videos.video(new File(folder, "Movies/film.mp4"), 4);
        Videos.srt(new File(folder, "Movies/film.srt"));
        Device.installMediaStore(folder);
        Device device = new Device(null, false);
        ImageEntity film = new ImageEntity();
        film.setPath(file.getPath());
        film.setMediaType(3);
        film.setId(1); // a video of the media store, as the videos page lists it
        PlaybackController.getInstance().setPlaylist(Collections.singletonList(film), film, 0);
        device.start(new Intent(Device.app(), VideoPlayActivity.class).putExtra("KEY_AUTO_PLAY", true));
        device.waitFor(1000);
        TextView subtitle = (TextView) device.find("subtitle_view");
        assertEquals("First line", subtitle.getText().toString());
        // Pausing fixes the play time, so the line shown after the offset change depends only on
        // the offset.
        device.tap("Pause");

        device.tap("Settings");
        // Sliding the bar from 0.5 to 0.55 must give an offset between 700 and 1800 ms, read from
        // the same entity the player holds.
        device.step("slide:control_offset_bar=0.5,0.55");
        int offset = film.getSubtitleDelay();
        assertTrue("offset " + offset, offset >= 700 && offset <= 1800);
        // The label shows the offset in seconds with one decimal and a plus sign: 1200 ms reads
        // +1.2 s.
        assertTrue(device.texts().contains(String.format("+%.1f s", offset / 1000f)));
        // With the shift, the paused time now falls within the second line's range.
        assertEquals("Second line", subtitle.getText().toString());
        // The wait gives the saved offset time to reach the database before the fresh row is read.
        device.waitFor(500);
        ImageEntity row = new ImageEntity();
        row.setPath(file.getPath());
        DBManager.getInstance().readVideos(Collections.singletonList(row));
        assertEquals(offset, row.getSubtitleDelay());
    }
}
