package com.prisario.photoeditor.ui;

import android.content.Intent;

import image.photoedit.photogallery.R;

final class ExitRunnable implements Runnable {
    final DetailBackRunnable parent;

    ExitRunnable(DetailBackRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // Order matters: unsaved edits (an enabled save action) win over an earlier saved result,
        // and the user is asked whether to save them. The activity finishes only when there is
        // neither.
        if (parent.activity.actionBar.findViewById(R.id.action_save).isEnabled()) {
            PhotoEditorActivity.showPromptDialog(parent.activity);
        } else if (parent.activity.resultUri != null) {
            Intent intent = new Intent(parent.activity, PhotoDetailActivity.class);
            intent.setData(parent.activity.resultUri);
            parent.activity.startActivityForResult(intent, 23);
        } else {
            parent.activity.finish();
        }
    }
}
