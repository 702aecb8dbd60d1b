package event;

/**
 * The text stickers' fonts changed (a font group came down): the font lists load again.
 */
public class FontChangeEvent {
}
