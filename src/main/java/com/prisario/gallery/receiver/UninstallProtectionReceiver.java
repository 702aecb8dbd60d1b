package com.prisario.gallery.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device administrator (written for its callers: the class was not in the tree): while
 * the user keeps it active, the app cannot be uninstalled. It asks for no policies.
 */
public class UninstallProtectionReceiver extends DeviceAdminReceiver {
}
