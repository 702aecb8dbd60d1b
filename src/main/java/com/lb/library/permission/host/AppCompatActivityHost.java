/*
 * Adapts an AppCompatActivity to PermissionHost, requesting permissions and checking rationale
 * through ActivityCompat on the activity. It extends SupportFragmentManagerHost rather than the
 * framework variant. The inherited rationale flow therefore shows its dialog through the
 * activity's androidx support FragmentManager, while the activity itself serves as the Context.
 */
package com.lb.library.permission.host;

import android.app.Activity;
import android.content.Context;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;

final class AppCompatActivityHost extends SupportFragmentManagerHost {

    public AppCompatActivityHost(AppCompatActivity act) {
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
    public final FragmentManager getSupportFragmentManager() {
        return ((AppCompatActivity) getHost()).getSupportFragmentManager();
    }
}
