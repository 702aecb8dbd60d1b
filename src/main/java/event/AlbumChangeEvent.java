package event;

/**
 * A private album was created, filled or emptied. (Written for its callers: the class was not in the tree.)
 */
public final class AlbumChangeEvent {
}
