/*
 * Empty type. RefreshBaseView keeps one in statusListener and only checks it for null.
 */
package com.prisario.gallery.view.refreshview;

public interface RefreshStatusListener {
}
