/*
 * Crop screen. Each resume loads the intent's image uri in the background; BitmapLoadCallback and
 * CropBitmapTask then build the photos on the photo view's queue, and CropViewUpdateTask shows the
 * crop overlay. A save tap runs CropPrepareTask, which either writes to the caller's output uri or
 * saves a new file and returns its uri. Each pause queues CropResetTask to free the GL context and
 * photos, so the next resume loads the image again.
 */
package com.prisario.photoeditor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.model.BitmapLoadTask;
import com.prisario.photoeditor.model.ImageSaveTask;
import com.prisario.photoeditor.photoeditor.action.CropView;
import com.prisario.photoeditor.view.LoadingDialog;
import com.prisario.photoeditor.view.PhotoView;
import com.prisario.photoeditor.view.photo.Photo;

import java.util.concurrent.Executors;

public class PhotoCropActivity extends AppCompatActivity
{
    String sourcePath;
    Intent intent;
    PhotoView photoView;
    CropView cropView;
    /**
     * Action string of crop requests; CropPrepareTask compares the launching intent's action to it
     * to choose how the result is delivered.
     */
    String cropActionName = "com.android.camera.action.CROP";
    /**
     * Set on the first save tap and not reset in this code, so only one crop runs per activity
     * instance.
     */
    boolean cropStarted = false;
    private LoadingDialog progressDialog;
    Photo cropResult;
    Photo croppedImage;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);
        intent = getIntent();
        if (sourcePath == null) sourcePath = ImageSaveTask.generateFileName();
        photoView = (PhotoView) findViewById(R.id.photo_view);
        cropView = (CropView) findViewById(R.id.crop_view);
        cropView.setVisibility(View.GONE);
        findViewById(R.id.btn_save).setOnClickListener(new CropClickListener(this));
        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        hideProgress();
    }

    public final void hideProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        photoView.prepareForPause();
        photoView.queueEvent(new CropResetTask(this));
        photoView.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        photoView.onResume();
        showProgress();
        new BitmapLoadTask(this, new BitmapLoadCallback(this)).executeOnExecutor(Executors.newCachedThreadPool(), new Uri[]{intent.getData()});
    }

    final void showProgress()
    {
        // hideProgress drops the dialog, so the next call creates a fresh one; the else branch
        // only reshows a dialog that is still held but not showing.
        if (progressDialog == null)
        {
            progressDialog = LoadingDialog.create((ViewGroup) findViewById(R.id.crop_layout));
        } else if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }

    static
    {
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
