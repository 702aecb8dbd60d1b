/*
 * Stand-in for the device's media metadata retriever (a Robolectric shadow of
 * MediaMetadataRetriever; Robolectric's answers only what a test registered): the metadata and
 * frames of an MP4 file are read from the file (MediaFile).
 */
package host;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;

@Implements(MediaMetadataRetriever.class)
public class Retriever {
    private MediaFile file;

    @Implementation
    protected void setDataSource(String path) {
        open(MediaFile.read(path));
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        open(MediaFile.read(context, uri));
    }

    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        open(MediaFile.read(fd));
    }

    private void open(MediaFile file) {
        // As on a device, a file that the framework cannot read is refused.
        if (file == null) throw new IllegalArgumentException("setDataSource failed: not a readable video");
        this.file = file;
    }

    @Implementation
    protected String extractMetadata(int key) {
        if (file == null) return null;
        // Only these keys are answered, with a fixed mime type, and every other key gives null
        // where a device reads it from the file.
        switch (key) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION: return String.valueOf(file.durationUs() / 1000);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH: return String.valueOf(file.width());
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT: return String.valueOf(file.height());
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION: return String.valueOf(file.rotation());
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO: return file.video() != null ? "yes" : null;
            case MediaMetadataRetriever.METADATA_KEY_MIMETYPE: return "video/mp4";
            default: return null;
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        // The option and, in the overload below, the BitmapParams are ignored; a device uses the
        // option to choose the sync or closest frame.
        return file == null ? null : file.frameAt(timeUs < 0 ? 0 : timeUs);
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
        return getFrameAtTime(timeUs, option);
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(0, 0);
    }

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        Bitmap frame = getFrameAtTime(timeUs, option);
        if (frame == null) return null;
        float scale = Math.min((float) width / frame.getWidth(), (float) height / frame.getHeight());
        return Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                Math.max(1, Math.round(frame.getHeight() * scale)), true);
    }

    @Implementation
    protected void release() {
        file = null;
    }
}
