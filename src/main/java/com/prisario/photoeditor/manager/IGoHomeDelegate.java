package com.prisario.photoeditor.manager;

import android.os.Parcelable;

/**
 * What the share screen's home button does; the editors hand it on to the share screen in its
 * params.
 */
public interface IGoHomeDelegate extends Parcelable {
}
