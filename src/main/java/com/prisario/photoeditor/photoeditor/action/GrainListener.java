/*
 * Sends slider changes made by the user to a GrainAction. The value is stored in the action's own
 * effect, which is then reapplied; programmatic changes are ignored.
 */
package com.prisario.photoeditor.photoeditor.action;

final class GrainListener implements OnScaleChangeListener {
    final GrainAction action;

    GrainListener(GrainAction grainAction) {
        this.action = grainAction;
    }

    @Override
    public final void onScaleChanged(float value, boolean fromUser) {
        if (fromUser) {
            GrainAction grainAction = this.action;
            grainAction.effect.setValue(value);
            this.action.applyEffect(grainAction.effect, true);
        }
    }
}
