/*
 * Screen for applying a mosaic. It decodes the image whose path arrives in the intent, lets the
 * user paint or erase a pixelated, blurred or tiled-pattern fill with DrawMosaicView, then writes
 * the result to a temporary JPEG and returns its path. Clicks on fill icons swap the view's fill,
 * and tool clicks switch the paint or erase mode and show the matching size slider. One shared
 * brush size, in dp, is read from and written to the view by both sliders. UndoStateListener keeps
 * the undo and redo buttons enabled only while the view reports strokes or undone strokes.
 */
package com.prisario.photoeditor.photoeditor.mosaic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.model.DrawMode;
import com.prisario.photoeditor.model.ImageUtils;
import com.prisario.photoeditor.photoeditor.action.OnScaleChangeListener;
import com.prisario.photoeditor.photoeditor.action.ScaleSeekBar;
import com.prisario.photoeditor.ui.PhotoEditorActivity;
import com.prisario.photoeditor.view.RoundImageView;
import com.lb.library.TimeUtil;

import java.io.File;

public class MosaicActivity extends AppCompatActivity implements OnScaleChangeListener, View.OnClickListener {

    private DrawMosaicView mosaicView;

    private ScaleSeekBar sizeBar;
    private ScaleSeekBar eraseSizeBar;

    View undoView;
    View redoView;

    /**
     * Decoded source image. It is passed to the view as its source and used as input for the
     * pixelate and blur fills.
     */
    private Bitmap bitmap = null;

    /**
     * Decodes a drawable resource and uses it as a tiled fill, then highlights the chosen icon.
     */
    private void setMosaicPattern(View v, int iconId) {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), iconId);
        mosaicView.setMosaic(icon, true);
        setIconSelect(v);
    }

    /**
     * Disabled views are drawn at half opacity so their state can be seen.
     */
    public static void setViewsEnabled(boolean enable, View... views) {
        for (View view : views) {
            view.setEnabled(enable);
            view.setAlpha(enable ? 1.0f : 0.5f);
        }
    }

    private void releaseBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseBitmap();
    }

    @Override
    public final void onScaleChanged(float value, boolean isFromUser) {
        if (isFromUser) {
            mosaicView.setBrushSize(5 + (int) (20 * value));
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();

        if (i == R.id.close) { // close
            onBackPressed();

        } else if (i == R.id.done) { // done
            // Saves the view's composite as a JPEG under the app's files directory and returns its
            // path in the extra, with result code 2.
            Bitmap result = mosaicView.getResultBitmap();
            Intent intent = new Intent();
            String tempFile = getFilesDir() + "/editor_temp";
            ImageUtils.saveBitmap(result, new File(tempFile), Bitmap.CompressFormat.JPEG);
            intent.putExtra(PhotoEditorActivity.bitmapExtra, tempFile);
            setResult(2, intent);
            onBackPressed();
            finish();
            TimeUtil.recordTime();

        } else if (i == R.id.mosaic_pixelate) { // 像素化
            // A pixelated copy of the source is used as a full-image fill, not a pattern.
            Bitmap pixelted = ImageUtils.pixelate(bitmap);
            mosaicView.setMosaic(pixelted, false);
            setIconSelect(view);

        } else if (i == R.id.mosaic_blur) { // 模糊
            Bitmap blured = ImageUtils.blur(bitmap);
            mosaicView.setMosaic(blured, false);
            setIconSelect(view);

        } else if (i == R.id.mosaic_pattern_1) {
            setMosaicPattern(view, R.drawable.mosaic_pattern_1);

        } else if (i == R.id.mosaic_pattern_2) {
            setMosaicPattern(view, R.drawable.mosaic_pattern_2);

        } else if (i == R.id.mosaic_pattern_3) {
            setMosaicPattern(view, R.drawable.mosaic_pattern_3);

        } else if (i == R.id.mosaic_pattern_4) {
            setMosaicPattern(view, R.drawable.mosaic_pattern_4);

        } else if (i == R.id.mosaic_pattern_5) {
            setMosaicPattern(view, R.drawable.mosaic_pattern_5);

        } else if (i == R.id.mosaic_pattern_6) {
            setMosaicPattern(view, R.drawable.mosaic_pattern_6);

        } else if (i == R.id.mosaic_pattern_7) {
            setMosaicPattern(view, R.drawable.mosaic_pattern_7);



        } else if (i == R.id.tool_pen) {// 画笔
            mosaicView.setMode(DrawMode.PAINT);
            setSelect(view);

        } else if (i == R.id.tool_brush_size) {// 画笔大小
            // Re-registers this activity as the slider's listener. The current size is written
            // back, which rounds it through dp, and the slider is set to its inverse position: a
            // size of 15 gives (15-5)/20 = 0.5.
            sizeBar.setOnScaleChangeListener(null);
            sizeBar.setOnScaleChangeListener(this);
            int size = mosaicView.getBrushSize();
            mosaicView.setBrushSize(size);
            sizeBar.setValue((size - 5) / 20.0f);
            mosaicView.setMode(DrawMode.PAINT);
            setSelect(view);

        } else if (i == R.id.tool_eraser) {// 橡皮
            // The eraser slider drives the same brush size as the pen. Only the mode differs, so
            // eraser strokes use the same width as paint strokes.
            eraseSizeBar.setOnScaleChangeListener(null);
            eraseSizeBar.setOnScaleChangeListener(this);
            int size = mosaicView.getBrushSize();
            mosaicView.setBrushSize(size);
            eraseSizeBar.setValue((size - 5) / 20.0f);
            mosaicView.setMode(DrawMode.ERASE);
            setSelect(view);

        } else if (i == R.id.undo) { // undo last action
            mosaicView.undo();

        } else if (i == R.id.redo) { // redo last action
            mosaicView.redo();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The source must be set before setMosaic, because the filtered fill is sized from the
        // source's dimensions.
        setContentView(R.layout.activity_mosaic);
        mosaicView = (DrawMosaicView) findViewById(R.id.mosaic_view);

        // init listener
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);

        findViewById(R.id.mosaic_pixelate).setOnClickListener(this);
        findViewById(R.id.mosaic_blur).setOnClickListener(this);
        findViewById(R.id.mosaic_pattern_1).setOnClickListener(this);
        findViewById(R.id.mosaic_pattern_2).setOnClickListener(this);
        findViewById(R.id.mosaic_pattern_3).setOnClickListener(this);
        findViewById(R.id.mosaic_pattern_4).setOnClickListener(this);
        findViewById(R.id.mosaic_pattern_5).setOnClickListener(this);
        findViewById(R.id.mosaic_pattern_6).setOnClickListener(this);
        findViewById(R.id.mosaic_pattern_7).setOnClickListener(this);

        View pen = findViewById(R.id.tool_pen);
        pen.setOnClickListener(this);
        findViewById(R.id.tool_brush_size).setOnClickListener(this);
        findViewById(R.id.tool_eraser).setOnClickListener(this);

        undoView = findViewById(R.id.undo);
        undoView.setOnClickListener(this);
        redoView = findViewById(R.id.redo);
        redoView.setOnClickListener(this);
        // Undo and redo start disabled, since no strokes exist yet. The listener set next updates
        // them from the view's counts.
        setViewsEnabled(false, undoView, redoView);
        mosaicView.setListener(new UndoStateListener(this));

        sizeBar = (ScaleSeekBar) findViewById(R.id.brush_size_bar);
        eraseSizeBar = (ScaleSeekBar) findViewById(R.id.eraser_size_bar);
        setSelect(pen);
        setIconSelect(findViewById(R.id.mosaic_pixelate));

        // set bitmap
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(PhotoEditorActivity.bitmapExtra));
        mosaicView.setSourceBitmap(bitmap);
        Bitmap pixelted = ImageUtils.pixelate(bitmap);
        mosaicView.setMosaic(pixelted, false);
        // Starts with a 15 dp brush, replacing the view's 30 dp default.
        mosaicView.setBrushSize(15);
    }

    /**
     * Every child of the icon layout is cast to RoundImageView. The selected one gets the
     * highlight border color and the rest get 0.
     */
    public void setIconSelect(View selectView) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.mosaic_icon_layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            RoundImageView childAt = (RoundImageView) layout.getChildAt(i);
            boolean isSelected = childAt == selectView;
            childAt.setBorderColor(isSelected ? this.getResources().getColor(R.color.icon_selected) : 0);
        }
        ImageView preview = (ImageView) findViewById(R.id.mosaic_preview);
        // getLabelFor exists from API 17 on; below that, the preview is left unchanged.
        if (Build.VERSION.SDK_INT >= 17) {
            // labelFor holds the preview drawable
            preview.setImageResource(selectView.getLabelFor());
        }
    }

    /**
     * Each child of tool_layout is a LinearLayout whose first two children get the selected state.
     * The tip view at the same index in tool_tip_layout is shown, so both layouts must list tools
     * in the same order.
     */
    public void setSelect(View selectView) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.tool_layout);
        LinearLayout layoutTipView = (LinearLayout) findViewById(R.id.tool_tip_layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View childAt = layout.getChildAt(i);
            boolean isTag = selectView == childAt;
            LinearLayout layoutIconTip = (LinearLayout) childAt;
            layoutIconTip.getChildAt(0).setSelected(isTag);
            layoutIconTip.getChildAt(1).setSelected(isTag);
            layoutTipView.getChildAt(i).setVisibility(isTag ? View.VISIBLE : View.GONE);
        }
    }
}
