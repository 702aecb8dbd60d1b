/*
 * Empty type. RefreshLayout only checks whether one is set before marking the state as loading.
 */
package com.prisario.gallery.view.refreshview;

public interface RefreshCallback {
}
