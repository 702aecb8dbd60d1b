/*
 * Background step of an album rename, run once the folder rename on disk has returned files: it
 * writes the new name to the database and posts event type 2 only when at least one row changed.
 */
package com.prisario.gallery.actions;

import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageSelectEvent;
import com.prisario.gallery.entity.GroupEntity;

final class GroupRenameTask implements Runnable {
    final GroupEntity group;
    final String name;

    GroupRenameTask(GroupEntity group, String name) {
        this.group = group;
        this.name = name;
    }

    @Override
    public final void run() {
        if (DBManager.getInstance().updateAlbumName(this.group, this.name) > 0) {
            EventBus.getInstance().post(ImageSelectEvent.create(2));
        }

    }
}
