/*
 * A SeekBar that listens to itself and passes its progress on to one OnScaleChangeListener as a 0
 * to 1 value. setValue goes the other way, from a 0 to 1 value to progress.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A slider whose value is a scale from 0 to 1, reported to one OnScaleChangeListener.
 */
public class ScaleSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    /**
     * Progress runs 0 to 1000, so the value moves in steps of 0.001.
     */
    private static final int STEPS = 1000;

    private OnScaleChangeListener listener;

    public ScaleSeekBar(Context context) {
        this(context, null);
    }

    public ScaleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(STEPS);
        // The bar is its own SeekBar listener, so a listener set through
        // setOnSeekBarChangeListener by others would replace it and cut off the scale listener.
        setOnSeekBarChangeListener(this);
    }

    public void setOnScaleChangeListener(OnScaleChangeListener l) {
        listener = l;
    }

    /**
     * Moves the slider to value (clamped to 0..1); the listener hears it as not from the user.
     */
    public void setValue(float value) {
        // 0.4567 becomes round(456.7) = 457, and 1.3 clamps to 1000; SeekBar reports only real
        // changes, so a value that rounds to the current progress tells the listener nothing.
        setProgress(Math.round(Math.max(0f, Math.min(1f, value)) * STEPS));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            // Progress 457 is reported as 0.457.
            listener.onScaleChanged((float) progress / STEPS, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
