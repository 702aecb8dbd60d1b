/*
 * Stand-in for the device's media player as it opens a video file (a Robolectric shadow of
 * MediaPlayer over Robolectric's own, which plays only what a test registered): an MP4 file's
 * duration and picture size are read from the file (MediaFile); playing is Robolectric's. The play
 * speed that the app sets is kept (getPlaybackParams); the position still moves at normal speed.
 */
package host;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@Implements(MediaPlayer.class)
public class Player extends ShadowMediaPlayer {
    private int width;
    private int height;
    private PlaybackParams params = new PlaybackParams();

    private void describe(DataSource source, MediaFile file) {
        if (file != null) {
            addMediaInfo(source, new MediaInfo((int) (file.durationUs() / 1000), 0));
            width = file.width();
            height = file.height();
        }
    }

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        describe(DataSource.toDataSource(path), MediaFile.read(path));
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) throws IOException {
        describe(DataSource.toDataSource(context, uri), MediaFile.read(context, uri));
        super.setDataSource(context, uri);
    }

    @Implementation
    @Override
    protected int getVideoWidth() {
        return width;
    }

    @Implementation
    @Override
    protected int getVideoHeight() {
        return height;
    }

    /**
     * The params are kept as given and the same object is returned, with no check of speed or
     * pitch; a device's player rejects unsupported params with IllegalArgumentException.
     */
    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }
}
