package u6;

/**
 * Input of the number and pattern lock views (written for its callers: the class was not in the
 * tree).
 */
public interface PasswordListener {
    void onInputStarted();

    void onNumberCountChanged(int size);

    void onPatternCountChanged(int size);

    void onPasswordEntered(String input);
}
