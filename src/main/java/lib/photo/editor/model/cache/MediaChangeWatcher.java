/*
 * Keeps one media-store observer per registered screen and sets the screen's mediaChanged flag
 * when the pictures change while that screen watches. register must come first, because
 * startWatching ignores a screen without an observer. stopWatching only mutes the flag; the
 * observer stays registered until unregister. Both maps are keyed by the screen, and nothing here
 * clears the flag once it is set.
 */
package lib.photo.editor.model.cache;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.prisario.photoeditor.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches the media store's pictures for registered screens: a change seen while a screen
 * watches (between startWatching and stopWatching) sets its mediaChanged flag.
 */
public final class MediaChangeWatcher {
    private static final MediaChangeWatcher instance = new MediaChangeWatcher();
    private final Map<Activity, ContentObserver> observers = new HashMap<>();
    private final Map<Activity, Boolean> watching = new HashMap<>();

    public static MediaChangeWatcher getInstance() {
        return instance;
    }

    /**
     * A second call for the same screen returns early, so one screen never holds two observers.
     */
    public void register(final Activity activity) {
        if (observers.containsKey(activity)) {
            return;
        }
        // The handler on the main looper makes onChange run on the main thread.
        ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                // Screens that are not BaseActivity get no flag, even while watching.
                if (Boolean.TRUE.equals(watching.get(activity)) && activity instanceof BaseActivity) {
                    ((BaseActivity) activity).mediaChanged = true;
                }
            }
        };
        observers.put(activity, observer);
        // The true argument also reports changes to single pictures under the collection's URI.
        activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void unregister(Activity activity) {
        // A screen that was never registered has no observer, so only its watching entry is
        // dropped.
        ContentObserver observer = observers.remove(activity);
        watching.remove(activity);
        if (observer != null) {
            activity.getContentResolver().unregisterContentObserver(observer);
        }
    }

    public void startWatching(Activity activity) {
        if (observers.containsKey(activity)) {
            watching.put(activity, true);
        }
    }

    public void stopWatching(Activity activity) {
        watching.remove(activity);
    }
}
