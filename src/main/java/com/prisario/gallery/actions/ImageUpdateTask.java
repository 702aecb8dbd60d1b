/*
 * Background step of a move: saves the entities that updateMovedImages re-pointed, and posts event
 * type 4, fixed by the constructor, only if some row changed.
 */
package com.prisario.gallery.actions;

import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageSelectEvent;

import java.util.List;

final class ImageUpdateTask implements Runnable {
    final List entities;
    final int type;

    ImageUpdateTask(List entities) {
        this.entities = entities;
        this.type = 4;
    }

    @Override
    public final void run() {
        if (DBManager.getInstance().updateImages(this.entities) > 0) {
            EventBus.getInstance().post(ImageSelectEvent.create(this.type));
        }
    }
}
