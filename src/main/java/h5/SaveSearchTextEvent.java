package h5;

/**
 * A result of the search was opened: the typed text goes into the search history (written for
 * SearchActivity: the class was not in the tree).
 */
public final class SaveSearchTextEvent {
}
