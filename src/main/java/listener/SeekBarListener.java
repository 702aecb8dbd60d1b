/*
 * Callbacks for the editor's own SeekBar class, following one drag from touch start through
 * progress changes to touch end.
 */
package listener;

import com.prisario.photoeditor.view.seekbar.SeekBar;

/** Hears the editor's seek bar: a touch starts and ends, the progress changes (by the user or not). */
public interface SeekBarListener {

    void onStartTrackingTouch(SeekBar seekBar);

    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onStopTrackingTouch(SeekBar seekBar);
}
