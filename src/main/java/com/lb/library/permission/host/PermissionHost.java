/*
 * Wraps an activity or fragment behind one permission API and picks the concrete adapter when it
 * is created. Each static factory checks the platform level first: below API 23 (M) it returns
 * LegacyHost, otherwise the matching adapter. Callers then use the returned host to request
 * permissions, to show a rationale dialog or to check whether one is advisable. The adapters cast
 * the stored host object back to the type their factory received.
 */
package com.lb.library.permission.host;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import androidx.appcompat.app.AppCompatActivity;

import com.lb.library.dialog.MessageParams;

public abstract class PermissionHost {
    /**
     * The wrapped activity or fragment, set once in the constructor and only read back through
     * getHost.
     */
    private Object host;

    public PermissionHost(Object host) {
        this.host = host;
    }

    public static PermissionHost createForActivity(Activity act) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new LegacyHost(act);
        } else if (act instanceof AppCompatActivity) {
            return new AppCompatActivityHost((AppCompatActivity) act);
        } else {
            return new ActivityHost(act);
        }
    }

    public static PermissionHost createForFragment(Fragment fragment) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new LegacyHost(fragment);
        } else {
            return new FragmentHost(fragment);
        }
    }

    public static  PermissionHost createForSupportFragment(androidx.fragment.app.Fragment fragment) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new LegacyHost(fragment);
        } else {
            return new SupportFragmentHost(fragment);
        }
    }

    /**
     * Request permissions from the host.
     */
    public abstract void requestPermissions2(int requestCode, String... perms);

    /**
     * Show a rationale dialog for the given permissions.
     */
    public abstract void requestPermissionsWithRationale(int requestCode, MessageParams params, String... perms);

    /**
     * Check host if we should display a rationale for a permission.
     */
    public abstract boolean shouldShowRationale(String perm);

    /**
     * Get the Android context from the host.
     */
    public abstract Context getContext2();

    public final Object getHost() {
        return host;
    }
}
