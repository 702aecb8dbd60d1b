/*
 * A DialogFragment shows the group's name and a "downloading" message. Its three methods mirror
 * DownloadListener's, and the download's owner calls them in order: start, progress, end. End
 * either closes the fragment or swaps in a failure message.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prisario.photoeditor.entity.DownloadBean;

import core.app.editor.util.NameLocalizer;
import image.photoedit.photogallery.R;

/**
 * A group's download over its details screen: says that it runs, then how it ended, and closes
 * itself when the group came down.
 */
public class DownloadProgressDialog extends DialogFragment {
    /**
     * The group travels as a Parcelable in the arguments, so it survives the fragment being
     * recreated.
     */
    public static DownloadProgressDialog newInstance(DownloadBean.GroupBean group) {
        DownloadProgressDialog dialog = new DownloadProgressDialog();
        Bundle args = new Bundle();
        args.putParcelable("group", group);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The group must be present and non-null, because getGroup_name is called on it directly.
        DownloadBean.GroupBean group = requireArguments().getParcelable("group");
        return new AlertDialog.Builder(requireContext())
                .setTitle(NameLocalizer.localize(requireContext(), group.getGroup_name()))
                .setMessage(R.string.store_downloading)
                .create();
    }

    private void setMessage(int message) {
        // getDialog is null before onCreateDialog and after dismissal, and instanceof fails on
        // null, so calls at those times do nothing.
        if (getDialog() instanceof AlertDialog) {
            ((AlertDialog) getDialog()).setMessage(getString(message));
        }
    }

    public void onDownloadStart(String group) {
        setMessage(R.string.store_downloading);
    }

    /**
     * The counts are ignored; the message stays the same for every progress call.
     */
    public void onDownloadProgress(String url, long current, long total) {
        setMessage(R.string.store_downloading);
    }

    public void onDownloadEnd(String group, int state) {
        // 0 means every file came down. dismissAllowingStateLoss lets it close even after the
        // activity has saved its state. Any other state (1 failed, 2 no network) leaves the dialog
        // up with the failure text.
        if (state == 0) {
            dismissAllowingStateLoss();
        } else {
            setMessage(R.string.download_fail);
        }
    }
}
