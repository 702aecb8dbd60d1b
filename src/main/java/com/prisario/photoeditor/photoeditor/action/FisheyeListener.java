/*
 * Passes slider changes from the user to a FisheyeAction by writing the value into that action's
 * effect and then reapplying it. Changes where fromUser is false are ignored.
 */
package com.prisario.photoeditor.photoeditor.action;

final class FisheyeListener implements OnScaleChangeListener {

    final FisheyeAction action;

    FisheyeListener(FisheyeAction fisheyeAction) {
        this.action = fisheyeAction;
    }

    @Override
    public final void onScaleChanged(float value, boolean fromUser) {
        if (fromUser) {
            FisheyeAction fisheyeAction = this.action;
            fisheyeAction.effect.setValue(value);
            fisheyeAction.applyEffect(fisheyeAction.effect, true);
        }
    }
}
