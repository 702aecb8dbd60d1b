/*
 * A variant of the item details page for one item that also makes the status bar transparent.
 * start wraps the item in a one-element list under the ObjectCache key that
 * DetailActivity.initView reads. initView lets the parent build the page before changing the
 * status bar.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import com.prisario.gallery.actions.ObjectCache;

public class DetailPreviewActivity extends DetailActivity {


    public static void start(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent(activity, DetailPreviewActivity.class);
        List<ImageEntity> entities = new ArrayList<>();
        entities.add(imageEntity);
        ObjectCache.put("preview_detail", entities);
        activity.startActivity(intent);
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        super.initView(view, bundle);
        ViewUtil.setStatusBarTransparent(this);
    }

}
