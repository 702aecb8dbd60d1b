/*
 * Adds FLAG_ACTIVITY_NEW_TASK to the caller's own intent object when the context is not an
 * Activity, such as an application context, then starts it. An Activity context starts the intent
 * unchanged.
 */
package ia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a screen from any context (written for its callers: the class was not in the tree): one
 * that is not an activity starts it in a new task, as Android asks.
 */
public final class ActivityUtil {
    private ActivityUtil() {
    }

    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
