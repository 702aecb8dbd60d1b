/*
 * Turns package added and removed broadcasts into setPackageInstalled calls on the monitor's
 * listener.
 */
package com.prisario.appwall.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prisario.appwall.util.AppWallConfig;

final class PackageReceiver extends BroadcastReceiver {
	final PackageChangeMonitor owner;

	PackageReceiver(PackageChangeMonitor paramModel) {
		this.owner = paramModel;
	}

	@Override
	public final void onReceive(Context paramContext, Intent paramIntent) {
		if (paramIntent == null)
			return;
		String str = paramIntent.getDataString();
		if (AppWallConfig.DEBUG) {
			Log.i("BroadcastModel", "action:" + paramIntent.getAction() + " packageName:" + str);
		}
		if (str != null) {
			// Data such as "package:com.example.app" becomes "com.example.app".
			if (str.startsWith("package:")) {
				str = str.substring("package:".length());
			}
			// Only the added action counts as installed; any other action, such as removal, sets
			// false.
			boolean i = ("android.intent.action.PACKAGE_ADDED".equals(paramIntent.getAction()));
			owner.listener.setPackageInstalled(str, i);
		}
	}
}
