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
        // Order matters: an enabled save action wins over an earlier saved result. The activity
        // finishes only when there is neither.
        if (parent.activity.actionBar.findViewById(R.id.action_save).isEnabled()) {
            parent.activity.exitEditing();
        } else if (parent.activity.resultUri != null) {
            Intent intent = new Intent(parent.activity, PhotoDetailActivity.class);
            intent.setData(parent.activity.resultUri);
            parent.activity.startActivityForResult(intent, 23);
        } else {
            parent.activity.finish();
        }
    }
}
