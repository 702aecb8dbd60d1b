/*
 * One share-target row that remembers its key from bind and acts on it when tapped. The first key
 * opens the system chooser, and the second only shows a toast with the path. Any other key is
 * treated as a package name: its activity that accepts SEND for images is looked up and launched
 * directly with the URI from toShareUri.
 */
package com.prisario.photoeditor.puzzle.share;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import image.photoedit.photogallery.R;
import com.lb.library.ToastUtil;

import java.util.List;

final class ShareTargetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final PuzzleShareActivity activity;
    private ImageView icon;
    private TextView label;
    /**
     * Holds a package name, or for the first two rows one of the localized labels used as keys.
     */
    private String packageName;

    public ShareTargetHolder(PuzzleShareActivity puzzleShareActivity, View view) {
        super(view);
        this.activity = puzzleShareActivity;
        this.icon = (ImageView) view.findViewById(R.id.share_item_icon);
        this.label = (TextView) view.findViewById(R.id.share_item_name);
        view.setOnClickListener(this);
    }

    public final void bind(int i, String str, String str2) {
        this.icon.setImageResource(i);
        this.label.setText(str);
        this.packageName = str2;
    }

    @Override
    public final void onClick(View view) {
        if (this.packageName.equals(this.activity.shareKeys[0])) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.STREAM", this.activity.toShareUri(this.activity.path));
            // setFlags replaces any existing flags with FLAG_ACTIVITY_NEW_TASK; the grant flags
            // are added afterwards, so both remain.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24) {
                // grant read and write access to the shared URI
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            this.activity.startActivity(Intent.createChooser(intent, this.activity.getString(R.string.share_via)));
        } else if (this.packageName.equals(this.activity.shareKeys[1])) {
            // No file is written here; the toast only reports the path the activity was given.
            ToastUtil.showToast(this.activity, String.format(this.activity.getString(R.string.saved_to), new Object[]{this.activity.path}));
        } else {
            String name = null;
            Intent intent = new Intent("android.intent.action.SEND", null);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setType("image/*");
            // Finds the first installed activity that accepts SEND with an image type and belongs
            // to the key's package; name stays null when none does.
            List<ResolveInfo> queryIntentActivities = this.activity.getPackageManager().queryIntentActivities(intent, 0);
            int size = queryIntentActivities.size();
            int i = 0;
            while (i < size) {
                ResolveInfo resolveInfo = queryIntentActivities.get(i);
                i++;
                if (resolveInfo.activityInfo.packageName.equals(this.packageName)) {
                    name = resolveInfo.activityInfo.name;
                    break;
                }
            }
            // isEmpty covers both null and the empty string, so an app that is not installed, or
            // one without such an activity, ends with the not-installed toast.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast(this.activity, R.string.app_not_installed);
                return;
            }
            // Any failure while building or launching the explicit intent, such as a missing
            // activity or a FileProvider error, is only printed, and the user gets no message.
            try {
                Intent sendIntent = new Intent("android.intent.action.SEND");
                sendIntent.setComponent(new ComponentName(this.packageName, name));
                Uri shareUri = this.activity.toShareUri(this.activity.path);
                if (Build.VERSION.SDK_INT >= 24) {
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // The URI is set both as the data and as EXTRA_STREAM, so the grant flags also
                // cover it through the data field.
                sendIntent.setDataAndType(shareUri, "image/*");
                sendIntent.putExtra("android.intent.extra.STREAM", shareUri);
                // addFlags keeps the read and write grant added above and adds the
                // new-task flag.
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.activity.startActivity(sendIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
