/*
 * Writes test media for the video tests: plain H.264 clips of a given length through JCodec, and a
 * small SubRip file.
 */
package com.prisario.gallery.video;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.io.FileWriter;

/** The player tests' data: short H.264 videos (JCodec) and SubRip files beside them. */
public final class Videos {
    private Videos() {
    }

    /** A grey video of this many seconds, 10 frames a second, 80x60. */
    public static File video(File file, int seconds) throws Exception {
        // Creates missing parent folders, so callers can pass nested paths such as Camera/one.mp4.
        file.getParentFile().mkdirs();
        SequenceEncoder encoder = SequenceEncoder.createWithFps(NIOUtils.writableChannel(file), new Rational(10, 1));
        // Ten frames per second, so 3 seconds make 30 frames.
        for (int i = 0; i < seconds * 10; i++) {
            encoder.encodeNativeFrame(Picture.create(80, 60, ColorSpace.RGB));
        }
        encoder.finish();
        return file;
    }

    /** Two lines: "First line" from 0.5 s to 1.5 s, "Second line" from 2 s to 3.5 s. */
    static File srt(File file) throws Exception {
        try (FileWriter out = new FileWriter(file)) {
            // Two cues with comma-separated milliseconds; only the second cue's text carries
            // italic tags.
            out.write("1\n00:00:00,500 --> 00:00:01,500\nFirst line\n\n2\n00:00:02,000 --> 00:00:03,500\nSecond <i>line</i>\n");
        }
        return file;
    }
}
