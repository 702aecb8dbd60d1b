/*
 * Declares native init, end and start calls implemented in the AndroidUtil native library, which
 * is loaded when the class is first initialized.
 */
package com.lb.library;

import android.app.Activity;
import android.content.Context;

public class AndroidUtil {

    static {
        System.loadLibrary("AndroidUtil");
    }

    public static native void init(Context context, int maxConnectionNum, int qps);

    public static native void end(Activity activity);

    public static native void start(Context context, Class clazz);
}
