/*
 * Non-cancelable dialog showing a progress bar with a percent label for the video editor.
 * setProgress posts a ProgressUpdateRunnable to the label, so callers on any thread get the views
 * updated on the UI thread.
 */
package com.prisario.photoeditor.videoeditor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import image.photoedit.photogallery.R;

public final class ProgressDialog extends VideoCutDialogFragment {
    ProgressBar progressBar;
    TextView percentText;

    /**
     * Needs onCreateView to have run, since percentText is null before that and the post call
     * would throw.
     */
    public final void setProgress(int percent) {
        percentText.post(new ProgressUpdateRunnable(this, percent));
    }

    public static ProgressDialog newInstance() {
        return new ProgressDialog();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(R.layout.m3_dialog_progress, viewgroup, false);
        this.progressBar = (ProgressBar) view.findViewById(R.id.m3_progress_bar);
        this.percentText = (TextView) view.findViewById(R.id.m3_progress_text);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs after super.onStart, which enables cancel-on-touch-outside, so making the dialog
        // non-cancelable here is applied last and blocks both back presses and outside touches.
        this.getDialog().setCancelable(false);
    }
}
