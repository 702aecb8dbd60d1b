/*
 * Shows short toasts from any thread through one shared Toast that is reused, so a new message
 * replaces the text of the toast on screen. showToast goes through postToast, which shows the
 * toast directly on the main thread and otherwise posts a ToastRunnable that later calls
 * displayToast. On API 25 and later, the internal handler of the first toast is wrapped in
 * SafeHandler.
 */
package com.lb.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * 说明 ： Toast 显示
 *
 */
public final class ToastUtil {

    public static Toast toast;

    /**
     * 显示Toast信息
     *
     * @param resid 字符串资源id
     */
    public static void showToast(Context context, int resid) {
        // The string is resolved on the calling thread, before any posting.
        postToast(context, context.getResources().getString(resid));
    }

    /**
     * 显示Toast信息
     */
    public static void showToast(Context context, CharSequence msg) {
        postToast(context, msg);
    }

    @SuppressLint("ShowToast")
    static void displayToast(Context context, int duration,
                             CharSequence msg) {
        if (toast == null) {
            // Built from the application context, so the static toast keeps no reference to the
            // context passed in.
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);

            if (Build.VERSION.SDK_INT >= 25) {
                final Toast finalToast = toast;
                try {
                    // Reads the private mTN field and its mHandler by reflection and swaps in a
                    // SafeHandler that wraps the original, so exceptions in the toast's own
                    // message handling are caught; if any step fails, the toast is used unwrapped.
                    final Field fieldTN = Toast.class.getDeclaredField("mTN");
                    fieldTN.setAccessible(true);
                    final Field fieldHandler = fieldTN.getType().getDeclaredField("mHandler");
                    fieldHandler.setAccessible(true);
                    final Object tn = fieldTN.get(finalToast);
                    final Handler originHandler = (Handler) fieldHandler.get(tn);
                    final Handler safeHandler = new SafeHandler(originHandler);
                    fieldHandler.set(tn, safeHandler);
                } catch (final Exception e) {
                }
            }
        }
        toast.setDuration(duration);
        toast.setText(msg);
        toast.show();
    }

    private static void postToast(Context context, CharSequence msg) {
        // Compares the current thread with the main Looper's thread to choose between showing now
        // and posting a ToastRunnable to MainThreadHandler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            displayToast(context, Toast.LENGTH_SHORT,
                    msg);
        } else {
            MainThreadHandler.getInstance().post(new ToastRunnable(context, msg));
        }
    }
}
