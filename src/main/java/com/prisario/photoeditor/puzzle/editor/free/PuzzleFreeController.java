/*
 * Runs the free-layout puzzle mode: each photo becomes a movable sticker on a StickerView drawn
 * over a chosen background, with a horizontal strip of background thumbnails below. attachToParent
 * shows the root view and builds the layout only once. setupFreeLayout restores the saved
 * background, loads it, and places one PhotoSticker per PhotoHolder using the XML for that photo
 * count. Strip position 0 asks the activity for a custom image, which returns through
 * handleImageResult with request code 2. saveEditorState and resumeEditorState carry sticker
 * matrices, keyed by SelectImage, across rebuilds. mStickerView stays null until the first attach.
 */
package com.prisario.photoeditor.puzzle.editor.free;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.puzzle.editor.IPuzzleEditorController;
import com.prisario.photoeditor.puzzle.editor.PhotoHolder;
import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;
import com.prisario.photoeditor.puzzle.recycler.LinearDivider;
import com.prisario.photoeditor.puzzle.select.SelectImage;
import com.prisario.photoeditor.puzzle.transformation.ImageHelper;
import com.prisario.photoeditor.view.sticker.PhotoSticker;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.lb.library.image.a_2;
import com.lb.library.image.k;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PuzzleFreeController implements IPuzzleEditorController {

    PuzzleActivity mActivity;
    StickerView mStickerView;
    FreeAdapter mFreeAdapter;

    /**
     * This list is shared with the activity and is cast to PhotoHolder at every use.
     */
    final List mTableItems; // mTableItems里面的是PhotoHolder

    private View mFreeRootView;
    private ViewGroup mFreeContainer;

    /**
     * Builds the root view and the thumbnail strip only; the sticker view is created later in
     * setupFreeLayout.
     */
    public PuzzleFreeController(PuzzleActivity activity, List tableItems) {
        this.mActivity = activity;
        this.mTableItems = tableItems;
        mFreeRootView = activity.getLayoutInflater().inflate(R.layout.layout_puzzle_editor_free, null);
        mFreeContainer = (ViewGroup) mFreeRootView.findViewById(R.id.puzzle_free_container);
        RecyclerView mRecyclerView = (RecyclerView) mFreeRootView.findViewById(R.id.puzzle_free_recycler); // 背景图的RecycleView
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(0); // 水平方向
        mRecyclerView.setLayoutManager(layoutManager);
        int padding = activity.getResources().getDimensionPixelOffset(R.dimen.puzzle_spacing);
        mRecyclerView.addItemDecoration(new LinearDivider(Color.WHITE, padding, 0));
        // Vertical padding is half the horizontal padding.
        mRecyclerView.setPadding(padding, padding / 2, padding, padding / 2);
        mFreeAdapter = new FreeAdapter(activity.getLayoutInflater());
        mRecyclerView.setAdapter(mFreeAdapter);
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        parent.removeAllViews();
        parent.addView(mFreeRootView);
        // An empty container means the layout has not been built, so later attaches keep the
        // existing stickers and their transforms. The highlight is reset to position 1, the first
        // asset skin, before setupFreeLayout moves it to the saved path.
        if (mFreeContainer.getChildCount() == 0) {
            mFreeAdapter.mCurrentIndex = 1;
            setupFreeLayout();
        }
    }

    @Override
    public Bitmap getSaveBitmap() {
        return mStickerView == null ? null : mStickerView.getStickerBitmap();
    }

    @Override
    public void handleImageResult(int requestCode, SelectImage image, String path) {
        // Any other request code replaces the photo in every holder whose SelectImage equals the
        // result, so duplicates are all replaced.
        if (requestCode == 2) { // 替换背景图
            loadSkin(path);
            mFreeAdapter.setCurrentPath(path);
        } else {
            for (Object obj : mTableItems) {
                PhotoHolder holder = (PhotoHolder) obj;
                if (holder.getSelectImage().equals(image)) {
                    holder.replaceImageAndReset(path);
                }
            }
        }
    }

    @Override
    public void resumeEditorState(final Object object) {
        // This uses mStickerView directly, so it must follow an attachToParent that built the
        // layout. Posting defers the restore until the view has processed its pending work.
        mStickerView.post(new Runnable() {
            @Override
            public void run() {
                if (object != null) {
                    Map<SelectImage, Matrix> cache = (Map) object;
                    // Matrices are applied only when the counts match, for example 3 saved entries
                    // and 3 holders. Holders with equal SelectImage keys collapse into one entry,
                    // so a size mismatch skips the restore.
                    if (mTableItems.size() == cache.size()) {
                        for (Object obj : mTableItems) {
                            PhotoHolder holder = (PhotoHolder) obj;
                            PhotoSticker photoSticker = holder.getPhotoSticker();
                            if (photoSticker != null) {
                                photoSticker.setMatrix(cache.get(holder.getSelectImage()));
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public Object saveEditorState() {
        Map<SelectImage, Matrix> cache = new HashMap<>();
        for (Object obj : mTableItems) {
            PhotoHolder holder = (PhotoHolder) obj;
            PhotoSticker photoSticker = holder.getPhotoSticker();
            if (photoSticker != null) {
                cache.put(holder.getSelectImage(), photoSticker.getMatrix());
            }
        }
        return cache;
    }

    /**
     * This does nothing before the sticker view exists. If loading fails, it falls back to the
     * default skin and saves that path, so the next setup does not retry the path that failed.
     */
    final void loadSkin(final String path) {
        if (mStickerView != null) {
            ImageHelper.loadSkin(mStickerView, path, new k() {
                @Override
                public void onLoaded(a_2 source, Bitmap bitmap) {
                    if (bitmap == null) { //背景图加载错误
                        String defaultPath = getDefatuSkinPath();
                        // This skips the fallback when the default itself failed, and the fallback
                        // load passes no callback, so a failure cannot recurse.
                        if (!defaultPath.equals(path)) {
                            ImageHelper.loadSkin(mStickerView, defaultPath, null);
                            //重设path
                            mActivity.getPuzzleSharedPreference().setFreeSkinPath(defaultPath);
                        }
                    }
                }
            });
        }
    }

    /**
     * The default background is the first asset skin, index 0.
     */
    final String getDefatuSkinPath() {
        return FreeParser.getIconPath(0);
    }

    /**
     * The sticker view is added before loadSkin because loadSkin needs mStickerView. The XML for
     * this count must hold at least count image entries, or list.get(i) throws. For each holder,
     * the sticker is added to the view, attached to the holder, and only then loaded with its
     * image.
     */
    private void setupFreeLayout() {
        final int count = mTableItems.size();
        mStickerView = StickerView.getDefault(mActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.gravity = Gravity.CENTER;
        mFreeContainer.removeAllViews();
        mFreeContainer.addView(mStickerView, params);
        String path = mActivity.getPuzzleSharedPreference().getFreeSkinPath();
        if (path == null) {
            path = getDefatuSkinPath();
        }
        mFreeAdapter.setCurrentPath(path);
        loadSkin(path);

        String xmlPath = FreeParser.getXmlPath(count);
        List list = FreeParser.parseXml(mActivity, xmlPath);
        for (int i = 0; i < count; i++) {
            PhotoHolder holder = (PhotoHolder) mTableItems.get(i); // 拿到图片
            PhotoSticker photoSticker = new PhotoSticker();
            mStickerView.addSticker(photoSticker, (StickerParams) list.get(i));
            holder.setSticker(mActivity, photoSticker);
            holder.loadImage();
        }
    }


    /**
     * There are 8 items: position 0 is the custom-image entry and positions 1 to 7 are asset
     * skins, so adapter position p shows asset index p-1. mCurrentIndex is the highlighted adapter
     * position, and 0 means nothing is highlighted.
     */
    class FreeAdapter extends RecyclerView.Adapter {
        private final int mAssetsSkinCount = 7;
        private final List mAssetsSkins = new ArrayList(mAssetsSkinCount);
        private LayoutInflater mLayoutInflater;
        int mCurrentIndex = 1;

        FreeAdapter(LayoutInflater layoutInflater) {
            this.mLayoutInflater = layoutInflater;
            for (int i = 0; i < mAssetsSkinCount; i++) {
                mAssetsSkins.add(FreeParser.getIconPath(i));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 marks the custom entry, but every type inflates the same layout.
            return position == 0 ? 0 : 1;
        }

        String getPath(int index) {
            return (String) mAssetsSkins.get(index);
        }

        /**
         * A path outside the assets, such as a picked image, gives -1 + 1 = 0, so nothing is
         * highlighted. "puzzle/free/icon/free_2.jpg" gives 2 + 1 = 3. Both the old and new
         * positions are notified so they rebind.
         */
        void setCurrentPath(String selectedPath) {
            int index = mAssetsSkins.lastIndexOf(selectedPath);
            index += 1;
            if (mCurrentIndex != index) {
                int tempIndex = mCurrentIndex;
                mCurrentIndex = index;
                notifyItemChanged(tempIndex);
                notifyItemChanged(mCurrentIndex);
            }
        }

        @Override
        public int getItemCount() {
            return mAssetsSkinCount + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder((FilterHolder) holder, position);
        }

        @Override
        public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterHolder(mLayoutInflater.inflate(R.layout.item_puzzle_editor_free, parent, false));
        }

        public void onBindViewHolder(FilterHolder holder, int position) {
            // Position 0 is never highlighted, even when mCurrentIndex is 0.
            holder.bind(position, mCurrentIndex != 0 && mCurrentIndex == position);
        }
    }

    class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mImageView;
        private View mSelectView;

        FilterHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.item_puzzle_editor_free_image);
            mSelectView = itemView.findViewById(R.id.item_puzzle_editor_free_select);
            itemView.setOnClickListener(this);
        }

        void bind(int index, boolean isCurrentItem) {
            final int adapterPosition = index;
            if (adapterPosition == 0) {
                ImageHelper.loadDrawable(mImageView, R.drawable.puzzle_user_defined);
            } else {
                ImageHelper.loadSkinThumbnail(mImageView, FreeParser.getIconPath(adapterPosition - 1));
            }
            mSelectView.setVisibility(isCurrentItem ? View.VISIBLE : View.GONE);
        }

        /**
         * For an asset item, loadSkin and getPath use the same string. The click saves that path
         * and then moves the highlight; position 0 defers to the activity's picker instead.
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() != 0) {
                loadSkin(FreeParser.getIconPath(getAdapterPosition() - 1));
                String currentPath = mFreeAdapter.getPath(getAdapterPosition() - 1);
                mActivity.getPuzzleSharedPreference().setFreeSkinPath(currentPath);
                mFreeAdapter.setCurrentPath(currentPath);
            } else {
                mActivity.querySkinImage();
            }
        }
    }
}
