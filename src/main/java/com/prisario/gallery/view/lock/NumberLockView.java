/*
 * Four-digit number keypad that gathers digit and delete presses into a buffer and reports
 * progress to a PasswordListener. Each press reports the new length. The first digit signals that
 * input has started. The fourth digit disables the keypad and submits the digits after a short
 * delay. Input stays off until some caller calls setInputEnabled(true), as NumberPwdView.resetDots
 * does.
 */
package com.prisario.gallery.view.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import h5.ViewRegistry;

import com.lb.library.ScreenUtils;

import u6.PasswordListener;

import image.photoedit.photogallery.R;

public class NumberLockView extends LinearLayout implements View.OnClickListener {

    /**
     * Holds the digits of the current entry; at most four are kept between presses.
     */
    private final StringBuilder inputBuffer = new StringBuilder();
    private PasswordListener inputListener;

    private boolean inputEnabled = true;

    public NumberLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initKeypad();
    }

    /**
     * 适配数字键盘视图
     */
    private void initKeypad() {
        // The layout depends on orientation, and all eleven keys share onClick.
        View.inflate(getContext(), ScreenUtils.isLandscape(getContext()) ? R.layout.view_keypad_land : R.layout.view_keypad, this);
        findViewById(R.id.keypad_0).setOnClickListener(this);
        findViewById(R.id.keypad_1).setOnClickListener(this);
        findViewById(R.id.keypad_2).setOnClickListener(this);
        findViewById(R.id.keypad_3).setOnClickListener(this);
        findViewById(R.id.keypad_4).setOnClickListener(this);
        findViewById(R.id.keypad_5).setOnClickListener(this);
        findViewById(R.id.keypad_6).setOnClickListener(this);
        findViewById(R.id.keypad_7).setOnClickListener(this);
        findViewById(R.id.keypad_8).setOnClickListener(this);
        findViewById(R.id.keypad_9).setOnClickListener(this);
        findViewById(R.id.keypad_delete).setOnClickListener(this);
    }

    @Override
    protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        // Registers with ViewRegistry each time a child is attached, and unregisters when all
        // children are detached.
        ViewRegistry.getInstance().register(this);
        super.attachViewToParent(child, index, params);
    }

    @Override
    protected void detachAllViewsFromParent() {
        ViewRegistry.getInstance().unregister(this);
        super.detachAllViewsFromParent();
    }

    @Override
    public void onClick(View v) {
        if (!inputEnabled) {
            return;
        }
        // A press after a full buffer starts a new entry: after "1234", pressing 5 leaves "5" with
        // count 1, and delete leaves an empty buffer.
        if (inputBuffer.length() >= 4) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        int id = v.getId();
        if (id == R.id.keypad_0) {
            inputBuffer.append("0");
        } else if (id == R.id.keypad_1) {
            inputBuffer.append("1");
        } else if (id == R.id.keypad_2) {
            inputBuffer.append("2");
        } else if (id == R.id.keypad_3) {
            inputBuffer.append("3");
        } else if (id == R.id.keypad_4) {
            inputBuffer.append("4");
        } else if (id == R.id.keypad_5) {
            inputBuffer.append("5");
        } else if (id == R.id.keypad_6) {
            inputBuffer.append("6");
        } else if (id == R.id.keypad_7) {
            inputBuffer.append("7");
        } else if (id == R.id.keypad_8) {
            inputBuffer.append("8");
        } else if (id == R.id.keypad_9) {
            inputBuffer.append("9");
        } else if (id == R.id.keypad_delete) {
            // Delete on an empty buffer changes nothing but still reports count 0.
            if (inputBuffer.length() >= 1) {
                inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            }
        }
        // 数字键盘回调
        if (inputListener != null) {
            if (inputBuffer.length() <= 4) {
                inputListener.onNumberCountChanged(inputBuffer.length());
                // Deleting from two digits back to one also lands here and signals start again.
                if (inputBuffer.length() == 1) {
                    // 开始输入
                    inputListener.onInputStarted();
                }
                if (inputBuffer.length() == 4) {
                    // 输入结束
                    inputEnabled = false;
                    // The submit runs 100 ms later, after this press's dot update has been
                    // reported.
                    postDelayed(this::notifyInputComplete, 100);
                }
            } else {
                // inputBuffer溢出处理
                inputBuffer.delete(0, inputBuffer.length());
            }
        }
    }

    private void notifyInputComplete() {
        // The buffer is read when the callback runs; it is posted only when a listener was set.
        inputListener.onPasswordEntered(inputBuffer.toString());
    }

    public void clearInput() {
        // Clearing does not re-enable input.
        inputBuffer.delete(0, inputBuffer.length());
    }

    public void setInputEnabled(boolean enabled) {
        this.inputEnabled = enabled;
    }

    public void setInputListener(PasswordListener inputListener) {
        this.inputListener = inputListener;
    }
}
