/*
 * Stand-in for the other apps installed on the device (the host's part): a messaging app that
 * receives shared pictures (ACTION_SEND and ACTION_SEND_MULTIPLE of image/*).
 */
package host;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

public class Apps {
    public static final ComponentName MESSAGES = new ComponentName("org.example.messages", "org.example.messages.ShareActivity");

    /** Installs the messaging app as a target of shared pictures. */
    public static void installShareTarget() throws Exception {
        ShadowPackageManager pm = shadowOf(Device.app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = MESSAGES.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.name = "Messages";
        info.applicationInfo.nonLocalizedLabel = "Messages";
        pm.installPackage(info);
        ActivityInfo activity = pm.addActivityIfNotPresent(MESSAGES);
        activity.nonLocalizedLabel = "Messages";
        activity.exported = true;
        for (String action : new String[]{Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("image/*");
            pm.addIntentFilterForActivity(MESSAGES, filter);
        }
    }
}
