/*
 * Builds a real ten-second H.264 file whose frames show how far into the video they are, registers
 * it in a media store and drives the cutter. The screen must show the file name and the length,
 * and a 2–6 s range must read four seconds. Saving must add exactly one new video of about 4000 ms
 * whose first frame matches the 2 s mark. Then, with the shadow player set to throw on that file,
 * reopening the cutter must show the failure toast and not the video.
 */
package com.prisario.gallery.video;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.photoeditor.videoeditor.VideoCutActivity;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import host.Device;
import host.Extractor;
import host.MediaScanner;
import host.Muxer;
import host.Player;
import host.Retriever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The video cutter: it shows a video's title and times, and its cut is a new video in the media store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaScanner.class, Retriever.class, Player.class, Extractor.class, Muxer.class})
public class VideoCutTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 10 s H.264 video, 25 frames a second (a key frame each second): a red bar grows from the left over blue. */
    private static File video(File file) throws Exception {
        // 250 frames at 25 fps give the 10000 ms that the media store reports for the file.
        SequenceEncoder encoder = SequenceEncoder.createWithFps(NIOUtils.writableChannel(file), new Rational(25, 1));
        for (int i = 0; i < 250; i++) {
            Picture picture = Picture.create(160, 120, ColorSpace.RGB);
            byte[] rgb = picture.getPlaneData(0);
            for (int k = 0; k < rgb.length; k += 3) {
                // k / 3 is the pixel index and % 160 its column; frame i colours the first
                // i*160/250 columns, so frame 50 (2 s) has 32 of the 160 columns, a fifth.
                boolean bar = (k / 3) % 160 < i * 160 / 250;
                // Bar pixels take the high value in the first channel and the low one in the
                // third, the other pixels the reverse; the middle channel stays low.
                rgb[k] = (byte) (bar ? 127 : -100);
                rgb[k + 1] = (byte) -100;
                rgb[k + 2] = (byte) (bar ? -100 : 127);
            }
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();
        return file;
    }

    /** The media store's videos: path to duration (ms). */
    private static Map<String, Long> videos() {
        Map<String, Long> videos = new HashMap<>();
        // media_type 3 is MediaStore's video type, so pictures in the store are left out.
        try (Cursor c = Device.app().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"_data", "duration"}, "media_type = 3", null, null)) {
            while (c.moveToNext()) videos.put(c.getString(0), c.getLong(1));
        }
        return videos;
    }

    @Test
    public void cuttingTwoToSixSecondsGivesAFourSecondVideo() throws Exception {
        File folder = tmp.newFolder("videos");
        // The anonymous File subclass creates the Camera folder in its initializer, before the
        // encoder writes into it.
        File source = video(new File(new File(folder, "Camera") {{ mkdirs(); }}, "VID_1.mp4"));
        Device.installMediaStore(folder);
        assertEquals(Long.valueOf(10000), videos().get(source.getPath()));

        Device device = new Device(null, false);
        device.start(new Intent(Device.app(), VideoCutActivity.class).setData(Uri.fromFile(source)));
        device.waitFor(500);
        assertTrue(device.texts().contains("VID_1"));
        assertTrue(device.texts().contains("00:00:10"));
        // Moving the range bar's two thumbs to 0.2 and 0.6 of 10 s selects 2 s to 6 s, hence
        // 00:00:04.
        device.step("slide:m3_range_bar=0,0.2");
        device.step("slide:m3_range_bar=1,0.6");
        assertTrue(device.texts().contains("00:00:04"));
        device.tap("Save");
        // Waits at most 30 × 100 ms for the cutter to close after saving.
        for (int i = 0; i < 30 && device.isRunning(); i++) device.waitFor(100);

        Map<String, Long> videos = videos();
        videos.remove(source.getPath());
        assertEquals(1, videos.size());
        String cut = videos.keySet().iterator().next();
        assertEquals(4000, videos.get(cut), 100);
        // It starts at 2 s: a fifth of the width is red.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(cut);
        // The closest sync frame at time 0 is the cut's first frame; a cut starting at 2 s opens
        // on frame 50, so column 20 is red and column 50 is still blue.
        Bitmap first = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        assertTrue(Color.red(first.getPixel(20, 60)) > 200 && Color.blue(first.getPixel(20, 60)) < 60);
        assertTrue(Color.blue(first.getPixel(50, 60)) > 200 && Color.red(first.getPixel(50, 60)) < 60);

        // A video that the player cannot open is a failed load: a toast, and no cutter on it.
        org.robolectric.shadows.ShadowMediaPlayer.addException(
                org.robolectric.shadows.util.DataSource.toDataSource(source.getPath()), new java.io.IOException("unsupported"));
        device.start(new Intent(Device.app(), VideoCutActivity.class).setData(Uri.fromFile(source)));
        device.waitFor(500);
        assertEquals("Failed to load the video", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertFalse(device.texts().contains("VID_1"));
    }
}
