/*
 * Builds the puzzle editor's template tab: a horizontal strip of template thumbnails, a container
 * that shows the photo grid for the chosen template, and a button that cycles the border width.
 * The photo holders passed in are shared state. Tapping a thumbnail makes TemplateAdapter call
 * setupTableLayout, which parses the template's asset XML through TableParser, builds a
 * TableLayout and binds one PhotoView per cell to a holder. Drag swaps reported by the layout move
 * PhotoViews between holders. Zoom matrices are saved and restored per selected image, and the
 * template index and stroke level persist in the activity's shared preferences.
 */
package com.prisario.photoeditor.puzzle.editor.template;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.puzzle.editor.IPuzzleEditorController;
import com.prisario.photoeditor.puzzle.editor.PhotoHolder;
import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;
import com.prisario.photoeditor.puzzle.recycler.LinearDivider;
import com.prisario.photoeditor.puzzle.select.SelectImage;
import com.prisario.photoeditor.puzzle.transformation.ImageHelper;
import com.prisario.photoeditor.view.photoview.PhotoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PuzzleTemplateController implements View.OnClickListener, IPuzzleEditorController {

    /**
     * Left package-private because TemplateAdapter reaches the preferences through it.
     */
    PuzzleActivity mActivity;

    private View mTemplateView;
    private ViewGroup mTableContainer;
    private TextView mStrokeView;

    private TableLayout mTableLayout;
    /**
     * Photo holders for the cells. setupTableLayout appends mirror holders here when a template
     * has more cells than holders, and those appended holders stay in the list.
     */
    final List mTableItems;
    /**
     * Count of non-mirror holders, fixed at construction. It selects the template set and is the
     * key for the stored template index.
     */
    final int mPhotoCount;
    private TableStroke mTableStroke;

    TemplateAdapter mTemplateAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    public PuzzleTemplateController(PuzzleActivity activity, List tableItems) {
        mActivity = activity;
        mTableItems = tableItems;
        mTableStroke = new TableStroke();
        // The saved stroke level has to be set before setStrokeIconAndText below, which reads it
        // for the button icon and text.
        mTableStroke.setLever(mActivity.getPuzzleSharedPreference().getPuzzleStrokeLevel());

        mTemplateView = mActivity.getLayoutInflater().inflate(R.layout.layout_puzzle_editor_template, null);
        mTableContainer = (ViewGroup) mTemplateView.findViewById(R.id.puzzle_table_container);
        mStrokeView = (TextView) mTemplateView.findViewById(R.id.puzzle_template_stroke);
        mStrokeView.setOnClickListener(this);
        setStrokeIconAndText();
        // Mirror holders are skipped, so three photos plus one mirror give a count of 3 and the
        // three-photo templates.
        int count = 0;
        for (Object holder : mTableItems) {
            if (!((PhotoHolder) holder).isMirror()) {
                count++;
            }
        }
        mPhotoCount = count;

        RecyclerView view = (RecyclerView) mTemplateView.findViewById(R.id.puzzle_template_recycler);
        view.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(activity);
        mLinearLayoutManager.setAutoMeasureEnabled(true);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL.
        mLinearLayoutManager.setOrientation(0);
        view.setLayoutManager(mLinearLayoutManager);
        int spacing = mActivity.getResources().getDimensionPixelOffset(R.dimen.puzzle_spacing);
        view.addItemDecoration(new LinearDivider(Color.WHITE, spacing, 0));
        // Sides get the full spacing and top and bottom get half of it, so a 16 px spacing gives
        // padding of 16, 8, 16, 8.
        view.setPadding(spacing, spacing / 2, spacing, spacing / 2);
        // The adapter gets the photo count so that it can size the thumbnail list and build the
        // icon paths.
        mTemplateAdapter = new TemplateAdapter(this, mActivity.getLayoutInflater(), mPhotoCount);
        view.setAdapter(mTemplateAdapter);
    }

    /**
     * Replaces any grid already shown. -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height,
     * and the grid is centred vertically.
     */
    private void addTableView(View view) {
        view.setBackgroundColor(Color.WHITE);
        mTableContainer.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        params.gravity = Gravity.CENTER_VERTICAL;
        mTableContainer.addView(view, params);
    }

    /**
     * Sets the button's top icon and label from the current level. When a grid already exists it
     * also applies the new spacing to it; before the first grid is built, only the button changes.
     */
    private void setStrokeIconAndText() {
        Drawable drawable = mActivity.getResources().getDrawable(mTableStroke.getLevelImageResource());
        mStrokeView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        mStrokeView.setText(mTableStroke.getLevelTextResource());
        if (mTableLayout != null) {
            mTableLayout.setSpacing(mTableStroke.getStrokeWidth(mActivity));
        }
    }

    /**
     * Rebuilds the grid for template index of the current photo count and replaces the one on
     * screen. Each holder is rebound to a fresh PhotoView and reloads its image.
     */
    final void setupTableLayout(int index) {
        // An empty list returns early because extra cells are mirrored from item 0.
        if (mTableItems.isEmpty()) {
            return;
        }
        String path = TableParser.getXmlPath(mPhotoCount, index);
        final Table table = TableParser.parseXml(mActivity.getApplicationContext(), path);
        mTableLayout = new TableLayout(mActivity);
        mTableLayout.setRowColumnCount(table.getRowCount(), table.getColumnCount());
        // Each cell is sized by the column-to-row ratio, so a table with 3 columns and 2 rows
        // gives 3 / 2 = 1.5.
        mTableLayout.setItemRatio((float) table.getColumnCount() / (float) table.getRowCount());
        mTableLayout.setSpacing(mTableStroke.getStrokeWidth(mActivity));
        mTableLayout.setSpacingColor(Color.WHITE);

        List layoutParams = table.getCeils();
        int count = layoutParams.size();
        int photoCount = mTableItems.size();
        // Cells and holders pair by index. Once the mirrors are appended, a later template with
        // the same or fewer cells reuses them instead of creating new ones.
        for (int i = 0; i < count; i++) {
            PhotoHolder holder;
            if (i < photoCount) {
                holder = (PhotoHolder) mTableItems.get(i);
            } else {
                // Extra cells show a mirror of the first photo
                holder = ((PhotoHolder) mTableItems.get(0)).createMirror(i);
                mTableItems.add(holder);
            }
            PhotoView view = new PhotoView(mActivity);
            holder.setPhotoView(view);
            holder.loadImage();
            mTableLayout.addView(view, (ViewGroup.LayoutParams) layoutParams.get(i));
        }
        mTableLayout.setOnTableSwapListener(new TableDragHelper.OnTableSwapListener() {
            // Assigns the dragged cell's view to the holder of the target cell and the reverse,
            // then reloads both, so the images trade places while the cells stay put. Other
            // holders are left alone.
            @Override
            public void onTableSwap(View draggingView, View swapView) {
                for (int i = 0; i < mTableItems.size(); i++) {
                    PhotoHolder holder = (PhotoHolder) mTableItems.get(i);
                    if (holder.getPhotoView() == draggingView) {
                        holder.setPhotoView((ImageView) swapView);
                        holder.loadImage();
                    } else if (holder.getPhotoView() == swapView) {
                        holder.setPhotoView((ImageView) draggingView);
                        holder.loadImage();
                    }
                }
            }
        });
        // The drag container wraps the table and also hosts the floating drag image, so it is
        // added to the screen instead of the table itself.
        addTableView(mTableLayout.getDraggingContainer());
    }

    /**
     * Always puts the template view into parent.
     */
    public void attachToParent(ViewGroup parent) {
        parent.removeAllViews();
        parent.addView(mTemplateView);
        // An empty container means this is the first attach. On later attaches the grid and its
        // zoom state are kept rather than rebuilt.
        if (mTableContainer.getChildCount() == 0) {
            mTemplateAdapter.mCurrentIndex = mActivity.getPuzzleSharedPreference().getLastTemplateIndex(mPhotoCount);
            mLinearLayoutManager.scrollToPosition(mTemplateAdapter.mCurrentIndex);
            setupTableLayout(mTemplateAdapter.mCurrentIndex);
        }
    }

    /**
     * Lists one thumbnail per template for the photo count and keeps track of which one is
     * selected.
     */
    static class TemplateAdapter extends RecyclerView.Adapter {

        /**
         * attachToParent writes this directly when it restores the last template, bypassing
         * setTemplateIndex.
         */
        int mCurrentIndex = 0;
        private LayoutInflater mLayoutInflater;
        private int mImageSize;
        private final int mTemplateCount;
        final PuzzleTemplateController controller;

        TemplateAdapter(PuzzleTemplateController con, LayoutInflater inflater, int size) {
            controller = con;
            mLayoutInflater = inflater;
            mImageSize = size;
            mTemplateCount = TableParser.getTemplateCount(size);
        }

        public int getItemCount() {
            return mTemplateCount;
        }

        /**
         * The selection mark is shown only on the item whose position matches mCurrentIndex.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FilterHolder filterHolder = (FilterHolder) holder;
            filterHolder.bind(TableParser.getIconPath(mImageSize, position), mCurrentIndex == position);
        }

        public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterHolder(controller, mLayoutInflater.inflate(R.layout.item_puzzle_editor_template, parent, false));
        }

        /**
         * Does nothing if index is already selected. Otherwise it redraws the old and new items so
         * the mark moves, rebuilds the grid and saves the index for this photo count.
         */
        void setTemplateIndex(int index) {
            if (mCurrentIndex != index) {
                int oldIndex = mCurrentIndex;
                mCurrentIndex = index;
                notifyItemChanged(oldIndex);
                notifyItemChanged(mCurrentIndex);
                controller.setupTableLayout(index);
                controller.mActivity.getPuzzleSharedPreference().setLastTemplateIndex(controller.mPhotoCount, index);
            }
        }
    }

    /**
     * Thumbnail cell. A tap on it selects the template at its adapter position.
     */
    static class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mImageView;
        private View mSelectView;

        final PuzzleTemplateController controller;


        FilterHolder(PuzzleTemplateController con, View itemView) {
            super(itemView);
            controller = con;
            mImageView = (ImageView) itemView.findViewById(R.id.item_puzzle_editor_template_image);
            mSelectView = itemView.findViewById(R.id.item_puzzle_editor_template_select);
            itemView.setOnClickListener(this);
        }

        void bind(String path, boolean select) {
            mSelectView.setVisibility(select ? View.VISIBLE : View.GONE);
            ImageHelper.loadThumbnail(mImageView, path);
        }

        @Override
        public void onClick(View v) {
            controller.mTemplateAdapter.setTemplateIndex(getAdapterPosition());
        }
    }

    /**
     * Returns null until a grid has been built.
     */
    @Override
    public Bitmap getSaveBitmap() {
        return mTableLayout == null ? null : mTableLayout.getTableBitmap();
    }

    public TableLayout getTableLayout() {
        return mTableLayout;
    }

    /**
     * Puts back the zoom matrices from saveEditorState, matched by SelectImage.
     */
    @Override
    public void resumeEditorState(Object state) {
        if (state != null) {
            Map<SelectImage, Matrix> matrixMap = (Map<SelectImage, Matrix>) state;
            // The matrices are applied only when the map size equals mPhotoCount, so a state saved
            // for a different number of photos is ignored.
            if (mPhotoCount == matrixMap.size()) {
                for (Object item : mTableItems) {
                    PhotoHolder holder = (PhotoHolder) item;
                    PhotoView photoView = (PhotoView) holder.getPhotoView();
                    if (photoView != null) {
                        photoView.getAttacher().setSuppMatrix(matrixMap.get(holder.getSelectImage()));
                    }
                }
            }
        }

    }

    /**
     * Collects each bound PhotoView's zoom matrix, keyed by the holder's SelectImage.
     */
    @Override
    public Object saveEditorState() {
        Map<SelectImage, Matrix> matrixMap = new HashMap<>();
        for (Object item : mTableItems) {
            PhotoHolder holder = (PhotoHolder) item;
            PhotoView photoView = (PhotoView) holder.getPhotoView();
            if (photoView != null) {
                Matrix matrix = photoView.getAttacher().getSuppMatrix();
                // If holders share a SelectImage, the one later in the list overwrites the earlier
                // entry.
                matrixMap.put(holder.getSelectImage(), matrix);
            }
        }
        return matrixMap;
    }

    @Override
    public void handleImageResult(int requestCode, SelectImage selectImage, String newImagePath) {
        // Only request code 1 is handled. Every holder whose SelectImage equals the given one gets
        // the new image and is reset.
        if (requestCode == 1) {
            for (Object item : mTableItems) {
                PhotoHolder holder = (PhotoHolder) item;
                if (holder.getSelectImage().equals(selectImage)) {
                    holder.replaceImageAndReset(newImagePath);
                }
            }
        }
    }

    /**
     * Stroke button: steps to the next level, saves it, then refreshes the button and the grid
     * spacing.
     */
    @Override
    public void onClick(View v) {
        mTableStroke.nextLevel();
        mActivity.getPuzzleSharedPreference().setPuzzleStrokeLevel(mTableStroke.getLever());
        setStrokeIconAndText();
    }
}
