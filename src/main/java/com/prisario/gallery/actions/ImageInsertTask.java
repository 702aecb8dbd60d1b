/*
 * Background step of copy and unhide: inserts the prepared entities into the database and, if at
 * least one row went in, posts an event of the given type. When exactly one item is copied (type
 * 5), the event carries that entity.
 */
package com.prisario.gallery.actions;

import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageSelectEvent;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

final class ImageInsertTask implements Runnable {
    final List entities;
    final int type;

    ImageInsertTask(List entities, int type) {
        this.entities = entities;
        this.type = type;
    }

    @Override
    public final void run() {
        if (DBManager.getInstance().insertImages(this.entities) > 0) {
            if (this.type == 5 && this.entities.size() == 1) {
                EventBus.getInstance().post(ImageSelectEvent.createWithEntity(this.type, (ImageEntity) this.entities.get(0)));
            } else {
                EventBus.getInstance().post(ImageSelectEvent.create(this.type));
            }
        }

    }
}
