package player;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The video play list shared by the screens and the player (written for its callers: the class
 * was not in the tree): the list and the entry to play. The player sets it playing.
 */
public final class PlaybackController {
    private static final PlaybackController INSTANCE = new PlaybackController();
    private final List<ImageEntity> playlist = new ArrayList<>();
    private ImageEntity currentEntity;
    private boolean playing;

    public static PlaybackController getInstance() {
        return INSTANCE;
    }

    /**
     * Only the videos of the list are played.
     */
    public void setPlaylist(List<ImageEntity> list, ImageEntity entity, int position) {
        playlist.clear();
        for (ImageEntity item : list) {
            if (item.isVideo()) {
                playlist.add(item);
            }
        }
        currentEntity = entity;
    }

    public ImageEntity getCurrentEntity() {
        return currentEntity;
    }

    public boolean isPlaying() {
        return playing;
    }
}
