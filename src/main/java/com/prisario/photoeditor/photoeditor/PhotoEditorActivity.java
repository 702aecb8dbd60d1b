/*
 * Hosts the photo editing screen: it loads the source image with Glide, shows it, and lets each
 * tool button open a tool fragment over the screen. Edit history lives in the PhotoEditorState
 * singleton, which this activity attaches to in initViews and then uses for undo, redo, apply and
 * the exit prompt. The toolbar menu saves through SaveCopyTask, handing it a temporary path and
 * the output directory taken from the intent. A result coming back on request code 1 either
 * restarts editing on the returned image or passes that image on to this activity's own caller and
 * finishes.
 */
package com.prisario.photoeditor.photoeditor;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import image.photoedit.photogallery.R;
import com.prisario.photoeditor.model.SaveCopyTask;
import com.prisario.photoeditor.photoeditor.fragment.AdjustFragment;
import com.prisario.photoeditor.photoeditor.fragment.BlurFragment;
import com.prisario.photoeditor.photoeditor.fragment.CameraEffectFragment;
import com.prisario.photoeditor.photoeditor.fragment.ClipFragment;
import com.prisario.photoeditor.photoeditor.fragment.CloudFragment;
import com.prisario.photoeditor.photoeditor.fragment.DoodleFragment;
import com.prisario.photoeditor.photoeditor.fragment.EffectFragment;
import com.prisario.photoeditor.photoeditor.fragment.FaceChangeFragment;
import com.prisario.photoeditor.photoeditor.fragment.FilterFragment;
import com.prisario.photoeditor.photoeditor.fragment.FrameFragment;
import com.prisario.photoeditor.photoeditor.fragment.TiltShiftFragment;
import com.prisario.photoeditor.photoeditor.util.DialogUtil;
import com.prisario.photoeditor.photoeditor.util.ProgressDrawableFactory;
import com.prisario.photoeditor.puzzle.util.ImageLoader;
import com.prisario.photoeditor.render.ImageFilter;
import com.prisario.photoeditor.render.ImageRenderer;
import com.lb.library.DensityUtil;

/**
 * 图片编辑页面
 */
public class PhotoEditorActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener,
        View.OnClickListener, View.OnTouchListener, ProgressCallback {

    static {
        // Runs once at class load, before any instance inflates its layout, so AppCompat can load
        // vector drawables referenced from resources such as the menu icons.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Shows the current edited bitmap; hidden while the compare button is held.
     */
    ImageView photoView;
    /**
     * Made visible in place of photoView only while compare is held.
     */
    ImageView originalView;
    private View bottomBar;
    View undoView;
    View redoView;
    private View applyButton;
    View toolbarView;
    /**
     * Persisted as IS_SAVED; decides in onCreate whether the image is reloaded and in onDestroy
     * whether history is kept. Reset to false when an edit result restarts the editor.
     */
    boolean saved;
    /**
     * Created by SaveCopyTask.createTempPath and handed to SaveCopyTask on save; replaced when
     * editing restarts.
     */
    private String tempPath;
    /**
     * Read from the OUTPUT_DIR_KEY intent extra; null if the caller did not supply it.
     */
    private String outputDir;
    private Uri sourceUri;
    /**
     * Only results carrying this code are handled in onActivityResult.
     */
    private final int editRequestCode = 1;
    private androidx.swiperefreshlayout.widget.CircularProgressDrawable progressDrawable;

    /**
     * Tools are added over the editor rather than replacing it, and put on the back stack so back
     * closes the open tool first; onBackPressed treats an empty back stack as no tool being open.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("");
        ft.add(R.id.fragment_container, fragment).commit();
    }

    private static void bindMenuItem(LinearLayout button, int drawableId, int stringId) {
        ((AppCompatImageView) button.findViewById(R.id.item_icon)).setImageResource(drawableId);
        ((TextView) button.findViewById(R.id.item_text)).setText(stringId);
    }

    /**
     * Binds every view of the freshly set layout, so it must run after each setContentView. The
     * progress drawable is created first because setLoading uses it. With reConstruct true the
     * source is not decoded again and the screen relies on the history PhotoEditorState still
     * holds; otherwise loading is shown and Glide decodes sourceUri into BitmapLoadTarget.
     */
    private void initViews(boolean reConstruct) {
        progressDrawable = ProgressDrawableFactory.create(this);
        findViewById(R.id.loading_view).setBackground(progressDrawable);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(this);
        mToolbar.inflateMenu(R.menu.photo_editor);
        mToolbar.setOnMenuItemClickListener(this);
        toolbarView = findViewById(R.id.toolbar_layout);
        undoView = findViewById(R.id.undo);
        undoView.setOnClickListener(this);
        // Undo and redo start disabled and dimmed to 0.4 alpha on every bind of the layout.
        undoView.setEnabled(false);
        undoView.setAlpha(0.4f);
        redoView = findViewById(R.id.redo);
        redoView.setOnClickListener(this);
        redoView.setEnabled(false);
        redoView.setAlpha(0.4f);
        // Attached before the load below is started, so the shared state already refers to this
        // activity when the bitmap arrives.
        PhotoEditorState.getInstance()
                .attach(this);
        photoView = (ImageView) findViewById(R.id.photo_view);
        originalView = (ImageView) findViewById(R.id.original_view);
        if (!reConstruct) {
            setLoading(true);
            // Disk caching is off and ARGB_8888 is preferred, so each open decodes the source
            // afresh at full colour depth; the bitmap is delivered to BitmapLoadTarget.
            Glide.with(this)
                    .asBitmap()
                    .load(sourceUri)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                    .into(new BitmapLoadTarget(this));
        }
        applyButton = findViewById(R.id.apply);
        applyButton.setOnClickListener(this);
        // Compare uses a touch listener rather than a click so it can act for as long as the
        // finger is down.
        findViewById(R.id.compare).setOnTouchListener(this);

        LinearLayout mAdjustButton = (LinearLayout) findViewById(R.id.adjust);
        mAdjustButton.setOnClickListener(this);
        bindMenuItem(mAdjustButton, R.drawable.ic_adjust, R.string.adjust);
        LinearLayout mCameraEffectButton = (LinearLayout) findViewById(R.id.camera_effect);
        mCameraEffectButton.setOnClickListener(this);
        bindMenuItem(mCameraEffectButton, R.drawable.ic_camera_effect, R.string.camera_effect);
        LinearLayout mFilterButton = (LinearLayout) findViewById(R.id.filter);
        mFilterButton.setOnClickListener(this);
        bindMenuItem(mFilterButton, R.drawable.ic_filter, R.string.filter);
        LinearLayout mBeautyButton = (LinearLayout) findViewById(R.id.beauty);
        mBeautyButton.setOnClickListener(this);
        bindMenuItem(mBeautyButton, R.drawable.ic_beauty, R.string.beauty);
        LinearLayout mClipButton = (LinearLayout) findViewById(R.id.clip);
        mClipButton.setOnClickListener(this);
        bindMenuItem(mClipButton, R.drawable.ic_clip, R.string.clip);
        LinearLayout mEffectButton = (LinearLayout) findViewById(R.id.effect);
        mEffectButton.setOnClickListener(this);
        bindMenuItem(mEffectButton, R.drawable.ic_effect, R.string.effect);
        LinearLayout mFrameButton = (LinearLayout) findViewById(R.id.frame);
        mFrameButton.setOnClickListener(this);
        bindMenuItem(mFrameButton, R.drawable.ic_frame, R.string.frame);
        LinearLayout mCloudButton = (LinearLayout) findViewById(R.id.cloud);
        mCloudButton.setOnClickListener(this);
        bindMenuItem(mCloudButton, R.drawable.ic_cloud, R.string.cloud);
        LinearLayout mTiltShiftButton = (LinearLayout) findViewById(R.id.tilt_shift);
        mTiltShiftButton.setOnClickListener(this);
        bindMenuItem(mTiltShiftButton, R.drawable.ic_tilt_shift, R.string.tilt_shift);
        LinearLayout mDoodleButton = (LinearLayout) findViewById(R.id.doodle);
        mDoodleButton.setOnClickListener(this);
        bindMenuItem(mDoodleButton, R.drawable.ic_doodle, R.string.doodle);
        LinearLayout mBlurButton = (LinearLayout) findViewById(R.id.blur);
        mBlurButton.setOnClickListener(this);
        bindMenuItem(mBlurButton, R.drawable.ic_blur, R.string.blur);

        bottomBar = findViewById(R.id.bottom_bar);
    }


    @Override
    public final void onProgress(int progress, int max) {
        // Progress may be reported from a worker thread, so the view update is posted to the UI
        // thread.
        runOnUiThread(new ProgressUpdateRunnable(this, progress, max));
    }

    /**
     * Records the bitmap in history with the flag false, whereas apply records with true, then
     * displays it.
     */
    public final void setPreviewBitmap(Bitmap bitmap) {
        PhotoEditorState.getInstance()
                .push(bitmap, false);
        photoView.setImageBitmap(bitmap);
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches while work runs; each
     * setLoading(true) needs a matching setLoading(false) or the screen stays unresponsive.
     */
    public final void setLoading(boolean show) {
        if (show) {
            progressDrawable.start();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            progressDrawable.stop();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    // 工具条上的图标选取
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Every menu item triggers a save; returning false leaves the event reported as not
        // handled.
        saveCopy();
        return false;
    }


    /**
     * Turns on the loading state and runs SaveCopyTask on its shared executor with the temp path
     * and output directory; SaveCompleteListener receives the outcome.
     */
    public final void saveCopy() {
        setLoading(true);
        Log.i("mytest", "SaveCopyTask.mExecutor:" + SaveCopyTask.mExecutor);
        new SaveCopyTask((Application) getApplicationContext(), tempPath, outputDir,
                new SaveCompleteListener(this)).executeOnExecutor(
                SaveCopyTask.mExecutor,
                new Void[]{});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data intent is ignored entirely.
        if (requestCode == editRequestCode
                && data != null) {
            Uri resultUri = data.getData();
            // A non-OK result hands the returned URI to this activity's caller as RESULT_OK, with
            // BUCKET_ID set to String.hashCode of the lower-cased SaveCopyTask.BUCKET_NAME, then
            // finishes.
            if (resultCode != RESULT_OK) {
                Intent intent = new Intent();
                intent.setData(resultUri);
                intent.putExtra(MediaStore.Images.ImageColumns.BUCKET_ID,
                        SaveCopyTask.BUCKET_NAME.toLowerCase().hashCode());
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            // RESULT_OK restarts editing on the returned image: a new temp path, a fresh layout,
            // and a full reload through initViews(false).
            sourceUri = resultUri;
            tempPath = SaveCopyTask.createTempPath();
            setContentView(R.layout.activity_photo_editor);
            initViews(false);
            saved = false;
        }
    }

    // 有编辑记录时返回前弹出确认对话框
    @Override
    public void onBackPressed() {

        // The exit prompt appears only with no tool fragment open and more than one history entry;
        // otherwise back pops the open tool or leaves the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0
                && PhotoEditorState.getInstance().getHistorySize() > 1
        ) {
            DialogUtil.styleDialog(new AlertDialog.Builder(this).setTitle(R.string.exit_title)
                    .setMessage(R.string.exit_message).setPositiveButton(R.string.exit_positive, new ExitPositiveListener(this))
                    .setNegativeButton(R.string.exit_negative, new ExitNegativeListener(this)).show(), this);
        } else {
            super.onBackPressed();
        }
    }


    // 按钮button图标点击
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Renders the current bitmap through an ImageRenderer with a default ImageFilter, then
        // shows and records the result with the flag true. Apply is then disabled until an undo
        // back to the original entry re-enables it.
        if (viewId == R.id.apply) {
            // OK
            ImageFilter mInfo = new ImageFilter();
            ImageRenderer mRenderer = new ImageRenderer(this);
            mRenderer.setImage(PhotoEditorState.getInstance().getCurrentBitmap());
            mRenderer.setFilter(mInfo);
            Bitmap rendered = mRenderer.getFilteredBitmap();
            photoView.setImageBitmap(rendered);
            PhotoEditorState.getInstance()
                    .push(rendered, true);
            v.setEnabled(false);
            v.setAlpha(0.4f);
        } else if (viewId == -1) {      // 工具条导航按钮没有id
            // CLOSE
            onBackPressed();
        } else if (viewId == R.id.adjust) {    // Adjust按钮
            showFragment(new AdjustFragment());
        } else if (viewId == R.id.camera_effect) {    // Camera Effect
            showFragment(new CameraEffectFragment());
        } else if (viewId == R.id.filter) {    // Filter 滤镜
            showFragment(new FilterFragment());
        } else if (viewId == R.id.beauty) {     // Beauty 美化
            // Height left for the image: the bottom bar's height minus the beauty menu, toolbar
            // and toolbar margin. bottomBar.getHeight() is 0 before layout, which would make this
            // negative.
            int imageHeight = bottomBar.getHeight()-
                    getResources().getDimensionPixelSize(R.dimen.beauty_menu_height)-
                    getResources().getDimensionPixelSize(R.dimen.tool_bar_height)-
                    getResources().getDimensionPixelSize(R.dimen.tool_bar_margin);
            FaceChangeFragment mInfoFragment = new FaceChangeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("GPU_IMAGE_HEIGHT", imageHeight);
            mInfoFragment.setArguments(bundle);
            showFragment(mInfoFragment);

        } else if (viewId == R.id.clip) {     // Clip 剪切
            showFragment(new ClipFragment());
        } else if (viewId == R.id.frame) {    // Frame 边框
            showFragment(new FrameFragment());
        } else if (viewId == R.id.cloud) {     // Cloud 云朵
            // Same idea with a fixed 72dp menu. For example, a 2000px bottom bar with 72dp at
            // density 3 = 216px, a 168px toolbar and a 24px margin leaves 2000-216-168-24 =
            // 1592px.
            int imageHeight = bottomBar.getHeight() -
                    DensityUtil.dp2px(this, 72.0F) -
                    getResources().getDimensionPixelSize(R.dimen.tool_bar_height) -
                    getResources().getDimensionPixelSize(R.dimen.tool_bar_margin);
            CloudFragment mCloudFragment = new CloudFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("GPU_IMAGE_HEIGHT", imageHeight);
            mCloudFragment.setArguments(bundle);

            showFragment(mCloudFragment);
        } else if (viewId == R.id.effect) {    // Effect
            // Same calculation as the cloud tool.
            int imageHeight = bottomBar.getHeight()-DensityUtil.dp2px(this,72.0F)-
                    getResources().getDimensionPixelSize(R.dimen.tool_bar_height) -
                    getResources().getDimensionPixelSize(R.dimen.tool_bar_margin);
            EffectFragment fragment = new EffectFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("GPU_IMAGE_HEIGHT",imageHeight);
            fragment.setArguments(bundle);
            showFragment(fragment);
        } else if (viewId == R.id.tilt_shift) {    // TliftShift 圈子
            showFragment(new TiltShiftFragment());
        } else if (viewId == R.id.doodle) {     // 涂鸦
            showFragment(new DoodleFragment());
        } else if (viewId == R.id.blur) {    // 模糊
            showFragment(new BlurFragment());
        } else if (viewId == R.id.undo) {    // 撤销
            // byte[] inherits Object.hashCode, so this matches only when the current history entry
            // is the very array whose hash was stored as the original; in that case apply is
            // re-enabled before stepping back.
            if (PhotoEditorState.getInstance()
                    .getCurrentBytes()
                    .hashCode() ==
                    PhotoEditorState.getInstance()
                            .getOriginalHash()) {
                applyButton.setAlpha(1.0F);
                applyButton.setEnabled(true);
            }
            ImageLoader.load(photoView, PhotoEditorState.getInstance()
                    .undo());
        } else if (viewId == R.id.redo) {   // 恢复
            // After redo, landing on that same original array disables apply again, mirroring the
            // undo branch.
            byte[] bytes = PhotoEditorState.getInstance().redo();
            if (bytes.hashCode()
                    == PhotoEditorState.getInstance()
                    .getOriginalHash()) {
                applyButton.setAlpha(0.4f);
                applyButton.setEnabled(false);
            }
            ImageLoader.load(photoView, (bytes));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Dropping the support fragment state stops the FragmentManager from re-creating tool
            // fragments, so a recreated editor always starts with no tool open.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        // Fields are unset in a new instance. The source URI and output directory therefore come
        // from the intent, and the temp path from a fresh createTempPath, each time onCreate runs.
        if (sourceUri == null) {
            Intent intent = getIntent();
            sourceUri = intent.getData();
            outputDir = intent.getStringExtra("OUTPUT_DIR_KEY");
        }
        if (tempPath == null) {
            tempPath = SaveCopyTask.createTempPath();
        }
        // Only a recreation after a save skips the reload, matching onDestroy, which keeps history
        // in that case.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean("IS_SAVED", false)) {
            initViews(true);
        } else {
            initViews(false);
        }

    }

    @Override
    protected void onDestroy() {
        // The editing history is a shared singleton, so it is cleared when this activity is
        // finished, or re-created without a save (it reloads the source). The next editor starts
        // empty; one re-created after a save keeps the history.
        if (isFinishing() || !saved) {
            PhotoEditorState.getInstance().clear();
        }
        // Only a request; the VM may ignore it.
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to choose between reusing history and reloading.
        outState.putBoolean("IS_SAVED", saved);
    }

    // originImageView的标签相关
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.compare) {
            // Down swaps to the original view; up, cancel or outside swap back, so releasing
            // always restores the edited view.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    photoView.setVisibility(View.INVISIBLE);
                    originalView.setVisibility(View.VISIBLE);
                    v.setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    photoView.setVisibility(View.VISIBLE);
                    originalView.setVisibility(View.INVISIBLE);
                    v.setPressed(false);
                    break;
            }
            // Consuming the down event keeps the rest of the gesture coming to this listener.
            return true;
        }
        return false;
    }
}
