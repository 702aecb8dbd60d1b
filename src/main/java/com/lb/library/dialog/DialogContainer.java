/*
 * FrameLayout that wraps dialog content. After its own configuration handling, it forwards each
 * configuration change to the single listener set on it, if there is one.
 */
package com.lb.library.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.FrameLayout;

public final class DialogContainer extends FrameLayout {
    public DialogContainer(Context context) {
        super(context);
    }

    private ConfigChangeListener configListener;

    public final void setConfigListener(ConfigChangeListener listener) {
        this.configListener = listener;
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (configListener != null) {
            configListener.onConfigChanged();
        }
    }
}
