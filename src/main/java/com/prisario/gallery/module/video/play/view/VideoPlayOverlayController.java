/*
 * Drives the player's on-screen controls from PlaybackController and the bus. init binds the
 * views, builds the top menu from the activity's toolbar items and shows the current scale mode
 * and state. Only then does it register for bus events, whose handlers keep the title, times, seek
 * bar and play button current. Taps go back to the controller (play, pause, seek) or to the
 * activity (back, scale, menu actions). release must be called to unregister; otherwise the bus
 * keeps delivering to this object.
 */
package com.prisario.gallery.module.video.play.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.actions.DateFormatUtils;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.event.EventBus;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import control.VideoControlFragment;
import helper.ImageOps;
import image.photoedit.photogallery.R;
import menu.PopupMenuItem;
import player.PlaybackController;
import playevent.PlayStateEvent;
import playevent.PreparedEvent;
import playevent.ProgressEvent;
import playevent.VideoChangedEvent;

/**
 * The player screen's controls (written for its callers: the class was not in the tree): back,
 * the video's name and the screen's menu (getToolbarItems: info, subtitle, settings) on top; the
 * play position and length, the seek bar (SeekBar), play/pause and the picture's scale mode at the
 * bottom; the volume keys. It follows PlaybackController through the bus.
 */
public class VideoPlayOverlayController implements View.OnClickListener, SeekBar.SeekBarListener {
    /**
     * String resources for the scale button, indexed by mode. The array's length bounds the cycle
     * in onClick and onScaleModeChanged.
     */
    private static final int[] SCALE_MODES = {R.string.video_scale_fit, R.string.video_scale_fill,
            R.string.video_scale_stretch, R.string.video_scale_original};

    private final VideoPlayActivity activity;
    private final VideoOverlayView overlayView;
    private final SurfaceOverlayView surfaceView;
    private TextView titleView;
    private TextView positionView;
    private TextView durationView;
    private TextView playButton;
    private TextView scaleButton;
    private SeekBar seekBar;
    /**
     * True while the user drags the seek bar. Progress events then leave the bar and times alone,
     * so the thumb does not jump under the finger.
     */
    private boolean tracking;

    public VideoPlayOverlayController(VideoPlayActivity activity, VideoOverlayView overlayView, SurfaceOverlayView surfaceView) {
        this.activity = activity;
        this.overlayView = overlayView;
        this.surfaceView = surfaceView;
    }

    public void init() {
        titleView = overlayView.findViewById(R.id.video_title);
        positionView = overlayView.findViewById(R.id.video_position);
        durationView = overlayView.findViewById(R.id.video_duration);
        playButton = overlayView.findViewById(R.id.video_play);
        scaleButton = overlayView.findViewById(R.id.video_scale);
        seekBar = overlayView.findViewById(R.id.video_seek_bar);
        // The overlay's layout must contain these ids, because the listeners are set without null
        // checks.
        overlayView.findViewById(R.id.video_back).setOnClickListener(this);
        playButton.setOnClickListener(this);
        scaleButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        surfaceView.setOnClickListener(v -> overlayView.toggle());
        ViewGroup menu = overlayView.findViewById(R.id.video_menu);
        // Each toolbar item becomes a text view labelled with the item's id as a string resource.
        // The item is stored in the view's tag so onClick can route it to onMenuItemClick.
        for (Object item : (List<?>) activity.getToolbarItems()) {
            TextView text = (TextView) activity.getLayoutInflater().inflate(R.layout.item_video_menu, menu, false);
            text.setText(((PopupMenuItem) item).getId());
            text.setTag(item);
            text.setOnClickListener(this);
            menu.addView(text);
        }
        // Shows the current mode on the scale button before the first refresh.
        onScaleModeChanged(activity.getPlayOffset(), false);
        refresh();
        // Registered last, so no event arrives before the views above are bound.
        EventBus.getInstance().register(this);
    }

    private void refresh() {
        PlaybackController controller = PlaybackController.getInstance();
        ImageEntity entity = controller.getCurrentEntity();
        // With no current video the title is empty; otherwise only the file name is shown, without
        // its folder.
        titleView.setText(entity == null ? "" : new java.io.File(entity.getPath()).getName());
        playButton.setText(controller.isPlaying() ? R.string.video_pause : R.string.video_play);
        showPosition(controller.getCurrentPosition());
    }

    private void showPosition(int position) {
        int duration = PlaybackController.getInstance().getDuration();
        durationView.setText(DateFormatUtils.formatDuration(duration));
        positionView.setText(DateFormatUtils.formatDuration(position));
        // The seek bar moves only when a length is known (duration above 0) and the user is not
        // dragging; the time texts update either way.
        if (!tracking && duration > 0) {
            seekBar.setMax(duration);
            seekBar.setProgress(position);
        }
    }

    @Subscribe
    public void onProgress(ProgressEvent event) {
        // While the user drags, progress from the player is ignored and onProgressChanged shows
        // the dragged time instead.
        if (!tracking) {
            showPosition(event.getPosition());
        }
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        playButton.setText(event.isPlaying() ? R.string.video_pause : R.string.video_play);
    }

    @Subscribe
    public void onPrepared(PreparedEvent event) {
        // A freshly prepared or switched video brings a new length and title, so the whole display
        // is redrawn.
        refresh();
    }

    @Subscribe
    public void onVideoChanged(VideoChangedEvent event) {
        refresh();
    }

    @Override
    public void onClick(View v) {
        PlaybackController controller = PlaybackController.getInstance();
        if (v.getId() == R.id.video_back) {
            activity.onBackPressed();
        } else if (v.getId() == R.id.video_play) {
            // Play toggles on the controller's current state; the button's text follows later
            // through PlayStateEvent.
            if (controller.isPlaying()) {
                controller.pause();
            } else {
                controller.play();
            }
        } else if (v.getId() == R.id.video_scale) {
            // Passes the next index of SCALE_MODES, wrapping after the last: with four modes, 3
            // goes to 0.
            activity.seekToOffset((activity.getPlayOffset() + 1) % SCALE_MODES.length, true, controller.isPlaying());
        } else if (v.getTag() instanceof PopupMenuItem) {
            onMenuItemClick(((PopupMenuItem) v.getTag()).getId());
        }
    }

    private void onMenuItemClick(int id) {
        ImageEntity entity = PlaybackController.getInstance().getCurrentEntity();
        // Menu actions need a current video; without one the tap does nothing.
        if (entity == null) {
            return;
        }
        if (id == R.string.subtitle) {
            ImageOps.selectSubtitle(activity, entity);
        } else if (id == R.string.video_menu_settings) {
            activity.showFragment(VideoControlFragment.newInstance(), true);
        } else if (id == R.string.video_menu_info) {
            PlaybackController controller = PlaybackController.getInstance();
            // The info dialog formats the path, length, width and height into video_info_format.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.video_menu_info)
                    .setMessage(activity.getString(R.string.video_info_format, entity.getPath(),
                            DateFormatUtils.formatDuration(controller.getDuration()), controller.getVideoWidth(), controller.getVideoHeight()))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the user's drags change the time text here; setProgress calls made by showPosition
        // are skipped.
        if (fromUser) {
            positionView.setText(DateFormatUtils.formatDuration(progress));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        // The seek happens once, on release, to the bar's progress. That value is in getDuration's
        // units, since showPosition passed the duration to setMax.
        PlaybackController.getInstance().seekTo(seekBar.getProgress());
    }

    /**
     * The volume keys change the media volume, the system showing its level.
     */
    public void adjustVolume(boolean up) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Raises or lowers the music stream by one step; FLAG_SHOW_UI makes the system show its
        // volume panel.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Back first closes the panel that the player shows (the control panel).
     */
    public boolean handleBackPressed() {
        // Any fragment in fragment_container counts as an open panel. Removing it consumes Back
        // (true); otherwise the activity handles Back itself.
        if (activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            activity.removeSubtitleFragment();
            return true;
        }
        return false;
    }

    /**
     * The bars are laid out anew for the other orientation; their texts are kept.
     */
    public void onConfigurationChanged(Configuration configuration) {
        overlayView.requestLayout();
        refresh();
    }

    public void onScaleModeChanged(int mode, boolean playing) {
        // The modulo keeps any mode in range: a mode of 5 shows index 1, video_scale_fill.
        scaleButton.setText(SCALE_MODES[mode % SCALE_MODES.length]);
    }

    /**
     * Takes again the play speed that the user chose last time.
     */
    public void restoreSetting(Activity activity, float speed) {
        // The speed goes to the shared PlaybackController; nothing else in this object changes.
        PlaybackController.getInstance().setSpeed(speed);
    }

    public void release() {
        // Pairs with the register call at the end of init.
        EventBus.getInstance().unregister(this);
    }
}
