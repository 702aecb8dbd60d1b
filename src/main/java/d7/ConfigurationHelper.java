/*
 * Applies a new configuration to the activity's own Resources, keeping the current display
 * metrics, so later resource lookups use the new configuration.
 */
package d7;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Keeps an activity's resources in step with a configuration change that it handles itself
 * (written for its callers: the class was not in the tree), so that what it inflates next takes
 * the new orientation's resources.
 */
public final class ConfigurationHelper {
    private ConfigurationHelper() {
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        activity.getResources().updateConfiguration(newConfig, activity.getResources().getDisplayMetrics());
    }
}
