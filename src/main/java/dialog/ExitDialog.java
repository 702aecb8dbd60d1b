/*
 * A DialogFragment asks whether to leave. It reads keepPhotos from its arguments to choose the
 * message. Leave calls the callback set through setCallback.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import image.photoedit.photogallery.R;

/**
 * Asks whether to leave an editor and lose the edit. keepPhotos: the photos go back to the picker
 * that opened the editor (the message says so). Leave runs the callback.
 */
public class ExitDialog extends DialogFragment {
    /**
     * Kept only in the field, not in the arguments. After the fragment is recreated it is null
     * until setCallback runs again, and Leave then just closes the dialog.
     */
    private ExitCallback callback;

    public static ExitDialog newInstance(boolean keepPhotos) {
        ExitDialog dialog = new ExitDialog();
        Bundle args = new Bundle();
        args.putBoolean("keep_photos", keepPhotos);
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(ExitCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read back from the arguments, so the message choice outlives recreation.
        boolean keepPhotos = requireArguments().getBoolean("keep_photos");
        return new AlertDialog.Builder(requireContext())
                .setMessage(keepPhotos ? R.string.editor_exit_keep_photos : R.string.editor_exit_message)
                .setNegativeButton(R.string.collage_exit_stay, null)
                .setPositiveButton(R.string.collage_exit_leave, (d, which) -> {
                    // Guards against a callback that was never set or was lost on recreation.
                    if (callback != null) {
                        callback.onExit();
                    }
                })
                .create();
    }
}
