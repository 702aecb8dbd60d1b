/*
 * Contract for views that hand out their ViewPositionAnimator through one getter.
 */
package com.prisario.editor.view.photo;

public interface AnimatorView {

    public ViewPositionAnimator getPositionAnimator();
}
