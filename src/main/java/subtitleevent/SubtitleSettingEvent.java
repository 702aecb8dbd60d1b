/*
 * Carries no data; create() is the only way to make one, since the constructor is private.
 */
package subtitleevent;

/**
 * A subtitle style setting of PlayModeManager changed (written for its callers: the class was not
 * in the tree).
 */
public final class SubtitleSettingEvent {
    private SubtitleSettingEvent() {
    }

    public static SubtitleSettingEvent create() {
        return new SubtitleSettingEvent();
    }
}
