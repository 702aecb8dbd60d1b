/*
 * Builds the control panel from its layout and wires three controls to the state
 * PlaybackController holds: a row of speed buttons made from SPEEDS, a switch bound to
 * SettingsPrefs, and a seek bar for the current video's subtitle offset. A speed tap sets the
 * controller's speed, saves it and marks the chosen button. An offset drag updates the entity live
 * and posts a SubtitleOffsetEvent. The offset is written to storage only when the touch ends, on a
 * pool thread.
 */
package control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.actions.executor.ThreadPools;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.video.subtitle.view.SeekBar2;

import fragment.StorageAccess;
import image.photoedit.photogallery.R;
import player.PlayModeManager;
import player.PlaybackController;
import privacy.PrivacyManager;
import subtitleevent.SubtitleOffsetEvent;

/**
 * The player's control panel (written for its callers: the class was not in the tree): the play
 * speed, kept for the next time (PlayModeManager), whether the player closes when a video ends
 * (SettingsPrefs.isExitOnPlayComplete), and the subtitle's time offset of the video
 * (SeekBar2, -10 s to +10 s), kept with the video.
 */
public class VideoControlFragment extends StorageAccess implements View.OnClickListener, SeekBar2.SeekBarListener {
    /**
     * The speeds offered as buttons, in this order. showSpeed compares them with == against the
     * controller's speed, so a speed that is not exactly one of these leaves no button selected.
     */
    private static final float[] SPEEDS = {0.5f, 1f, 1.5f, 2f};
    /**
     * Half the offset bar's span, in milliseconds. The bar runs from 0 to 20000, and progress p
     * means an offset of p minus 10000, so progress 7500 is -2500 ms, or -2.5 s.
     */
    private static final int OFFSET_RANGE = 10000;

    private TextView offsetText;
    private ViewGroup speedRow;

    public static VideoControlFragment newInstance() {
        return new VideoControlFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_control, container, false);
        speedRow = view.findViewById(R.id.control_speed_row);
        // One button per speed, each tagged with its Float so that onClick and showSpeed can read
        // the speed back from the view.
        for (float speed : SPEEDS) {
            TextView text = (TextView) inflater.inflate(R.layout.item_video_menu, speedRow, false);
            text.setText(getString(R.string.video_speed_format, speed));
            text.setTag(speed);
            text.setOnClickListener(this);
            speedRow.addView(text);
        }
        CompoundButton exitSwitch = view.findViewById(R.id.control_exit_switch);
        exitSwitch.setChecked(SettingsPrefs.isExitOnPlayComplete());
        exitSwitch.setOnCheckedChangeListener((button, checked) -> SettingsPrefs.setExitOnPlayComplete(checked));
        offsetText = view.findViewById(R.id.control_offset_text);
        SeekBar2 offsetBar = view.findViewById(R.id.control_offset_bar);
        offsetBar.setMax(OFFSET_RANGE * 2);
        ImageEntity entity = PlaybackController.getInstance().getCurrentEntity();
        // Shifts the stored delay into the bar's range; a delay of 1500 gives progress 11500. With
        // no current video the bar sits in the middle, at zero offset.
        offsetBar.setProgress((entity == null ? 0 : entity.getSubtitleDelay()) + OFFSET_RANGE);
        offsetBar.setOnSeekListener(this);
        showSpeed();
        return view;
    }

    private void showSpeed() {
        for (int i = 0; i < speedRow.getChildCount(); i++) {
            View child = speedRow.getChildAt(i);
            // Unboxes the tag and compares it exactly. Speeds chosen here come from these same
            // constants, so the chosen button matches.
            child.setSelected((Float) child.getTag() == PlaybackController.getInstance().getSpeed());
        }
    }

    @Override
    public void onClick(View v) {
        float speed = (Float) v.getTag();
        PlaybackController.getInstance().setSpeed(speed);
        // Saved through PlayModeManager so the next playback can start at this speed.
        PlayModeManager.getInstance().saveSetting(speed);
        showSpeed();
    }

    @Override
    public void onProgressChanged(SeekBar2 seek, int progress, boolean fromUser) {
        // Maps progress back to milliseconds. The label shows seconds, so -2500 is passed as -2.5
        // to the format string.
        int offset = progress - OFFSET_RANGE;
        offsetText.setText(getString(R.string.subtitle_offset_format, offset / 1000f));
        ImageEntity entity = PlaybackController.getInstance().getCurrentEntity();
        // Only user drags change the entity and notify listeners. Progress set from code only
        // refreshes the label.
        if (fromUser && entity != null) {
            entity.setSubtitleOffset(offset);
            EventBus.getInstance().post(new SubtitleOffsetEvent());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seek) {
        ImageEntity entity = PlaybackController.getInstance().getCurrentEntity();
        // Persists through PrivacyManager only entities whose isStored is true. This runs once per
        // drag, when the touch ends, rather than on every progress step.
        if (entity != null && entity.isStored()) {
            ThreadPools.getPoolExecutor().execute(() -> PrivacyManager.getInstance().update(entity));
        }
    }
}
