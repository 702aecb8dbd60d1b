/*
 * Carries a context and a text to ToastUtil.displayToast as a short toast, so that ToastUtil can
 * post the display as a task when it is called off the main thread.
 */
package com.lb.library;

import android.content.Context;
import android.widget.Toast;

/**
 * 说明 ： 显示Toast 异步类
 *
 */
final class ToastRunnable implements Runnable {

    final Context context;
    final int duration;
    final CharSequence text;

    ToastRunnable(Context context, CharSequence msg) {
        this.context = context;
        this.duration = Toast.LENGTH_SHORT;
        this.text = msg;
    }

    @Override
    public final void run() {
        ToastUtil.displayToast(context, duration, text);
    }
}
