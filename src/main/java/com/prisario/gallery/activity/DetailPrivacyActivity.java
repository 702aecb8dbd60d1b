/*
 * Item details page for the private area: because isPrivate returns true, the parent decrypts the
 * file name before display. The page closes on CancelLockEvent, which LockActivity posts when the
 * user backs out of the lock screen, and calls reloadData on LockPrivateEvent. start hands over
 * one item through ObjectCache like the other details pages.
 */
package com.prisario.gallery.activity;

import android.content.Intent;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import event.CancelLockEvent;
import event.LockPrivateEvent;

import java.util.ArrayList;
import java.util.List;

import com.prisario.gallery.actions.ObjectCache;

import org.greenrobot.eventbus.Subscribe;

public class DetailPrivacyActivity extends DetailActivity {

    public static void start(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent(activity, DetailPrivacyActivity.class);
        List<ImageEntity> entities = new ArrayList<>();
        entities.add(imageEntity);
        ObjectCache.put("preview_detail", entities);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isPrivate() {
        return true;
    }


    @Subscribe
    public void onCancelLock(CancelLockEvent cancelLockEvent) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent lockPrivateEvent) {
        reloadData();
    }
}
