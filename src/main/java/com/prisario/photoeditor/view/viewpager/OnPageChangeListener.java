/*
 * A public interface that declares no methods, so implementers need nothing.
 */
package com.prisario.photoeditor.view.viewpager;

public interface OnPageChangeListener {
}
