/*
 * Declares the callbacks through which the permission classes report back. PermissionHelper calls
 * onPermissionResult, and the rationale dialog's negative button calls onPermissionDenied.
 */
package com.lb.library.permission;

/**
 * Answer of a runtime permission request: onPermissionResult when the user has answered (the
 * receiver checks what it holds), onPermissionDenied when the user refused the rationale.
 */
public interface PermissionCallbacks {
    void onPermissionResult();

    void onPermissionDenied();
}
