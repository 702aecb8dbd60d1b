/*
 * Holds one image cell in GroupedImageAdapter and turns a tap on that cell into the host
 * activity's result. bindChildHolder stores the ImageEntity in image, and onClick reads its path,
 * so a tap relies on the holder having been bound first.
 */
package com.prisario.gallery.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import image.photoedit.photogallery.R;

import java.io.File;

final class GroupImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final GroupedImageAdapter owner;
    ImageEntity image;
    ImageView thumbnail;
    LinearLayout markView;
    TextView timeView;

    GroupImageHolder(GroupedImageAdapter groupedImageAdapter, View view) {
        super(view);
        this.owner = groupedImageAdapter;
        this.thumbnail = (ImageView) view.findViewById(R.id.item_image_view);
        // The selection marker in the shared cell layout is hidden, because a tap here picks a
        // single image instead of toggling a selection.
        view.findViewById(R.id.item_image_select).setVisibility(View.GONE);
        this.markView = (LinearLayout) view.findViewById(R.id.item_image_mark_view);
        this.timeView = (TextView) view.findViewById(R.id.item_image_mark_time);
        // The whole cell answers taps, not just the thumbnail.
        this.itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // The activity comes from the owning adapter, so the result is set on the screen that
        // hosts this list.
        BaseActivity abstractGalleryActivity = this.owner.activity;
        ImageEntity imageEntity = this.image;
        Intent intent = new Intent();
        // Returns the image as a file URI with RESULT_OK, then closes the activity.
        intent.setData(Uri.fromFile(new File(imageEntity.getPath())));
        // and as the one item of its clip data, where a reader of a GET_CONTENT answer looks
        intent.setClipData(ClipData.newRawUri(null, intent.getData()));
        abstractGalleryActivity.setResult(Activity.RESULT_OK, intent);
        AndroidUtil.end(abstractGalleryActivity);
    }
}
