/*
 * Runs the free layout editor: a strip of background skins above a StickerView, in which each
 * puzzle cell gets one sticker placed from a template XML. The sticker view is built only on the
 * first attachContainer call. loadImage and getResultBitmap therefore check it for null, while
 * restoreState needs attachContainer to have run. Skin choices come from TemplateViewHolder clicks
 * or a picked image and pass through loadImage, the adapter's selectPath and the activity's
 * template manager. saveState and restoreState carry each sticker's matrix across, keyed by the
 * cell's selected image.
 */
package com.prisario.photoeditor.puzzle.editor.template2;

import android.graphics.Bitmap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.puzzle.bitmap.StickerImageLoader;
import com.prisario.photoeditor.puzzle.decoration.SpaceItemDecoration;
import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;
import com.prisario.photoeditor.puzzle.editor.PuzzleCell;
import com.prisario.photoeditor.puzzle.editor.PuzzleEditor;
import com.prisario.photoeditor.puzzle.select.SelectImage;
import com.prisario.photoeditor.view.sticker.StickerItem;
import com.prisario.photoeditor.view.sticker.StickerView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TemplatePanel implements PuzzleEditor {

    PuzzleActivity activity;
    final List templates;
    TemplateAdapter adapter;
    final RecyclerView recyclerView;
    StickerView stickerView;

    private View panelView;
    private ViewGroup container;

    public TemplatePanel(PuzzleActivity activity, List cells) {
        this.activity = activity;
        templates = cells;
        panelView = activity.getLayoutInflater().inflate(R.layout.puzzle_free_panel, null);
        panelView.findViewById(R.id.free_close).setOnClickListener(new ClosePanelListener(this, activity));
        container = (ViewGroup) panelView.findViewById(R.id.free_container);
        recyclerView = (RecyclerView) panelView.findViewById(R.id.free_recycler);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager localLinearLayoutManager = new LinearLayoutManager(activity);
        localLinearLayoutManager.setAutoMeasureEnabled(true);
        // 0 is LinearLayoutManager.HORIZONTAL.
        localLinearLayoutManager.setOrientation(0);
        recyclerView.setLayoutManager(localLinearLayoutManager);
        int space = activity.getResources().getDimensionPixelOffset(R.dimen.free_item_space);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, space, 0));
        // Vertical padding is half the item spacing, so a space of 10 gives 5 above and 5 below.
        int half = space / 2;
        recyclerView.setPadding(space, half, space, half);
        adapter = new TemplateAdapter(this, activity.getLayoutInflater());
        recyclerView.setAdapter(adapter);
    }

    void loadImage(String path) {
        if (stickerView != null) {
            // ApplyCallback falls back to the default skin if this path fails to load.
            StickerImageLoader.loadSticker(stickerView, path, new ApplyCallback(TemplatePanel.this, path));
        }
    }

    @Override
    public final Bitmap getResultBitmap() {
        if (stickerView == null) {
            return null;
        }
        return stickerView.createBitmap();
    }

    @Override
    public final void onImageResult(int requestCode, SelectImage selectImage, String imagePath) {
        // Request code 2 is the background pick started by TemplateViewHolder. Any other code
        // replaces the photo of each cell whose selected image equals the returned one.
        if (requestCode != 2) {
            for (Object obj : templates) {
                PuzzleCell cell = (PuzzleCell) obj;
                if (cell.getSelectImage().equals(selectImage)) {
                    cell.setImagePath(imagePath);
                }
            }
            return;
        }
        loadImage(imagePath);
        adapter.selectPath(imagePath);
        activity.getTemplateManager().setFreeSkin(imagePath);
    }

    @Override
    public final void attachContainer(ViewGroup parent) {
        parent.removeAllViews();
        parent.addView(panelView);
        // An empty container means the sticker view has not been built yet. Later attaches only
        // re-add the panel and keep the existing stickers.
        if (container.getChildCount() == 0) {
            adapter.selected = 1;
            stickerView = StickerView.create(activity);
            // -1 is MATCH_PARENT and gravity 17 is Gravity.CENTER.
            FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, -1);
            localLayoutParams.gravity = 17;
            container.removeAllViews();
            container.addView(stickerView, localLayoutParams);
            // With no saved skin, the first built-in icon is used.
            String freeSkin = activity.getTemplateManager().getFreeSkin();
            if (freeSkin == null) {
                freeSkin = TemplateParser.getIconPath(0);
            }
            adapter.selectPath(freeSkin);
            loadImage(freeSkin);
            int i = 0;
            // The template is picked by cell count, so three cells read free_3.xml. The file must
            // hold at least one image per cell, because entry i is read for cell i.
            String xml = "puzzle/free/xml/free_" + templates.size() + ".xml";
            List localObject1 = TemplateParser.parseTemplates(activity, xml);
            while (true) {
                if (i >= templates.size()) {
                    return;
                }
                PuzzleCell localObject2 = (PuzzleCell) templates.get(i);
                StickerItem stickerItem = new StickerItem();
                stickerView.addSticker(stickerItem, (TemplateImage) localObject1.get(i));
                localObject2.bindSticker(activity, stickerItem);
                localObject2.refresh();
                i++;
            }
        }
    }

    @Override
    public final void restoreState(Object state) {
        // Posting defers the matrix update to the view's message queue; stickerView must already
        // exist.
        stickerView.post(new ApplyMatricesRunnable(TemplatePanel.this, state));
    }

    @Override
    public final Object saveState() {
        Map map = new HashMap();
        Iterator iterator = templates.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return map;
            }
            Object obj = iterator.next();
            PuzzleCell cell = (PuzzleCell) obj;
            StickerItem sticker = cell.getStickerView();
            if (sticker != null) {
                // Cells without a sticker are skipped, which makes the map smaller than the cell
                // list and causes ApplyMatricesRunnable to skip the restore.
                map.put(cell.getSelectImage(), sticker.getMatrix());
            }
        }
    }
}
