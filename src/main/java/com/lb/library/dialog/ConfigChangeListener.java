/*
 * Callback with one method, fired by DialogContainer when its configuration changes.
 */
package com.lb.library.dialog;

public interface ConfigChangeListener {
    public void onConfigChanged();
}
