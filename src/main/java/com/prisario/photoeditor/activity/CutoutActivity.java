/*
 * Loads the picture named by the launching intent and offers two ways to cut it: brush editing in
 * one view, and shape cutting in a second view fed from the brush's result. onCreate builds a row
 * of shape buttons, one per ShapeType, and keeps exactly one highlighted. onClick routes the five
 * toolbar ids, and showShapes swaps which view is visible. done reads that visibility to choose
 * which bitmap it saves as a PNG. Leaving the screen clears the shared bitmap recycler.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lb.library.DensityUtil;
import com.lb.library.ToastUtil;
import com.prisario.photoeditor.myview.editor.cutout.ShapeType;
import com.prisario.photoeditor.myview.editor.cutout.ShapeView;
import com.prisario.photoeditor.view.cutout.CutoutView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import bitmap.BitmapRecycler;
import core.kit.editor.util.LoadingDrawables;
import image.photoedit.photogallery.R;
import lib.base.core.util.ImageLoader;

/**
 * The cutout screen: opens on the picture at EXTRA_PATH; the user keeps a part of it with the
 * brush (Erase takes away what it paints, Restore brings it back) or with a shape laid over what
 * the brush kept. Done writes the kept part as a PNG, transparent elsewhere, into the editor's
 * working folder and answers its path as "CUTOUT_PATH"; Back answers nothing.
 */
public class CutoutActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent key for the source picture's path; a load that throws ends the screen with a toast
     * before any view is wired.
     */
    public static final String EXTRA_PATH = "CUTOUT_SOURCE";
    private CutoutView brushView;
    private com.prisario.photoeditor.myview.editor.cutout.CutoutView shapeView;
    private LinearLayout shapes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout);
        Bitmap picture;
        // On a load failure the screen finishes before any findViewById, so the fields stay null
        // and no listeners are set.
        try {
            picture = ImageLoader.loadBitmap(this, 1, getIntent().getStringExtra(EXTRA_PATH), null);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.image_load_failed);
            finish();
            return;
        }
        brushView = findViewById(R.id.cutout_brush_view);
        shapeView = findViewById(R.id.cutout_shape_view);
        shapes = findViewById(R.id.cutout_shapes);
        brushView.setSourceBitmap(picture);
        // Each shape button is 36 dp square, with a third of that as its left and right margin; at
        // 3x density that is 108 px wide with 36 px margins.
        int size = DensityUtil.dp2px(this, 36);
        for (final ShapeType type : ShapeType.values()) {
            final ShapeView item = new ShapeView(this, null);
            item.setShapeType(type);
            // Starts with the shape view's current shape highlighted, so the row matches the view.
            item.setHighlighted(type == shapeView.getShapeType());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shapeView.setShapeType(type);
                    // Walking every child and highlighting only the clicked one keeps exactly one
                    // highlighted; the cast relies on every child of the row being a ShapeView.
                    for (int i = 0; i < shapes.getChildCount(); i++) {
                        ((ShapeView) shapes.getChildAt(i)).setHighlighted(shapes.getChildAt(i) == item);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 3, 0, size / 3, 0);
            shapes.addView(item, params);
        }
        // Erase and Restore share the final else branch in onClick.
        for (int id : new int[]{R.id.cutout_back, R.id.cutout_done, R.id.cutout_erase, R.id.cutout_restore, R.id.cutout_shape}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cutout_back) {
            finish();
        } else if (id == R.id.cutout_done) {
            done();
        } else if (id == R.id.cutout_shape) {
            // the shape cuts what the brush has kept
            shapeView.setBitmap(brushView.getResultBitmap());
            // toggleEditMode flips the mode, so it is called only when the view is not already in
            // SHAPE; an unconditional call would switch shapes off again.
            if (shapeView.mode != com.prisario.photoeditor.myview.editor.cutout.CutoutView.EditMode.SHAPE) {
                shapeView.toggleEditMode();
            }
            showShapes(true);
        } else {
            // Erase sets mode 0 and Restore sets mode 1; either one returns the screen to the
            // brush view.
            brushView.setMode(id == R.id.cutout_erase ? 0 : 1);
            showShapes(false);
        }
    }

    private void showShapes(boolean show) {
        shapeView.setVisibility(show ? View.VISIBLE : View.GONE);
        brushView.setVisibility(show ? View.GONE : View.VISIBLE);
        // The row goes INVISIBLE rather than GONE, so it keeps its space and the layout does not
        // shift when shapes are toggled.
        shapes.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void done() {
        // The visible view decides what is saved: after Shape it is the shape view's cut;
        // otherwise it is the brush's result, even if shapes were used earlier.
        Bitmap cut = shapeView.getVisibility() == View.VISIBLE ? shapeView.getResultBitmap() : brushView.getResultBitmap();
        // The millisecond timestamp gives each save a new name, so earlier saves are not
        // overwritten unless two fall in the same millisecond.
        File file = new File(LoadingDrawables.cacheDir(), "cutout_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the alpha channel that makes the removed area transparent; the quality
            // value does not affect PNG output.
            cut.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ToastUtil.showToast(this, R.string.save_failed);
            return;
        }
        // The path goes back to the caller only after the try block has written and closed the
        // file.
        setResult(RESULT_OK, new Intent().putExtra("CUTOUT_PATH", file.getPath()));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the BitmapRecycler singleton before the activity is torn down.
        BitmapRecycler.getInstance().clear();
        super.onDestroy();
    }
}
