/*
 * Pairs a video entity with the file read for it, both final, so a receiver can tell which video
 * an event belongs to.
 */
package subtitleevent;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * The subtitle file of a video was read, or none was found (subtitle null) (written for its
 * callers: the class was not in the tree).
 */
public final class SubtitleLoadEvent {
    private final ImageEntity entity;
    private final File subtitle;

    public SubtitleLoadEvent(ImageEntity entity, File subtitle) {
        this.entity = entity;
        this.subtitle = subtitle;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public File getSubtitle() {
        return subtitle;
    }
}
