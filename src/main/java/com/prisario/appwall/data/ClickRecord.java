/*
 * Keeps the set of package names the user has clicked, in memory and in shared preferences as one
 * "&"-joined string. load must run first, because it keeps the preferences that recordClick later
 * writes to. isClicked answers from the in-memory list only.
 */
package com.prisario.appwall.data;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.appwall.util.AppWallConfig;

import java.util.ArrayList;
import java.util.List;

public final class ClickRecord {
	private final List clickedPackages = new ArrayList();
	private SharedPreferences preferences;

	/**
	 * Rebuilds the list from the stored string: "a&&b" gives [a, b], because empty segments are
	 * skipped. A null or empty string leaves the list empty.
	 */
	private void parsePackageNames(String paramString) {
		clickedPackages.clear();
		if (TextUtils.isEmpty(paramString))
			return;
		String[] arrayOfString = paramString.split("&");
		for (String packageName : arrayOfString) {
			if (TextUtils.isEmpty(packageName))
				continue;
			clickedPackages.add(packageName);
		}
	}

	public final void load(SharedPreferences paramSharedPreferences) {
		preferences = paramSharedPreferences;
		String str = preferences.getString("preference_clicked_packagenames", null);
		if (AppWallConfig.DEBUG) {
			Log.d("ClickModel", "ClickPackages:" + str);
		}
		parsePackageNames(str);
	}

	/**
	 * Duplicates are ignored. Otherwise the whole list is rewritten, so [a, b] plus c is saved as
	 * "a&b&c".
	 */
	public final void recordClick(String paramString) {
		if (clickedPackages.contains(paramString))
			return;
		clickedPackages.add(paramString);
		StringBuilder localStringBuilder = new StringBuilder();
		String str = null;
		if (!(clickedPackages.isEmpty())) {
			int i = clickedPackages.size();
			for (int j = 0; j < i; j++) {
				localStringBuilder.append((String) clickedPackages.get(j));
				if (j == i - 1)
					continue;
				localStringBuilder.append("&");
			}
			str = localStringBuilder.toString();
		}
		preferences.edit().putString("preference_clicked_packagenames", str).apply();
	}

	public final boolean isClicked(String paramString) {
		return clickedPackages.contains(paramString);
	}
}
