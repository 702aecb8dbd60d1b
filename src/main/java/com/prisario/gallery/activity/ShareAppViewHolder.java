/*
 * Row for one share target: bind stores the target's package and class, and a click sends all
 * currently selected images to that component in a single SEND_MULTIPLE intent.
 */
package com.prisario.gallery.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.ads.MediaLoader;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

import java.util.ArrayList;

/**
 * app viewHolder
 */
final class ShareAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final ShareActivity activity;
    private ImageView imageView;
    private TextView nameView;
    private String packageName;
    private String className;

    ShareAppViewHolder(ShareActivity activity, View view) {
        super(view);
        this.activity = activity;
        imageView = (ImageView) view.findViewById(R.id.item_puzzle_popup_image);
        nameView = (TextView) view.findViewById(R.id.item_puzzle_popup_name);
        view.setOnClickListener(this);
    }

    final void bind(Drawable icon, String name, String packageName, String className) {
        imageView.setImageDrawable(icon);
        nameView.setText(name);
        this.packageName = packageName;
        this.className = className;
    }

    @Override
    public final void onClick(View v) {
        // With nothing selected, nothing is sent and the user gets a toast.
        if (activity.selector.getSelected().isEmpty()) {
            ToastUtil.showToast(activity, R.string.selected_picture);
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
            // Naming an explicit component skips the system chooser and sends straight to this
            // row's app.
            intent.setComponent(new ComponentName(packageName, className));
            ArrayList<Uri> uris = MediaLoader.buildShareUris(activity, activity.selector.getSelected());
            // From Android N on, read and write grants are added so the receiving app can open the
            // URIs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uris);
            intent.setType("image/*");
            // NEW_TASK starts the target in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivityForResult(intent, 2018);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
