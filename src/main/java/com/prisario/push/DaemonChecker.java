/*
 * Single-method contract, implemented by DaemonGuard, that decides per process what daemon work to
 * start.
 */
package com.prisario.push;

import android.content.Context;

public interface DaemonChecker {
    void checkDaemon(Context context);
}
