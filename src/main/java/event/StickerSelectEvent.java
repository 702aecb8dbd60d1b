/*
 * Event carrying a chosen sticker's file path and a type code that decides where it is recorded.
 */
package event;

/**
 * A sticker chosen for an editor: its file, and its type (1 a sticker of the library, which goes
 * into the recent list; 0 a cutout or photo).
 */
public class StickerSelectEvent {
    /**
     * 1 means a library sticker, which goes into the recent list; 0 means a cutout or a photo.
     */
    private final int type;
    private final String path;

    public StickerSelectEvent(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
