/*
 * Stand-in for the device's media extractor (a Robolectric shadow of MediaExtractor, which
 * Robolectric leaves empty): the tracks and samples of an MP4 file, read from the file
 * (MediaFile). The selected tracks' samples come in time order, as on a device; H.264 samples
 * come with start codes, the parameter sets before each key frame.
 */
package host;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.jcodec.common.Codec;
import org.jcodec.common.model.Packet;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@Implements(MediaExtractor.class)
public class Extractor {
    private MediaFile file;
    private final List<Integer> selected = new ArrayList<>();
    /** The index of each track's next sample. */
    private int[] next = new int[0];

    @Implementation
    protected void setDataSource(String path) throws java.io.IOException {
        // This stub reads only a local path to an MP4 file that the JCodec demuxer opens. A
        // device's extractor also reads other containers and network URLs.
        file = MediaFile.read(path);
        if (file == null) throw new java.io.IOException("Failed to instantiate extractor.");
        next = new int[file.tracks.size()];
    }

    @Implementation
    protected int getTrackCount() {
        return file == null ? 0 : file.tracks.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        MediaFile.Track track = file.tracks.get(index);
        int maxSize = 0;
        for (Packet sample : track.samples) maxSize = Math.max(maxSize, sample.getData().remaining());
        long durationUs = Math.round(track.meta.getTotalDuration() * 1_000_000);
        MediaFormat format;
        if (track.isVideo()) {
            // A video format here carries no csd-0 or csd-1. A device's extractor gives the H.264
            // parameter sets in those keys.
            format = MediaFormat.createVideoFormat(mime(track), file.width(), file.height());
            format.setInteger(MediaFormat.KEY_ROTATION, file.rotation());
        } else {
            format = MediaFormat.createAudioFormat(mime(track), track.meta.getAudioCodecMeta().getSampleRate(),
                    track.meta.getAudioCodecMeta().getChannelCount());
            if (track.meta.getCodecPrivate() != null) {
                format.setByteBuffer("csd-0", track.meta.getCodecPrivate().duplicate());
            }
        }
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxSize);
        format.setLong(MediaFormat.KEY_DURATION, durationUs);
        return format;
    }

    private static String mime(MediaFile.Track track) {
        Codec codec = track.meta.getCodec();
        if (codec == Codec.H264) return MediaFormat.MIMETYPE_VIDEO_AVC;
        if (codec == Codec.AAC) return MediaFormat.MIMETYPE_AUDIO_AAC;
        // For codecs other than H.264 and AAC, the MIME type is made from the JCodec codec name.
        // It can differ from the Android MIME type, which is video/hevc for H.265 and
        // video/mp4v-es for MPEG-4 video.
        return (track.isVideo() ? "video/" : "audio/") + String.valueOf(codec).toLowerCase();
    }

    @Implementation
    protected void selectTrack(int index) {
        if (!selected.contains(index)) selected.add(index);
    }

    @Implementation
    protected void unselectTrack(int index) {
        selected.remove(Integer.valueOf(index));
    }

    /** The selected track whose next sample comes first, or -1 at the end. */
    @Implementation
    protected int getSampleTrackIndex() {
        int best = -1;
        long bestTime = Long.MAX_VALUE;
        for (int index : selected) {
            List<Packet> samples = file.tracks.get(index).samples;
            if (next[index] < samples.size() && MediaFile.Track.timeUs(samples.get(next[index])) < bestTime) {
                best = index;
                bestTime = MediaFile.Track.timeUs(samples.get(next[index]));
            }
        }
        return best;
    }

    private Packet current() {
        int index = getSampleTrackIndex();
        return index < 0 ? null : file.tracks.get(index).samples.get(next[index]);
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        Packet sample = current();
        if (sample == null) return -1;
        ByteBuffer data = sample.getData().duplicate();
        int size = data.remaining();
        buffer.clear();
        buffer.position(offset);
        buffer.put(data);
        buffer.limit(offset + size);
        buffer.position(offset);
        return size;
    }

    @Implementation
    protected long getSampleTime() {
        Packet sample = current();
        return sample == null ? -1 : MediaFile.Track.timeUs(sample);
    }

    @Implementation
    protected int getSampleFlags() {
        Packet sample = current();
        return sample == null ? -1 : sample.isKeyFrame() ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
    }

    @Implementation
    protected boolean advance() {
        int index = getSampleTrackIndex();
        if (index < 0) return false;
        next[index]++;
        return getSampleTrackIndex() >= 0;
    }

    /** Each selected track goes to its key frame at or before timeUs (after it, or nearest). */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        for (int index : selected) {
            List<Packet> samples = file.tracks.get(index).samples;
            int before = 0, after = -1;
            for (int i = 0; i < samples.size(); i++) {
                if (!samples.get(i).isKeyFrame()) continue;
                if (MediaFile.Track.timeUs(samples.get(i)) <= timeUs) {
                    before = i;
                } else if (after < 0) {
                    after = i;
                }
            }
            boolean nextSync = mode == MediaExtractor.SEEK_TO_NEXT_SYNC && after >= 0;
            boolean closer = mode == MediaExtractor.SEEK_TO_CLOSEST_SYNC && after >= 0
                    && MediaFile.Track.timeUs(samples.get(after)) - timeUs < timeUs - MediaFile.Track.timeUs(samples.get(before));
            next[index] = nextSync || closer ? after : before;
        }
    }

    @Implementation
    protected void release() {
        file = null;
        selected.clear();
    }
}
