/*
 * Builds a PermissionRequest for an activity, filling in default rationale parameters from the
 * host's context if none were set.
 */
package com.lb.library.permission;

import android.app.Activity;

import com.lb.library.dialog.MessageParams;
import com.lb.library.permission.host.PermissionHost;

/**
 * Builds a PermissionRequest for an activity.
 */
public final class PermissionRequestBuilder {
    private final PermissionHost host;
    private final String[] perms;
    /**
     * Every request built here uses code 1000, because nothing sets this field.
     */
    private int requestCode = 1000;
    private MessageParams params;

    public PermissionRequestBuilder(Activity activity, String... perms) {
        this.host = PermissionHost.createForActivity(activity);
        this.perms = perms;
    }

    public PermissionRequestBuilder setMessageParams(MessageParams params) {
        this.params = params;
        return this;
    }

    public PermissionRequest build() {
        if (params == null) {
            // The default parameters are made lazily, so a setMessageParams call before build
            // always takes precedence.
            params = MessageParams.create(host.getContext2());
        }
        return new PermissionRequest(host, requestCode, perms, params);
    }
}
