package event;

/**
 * An item shown by the preview left or entered the private area. (Written for its callers: the class was not in the tree.)
 */
public final class PrivacyChangeEvent {
}
