/*
 * Builds a Switch per dialog and sets it as the custom view. OK's lambda captures that switch and
 * reads it only when OK is pressed, so intermediate flips are never reported. Cancel leaves
 * onToggle uncalled and drops the change.
 */
package dialog;

import android.content.Context;
import android.widget.Switch;

import com.lb.library.dialog.MessageDialog;
import com.lb.library.dialog.MessageParams;

import image.photoedit.photogallery.R;

/**
 * One switch with OK and Cancel (written for its callers: the class was not in the tree): type 1
 * is the private album's "view as list", type 2 the video page's privacy mode. The switch starts
 * at the listener's isChecked(); OK closes the dialog and hands the switch's state to onToggle.
 */
public class ToggleLockDialog extends MessageDialog {

    /**
     * isChecked gives the starting state, which is read once, at construction. onToggle receives
     * the final state on OK.
     */
    public interface ToggleListener {
        boolean isChecked();

        void onToggle(boolean isOpen);
    }

    public ToggleLockDialog(Context context, int type, ToggleListener listener) {
        super(context, params(context, type, listener));
    }

    private static MessageParams params(Context context, int type, ToggleListener listener) {
        Switch toggle = new Switch(context);
        // Any type other than 1 gets the privacy-mode label.
        toggle.setText(type == 1 ? R.string.toggle_view_as_list : R.string.toggle_privacy_mode);
        toggle.setChecked(listener.isChecked());
        MessageParams params = MessageParams.create(context);
        params.customView = toggle;
        params.positiveText = context.getString(R.string.confirm);
        params.positiveListener = (dialog, which) -> {
            // The dialog is dismissed before onToggle runs. onToggle is called even when the state
            // did not change.
            dialog.dismiss();
            listener.onToggle(toggle.isChecked());
        };
        params.negativeText = context.getString(R.string.cancel);
        return params;
    }
}
