/*
 * Callback that is handed a GestureView, through onSetupGestureView, to set it up.
 */
package com.prisario.editor.view.photo;

public interface GestureSettingsSetupListener {

    void onSetupGestureView(GestureView gestureView);
}
