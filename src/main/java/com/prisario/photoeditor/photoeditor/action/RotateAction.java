/*
 * Runs the rotate tool: degrees holds the total turn, and each button adds or takes away 90,
 * updates the RotateEffect and queues a RotateRunnable on the PhotoView. Opening the tool turns it
 * right once. On close, a task queued behind the turns either resets the view when the effect is
 * the identity or commits the effect to the history.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.photoeditor.effects.RotateEffect;
import com.prisario.photoeditor.view.PhotoView;

/**
 * Rotate tool: opening it turns the picture a quarter to the right; its two buttons turn it a
 * quarter to the left or right. The picture view shows the turn until the tool closes, when it
 * becomes a step of the history.
 */
public class RotateAction extends EffectAction implements View.OnClickListener {
    private RotateEffect effect;
    private PhotoView photoView;
    /**
     * A running sum that is never wrapped here: open (+90) and then left twice gives -90.
     */
    private int degrees;

    public RotateAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void applyEffect() {
        effect = new RotateEffect();
        photoView = host.getPhotoView();
        degrees = 0;
        ViewFactory.getToolButtons(R.string.pe_rotate_left, R.string.pe_rotate_right, this);
        rotate(90);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the first button turns right.
        rotate(v.getId() == R.id.tool_button_first ? -90 : 90);
    }

    private void rotate(int delta) {
        degrees += delta;
        effect.setDegrees(degrees);
        effectChanged = true;
        photoView.queue(new RotateRunnable(this, photoView, degrees));
    }

    @Override
    public final void releaseEffect() {
        // Captured so that the queued task uses this session's effect even if the tool opens
        // again.
        final RotateEffect rotation = effect;
        // After the turns queued on the view, so that the turned picture clears them.
        photoView.queue(new Runnable() {
            @Override
            public void run() {
                if (rotation.isIdentity()) {
                    // A turn with no net effect only resets the view and adds no history step.
                    photoView.rotate(0);
                } else {
                    commitEffect(rotation, true);
                }
            }
        });
    }
}
