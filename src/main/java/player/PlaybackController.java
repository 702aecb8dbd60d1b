/*
 * Keeps one MediaPlayer at a time for the current entry and steps it through shared flags. open()
 * creates the player and prepares it asynchronously, and onPrepared marks it ready and starts it
 * if play() was asked meanwhile. release() drops the player on every switch. setPlaylist or
 * playVideo must set a current entry before play() does anything. Callbacks from a replaced player
 * are ignored, and progress comes from a handler loop that runs only while playing.
 */
package player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prisario.gallery.base.MyApplication;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import playevent.MediaDisplayEvent;
import playevent.PlayCompleteEvent;
import playevent.PlayStateEvent;
import playevent.PreparedEvent;
import playevent.ProgressEvent;
import playevent.VideoChangedEvent;

/**
 * The app's video player (written for its callers: the class was not in the tree): the play list
 * shared by the screens, the entry that plays, and the device's MediaPlayer that plays it on the
 * display that the player screen gives (a video surface, type 1) or on none (type 0). It tells the
 * screens through the bus: PreparedEvent, PlayStateEvent, ProgressEvent (every 200 ms while
 * playing), VideoChangedEvent, PlayCompleteEvent and MediaDisplayEvent. Runs on the main thread.
 */
public final class PlaybackController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final PlaybackController INSTANCE = new PlaybackController();
    private static final long PROGRESS_INTERVAL = 200;

    /**
     * Holds only video entries, filtered in setPlaylist; onCompletion walks it to find the next
     * video.
     */
    private final List<ImageEntity> playlist = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = this::postProgress;
    private ImageEntity currentEntity;
    /**
     * Starts as type 0 with no surface, so a video opened before any display is set plays without
     * a picture.
     */
    private MediaDisplay display = new MediaDisplay(0, null);
    private MediaPlayer player;
    /**
     * prepared is true only between onPrepared and the next release(). While it is false, the
     * getters answer from startPosition and the entry rather than from the MediaPlayer.
     */
    private boolean prepared;
    private boolean preparing;
    private boolean playing;
    /**
     * Set when play() comes before the player is ready, and onPrepared then calls play() again.
     * pause() and release() clear it, so a pending start is dropped.
     */
    private boolean playWhenPrepared;
    /**
     * Milliseconds to seek to once the player is prepared. It is set by setPlaylist, by seekTo
     * before preparation and by switchTo (to 0). It is not cleared after use, and it is read only
     * while prepared is false or in onPrepared.
     */
    private int startPosition;
    private float speed = 1f;

    public static PlaybackController getInstance() {
        return INSTANCE;
    }

    /**
     * Only the videos of the list are played; position is where the entry starts (ms).
     */
    public void setPlaylist(List<ImageEntity> list, ImageEntity entity, int position) {
        playlist.clear();
        for (ImageEntity item : list) {
            if (item.isVideo()) {
                playlist.add(item);
            }
        }
        DBManager.getInstance().readVideos(playlist);
        // An entry outside the filtered list is passed to readVideos on its own as well.
        if (entity != null && !playlist.contains(entity)) {
            DBManager.getInstance().readVideos(Collections.singletonList(entity));
        }
        // With the same path, the running player, its position and its play state are kept and
        // position is ignored; only the entry object is swapped. A null entity always counts as a
        // change and leaves nothing to play.
        boolean changed = currentEntity == null || entity == null || !samePath(currentEntity, entity);
        currentEntity = entity;
        if (changed) {
            release();
            startPosition = position;
            EventBus.getInstance().post(new VideoChangedEvent());
        }
    }

    public ImageEntity getCurrentEntity() {
        return currentEntity;
    }

    /**
     * Plays this video (an entry of the list, say with a subtitle just chosen): the same video
     * goes on where it is, another one starts from its beginning.
     */
    public void playVideo(ImageEntity entity) {
        for (int i = 0; i < playlist.size(); i++) {
            // Every list slot with the same path gets the new object, so onCompletion later
            // compares against the updated entry.
            if (samePath(playlist.get(i), entity)) {
                playlist.set(i, entity);
            }
        }
        if (currentEntity != null && samePath(currentEntity, entity)) {
            currentEntity = entity;
        } else {
            switchTo(entity);
        }
        play();
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPreparing() {
        return preparing;
    }

    public MediaDisplay getDisplay() {
        return display;
    }

    public void setDisplay(MediaDisplay display) {
        this.display = display;
        if (player != null) {
            player.setSurface(display.getSurface());
        }
        EventBus.getInstance().post(new MediaDisplayEvent(display));
    }

    /**
     * Starts the current video, opening it first when needed (it then starts once prepared).
     */
    public void play() {
        if (currentEntity == null) {
            return;
        }
        // A failed open leaves player null and posts nothing, so play() just returns for an
        // unreadable path.
        if (player == null && !open()) {
            return;
        }
        // Preparation runs asynchronously, so the start is deferred to onPrepared.
        if (!prepared) {
            playWhenPrepared = true;
            return;
        }
        if (!playing) {
            player.start();
            // The speed is set right after start(), so a speed chosen while paused takes effect
            // here.
            applySpeed();
            setPlaying(true);
        }
    }

    /**
     * Plays on after the app was away (a permission screen, the background).
     */
    public void continuePlayback() {
        play();
    }

    public void pause() {
        // Clearing this stops a player that is still preparing from starting itself in onPrepared.
        playWhenPrepared = false;
        if (playing) {
            player.pause();
            setPlaying(false);
        }
    }

    /**
     * Moves to a time of the video (ms).
     */
    public void seekTo(int position) {
        if (prepared) {
            player.seekTo(position);
        } else {
            // When the player is not yet prepared, the position is kept for onPrepared to apply.
            // The ProgressEvent goes out at once either way, so listeners see the new position
            // before the player reports it.
            startPosition = position;
        }
        EventBus.getInstance().post(new ProgressEvent(position));
    }

    /**
     * The play position (ms).
     */
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : startPosition;
    }

    /**
     * The video's length (ms), as the player read it once prepared.
     */
    public int getDuration() {
        // Before preparation, the entry's stored duration is returned cast to int, or 0 when there
        // is no entry.
        return prepared ? player.getDuration() : (currentEntity == null ? 0 : (int) currentEntity.getDuration());
    }

    public int getVideoWidth() {
        // The size stays 0 until the player is prepared, and PlayerUtils.layoutVideo treats that
        // as unknown and fills the frame.
        return prepared ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return prepared ? player.getVideoHeight() : 0;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Play speed, 1 being normal; taken at once while playing, else at the next start.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (playing) {
            applySpeed();
        }
    }

    private void applySpeed() {
        try {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (RuntimeException e) {
            Log.w("PlaybackController", "speed " + speed + ": " + e);
        }
    }

    private static boolean samePath(ImageEntity a, ImageEntity b) {
        // A null path on the first entry never matches, so such an entry is always treated as
        // another video.
        return a.getPath() != null && a.getPath().equals(b.getPath());
    }

    private void switchTo(ImageEntity entity) {
        // Releasing first clears the old player and its flags before the new entry is set, and the
        // position restarts at 0.
        release();
        currentEntity = entity;
        startPosition = 0;
        EventBus.getInstance().post(new VideoChangedEvent());
    }

    private boolean open() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            String path = currentEntity.getPath();
            if (path.contains("://")) {
                mediaPlayer.setDataSource(MyApplication.appContext, Uri.parse(path));
            } else {
                mediaPlayer.setDataSource(path);
            }
        } catch (Exception e) {
            Log.w("PlaybackController", "cannot open " + currentEntity.getPath() + ": " + e);
            mediaPlayer.release();
            return false;
        }
        player = mediaPlayer;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // The surface may be null for a type 0 display, and a later setDisplay swaps it on the
        // live player.
        player.setSurface(display.getSurface());
        preparing = true;
        // This PreparedEvent(true) pairs with the PreparedEvent(false) that onPrepared or onError
        // posts later.
        EventBus.getInstance().post(PreparedEvent.create(true));
        player.prepareAsync();
        return true;
    }

    private void release() {
        playWhenPrepared = false;
        // Clearing the playing state first posts the stop and ends the progress loop before the
        // player goes away.
        if (playing) {
            setPlaying(false);
        }
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        preparing = false;
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        // Removing the pending task first keeps a single progress loop however often the state
        // flips.
        handler.removeCallbacks(progressTask);
        EventBus.getInstance().post(PlayStateEvent.create(playing));
        // An immediate ProgressEvent goes out on every change. While playing, postProgress then
        // reschedules itself every 200 ms, which is five events a second.
        postProgress();
    }

    private void postProgress() {
        EventBus.getInstance().post(new ProgressEvent(getCurrentPosition()));
        if (playing) {
            handler.postDelayed(progressTask, PROGRESS_INTERVAL);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Callbacks from a player that was already released and replaced are ignored.
        if (mp != player) {
            return;
        }
        preparing = false;
        prepared = true;
        // A position of 0 needs no seek. For example, seekTo(30000) before preparation makes the
        // video open at 30 s.
        if (startPosition > 0) {
            player.seekTo(startPosition);
        }
        EventBus.getInstance().post(PreparedEvent.create(false));
        if (playWhenPrepared) {
            playWhenPrepared = false;
            // play() now sees prepared as true and starts the player.
            play();
        }
    }

    /**
     * The screens hear of the end; while the player screen shows, the next video of the list plays.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        setPlaying(false);
        EventBus.getInstance().post(new PlayCompleteEvent());
        // index ends at the last entry with the current path. With the list [A, B, C] and B
        // finished, C plays next; after C, nothing plays.
        int index = -1;
        for (int i = 0; i < playlist.size(); i++) {
            if (samePath(playlist.get(i), currentEntity)) {
                index = i;
            }
        }
        // Only a type 1 display, the player screen's surface, moves on to the next video. With no
        // picture, playback stops at the end.
        if (display.getType() == 1 && index >= 0 && index + 1 < playlist.size()) {
            switchTo(playlist.get(index + 1));
            play();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w("PlaybackController", "error " + what + "/" + extra + " playing " + (currentEntity == null ? null : currentEntity.getPath()));
        release();
        EventBus.getInstance().post(PreparedEvent.create(false));
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        // currentEntity stays set, so a later play() opens the same video again.
        return true;
    }
}
