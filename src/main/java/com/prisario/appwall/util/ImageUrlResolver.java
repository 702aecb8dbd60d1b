/*
 * Installed-app check that asks the PackageManager for the package's info and treats
 * NameNotFoundException as not installed.
 */
package com.prisario.appwall.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ImageUrlResolver {

	/**
	 * A missing package name counts as not installed.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		if (packageName == null) {
			return false;
		}
		try {
			// Flags 0 request only basic info. The result is discarded, because only whether the
			// lookup throws matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
