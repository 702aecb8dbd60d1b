/*
 * Opens the detail screen for exactly one image. The entity is wrapped in a one-item list and put
 * in ObjectCache under "preview_detail" before the activity starts, so the receiving screen can
 * read it from there.
 */
package com.prisario.gallery.activity;

import android.content.Intent;

import com.prisario.gallery.actions.ObjectCache;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

public class DetailIntentActivity extends DetailActivity {
    public static void startPreview(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent(activity, DetailIntentActivity.class);
        List<ImageEntity> imageEntities = new ArrayList<>();
        imageEntities.add(imageEntity);
        ObjectCache.put("preview_detail", imageEntities);
        activity.startActivity(intent);
    }
}
