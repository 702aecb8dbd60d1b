package com.prisario.gallery.actions;

import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageSelectEvent;

import java.util.List;

/**
 * Calls deleteImages on the entities and posts the given event type when there is at least one,
 * whether or not the app's table held it.
 */
final class ImageRemoveTask implements Runnable {
    final List entities;
    final int type;

    ImageRemoveTask(List entities, int type) {
        this.entities = entities;
        this.type = type;
    }

    @Override
    public final void run() {
        DBManager.getInstance().deleteImages(this.entities);
        if (!this.entities.isEmpty()) {
            EventBus.getInstance().post(ImageSelectEvent.create(this.type));
        }
    }
}
