/*
 * Stand-in for the device's media framework as it reads a video file (the host's part that
 * Robolectric lacks): what the media shadows below answer about an MP4 file (its tracks and their
 * samples, duration, size, rotation, a frame at a time) is read from the file itself, with the MP4
 * demuxer and H.264 decoder of the JCodec library.
 */
package host;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.TrackType;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.AbstractMP4DemuxerTrack;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

final class MediaFile {
    /** One track: its description and its samples in order (data, time, key frame). */
    static final class Track {
        final DemuxerTrackMeta meta;
        final List<Packet> samples = new ArrayList<>();

        Track(DemuxerTrackMeta meta) {
            this.meta = meta;
        }

        boolean isVideo() {
            return meta.getType() == TrackType.VIDEO;
        }

        static long timeUs(Packet sample) {
            return sample.getPts() * 1_000_000L / sample.getTimescale();
        }
    }

    final List<Track> tracks = new ArrayList<>();
    private final SeekableByteChannel channel;

    private MediaFile(SeekableByteChannel channel) throws Exception {
        this.channel = channel;
        MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(channel);
        for (AbstractMP4DemuxerTrack source : demuxer.getTracks()) {
            DemuxerTrackMeta meta = source.getMeta();
            // Only video and audio tracks are kept here. A device's MediaExtractor also lists
            // other tracks, such as MP4 timed text, so track indexes can differ from a device's.
            if (meta.getType() != TrackType.VIDEO && meta.getType() != TrackType.AUDIO) continue;
            Track track = new Track(meta);
            for (Packet sample; (sample = source.nextFrame()) != null; ) {
                track.samples.add(Packet.createPacketWithData(sample, NIOUtils.clone(sample.getData())));
            }
            tracks.add(track);
        }
    }

    /** The MP4 file at path, or null when there is none or it is no MP4 that the demuxer reads. */
    static MediaFile read(String path) {
        if (path == null || !new File(path).isFile()) return null;
        try {
            return new MediaFile(NIOUtils.readableChannel(new File(path)));
        } catch (Exception e) {
            return null;
        }
    }

    static MediaFile read(FileDescriptor fd) {
        try {
            return new MediaFile(new FileChannelWrapper(new FileInputStream(fd).getChannel()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The MP4 that a uri names: a file uri's or a media store row's file, else (another provider's
     * uri, a FileProvider's) the content that the content resolver opens, as a device reads it.
     */
    static MediaFile read(Context context, Uri uri) {
        if (uri == null) return null;
        if (!"content".equals(uri.getScheme())) return read(uri.getPath());
        try (Cursor c = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (c != null && c.getColumnIndex("_data") >= 0 && c.moveToFirst()) return read(c.getString(0));
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return new MediaFile(ByteBufferSeekableByteChannel.readFromByteBuffer(ByteBuffer.wrap(in.readAllBytes())));
        } catch (Exception e) {
            return null;
        }
    }

    Track video() {
        for (Track track : tracks) if (track.isVideo()) return track;
        return null;
    }

    long durationUs() {
        double seconds = 0;
        for (Track track : tracks) seconds = Math.max(seconds, track.meta.getTotalDuration());
        return Math.round(seconds * 1_000_000);
    }

    int width() {
        return video() == null ? 0 : video().meta.getVideoCodecMeta().getSize().getWidth();
    }

    int height() {
        return video() == null ? 0 : video().meta.getVideoCodecMeta().getSize().getHeight();
    }

    int rotation() {
        if (video() == null || video().meta.getOrientation() == null) return 0;
        switch (video().meta.getOrientation()) {
            case D_90: return 90;
            case D_180: return 180;
            case D_270: return 270;
            default: return 0;
        }
    }

    /** The picture shown at timeUs, decoded from the key frame before it; null when it cannot be. */
    Bitmap frameAt(long timeUs) {
        if (video() == null) return null;
        try {
            channel.setPosition(0);
            FrameGrab grab = FrameGrab.createFrameGrab(channel);
            grab.seekToSecondPrecise(Math.max(0, Math.min(timeUs, durationUs() - 1)) / 1_000_000.0);
            Picture frame = grab.getNativeFrame();
            if (frame == null) return null;
            Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
            Transform transform = ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB);
            transform.transform(frame, rgb);
            int width = width(), height = height();
            int[] pixels = new int[width * height];
            byte[] data = rgb.getPlaneData(0);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int i = (y * rgb.getWidth() + x) * 3;
                    pixels[y * width + x] = 0xFF000000 | ((data[i] + 128) << 16) | ((data[i + 1] + 128) << 8) | (data[i + 2] + 128);
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }
}
