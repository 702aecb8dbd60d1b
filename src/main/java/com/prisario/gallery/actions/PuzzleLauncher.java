/*
 * Runnable handed to AdHelper.showFeatureInterstitial by ImageActions.openPuzzle; when run, it
 * opens PuzzleSelectActivity with request code 2 and the paths of the selected images.
 */
package com.prisario.gallery.actions;

import android.app.Activity;
import android.content.Intent;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.puzzle.select.PuzzleSelectActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class PuzzleLauncher implements Runnable {
    final List entities;
    final BaseActivity activity;

    PuzzleLauncher(List entities, BaseActivity activity) {
        this.entities = entities;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // At most 9 paths are passed: videos are skipped and the loop stops at the ninth image, so
        // 12 images give the first 9 in list order. A selection with no images passes an empty
        // list.
        ArrayList<String> paths = new ArrayList<>(Math.min(9, this.entities.size()));
        Iterator iterator = this.entities.iterator();

        while (iterator.hasNext()) {
            ImageEntity entity = (ImageEntity) iterator.next();
            if (entity.isImage()) {
                paths.add(entity.getPath());
                if (paths.size() == 9) {
                    break;
                }
            }
        }

        Activity activity = this.activity;
        Intent intent = new Intent(activity, PuzzleSelectActivity.class);
        intent.putStringArrayListExtra("images", paths);
        // save_dir is sent explicitly as a null extra.
        intent.putExtra("save_dir", (String) null);
        activity.startActivityForResult(intent, 2);
    }
}
