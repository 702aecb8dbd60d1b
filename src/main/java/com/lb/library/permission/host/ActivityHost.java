/*
 * Adapts a plain framework Activity to PermissionHost for API 23 and later. Permission requests
 * and rationale checks go through ActivityCompat on the activity, and the activity is its own
 * Context. The activity's framework FragmentManager is what the inherited FragmentManagerHost flow
 * uses to show its rationale dialog.
 */
package com.lb.library.permission.host;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import androidx.core.app.ActivityCompat;

final class ActivityHost extends FragmentManagerHost {

    public ActivityHost(Activity act) {
        super(act);
    }

    @Override
    public final void requestPermissions2(int requestCode, String... perms) {
        ActivityCompat.requestPermissions((Activity) getHost(), perms, requestCode);
    }

    @Override
    public final boolean shouldShowRationale(String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) getHost(), perm);
    }

    @Override
    public final Context getContext2() {
        return (Context) getHost();
    }

    @Override
    public final FragmentManager getFragmentManager2() {
        return ((Activity) getHost()).getFragmentManager();
    }
}
