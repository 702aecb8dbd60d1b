/*
 * Plain public settings shared by dialogs, plus a key that identifies the dialog built from them.
 */
package com.lb.library.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public class DialogParams {
    public int width, height;
    public boolean cancelable;
    public int gravity;

    public boolean cancelOnBack;
    public boolean canceledOnTouchOutside;

    public DialogInterface.OnKeyListener keyListener;
    public float dimAmount;
    public int marginTop;
    public int marginBottom;

    protected String key;

    public int flags;

    public Drawable background;

    public boolean allCaps;

    public final String getKey(Context context) {
        if (key == null) {
            // 在Activity中唯一的Dialog Key
            key = context.toString() + toString();
        }
        return key;
    }

}
