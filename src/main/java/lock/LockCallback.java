/*
 * Lock views report through these no-op defaults, so each screen overrides only the events it acts
 * on and ignores the rest.
 */
package lock;

/**
 * What a lock view tells its screen (written for its callers: the class was not in the tree): the
 * unlock screen hears the right entry, the set-password screen a new password; each overrides its
 * own.
 */
public interface LockCallback {
    default void onUnlocked() {
    }

    default void onPasswordSet() {
    }

    /**
     * The unlock screen's pattern and number switch (left for its screens to hear).
     */
    default void onModeChanged() {
    }
}
