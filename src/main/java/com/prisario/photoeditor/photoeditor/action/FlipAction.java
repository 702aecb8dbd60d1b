/*
 * Runs the flip tool: horizontal and vertical hold the total flip, and each button press toggles
 * one of them, updates the FlipEffect and queues a FlipRunnable on the PhotoView to show it.
 * Opening the tool applies a left-to-right flip at once. On close, a task queued behind the flips
 * either resets the view when the flips cancel out or commits the effect to the history.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.photoeditor.effects.FlipEffect;
import com.prisario.photoeditor.view.PhotoView;

/**
 * Flip tool: opening it flips the picture left to right; its two buttons flip it again left to
 * right or top to bottom. The picture view shows the flips until the tool closes, when the flip
 * becomes a step of the history.
 */
public class FlipAction extends EffectAction implements View.OnClickListener {
    private FlipEffect effect;
    private PhotoView photoView;
    /**
     * Total state since the tool opened; two presses of the same button cancel out.
     */
    private boolean horizontal;
    private boolean vertical;

    public FlipAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void applyEffect() {
        effect = new FlipEffect();
        photoView = host.getPhotoView();
        horizontal = false;
        vertical = false;
        ViewFactory.getToolButtons(R.string.pe_flip_horizontal, R.string.pe_flip_vertical, this);
        // The first flip on opening counts the same as a press of the first button.
        flip(true, false);
    }

    @Override
    public void onClick(View v) {
        // A view with neither id flips nothing, yet still queues the current state again.
        flip(v.getId() == R.id.tool_button_first, v.getId() == R.id.tool_button_second);
    }

    private void flip(boolean aroundVertical, boolean aroundHorizontal) {
        // XOR toggles the axis: open sets horizontal to true, one more press of the first button
        // sets it back to false.
        horizontal ^= aroundVertical;
        vertical ^= aroundHorizontal;
        effect.setFlip(horizontal, vertical);
        effectChanged = true;
        // The view is given angles: 180 for a flipped axis and 0 for one that is not.
        photoView.queue(new FlipRunnable(this, photoView, horizontal ? 180 : 0, vertical ? 180 : 0));
    }

    @Override
    public final void releaseEffect() {
        // Captured so that the queued task uses this session's effect even if the tool opens again
        // and replaces the field.
        final FlipEffect flip = effect;
        // After the flips queued on the view, so that the flipped picture clears them.
        photoView.queue(new Runnable() {
            @Override
            public void run() {
                if (flip.isIdentity()) {
                    // When the flips cancel out, the view is only reset and no history step is
                    // added.
                    photoView.flip(0, 0);
                } else {
                    commitEffect(flip, true);
                }
            }
        });
    }
}
