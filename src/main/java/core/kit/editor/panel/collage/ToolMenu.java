/*
 * Collage menu with four stacked pages inside a FrameLayout, one visible at a time through
 * showPage. The pages hold layouts for the current photo count, downloaded background groups,
 * photo backgrounds with a cutout entry, and colours with picked colours and patterns. Rows are
 * built in createView; the refresh methods refill them and do nothing until the view exists. Picks
 * started with request codes 16 and 17 come back to the activity. The activity then calls
 * onPhotoPicked or onPatternPicked, both of which decode the picture through the activity's
 * BackgroundHelper when it has one. release removes the menu so the next show builds it again.
 */
package core.kit.editor.panel.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lb.library.DensityUtil;
import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.activity.MoreActivity;
import com.prisario.photoeditor.model.download.DownloadUtils;
import com.prisario.photoeditor.myview.collage.widget.JigsawModelLayout;
import com.prisario.photoeditor.myview.template.factory.LayoutFactory;

import java.io.File;

import core.kit.editor.panel.base.ToolPanel;
import core.kit.editor.panel.sticker.StickerEditor;
import core.kit.editor.util.BackgroundHelper;
import image.photoedit.photogallery.R;

/**
 * The collage's menu pages: 0 the layouts for the photo count, 1 the store's background groups
 * (with "More" to open the store, answered with request 6), 2 a photo as background (the
 * collage's own, or one picked with request 16) and the cutout, 3 colours (or one picked from the
 * collage) and a pattern picked with request 17.
 */
public class ToolMenu extends ToolPanel {
    /**
     * COLORS and COLOR_NAMES are matched by index, so both must keep the same length and order.
     */
    private static final int[] COLORS = {0xFFFFFFFF, 0xFF000000, 0xFFE53935, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFFF48FB1};
    private static final int[] COLOR_NAMES = {R.string.collage_color_white, R.string.collage_color_black, R.string.collage_color_red,
            R.string.collage_color_yellow, R.string.collage_color_green, R.string.collage_color_blue, R.string.collage_color_pink};
    private final CutoutTool cutoutTool;
    private final JigsawModelLayout layout;
    /**
     * All four pages go into one FrameLayout; showPage decides which one is visible.
     */
    private final LinearLayout[] pages = new LinearLayout[4];
    private LinearLayout layoutRow;
    private LinearLayout groupRow;
    private LinearLayout groupItems;
    private LinearLayout photoRow;

    public ToolMenu(Activity activity, CutoutTool cutoutTool, JigsawModelLayout layout) {
        super(activity);
        this.cutoutTool = cutoutTool;
        this.layout = layout;
    }

    @Override
    protected View createView() {
        FrameLayout frame = new FrameLayout(activity);
        for (int i = 0; i < pages.length; i++) {
            pages[i] = column();
            frame.addView(pages[i]);
        }
        // Page 1 has two rows: groupRow holds the group buttons, and groupItems holds the
        // thumbnails of the opened group.
        layoutRow = row(pages[0]);
        groupRow = row(pages[1]);
        groupItems = row(pages[1]);
        photoRow = row(pages[2]);
        LinearLayout colors = row(pages[3]);
        for (int i = 0; i < COLORS.length; i++) {
            final int color = COLORS[i];
            button(colors, activity.getString(COLOR_NAMES[i]), color, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyColor(color);
                }
            });
        }
        LinearLayout more = row(pages[3]);
        button(more, activity.getString(R.string.collage_color_pick), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GridCollageActivity) activity).showColorPicker();
            }
        });
        button(more, activity.getString(R.string.collage_pattern_pick), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(17);
            }
        });
        // These are called last because both return early until their rows exist.
        refreshLayouts();
        refreshGroups();
        return frame;
    }

    private void pick(int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), requestCode);
    }

    public void showPage(int page) {
        // The first call builds the view, so the pages exist before their visibility is set.
        show(view == null);
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == page ? View.VISIBLE : View.GONE);
        }
        // The photo page is rebuilt each time it opens, so its thumbnails follow the collage's
        // current paths.
        if (page == 2) {
            refreshPhotos();
        }
    }

    /** The layouts for the photo count, the one in use marked. */
    public void refreshLayouts() {
        if (layoutRow == null) {
            return;
        }
        layoutRow.removeAllViews();
        final int id = LayoutFactory.getLayoutIdForCount(layout.getPhotoCount());
        // The current model's index, or -1 if there is none, picks the button that gets the light
        // blue fill.
        int current = layout.getLayoutModel() == null ? -1 : layout.getLayoutModel().getIndex();
        for (int i = 0; i < LayoutFactory.getLayoutCount(id); i++) {
            final int index = i;
            button(layoutRow, activity.getString(R.string.collage_layout_item, i + 1), i == current ? 0xFF90CAF9 : 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new model is laid out at the layout's current size. The row is then
                    // rebuilt so the mark moves to the tapped layout.
                    layout.setLayoutModel(LayoutFactory.create(activity, id, index));
                    layout.layoutViews(layout.getWidth(), layout.getHeight());
                    refreshLayouts();
                }
            });
        }
    }

    /** The downloaded background groups. */
    public void refreshGroups() {
        if (groupRow == null) {
            return;
        }
        groupRow.removeAllViews();
        button(groupRow, activity.getString(R.string.store_more), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store is opened for a result under request code 6.
                MoreActivity.startForResult(activity, 0, 1, 6);
            }
        });
        // The "More" button comes first, followed by one button per downloaded group found under
        // "Background".
        for (final File group : StickerEditor.groups("Background")) {
            button(groupRow, group.getName(), 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGroup(group.getName());
                }
            });
        }
    }

    /** Opens the background group name and puts its first background on the collage. */
    public void selectGroup(String name) {
        // Showing page 1 first also builds the view, so groupItems is not null below even if the
        // menu has not been shown before. A null name only opens the page.
        showPage(1);
        if (name == null) {
            return;
        }
        groupItems.removeAllViews();
        boolean first = true;
        for (final File file : StickerEditor.files(new File(new File(DownloadUtils.rootDir, "Background"), name))) {
            thumbnail(groupItems, file.getPath());
            // Only the first file in the group becomes the background. Every file gets a
            // thumbnail.
            if (first) {
                setBackgroundPicture(file.getPath());
                first = false;
            }
        }
    }

    private void refreshPhotos() {
        photoRow.removeAllViews();
        button(photoRow, activity.getString(R.string.collage_photo_add), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(16);
            }
        });
        button(photoRow, activity.getString(R.string.collage_cutout), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutoutTool.show(false);
            }
        });
        for (String path : ((GridCollageActivity) activity).getCollagePaths()) {
            thumbnail(photoRow, path);
        }
    }

    private void thumbnail(LinearLayout row, final String path) {
        int size = DensityUtil.dp2px(activity, 48);
        ImageView item = new ImageView(activity);
        item.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 8 decodes at an eighth of the width and height, which keeps the 48 dp
        // thumbnails small in memory. If the decode fails, the item shows no image.
        options.inSampleSize = 8;
        item.setImageBitmap(BitmapFactory.decodeFile(path, options));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackgroundPicture(path);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = DensityUtil.dp2px(activity, 6);
        row.addView(item, params);
    }

    private Bitmap decode(String path) {
        BackgroundHelper helper = ((GridCollageActivity) activity).getBackgroundHelper();
        // The activity's BackgroundHelper is used when it has one; otherwise the file is decoded
        // at full size.
        return helper != null ? helper.load(path) : BitmapFactory.decodeFile(path);
    }

    private void setBackgroundPicture(String path) {
        Bitmap bitmap = decode(path);
        // A picture that cannot be decoded leaves the background unchanged.
        if (bitmap != null) {
            layout.setBackgroundSource(bitmap);
        }
    }

    public void applyColor(int color) {
        layout.setBackgroundColor(color);
    }

    /** A picked photo: the collage's background, and first among the photos offered. */
    public void onPhotoPicked(String path) {
        setBackgroundPicture(path);
        // The photo row is rebuilt only when it exists and page 2 is on screen; otherwise the next
        // showPage(2) rebuilds it.
        if (photoRow != null && pages[2].getVisibility() == View.VISIBLE) {
            refreshPhotos();
        }
    }

    /** A picked pattern: tiled over the background at a quarter of the collage's width. */
    public void onPatternPicked(String path) {
        Bitmap bitmap = decode(path);
        if (bitmap == null) {
            return;
        }
        // The tile is a quarter of the collage's width, and never under 16 px, so an unmeasured
        // layout with width 0 still gets a tile. For a width of 1080 and a 400x300 picture, the
        // side is 270 and the height is 270*300/400 = 202.
        int side = Math.max(16, layout.getWidth() / 4);
        // The height keeps the picture's aspect ratio and is at least 1, so very wide pictures
        // still give a valid bitmap.
        Bitmap tile = Bitmap.createScaledBitmap(bitmap, side, Math.max(1, side * bitmap.getHeight() / bitmap.getWidth()), true);
        BitmapDrawable pattern = new BitmapDrawable(activity.getResources(), tile);
        pattern.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        layout.setBackgroundSource(pattern);
    }

    /** Closes the menu when it shows; true when it did. */
    public boolean collapse() {
        return handleBack();
    }

    public void release() {
        if (view != null) {
            // With view reset to null, the next show calls createView again, which refills pages
            // and every row.
            container().removeView(view);
            view = null;
        }
    }
}
