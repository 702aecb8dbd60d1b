/*
 * Hosts a PhotoEditor on the photo view. Each resume shows progress and reloads the source uri in
 * the background, and the action bar's buttons run runnables that act through the effects bar.
 * Back leaves doodle mode first, then goes to the action bar, and a pending action is cancelled
 * after a delay. Results of started activities either rebuild the editor on a returned uri by
 * running onCreate again, or hand a returned image as JPEG bytes to the registered
 * ImageBytesCallback.
 */
package com.prisario.photoeditor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import image.photoedit.photogallery.R;
import com.prisario.photoeditor.model.BitmapLoadTask;
import com.prisario.photoeditor.model.ImageSaveTask;
import com.prisario.photoeditor.photoeditor.action.CropAction;
import com.prisario.photoeditor.photoeditor.action.DoodleAction;
import com.prisario.photoeditor.photoeditor.action.EffectAction;
import com.prisario.photoeditor.photoeditor.core.PhotoEditor;
import com.prisario.photoeditor.view.ActionBar;
import com.prisario.photoeditor.view.EffectsBar;
import com.prisario.photoeditor.view.LoadingDialog;
import com.prisario.photoeditor.view.PhotoView;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executors;

public class PhotoEditorActivity extends AppCompatActivity {
    /**
     * Intent extra holding a file path that onActivityResult decodes for request code 1.
     */
    public static String bitmapExtra = "BITMAP";
    /**
     * Request code whose OK result replaces the image being edited; any other result code ends the
     * editor, returning the uri as RESULT_OK.
     */
    private final int requestCode = 23;
    private Uri sourceUri;
    private LoadingDialog progressDialog;
    Uri resultUri;
    /**
     * Output file name; it is cleared on an OK result so that running onCreate again generates a
     * fresh one.
     */
    String outputPath;
    ActionBar actionBar;
    PhotoEditor photoEditor;
    EffectsBar effectsBar;
    /**
     * When false, back presses skip the editor's own handling and use the default back behaviour.
     */
    boolean handleBackInternally = true;
    private LinearLayout effectsContainer;
    private LinearLayout toolsContainer;
    private ImageBytesCallback bitmapCallback;

    public PhotoEditorActivity() {
    }

    /**
     * The positive button discards the action bar's changes and closes the dialog; the negative
     * button is handled by FinishOnClickListener.
     */
    static void showPromptDialog(PhotoEditorActivity activity) {
        new androidx.appcompat.app.AlertDialog.Builder(activity).setTitle(R.string.prompt_title).setMessage(R.string.prompt_message)
                .setPositiveButton(R.string.prompt_positive, new CancelDialogListener(activity))
                .setNegativeButton(R.string.prompt_negative, new FinishOnClickListener(activity)).show();
    }

    @Override
    public void onBackPressed() {
        // Doodle mode is left first, by showing undo and redo again and hiding the doodle
        // controls; the back press then continues below.
        if (DoodleAction.doodling) {
            findViewById(R.id.action_redo).setVisibility(View.VISIBLE);
            findViewById(R.id.action_undo).setVisibility(View.VISIBLE);
            findViewById(R.id.doodle_controls).setVisibility(View.GONE);
            findViewById(R.id.doodle_toolbar).setVisibility(View.GONE);
            DoodleAction.doodling = false;
        }
        if (!handleBackInternally) {
            super.onBackPressed();
        } else {
            actionBar.doBackOperation();
            if (photoEditor.hasPendingAction()) {
                // If an action is still pending after the action bar handles back,
                // DelayedEffectsTask closes the effects bar and cancels the action 300 ms later.
                actionBar.postDelayed(new DelayedEffectsTask(this), 300L);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Skipped when re-created from onActivityResult
        if (savedInstanceState == null || !savedInstanceState.getBoolean("FROM_RESULT", false))
            super.onCreate(savedInstanceState);
        // When onCreate runs again, the layout is set again and every view, the PhotoEditor and
        // the button actions are rebuilt.
        setContentView(R.layout.activity_photo_editor);
        // The null checks keep sourceUri when onCreate runs again, and generate outputPath only
        // when onActivityResult has cleared it.
        if (sourceUri == null) sourceUri = getIntent().getData();
        if (outputPath == null) outputPath = ImageSaveTask.generateFileName();
        effectsContainer = (LinearLayout) findViewById(R.id.effects_container);
        toolsContainer = (LinearLayout) findViewById(R.id.tools_container);
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        photoEditor = new PhotoEditor((PhotoView) findViewById(R.id.photo_view), new ToolStateListener(this));
        effectsBar = (EffectsBar) findViewById(R.id.effects_bar);
        effectsBar.setPhotoEditor(photoEditor);
        actionBar.setClickAction(R.id.action_undo, createEffectRunnable(true, effectsBar));
        actionBar.setClickAction(R.id.action_redo, createEffectRunnable(false, effectsBar));
        actionBar.setClickAction(R.id.action_save, new BackOperationRunnable(this, effectsBar));
        actionBar.setClickAction(R.id.btn_back, new DetailBackRunnable(this, effectsBar));
        setBitmapCallback(new MosaicResultCallback(this));
    }

    private Runnable createEffectRunnable(boolean isEffect, EffectsBar efBar) {
        return new EffectsBarRunnable(this, efBar, isEffect);
    }

    public final void setBitmapCallback(ImageBytesCallback bitmapCallback) {
        this.bitmapCallback = bitmapCallback;
    }

    public final LinearLayout getToolsContainer() {
        return toolsContainer;
    }

    public final void clearEffectsContainer() {
        if (effectsContainer != null && effectsContainer.getChildCount() > 0)
            effectsContainer.removeAllViews();
    }

    public final LinearLayout getEffectsContainer() {
        return effectsContainer;
    }

    /**
     * Any dialog already up is dismissed first, so each call creates one new loading dialog.
     */
    public final void showProgress() {
        hideProgress();
        if (progressDialog == null) {
            progressDialog = LoadingDialog.create((ViewGroup) findViewById(R.id.editor_layout));
        } else progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final ActionBar getEditorActionBar() {
        return actionBar;
    }

    /**
     * Called after an image comes back for request code 1: it drops doodle mode, lets the action
     * bar handle back, and cancels the pending action.
     */
    public final void exitEditing() {
        if (DoodleAction.doodling) {
            DoodleAction.doodling = false;
        }
        actionBar.doBackOperation();
        photoEditor.cancelAction();
    }

    /**
     * Both commit methods apply the editor; CommitCallback and CommitCloseCallback decide what
     * happens once it is ready.
     */
    public final void commitChanges() {
        photoEditor.apply(new CommitCallback(this));
    }

    public final void commitAndClose() {
        photoEditor.apply(new CommitCloseCallback(this));
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        Glide.get((Context) this).clearMemory();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        photoEditor.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        photoEditor.onResume();
        showProgress();
        // Every resume reloads sourceUri from scratch on a newly created cached thread pool, and
        // EditorBitmapCallback receives the bitmap.
        new BitmapLoadTask(this, new EditorBitmapCallback(this)).executeOnExecutor(Executors.newCachedThreadPool(), new Uri[]{sourceUri});
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent for this request code matches neither branch, so the editor stays
        // as it was.
        if (requestCode == this.requestCode && data != null) {
            final Uri uri = data.getData();
            if (resultCode == Activity.RESULT_OK) {
                resultUri = uri;
                sourceUri = uri;
                outputPath = null;
                Bundle newBundle = new Bundle();
                newBundle.putBoolean("FROM_RESULT", true);
                // Running onCreate again with FROM_RESULT rebuilds the editor around the returned
                // uri, and the following onResume loads that new sourceUri. The static tool flags
                // are reset so no earlier mode carries over.
                onCreate(newBundle);
                DoodleAction.doodling = false;
                DoodleAction.doodleChanged = false;
                EffectAction.effectChanged = false;
                EffectAction.effectSelected = false;
                CropAction.cropping = false;
            } else {
                Intent intent = new Intent();
                intent.setData(uri);
                // The caller also gets a bucket_id extra, computed as the hash code of the
                // lower-cased PICTURES_DIR string.
                intent.putExtra("bucket_id", ImageSaveTask.PICTURES_DIR.toLowerCase().hashCode());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == 1) {
            if (data != null) {
                // Request code 1 returns a file path in bitmapExtra; the decoded image is
                // re-encoded as JPEG at quality 100 and recycled before its bytes go to the
                // callback.
                Bitmap bitmap2 = BitmapFactory.decodeFile(data.getStringExtra(bitmapExtra));
                if (bitmap2 != null) {
                    ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
                    bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, bos2);
                    bitmap2.recycle();
                    if (bitmapCallback != null)
                        bitmapCallback.onImageBytes(bos2.toByteArray());
                }
            }
            // Editing is exited 100 ms later whether or not data arrived.
            actionBar.postDelayed(new DelayedRestoreTask(this), 100L);
        }
    }

    static {
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

}
