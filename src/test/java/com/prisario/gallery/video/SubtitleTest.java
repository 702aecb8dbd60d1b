/*
 * Opens clip.mp4 through a VIEW intent; its Camera folder has no .srt, while film.srt sits beside
 * film.mp4 in Movies. The subtitle list is checked for the empty case, then switched to all
 * subtitles and filtered by a search that colors the matched letters. Choosing film.srt returns to
 * the player, where the shown line follows the play time. The dragged position is then read back
 * from the database for both videos, to show it is kept for each video separately.
 */
package com.prisario.gallery.video;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.view.SubtitleDragLayout;

import java.io.File;
import java.util.Arrays;

import host.Device;
import host.MediaScanner;
import host.Player;
import host.Retriever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Subtitles: a folder without any shows the empty list; the list of all subtitles offers the .srt
 * beside another video, found by a search with the match highlighted; chosen, its line of the play
 * time shows under the picture. Dragged up, the line stays there for this video (kept in the
 * database, other videos keep theirs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaScanner.class, Retriever.class, Player.class})
public class SubtitleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Reads the subtitle view's current text; an empty string means no line at this play time.
    private static String subtitle(Device device) {
        return ((TextView) device.find("subtitle_view")).getText().toString();
    }

    @Test
    public void chosenSubtitleShowsTheLineOfThePlayTimeWhereDragged() throws Exception {
        File folder = tmp.newFolder("videos");
        File film = Videos.video(new File(folder, "Movies/film.mp4"), 4);
        Videos.srt(new File(folder, "Movies/film.srt"));
        File clip = Videos.video(new File(folder, "Camera/clip.mp4"), 4);
        Device.installMediaStore(folder);
        Device device = new Device(null, false);
        device.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(clip), "video/mp4"));
        device.tap("Subtitle");
        assertTrue(device.texts().contains("No subtitle files"));

        device.tap("spinner");
        device.tap("All subtitles");
        assertTrue(device.texts().contains("film.srt"));
        // zz matches nothing, so film.srt disappears, while fil matches its first three letters.
        device.type("search_edit", "zz");
        assertFalse(device.texts().contains("film.srt"));
        device.type("search_edit", "fil");
        CharSequence name = ((TextView) device.find("film.srt")).getText();
        // Exactly one color span covers characters 0 to 3, the matched fil.
        assertEquals(1, ((Spanned) name).getSpans(0, 3, ForegroundColorSpan.class).length);
        device.tap("film.srt");
        assertEquals("VideoPlayIntentActivity", device.top().getClass().getSimpleName());
        // the video played on behind the list: back to its start
        device.step("slide:video_seek_bar=0.1,0");
        device.waitFor(1000);
        assertEquals("First line", subtitle(device));
        // The gap between the two lines shows as empty text before the second line appears.
        device.waitFor(700);
        assertEquals("", subtitle(device));
        device.waitFor(600);
        assertEquals("Second line", subtitle(device));

        device.tap("Pause");
        // Paused, the line stays on screen while it is dragged; its bottom before the drag is the
        // reference.
        int bottom = device.find("subtitle_view").getBottom();
        // Dropped on the video title, the view must end up above half its old bottom.
        device.step("drag:subtitle_view=video_title");
        assertTrue(device.find("subtitle_view").getBottom() < bottom / 2);
        // The wait lets the new position be stored before the rows are read.
        device.waitFor(3500);
        ImageEntity clipRow = new ImageEntity();
        clipRow.setPath(clip.getPath());
        ImageEntity filmRow = new ImageEntity();
        filmRow.setPath(film.getPath());
        DBManager.getInstance().readVideos(Arrays.asList(clipRow, filmRow));
        // clip.mp4's stored position extracts to 1 with a positive margin, while film.mp4 keeps 0,
        // so the drag was saved only for clip.mp4.
        assertEquals(1, SubtitleDragLayout.extractValue(clipRow.getSubtitlePosition()));
        assertTrue(clipRow.getSubtitleMargin() > 0);
        assertEquals(0, filmRow.getSubtitlePosition());
    }
}
