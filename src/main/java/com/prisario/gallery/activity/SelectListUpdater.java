/*
 * Carries a loaded image list and the selection activity, and passes both to
 * SelectActivity.setImageList when run.
 */
package com.prisario.gallery.activity;

import java.util.List;

final class SelectListUpdater implements Runnable {
    final List list;
    final SelectActivity activity;

    SelectListUpdater(SelectActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void run() {
        SelectActivity.setImageList(activity, list);
    }
}
