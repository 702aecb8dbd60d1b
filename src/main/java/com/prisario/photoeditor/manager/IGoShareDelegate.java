/*
 * A Parcelable hook that an editor consults after it starts a save; the implementation gets the
 * activity and may run, defer or skip the goShare runnable.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcelable;

/**
 * Decides what an editor does after it has started a save: run goShare (which opens the share
 * screen) or do something else with the editor.
 */
public interface IGoShareDelegate extends Parcelable {
    void goShare(Activity activity, Runnable goShare);
}
