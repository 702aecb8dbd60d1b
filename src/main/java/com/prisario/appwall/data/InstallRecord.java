/*
 * Tracks which gift packages have been reported as installed, saved in preferences as an
 * "&"-joined string, and sends analytics events. reportConnectResult labels a download attempt by
 * the URL's server and its outcome. reportInstall sends at most one install event per package
 * name. load must run before reportInstall, which writes through the preferences it keeps.
 */
package com.prisario.appwall.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class InstallRecord {
    private final List packageNames = new ArrayList();
    private SharedPreferences preferences;

    /**
     * The label joins the matched server name and the result. A URL that matches none of the
     * checks and fails gives "unknown_failed". A null URL sends nothing.
     */
    public static void reportConnectResult(Context context, String url, boolean succeed) {
        if (url == null) {
            return;
        }
        String cdn = "unknown";
        if (url.contains("amazonaws")) {
            cdn = "amazonaws";
        } else if (url.contains("aliyuncs")) {
            cdn = "aliyuncs";
        } else if (url.contains("sinaapp")) {
            cdn = "sina";
        }
        if (succeed) {
            cdn = cdn + "_succeed";
        } else {
            cdn = cdn + "_failed";
        }
        HashMap map = new HashMap();
        map.put("connectresult", cdn);
        MobclickAgent.onEvent(context, "giftwallconnect", map);
    }

    /**
     * A package already in the list sends nothing. A new one is saved with the full list, then
     * reported with its name and position.
     */
    public final void reportInstall(Context context, GiftEntity entity) {
        if (!packageNames.contains(entity.getPackageName())) {
            packageNames.add(entity.getPackageName());
            StringBuilder packsBuilder = new StringBuilder();
            String packs = null;

            if (!packageNames.isEmpty()) {
                int j = packageNames.size();
                for (int k = 0; k < j; k++) {
                    packsBuilder.append((String) packageNames.get(k));
                    if (k != j - 1) {
                        packsBuilder.append("&");
                    }
                }
                packs = packsBuilder.toString();
            }
            preferences.edit().putString("preference_update_packagenames", packs).apply();
            String name = entity.getName();
            // Positions are 1-based for the event: index 0 is sent as "1".
            int position = entity.getIndex() + 1;
            HashMap map = new HashMap();
            map.put("Appinstall", name);
            map.put("ListArray", String.valueOf(position));
            MobclickAgent.onEvent(context, "which_app_install", map);
        }
    }

    /**
     * Empty segments are dropped, and a missing value leaves the list empty.
     */
    public final void load(SharedPreferences preferences) {
        this.preferences = preferences;
        String packs = this.preferences.getString("preference_update_packagenames", null);
        packageNames.clear();
        if (!TextUtils.isEmpty(packs)) {
            String[] arrayOfString = packs.split("&");

            for (String str1 : arrayOfString) {
                if (!TextUtils.isEmpty(str1)) {
                    packageNames.add(str1);
                }
            }
        }
    }
}
