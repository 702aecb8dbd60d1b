/*
 * Row of four dots that shows how many keypad digits have been typed, bound to a NumberLockView
 * that it re-enables on reset.
 */
package com.prisario.gallery.view.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import image.photoedit.photogallery.R;

public class NumberPwdView extends LinearLayout {

    private final int[] dotIds = {R.id.lock_dot_1, R.id.lock_dot_2, R.id.lock_dot_3, R.id.lock_dot_4};
    private NumberLockView numberLockView;

    public NumberPwdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.view_number_pwd, this);
        setOrientation(HORIZONTAL);
    }

    /**
     * 根据inputSize切换圆点视觉效果
     *
     * @param inputSize 输入的字符数量
     */
    public void updateDots(int inputSize) {
        for (int i = 0; i < dotIds.length; i++) {
            try {
                ImageView imageView = findViewById(dotIds[i]);
                // Dot i is lit when i < inputSize: 2 lights the first two dots, 0 or less lights
                // none, and more than 4 lights all.
                imageView.setImageResource(i <= inputSize - 1 ? R.drawable.lock_dot_on : R.drawable.lock_dot_off_night);
            } catch (Exception ignored) {

            }
        }
    }

    public void resetDots() {
        // Without a bound keypad, reset does nothing, and the dots are left as they are.
        if (numberLockView != null) {
            numberLockView.setInputEnabled(true);
            updateDots(0);
        }
    }

    public void bindNumberLockView(NumberLockView numberLockView) {
        this.numberLockView = numberLockView;
    }
}
