// Stand-in for the outside analytics SDK agent com.analytics.session.SessionAgent (session
// reporting on activity resume/pause, like umeng's MobclickAgent). Nothing is recorded or sent.
package com.analytics.session;

import android.app.Activity;

public final class SessionAgent {
    private SessionAgent() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
