/*
 * Single helper that starts the system document-tree picker; the caller handles the granted tree
 * in onActivityResult.
 */
package com.prisario.file.util;

import android.app.Activity;
import android.content.Intent;

public final class StorageAccess {

	/**
	 * Opens the system folder picker for a storage tree grant; the result comes back to the
	 * activity's onActivityResult with request code 110.
	 */
	public static void request(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
		activity.startActivityForResult(intent, 110);
	}
}
