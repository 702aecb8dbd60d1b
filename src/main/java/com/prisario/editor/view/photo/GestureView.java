/*
 * Contract for views that hand out a GestureController through one getter.
 */
package com.prisario.editor.view.photo;

public interface GestureView {

    public GestureController getController();
}
