package com.prisario.gallery.actions;

import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageSelectEvent;

import java.util.List;

/**
 * Calls deleteImages on the entities and posts the given event type only when at least one row was
 * removed.
 */
final class ImageUpdateTask implements Runnable {
    final List entities;
    final int type;

    ImageUpdateTask(List entities, int type) {
        this.entities = entities;
        this.type = type;
    }

    @Override
    public final void run() {
        if (DBManager.getInstance().deleteImages(this.entities) > 0) {
            EventBus.getInstance().post(ImageSelectEvent.create(this.type));
        }
    }
}
