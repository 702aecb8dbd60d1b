/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): events are not sent
 * anywhere; with Logger enabled they are written to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.lb.library.Logger;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, Map map) {
        if (Logger.enabled) {
            Log.i("MobclickAgent", eventId + " " + map);
        }
    }
}
