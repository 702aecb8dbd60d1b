package privacy;

import com.prisario.gallery.ads.MediaLoader;
import com.prisario.gallery.db.TrashStore;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The private area of the newer screens (written for its callers: the class was not in the tree):
 * the one vault, the pictures and videos that the hide action put in the file library's hidden
 * list (ImageActions.hideImages / unhideImages), read through MediaLoader.
 */
public final class PrivacyManager {
    private static final PrivacyManager INSTANCE = new PrivacyManager();

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    /**
     * The private items, newest first as MediaLoader groups them; without videos when
     * withVideos is false.
     */
    public List<ImageEntity> getEntries(boolean withVideos) {
        List<ImageEntity> entries = new ArrayList<>();
        for (Object group : MediaLoader.scanImages()) {
            for (Object item : ((ImageGroupEntity) group).getImages()) {
                ImageEntity entity = (ImageEntity) item;
                if (withVideos || entity.isImage()) {
                    entries.add(entity);
                }
            }
        }
        return entries;
    }

    /**
     * The items in the trash (TrashStore), the last deleted first.
     */
    public List<ImageEntity> getTrashItems() {
        return TrashStore.query();
    }

    /**
     * Keeps a private video's subtitle and its place on screen (the database's video table, by the
     * hidden file's path).
     */
    public void setVideo(ImageEntity entity) {
        DBManager.getInstance().insertVideo(entity);
    }

    /**
     * The player's save of the video it plays (its subtitle file once read), as setVideo.
     */
    public void update(ImageEntity entity) {
        setVideo(entity);
    }
}
