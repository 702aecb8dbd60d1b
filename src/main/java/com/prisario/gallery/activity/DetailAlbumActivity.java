/*
 * Shows details of one album: name, modification time, total size, item count and, on request, the
 * folder path. start passes the GroupEntity as a parcelable extra together with a flag saying
 * whether to show the path. initView reads both back, fills the rows, installs the same
 * fling-down-to-close detector as the item details page and applies the current theme. finish
 * plays the album transition pair on exit as well as on entry.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;

import locale.LocaleUtil;
import com.lb.library.ScreenUtils;

import java.io.File;

import j4.ThemeManager;

import image.photoedit.photogallery.R;

public class DetailAlbumActivity extends BaseActivity {
    public GestureDetector gestureDetector;


    /**
     * A null group leaves every row as inflated. Unlike the item page, the size here is not
     * upper-cased and the time includes seconds.
     */
    private void showAlbumInfo(GroupEntity groupEntity, boolean hasPath) {
        if (groupEntity == null) {
            return;
        }
        String formatFileSize = Formatter.formatFileSize(this, groupEntity.getSize());
        ((TextView) findViewById(R.id.detail_name)).setText(groupEntity.getBucketName());
        ((TextView) findViewById(R.id.detail_modified)).setText(LocaleUtil.formatDate(groupEntity.getLastModify(), "yyyy-MM-dd HH:mm:ss"));

        ((TextView) findViewById(R.id.detail_size)).setText(formatFileSize);
        ((TextView) findViewById(R.id.detail_count)).setText(getString(R.string.album_item_count, new Object[]{Integer.valueOf(groupEntity.getCount())}));
        // The shown path is the parent directory of the group's path. For example,
        // /storage/DCIM/Camera/a.jpg shows /storage/DCIM/Camera.
        if (hasPath) {
            File parentFile = new File(groupEntity.getPath()).getParentFile();
            ((TextView) findViewById(R.id.detail_path)).setText(parentFile.getAbsolutePath());
        } else {
            // Without a path, both the label and the value are hidden.
            findViewById(R.id.detail_path_title).setVisibility(View.GONE);
            findViewById(R.id.detail_path).setVisibility(View.GONE);
        }

        if (groupEntity.getId() == 17) {
            findViewById(R.id.album_optional_row).setVisibility(View.GONE);
            findViewById(R.id.album_optional_label).setVisibility(View.GONE);
        }
    }


    public static void start(BaseActivity baseActivity, GroupEntity groupEntity, boolean hasPath) {
        Intent intent = new Intent(baseActivity, DetailAlbumActivity.class);
        // Both extras are read back in initView under the same keys.
        intent.putExtra("preview_detail", groupEntity);
        intent.putExtra("hasPath_detail", hasPath);
        baseActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_album;
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        ((CustomToolbarLayout) findViewById(R.id.toolbar_layout)).setTitleRes(this, R.string.album_details);
        overridePendingTransition(R.anim.album_detail_enter, R.anim.album_detail_exit);

        GroupEntity groupEntity = getIntent().getParcelableExtra("preview_detail");
        // A missing flag defaults to true, so the path is shown unless start said otherwise.
        boolean hasPath = getIntent().getBooleanExtra("hasPath_detail", true);
        showAlbumInfo(groupEntity, hasPath);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // Swiping down by a fifth of the screen height closes the page
            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v1) {
                // Same rule as the item details page: with a screen height of 2400 the fling must
                // move down at least 480 pixels to close the page.
                double rawY = Math.round(motionEvent2.getRawY() - motionEvent.getRawY());
                int screenHeight = ScreenUtils.getScreenHeight(DetailAlbumActivity.this);
                Double.isNaN(screenHeight);
                if (rawY >= screenHeight * 0.2d) {
                    DetailAlbumActivity.this.finish();
                }
                return false;
            }
        });
        // Applies the current theme once the rows are in place.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Relies on initView having built the detector.
        gestureDetector.onTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.album_detail_enter, R.anim.album_detail_exit);
    }


}
