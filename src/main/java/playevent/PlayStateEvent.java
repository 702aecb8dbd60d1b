/*
 * Carries the new playing flag. PlaybackController posts it from setPlaying on every start, pause
 * and release, each time followed by a ProgressEvent.
 */
package playevent;

/**
 * The player started or stopped playing (written for its callers: the class was not in the tree).
 */
public final class PlayStateEvent {
    private final boolean playing;

    private PlayStateEvent(boolean playing) {
        this.playing = playing;
    }

    public static PlayStateEvent create(boolean playing) {
        return new PlayStateEvent(playing);
    }

    public boolean isPlaying() {
        return playing;
    }
}
