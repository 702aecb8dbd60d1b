/*
 * Lists share targets built from ResolveInfo entries, binding each row with the app's icon, label,
 * package and activity class, so the view holder can launch that exact component.
 */
package com.prisario.gallery.activity;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import image.photoedit.photogallery.R;

import java.util.List;

/**
 * app adapter
 */
final class ShareAppAdapter extends RecyclerView.Adapter {
    final ShareActivity activity;
    private List apps;
    private PackageManager packageManager;

    ShareAppAdapter(ShareActivity activity, List apps) {
        this.activity = activity;
        // The package manager is fetched once and reused for every icon and label load in
        // onBindViewHolder.
        packageManager = activity.getPackageManager();
        this.apps = apps;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareAppViewHolder(activity, activity.getLayoutInflater().inflate(R.layout.share_app_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareAppViewHolder viewHolder = (ShareAppViewHolder) holder;
        // 得到该应用程序的信息
        ResolveInfo info = (ResolveInfo) apps.get(position);
        viewHolder.bind(info.loadIcon(packageManager), info.loadLabel(packageManager).toString(), info.activityInfo.packageName, info.activityInfo.name);
    }

    @Override
    public final int getItemCount() {
        // A null list is shown as an empty list.
        return apps != null ? apps.size() : 0;
    }
}
