/*
 * Stand-in for the device's media muxer (a Robolectric shadow of MediaMuxer, which Robolectric
 * leaves empty): writes the samples given to a real MP4 file with the MP4 muxer of the JCodec
 * library. H.264 samples come with start codes and their parameter sets (as the extractor stand-in
 * gives them); AAC samples come raw, and the muxer frames them with the header that JCodec reads
 * their format from. A sample lasts until the next one of its track; the last one as long as the
 * one before it.
 */
package host;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.jcodec.common.AudioCodecMeta;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@Implements(MediaMuxer.class)
public class Muxer {
    private static final int TIMESCALE = 1_000_000;
    private String path;
    private SeekableByteChannel channel;
    private MP4Muxer muxer;
    private final List<MuxerTrack> tracks = new ArrayList<>();
    private final List<MediaFormat> formats = new ArrayList<>();
    /** Each track's sample waiting for the next one, which tells how long it lasts. */
    private final List<Packet> waiting = new ArrayList<>();
    private final List<Long> lastDuration = new ArrayList<>();

    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        this.path = path;
        channel = NIOUtils.writableChannel(new File(path));
        muxer = MP4Muxer.createMP4MuxerToChannel(channel);
    }

    @Implementation
    protected void setOrientationHint(int degrees) {
        // The angle is checked but then dropped, so the file carries no rotation; MediaMuxer
        // records it in the video track.
        if (degrees != 0 && degrees != 90 && degrees != 180 && degrees != 270) {
            throw new IllegalArgumentException("Unsupported angle: " + degrees);
        }
    }

    @Implementation
    protected int addTrack(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        MuxerTrack track;
        // Only H.264 video and AAC audio are accepted, where MediaMuxer also takes other codecs
        // such as HEVC.
        if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mime)) {
            track = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(
                    new Size(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT)), ColorSpace.YUV420J));
        } else if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(mime)) {
            track = muxer.addAudioTrack(Codec.AAC, AudioCodecMeta.fromAudioFormat(new AudioFormat(
                    format.getInteger(MediaFormat.KEY_SAMPLE_RATE), 16, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT), true, false)));
        } else {
            throw new IllegalStateException("Unsupported format: " + mime);
        }
        tracks.add(track);
        formats.add(format);
        waiting.add(null);
        lastDuration.add(0L);
        return tracks.size() - 1;
    }

    @Implementation
    protected void start() {
        if (tracks.isEmpty()) throw new IllegalStateException("Muxer has no tracks");
    }

    @Implementation
    protected void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info) throws IOException {
        ByteBuffer data = buffer.duplicate();
        data.position(info.offset);
        data.limit(info.offset + info.size);
        ByteBuffer sample;
        if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(formats.get(trackIndex).getString(MediaFormat.KEY_MIME))) {
            sample = ByteBuffer.allocate(info.size + 7);
            sample.put(adtsHeader(formats.get(trackIndex), info.size + 7));
        } else {
            sample = ByteBuffer.allocate(info.size);
        }
        sample.put(data);
        sample.flip();
        boolean key = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
        flush(trackIndex, info.presentationTimeUs);
        waiting.set(trackIndex, Packet.createPacket(sample, info.presentationTimeUs, TIMESCALE, 0, 0,
                key ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
    }

    /** Writes the track's waiting sample, which lasts until timeUs (or as long as the one before it). */
    private void flush(int trackIndex, long timeUs) throws IOException {
        Packet sample = waiting.get(trackIndex);
        if (sample == null) return;
        long duration = timeUs >= 0 ? timeUs - sample.getPts() : lastDuration.get(trackIndex);
        lastDuration.set(trackIndex, duration);
        sample.setDuration(duration);
        tracks.get(trackIndex).addFrame(sample);
        waiting.set(trackIndex, null);
    }

    /** The 7-byte ADTS header of an AAC frame of frameLength bytes, from the format's csd-0. */
    private static byte[] adtsHeader(MediaFormat format, int frameLength) {
        ByteBuffer csd = format.getByteBuffer("csd-0").duplicate();
        int config = ((csd.get() & 0xFF) << 8) | (csd.get() & 0xFF);
        int profile = (config >> 11) - 1;
        int frequency = (config >> 7) & 0x0F;
        int channels = (config >> 3) & 0x0F;
        return new byte[]{(byte) 0xFF, (byte) 0xF1, (byte) ((profile << 6) | (frequency << 2) | (channels >> 2)),
                (byte) (((channels & 3) << 6) | (frameLength >> 11)), (byte) ((frameLength >> 3) & 0xFF),
                (byte) (((frameLength & 7) << 5) | 0x1F), (byte) 0xFC};
    }

    @Implementation
    protected void stop() throws IOException {
        for (int i = 0; i < tracks.size(); i++) flush(i, -1);
        muxer.finish();
        channel.close();
    }

    @Implementation
    protected void release() {
    }
}
