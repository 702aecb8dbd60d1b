/*
 * Hosts the puzzle editor. onCreate turns the "images" extra into one PuzzleCell per image, then
 * switchEditor builds either the template page or the template panel around those cells. Each
 * editor's state is parked in PuzzleActivityManager under its class's simple name when it is
 * replaced or the activity is destroyed, and it comes back when an editor of that class is built
 * again. Picked images return through onActivityResult to the current editor. save renders the
 * editor's bitmap and writes it on a background task whose PuzzleSaveCallback drives the save
 * button and progress indicator.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.puzzle.PuzzleActivityManager;
import com.prisario.photoeditor.puzzle.bitmap.StickerImageLoader;
import com.prisario.photoeditor.puzzle.editor.template.TemplatePage;
import com.prisario.photoeditor.puzzle.editor.template2.TemplatePanel;
import com.prisario.photoeditor.puzzle.editor.template2.TemplateParser;
import com.prisario.photoeditor.puzzle.select.ProgressHelper;
import com.prisario.photoeditor.puzzle.select.PuzzleSelectActivity;
import com.prisario.photoeditor.puzzle.select.SelectImage;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

public class PuzzleActivity extends AppCompatActivity implements View.OnClickListener {
    static {
        // Static, so it runs once before this activity inflates any layout that uses vector
        // drawable resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private ViewGroup container;
    private PuzzleEditor editor;
    private PuzzlePreferences templateManager;
    /**
     * All cells built from the picked images. removeCell shrinks it, and save does nothing while
     * it is empty.
     */
    private final ArrayList<PuzzleCell> cells = new ArrayList<>();
    /**
     * The image whose replacement is being picked; pickImage sets it and request code 1 clears it.
     */
    private SelectImage selectedImage;
    private View saveButton;
    private ProgressHelper imageSelector;

    void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        saveButton.setAlpha(enabled ? 1.0f : 0.6f);
    }

    private void saveEditorState() {
        if (editor != null) {
            // The key is the editor's simple class name, so the page and the panel each keep their
            // own slot and switching back restores the right one.
            PuzzleActivityManager.putExtra(editor.getClass().getSimpleName(), editor.saveState());
        }
    }

    // Cells up to the first copied one.
    private List<PuzzleCell> getSelectedCells() {
        // PuzzleCell.copy marks copies locked, so this returns the unlocked leading cells; the
        // list is empty if the first cell is locked.
        List<PuzzleCell> list = new ArrayList<>();
        Iterator it = cells.iterator();
        while (it.hasNext()) {
            PuzzleCell puzzleCell = (PuzzleCell) it.next();
            if (!puzzleCell.isLocked()) {
                list.add(puzzleCell);
            } else {
                return list;
            }
        }
        return list;
    }

    public final void removeCell(PuzzleCell puzzleCell) {
        cells.remove(puzzleCell);
        PuzzleActivityManager.dispatchImageSelected(puzzleCell.getSelectImage());
        if (cells.isEmpty()) {
            setSaveEnabled(false);
            return;
        }
        // Every other cell with the same path goes too, e.g. removing A from [A(p1), B(p2), C(p1)]
        // also drops C and leaves [B]. Save is disabled if nothing remains.
        List arrayList = new ArrayList();
        Iterator it = cells.iterator();
        while (it.hasNext()) {
            PuzzleCell puzzleCell2 = (PuzzleCell) it.next();
            if (puzzleCell.getImagePath().equals(puzzleCell2.getImagePath())) {
                arrayList.add(puzzleCell2);
            }
        }
        if (!arrayList.isEmpty()) {
            cells.removeAll(arrayList);
            if (cells.isEmpty()) {
                setSaveEnabled(false);
            }
        }
    }

    public final void pickImage(SelectImage selectImage) {
        selectedImage = selectImage;
        Intent intent = new Intent(this, PuzzleSelectActivity.class);
        intent.setAction("action_pick_image");
        startActivityForResult(intent, 1);
    }

    public final ProgressHelper getImageSelector() {
        // Created on first use and kept for the activity's life; onDestroy hides it only if it was
        // ever made.
        if (imageSelector == null) {
            imageSelector = new ProgressHelper(this);
        }
        return imageSelector;
    }

    public final void switchEditor(int i) {
        boolean isTemplate = false;
        // Tag 0 selects TemplatePage with all cells, and any other tag selects TemplatePanel with
        // only the unlocked leading cells.
        if (i == 0) {
            isTemplate = true;
        }
        // The tag is stored first so the next onCreate reopens this editor. The old editor's state
        // is saved before the field is replaced, or it would be lost.
        templateManager.setTag(i);
        saveEditorState();
        this.editor = isTemplate ? new TemplatePage(this, cells) : new TemplatePanel(this, getSelectedCells());
        this.editor.attachContainer(this.container);
        if (this.editor != null) {
            Object state = PuzzleActivityManager.getExtra(this.editor.getClass().getSimpleName());
            if (state != null) {
                this.editor.restoreState(state);
            }
        }
    }

    public final PuzzlePreferences getTemplateManager() {
        return this.templateManager;
    }

    public final void save() {
        if (!this.cells.isEmpty()) {
            Bitmap bitmap = null;
            try {
                // Rendering can run out of memory on large results. That error and a
                // NullPointerException both leave bitmap null, which shows the save-failed toast.
                bitmap = this.editor.getResultBitmap();
            } catch (OutOfMemoryError | NullPointerException e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                ToastUtil.showToast(this, R.string.save_failed);
                return;
            }
            String stringExtra;
            if (getIntent() != null) {
                stringExtra = getIntent().getStringExtra("save_dir");
            } else {
                stringExtra = null;
            }
            SaveBitmapTask saveBitmapTask = new SaveBitmapTask(getApplicationContext(), bitmap, stringExtra);
            saveBitmapTask.setCallback(new PuzzleSaveCallback(this));
            // The write runs on a new cached pool, off the main thread; PuzzleSaveCallback reacts
            // to its start and finish.
            saveBitmapTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        }
    }

    public final void resetTemplate() {
        if (this.editor instanceof TemplatePage) {
            ((TemplatePage) this.editor).getTableLayout().clearSelection();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (1 == requestCode) {
            // A cancel still clears selectedImage below.
            if (resultCode == RESULT_OK && intent != null) {
                // Request 1 replaces selectedImage with the picked path; PuzzleActivityManager is
                // told before the editor updates.
                String path = intent.getData().getPath();
                if (path != null) {
                    PuzzleActivityManager.dispatchImageSelectedWithTag(selectedImage, path);
                    editor.onImageResult(requestCode, selectedImage, path);
                }
            }
            selectedImage = null;
        } else if (2 == requestCode) {
            if (resultCode == RESULT_OK && intent != null) {
                // Request 2 carries no SelectImage, so the editor gets null for it.
                this.editor.onImageResult(requestCode, null, intent.getData().getPath());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        } else if (view.getId() == R.id.save) {
            save();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List parcelableArrayListExtra = getIntent().getParcelableArrayListExtra("images");
        if (parcelableArrayListExtra != null && !parcelableArrayListExtra.isEmpty()) {
            templateManager = new PuzzlePreferences(this);
            // Seeds a default skin from TemplateParser.getIconPath(0) only when none is stored
            // yet.
            if (templateManager.getFreeSkin() == null) templateManager.setFreeSkin(TemplateParser.getIconPath(0));
            cells.clear();
            for (int i = 0; i < parcelableArrayListExtra.size(); i++) {
                PuzzleCell puzzleCell = new PuzzleCell(this, (SelectImage) parcelableArrayListExtra.get(i));
                cells.add(puzzleCell);
            }
            setContentView(R.layout.activity_puzzle);
            this.container = (ViewGroup) findViewById(R.id.editor_container);
            this.saveButton = findViewById(R.id.save);
            this.saveButton.setOnClickListener(this);
            findViewById(R.id.back).setOnClickListener(this);
            // Runs after setContentView because the editor is attached to container.
            switchEditor(this.templateManager.getTag());
            PuzzleActivityManager.addActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Parks the current editor's state for a later instance, then drops the cells and clears
        // Glide's memory cache of decoded bitmaps.
        saveEditorState();
        PuzzleActivityManager.removeActivity(this);
        this.cells.clear();
        if (this.imageSelector != null) {
            this.imageSelector.hide();
        }
        com.bumptech.glide.Glide.get(this).clearMemory();
        super.onDestroy();
    }
}
