/*
 * Bundles one permission request: its host, request code, permissions and rationale dialog
 * parameters. The fields are package-private and final; PermissionHelper reads them directly.
 */
package com.lb.library.permission;

import com.lb.library.dialog.MessageParams;
import com.lb.library.permission.host.PermissionHost;

/**
 * One runtime permission request: the host that asks, its request code, the permissions and the
 * rationale dialog's parameters.
 */
public final class PermissionRequest {
    /**
     * The host gives the context, shows the rationale, and makes the system request.
     */
    final PermissionHost host;
    final int requestCode;
    final String[] perms;
    final MessageParams params;

    PermissionRequest(PermissionHost host, int requestCode, String[] perms, MessageParams params) {
        this.host = host;
        this.requestCode = requestCode;
        this.perms = perms;
        this.params = params;
    }
}
