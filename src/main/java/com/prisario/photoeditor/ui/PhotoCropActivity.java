package com.prisario.photoeditor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.photoeditor.IdRes;
import com.prisario.photoeditor.LayoutRes;
import com.prisario.photoeditor.model.BitmapLoadTask;
import com.prisario.photoeditor.model.ImageSaveTask;
import com.prisario.photoeditor.photoeditor.action.CropView;
import com.prisario.photoeditor.view.LoadingDialog;
import com.prisario.photoeditor.view.PhotoView;
import com.prisario.photoeditor.view.photo.Photo;

import java.util.concurrent.Executors;

/**
 * Crop screen that loads the image given in the launching intent, lets the user pick bounds, and
 * either writes the result to the caller's "output" uri or saves it as a new file.
 */
public class PhotoCropActivity extends AppCompatActivity
{
    String sourcePath;
    Intent intent;
    PhotoView photoView;
    CropView cropView;
    String cropActionName = "com.android.camera.action.CROP";
    /**
     * Set once a crop is queued so repeated save taps cannot start a second crop.
     */
    boolean cropStarted = false;
    private LoadingDialog progressDialog;
    Photo cropResult;
    Photo croppedImage;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_photo_crop);
        intent = getIntent();
        // Keeps an already chosen name, so the save target does not change during this instance.
        if (sourcePath == null) sourcePath = ImageSaveTask.generateFileName();
        photoView = (PhotoView) findViewById(IdRes.photo_view);
        cropView = (CropView) findViewById(IdRes.crop_view);
        // Stays hidden until the bitmap is loaded and the photo bounds are known.
        cropView.setVisibility(View.GONE);
        findViewById(IdRes.btn_save).setOnClickListener(new CropClickListener(this));
        findViewById(IdRes.btn_back).setOnClickListener(new BackClickListener(this));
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
        // The reset task is queued before the view pauses so the photo and GL resources are
        // dropped on the view's queue before it stops.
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
        // A fresh load runs on every resume, because onPause clears the loaded photo.
        showProgress();
        new BitmapLoadTask(this, new BitmapLoadCallback(this)).executeOnExecutor(Executors.newCachedThreadPool(), new Uri[]{intent.getData()});
    }

    final void showProgress()
    {
        // The first call creates the dialog; later calls only re-show an existing one that is
        // hidden.
        if (progressDialog == null)
        {
            progressDialog = LoadingDialog.create((ViewGroup) findViewById(IdRes.crop_layout));
        } else if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }

    static
    {
        android.support.v7.app.q.l();
    }
}
