/*
 * Maps pattern-grid events onto the lock-view callbacks. The three default methods forward start,
 * completion and a too-short drawing to onInputStarted, onPasswordEntered and
 * onPatternCountChanged. An implementer therefore writes only the four abstract methods and gets
 * one input path for numbers and patterns.
 */
package u6;

/**
 * Input of the number and pattern lock views (written for its callers: the class was not in the
 * tree). A drawing on the pattern grid arrives as its start, its entry, and a too-short count.
 */
public interface PasswordListener extends PatternListener {
    void onInputStarted();

    void onNumberCountChanged(int size);

    void onPatternCountChanged(int size);

    void onPasswordEntered(String input);

    @Override
    default void onPatternStart() {
        onInputStarted();
    }

    @Override
    default void onPatternComplete(String pattern) {
        onPasswordEntered(pattern);
    }

    @Override
    default void onPatternTooShort(int count) {
        onPatternCountChanged(count);
    }
}
