/*
 * Drives the similar-photo scan screen. initView starts the radar animation and queues this
 * activity on the single executor. run then queries every image from DBManager and passes the list
 * to SimilarPhotoScanner, whose callbacks arrive off the UI thread and are reposted with
 * runOnUiThread. The count text first shows the total, then the running number of photos checked,
 * and the finished result opens SimilarPhotoActivity.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.RadarView;
import com.lb.library.AndroidUtil;

import dialog.ConfirmDialog;

import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.db.ImageScanner;

import java.util.List;

import scan.SimilarPhotoScanner;

import com.prisario.gallery.actions.UiUtils;

import com.prisario.gallery.actions.executor.ThreadPools;

import image.photoedit.photogallery.R;

/**
 * Scans every library image for similar photos on the scans' thread, with this activity as the
 * Runnable. The result is handed to SimilarPhotoActivity and this screen ends.
 */
public class SimilarPhotoScanActivity extends BaseActivity implements Runnable, SimilarPhotoScanner.ScanListener {

    private RadarView radarView;
    private TextView statusText;
    private TextView hintText;
    private TextView countText; // count display
    private SimilarPhotoScanner scanner;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_similar_photo_scan;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        scanner = new SimilarPhotoScanner();
        CustomToolbarLayout toolbar = findViewById(R.id.toolbar_layout);
        toolbar.setTitleRes(this, R.string.similar_photos);
        statusText = findViewById(R.id.scan_status);
        hintText = findViewById(R.id.scan_hint);
        countText = findViewById(R.id.scan_count);
        countText.setText("0");
        radarView = findViewById(R.id.radar_view);
        radarView.startRotation();
        // The app's library is brought up to date first, on the scans' own thread.
        ImageScanner.getInstance().rescanAsync();
        ThreadPools.getSingleExecutor().execute(this);
    }

    private void onCancelClick(View v) {
        finish();
    }

    @Override
    public void finish() {
        // Both finish and onDestroy cancel the scanner and stop the radar, so either way of
        // leaving ends the scan.
        scanner.cancel();
        radarView.stopRotation();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Rapid repeat presses are ignored, so only one confirm dialog opens.
        if (UiUtils.isFastDoubleClick()) {
            return;
        }
        new ConfirmDialog(this, getString(R.string.tip), getString(R.string.exit_similar_confirm), this::onCancelClick).show();
    }

    @Override
    protected void onDestroy() {
        scanner.cancel();
        radarView.stopRotation();
        super.onDestroy();
    }

    @Override
    public void run() {
        List allImages = DBManager.getInstance().queryAllImages();
        scanner.scan(this, allImages, this);
    }

    private void updateProgress(int current, int total) {
        // Callbacks queued before the activity was destroyed can still run, so they return early
        // instead of touching its views.
        if (isDestroyed()) {
            return;
        }
        countText.setText(String.valueOf(current));
        // When the current count reaches the total, for example 250 of 250, the status and hint
        // switch to their finished texts.
        if (total == current) {
            statusText.setText(R.string.scan_finished);
            hintText.setText(R.string.scan_finished_hint);
        }
    }

    @Override
    public void onScanUpdate(int progress, int total) {
        runOnUiThread(() -> updateProgress(progress, total));
    }

    @Override
    public void onScanCount(int total) {
        runOnUiThread(() -> showProgress(total));
    }

    private void showProgress(int total) {
        countText.setText(getString(R.string.scan_photo_count, total));
    }

    @Override
    public void onScanFinished(List result) {
        runOnUiThread(() -> onScanResult(result));
    }

    private void onScanResult(List result) {
        if (isDestroyed()) {
            return;
        }
        // The result list goes to SimilarPhotoActivity, and this screen ends so that back does not
        // return to the scan.
        SimilarPhotoActivity.start(this, result);
        AndroidUtil.end(this);
    }
}
