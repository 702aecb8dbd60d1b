/*
 * Shows a photo collage in which each photo in photos gets one JigsawModelView child at the same
 * index in views, placed by a LayoutModel whose points are expanded into layoutRules, four entries
 * per cell. rebuildViews detaches the children and runs BitmapLoader on a thread pool, which posts
 * ViewBuilder back to the UI thread to create the views; layoutViews and relayoutViews later only
 * move and resize them. Editing methods such as replacePhoto, rotatePhoto and flipPhoto act on
 * selectedView, which touch handling sets from the cell under the finger. A long press starts a
 * drag that floats a copy over the activity content and, when released over another cell, swaps
 * the two photos. dispatchDraw paints backgroundSource under the children and the frame over them.
 */
package com.prisario.photoeditor.myview.collage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import lib.base.core.edit.background.BackgroundTarget;
import filter.AdjustFilter;
import filter.PhotoFilter;
import lib.base.core.util.ImageLoader;
import com.prisario.gallery.actions.executor.ThreadPools;

import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.myview.template.model.LayoutModel;
import com.prisario.photoeditor.myview.template.factory.LayoutFactory;
import com.prisario.photoeditor.myview.editor.frame.entity.FrameInfo;
import com.prisario.photoeditor.myview.editor.frame.render.FrameDrawableFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class JigsawModelLayout extends RelativeLayout implements BackgroundTarget {
    final View.OnClickListener itemClickListener;
    final View.OnLongClickListener itemLongClickListener;
    final JigsawModelView.DoubleTapListener doubleTapListener;
    final JigsawModelView.TouchListener viewListener;
    final JigsawModelView.SelectionListener selectionListener;
    GridCollageActivity activity;
    /**
     * Shape region of the last pressed cell in this layout's coordinates; empty means no cell is
     * marked.
     */
    private Region selectedRegion;
    private Matrix backgroundMatrix;
    /**
     * True from a long press on a selected cell until the drag ends. onInterceptTouchEvent returns
     * it, so it decides whether events are taken away from the children.
     */
    private boolean dragging;
    List<JigsawModelView> views;
    /**
     * Four entries per cell, each an "x:y" pair of fractions of the inner size, built by
     * expandLayoutRules.
     */
    List<String> layoutRules;
    ArrayList<CollagePhoto> photos;
    private JigsawModelView selectedView;
    /**
     * Cell highlighted as the drop target during a drag; hoverIndex holds its index, -1 when there
     * is none.
     */
    private JigsawModelView hoverView;
    /**
     * A Drawable, a Bitmap or an Integer color; drawBackground picks how to paint it by its type.
     */
    private Object backgroundSource;
    private ImageView dragView;
    private Paint paint;
    private int touchX;
    private int touchY;
    private int rawTouchX;
    private int rawTouchY;
    /**
     * Pixel gap added inside each cell edge.
     */
    int spacing;
    /**
     * Corner radius per cell index; null when the layout model lists none.
     */
    List<Integer> cornerRadii;
    /**
     * Per-view bundles kept in memory between onSaveInstanceState and onRestoreInstanceState; they
     * are not written into the returned Parcelable.
     */
    private List<Bundle> viewStates;
    private boolean swappable;
    /**
     * Only stored and returned by its getter and setter; the cells take their radius from
     * cornerRadii.
     */
    private int cornerRadius;
    /**
     * Set by a click on a cell and reset at the start of each cell touch, so onTouchEnd can tell
     * whether the touch produced a click.
     */
    private boolean clicked;
    private FrameInfo frame;
    int shapeType;
    private Region hitRegion;
    private LayoutModel layoutModel;
    /**
     * Index of the cell under the last hit-tested down; it is the source cell of a drag.
     */
    private int pressedIndex;
    private int hoverIndex;
    /**
     * This layout's position in the window, filled on long press. Its y value offsets the drag
     * image, which lives in the activity content view.
     */
    private int[] windowLocation;
    private boolean touched;
    private String label;
    
    {
        selectedRegion = new Region();
        dragging = false;
        swappable = false;
        cornerRadius = 125;
        hoverIndex = -1;
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click keeps an existing selection; the clicked view becomes selectedView only
                // when nothing is selected.
                if (selectedView == null) {
                    selectedView = (JigsawModelView) view;
                }
                touched = true;
                selectedView.invalidate();
                clicked = true;
            }
        };
        this.itemLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // selectedView is normally set by the preceding down in onInterceptTouchEvent.
                // Without it, the long press is consumed and nothing else happens.
                if (selectedView != null) {
                    setViewsActive(false);
                    activity.showLimitToast();
                    final Bitmap bitmap = selectedView.getDragBitmap();
                    // Read before showDragImage so the image is offset by the current window
                    // position.
                    getLocationInWindow(windowLocation);
                    showDragImage(bitmap, rawTouchX, rawTouchY);
                    // From here on, onInterceptTouchEvent returns true, so the rest of the gesture
                    // goes to this layout's onTouchEvent.
                    dragging = true;
                }
                return true;
            }
        };
        this.doubleTapListener = new JigsawModelView.DoubleTapListener() {
            @Override
            public void onDoubleTap() {
                selectFirstAvailable();
            }
        };
        this.viewListener = new JigsawModelView.TouchListener() {
            @Override
            public void onTouchStart() {
                clicked = false;
            }
            
            @Override
            public void onTouchEnd(JigsawModelView view) {
                // A touch that ended without a click selects the first view still reporting a
                // touch.
                if (!clicked) {
                    selectFirstAvailable();
                }
            }
        };
        this.selectionListener = new JigsawModelView.SelectionListener() {
            @Override
            public void onSelected(JigsawModelView view) {
                setViewsActive(false);
                // The layout's own selectedView gets the highlight, while the activity is told
                // about the view that reported the selection.
                if (selectedView != null) {
                    selectedView.setHighlight(true);
                }
                activity.onModelSelected(view);
            }
        };
    }
    
    public JigsawModelLayout(final Context context, final AttributeSet set) {
        super(context, set);
        // The Context is cast to GridCollageActivity, so inflating this layout with any other
        // Context throws ClassCastException.
        this.activity = (GridCollageActivity) context;
        this.initialize();
    }
    
    public JigsawModelLayout(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        this.activity = (GridCollageActivity) context;
        this.initialize();
    }
    
    private void drawBackground(final Canvas canvas) {
        if (this.backgroundSource instanceof Drawable) {
            ((Drawable) this.backgroundSource).setBounds(0, 0, this.getWidth(), this.getHeight());
            ((Drawable) this.backgroundSource).draw(canvas);
        } else if (this.backgroundSource instanceof Bitmap) {
            canvas.drawBitmap((Bitmap) this.backgroundSource, this.backgroundMatrix, this.paint);
        } else {
            // This is the Integer color case. initialize sets -1 (opaque white) through the
            // overridden setBackgroundColor, so a color is in place before any other source is
            // set.
            canvas.drawColor((int) this.backgroundSource);
        }
    }
    
    private void drawFrame(final Canvas canvas) {
        if (this.frame != null) {
            // A new drawable is built from frame on every draw and stretched over the full view
            // bounds, padding included.
            final Drawable b = FrameDrawableFactory.createDrawable(this.getContext(), this.frame);
            b.setBounds(0, 0, this.getWidth(), this.getHeight());
            b.draw(canvas);
        }
    }
    
    private void swapItems(final int n, final int n2) {
        // Only the photos move. Both views stay in their cells and reload the photo now at their
        // index. For example, dropping cell 2 onto cell 0 puts photo 2 into cell 0 and photo 0
        // into cell 2.
        Collections.swap(this.photos, n, n2);
        final JigsawModelView jigsawModelView = this.views.get(n);
        jigsawModelView.resetImage();
        final CollagePhoto collagePhoto = this.photos.get(n);
        ImageLoader.loadInto(this.activity, this.photos.size(), collagePhoto.getPath(), collagePhoto.getTransformation(), jigsawModelView, false, false);
        jigsawModelView.setPhoto(collagePhoto);
        final JigsawModelView jigsawModelView2 = this.views.get(n2);
        jigsawModelView2.resetImage();
        final CollagePhoto collagePhoto2 = this.photos.get(n2);
        ImageLoader.loadInto(this.activity, this.photos.size(), collagePhoto2.getPath(), collagePhoto2.getTransformation(), jigsawModelView2, false, false);
        jigsawModelView2.setPhoto(collagePhoto2);
    }
    
    private void selectFirstAvailable() {
        final Iterator<JigsawModelView> iterator = this.views.iterator();
        while (iterator.hasNext()) {
            final JigsawModelView jigsawModelView = iterator.next();
            // The loop stops at the first touching view in list order, whether or not that changes
            // the selection; if no view is touching, selectedView stays as it was.
            if (jigsawModelView.isTouching()) {
                if (!jigsawModelView.equals(this.selectedView)) {
                    this.selectedView = jigsawModelView;
                    break;
                }
                break;
            }
        }
    }
    
    private void initialize() {
        // 0 is LAYOUT_DIRECTION_LTR, so the left margins from layoutRules are measured from the
        // left edge.
        this.setLayoutDirection(0);
        // This goes through the override below, so it sets backgroundSource rather than the View
        // background.
        this.setBackgroundColor(-1);
        this.views = new ArrayList();
        this.viewStates = new ArrayList();
        this.backgroundMatrix = new Matrix();
        (this.paint = new Paint()).setAntiAlias(true);
        this.spacing = 10;
        // Default 5-pixel inset; the cell fractions are applied to the size inside it.
        this.setPadding(5, 5, 5, 5);
        this.windowLocation = new int[2];
    }
    
    private void moveDragImage(final int n, final int n2) {
        if (this.dragView != null) {
            this.dragView.setAlpha(0.6f);
            // Centers the image on the pointer. x is taken as given, and y is shifted by the
            // layout's window top, because the image sits in the activity content view.
            this.dragView.setTranslationX((float) (n - this.dragView.getWidth() / 2));
            this.dragView.setTranslationY((float) (n2 - this.dragView.getHeight() / 2 + this.windowLocation[1]));
        }
    }
    
    private void finishDrag(final int n, final int n2) {
        final int viewIndexAt = this.findViewIndexAt(n, n2);
        // Dropping outside every cell (-1) or back on the pressed cell ends the drag without a
        // swap.
        if (viewIndexAt >= 0 && viewIndexAt != this.pressedIndex) {
            this.swapItems(viewIndexAt, this.pressedIndex);
        }
        this.dragging = false;
    }
    
    private int findViewIndexAt(final int n, final int n2) {
        if (this.hitRegion == null) {
            this.hitRegion = new Region();
        }
        // Searched from last to first, so the most recently added child, drawn on top, wins where
        // regions overlap. Returns -1 when the point lies in no cell.
        for (int i = this.views.size() - 1; i >= 0; --i) {
            final JigsawModelView jigsawModelView = this.views.get(i);
            final LayoutParams layoutParams = (LayoutParams) jigsawModelView.getLayoutParams();
            this.hitRegion.setEmpty();
            this.hitRegion.set(jigsawModelView.getShapeRegion());
            // The view's shape region is moved by its margins plus this layout's padding into the
            // coordinate space of the touch points.
            this.hitRegion.translate(layoutParams.leftMargin + this.getPaddingLeft(), layoutParams.topMargin + this.getPaddingTop());
            if (this.hitRegion.contains(n, n2)) {
                return i;
            }
        }
        return -1;
    }
    
    private void showDragImage(final Bitmap imageBitmap, final int n, final int n2) {
        // Any previous drag image is removed first, so only one exists at a time.
        this.removeDragImage();
        final ImageView imageView = new ImageView(this.activity);
        imageView.setImageBitmap(imageBitmap);
        imageView.setAlpha(0.6f);
        imageView.setTranslationX((float) (n - imageBitmap.getWidth() / 2));
        imageView.setTranslationY((float) (n2 - imageBitmap.getHeight() / 2 + this.windowLocation[1]));
        ((FrameLayout) this.activity.findViewById(android.R.id.content)).addView(imageView, new FrameLayout.LayoutParams(imageBitmap.getWidth(), imageBitmap.getHeight()));
        this.dragView = imageView;
    }
    
    private void removeDragImage() {
        if (this.dragView != null) {
            ((FrameLayout) this.activity.findViewById(android.R.id.content)).removeView(this.dragView);
            this.dragView = null;
            // Clearing selectedRegion makes the next down hit-test afresh instead of matching the
            // dragged cell.
            this.selectedRegion.setEmpty();
        }
    }
    
    // Expands each "/"-separated group of indices into the points they refer to.
    private List<String> expandLayoutRules(final String s, final String s2) {
        final ArrayList<String> list = new ArrayList<String>();
        // s lists points as "x:y" separated by commas. Each "/" group in s2 picks points by index,
        // and the picks are appended in group order. For example, s =
        // "0:0,0.5:0,0.5:1,0:1,1:0,1:1" with s2 = "0,1,2,3/1,4,5,2" gives eight entries, two cells
        // of four. An out-of-range index throws ArrayIndexOutOfBoundsException, and a non-number
        // throws NumberFormatException.
        final String[] split = s.split(",");
        for (final String s3 : s2.split("/")) {
            final String[] split2 = s3.split(",");
            final int length = split2.length;
            final int[] array = new int[length];
            for (int i = 0; i < length; ++i) {
                array[i] = Integer.parseInt(split2[i]);
            }
            for (int j = 0; j < length; ++j) {
                list.add(split[array[j]]);
            }
        }
        return list;
    }
    
    private ArrayList<Integer> parseIndexList(final String s) {
        // A missing list gives null, which layoutViews and ViewBuilder treat as no radii.
        // Otherwise "8/0/8" gives [8, 0, 8].
        if (s == null) {
            return null;
        }
        final String[] split = s.split("/");
        final ArrayList<Integer> c = new ArrayList<Integer>();
        for (final String s2 : split) {
            c.add(Integer.parseInt(s2));
        }
        return c;
    }
    
    private void applyFilter(final CollagePhoto collagePhoto, final PhotoFilter filter, final int n, final boolean b, final int idx) {
        // b selects setFilter with level n. Otherwise the filter is cast to AdjustFilter, so in
        // that case the caller must pass one or the cast throws ClassCastException.
        if (b) {
            collagePhoto.setFilter(this.activity, filter, n);
        } else {
            collagePhoto.setAdjustFilter(this.activity, (AdjustFilter) filter);
        }
        try {
            // This runs on a pool thread. The bitmap is reloaded with the updated transformation
            // and posted to view idx on the UI thread; if loading fails, the view keeps its
            // previous bitmap.
            final Bitmap b2 = ImageLoader.loadBitmap(this.activity, this.photos.size(), collagePhoto.getPath(), collagePhoto.getTransformation());
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JigsawModelLayout.this.views.get(idx).setImageBitmap(b2);
                }
            });
        } catch (ExecutionException ex) {
            ex.printStackTrace();
        } catch (InterruptedException ex2) {
            ex2.printStackTrace();
        }
    }
    
    public Bitmap createSnapshot() {
        final Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        // super.dispatchDraw draws only the child views into the full-size ARGB_8888 bitmap,
        // without this class's background and frame painting.
        super.dispatchDraw(new Canvas(bitmap));
        return bitmap;
    }
    
    public void removePhoto(final CollagePhoto collagePhoto) {
        // The selection is dropped because rebuildViews replaces every view.
        this.selectedRegion.setEmpty();
        this.selectedView = null;
        this.photos.remove(collagePhoto);
        // A model for the remaining count is set before rebuilding, so layoutRules covers every
        // remaining photo. If the view has no size yet, rebuildViews does nothing.
        this.setLayoutModel(LayoutFactory.create(this.activity, LayoutFactory.getLayoutIdForCount(this.photos.size()), 0));
        this.rebuildViews(this.getWidth(), this.getHeight());
    }
    
    public void removePhotos(final ArrayList<CollagePhoto> c) {
        this.selectedRegion.setEmpty();
        this.selectedView = null;
        // Same steps as removePhoto. removeAll drops every entry equal to any of the given photos.
        this.photos.removeAll(c);
        this.setLayoutModel(LayoutFactory.create(this.activity, LayoutFactory.getLayoutIdForCount(this.photos.size()), 0));
        this.rebuildViews(this.getWidth(), this.getHeight());
    }
    
    public void flipPhoto(final CollagePhoto collagePhoto, final boolean b) {
        // This needs a selected cell. The flipped photo is reloaded into selectedView whichever
        // photo is passed.
        if (this.selectedView == null) {
            return;
        }
        if (b) {
            collagePhoto.hFlip(this.activity);
        } else {
            collagePhoto.vFlip(this.activity);
        }
        this.selectedView.resetImage();
        ImageLoader.loadInto(this.activity, this.photos.size(), collagePhoto.getPath(), collagePhoto.getTransformation(), this.selectedView, true, false);
    }
    
    public int getCornerRadius() {
        return this.cornerRadius;
    }
    
    public String getLabel() {
        if (this.label == null) {
            return "";
        }
        return this.label;
    }
    
    public Object getBackgroundSource() {
        return this.backgroundSource;
    }
    
    public JigsawModelView getSelectedView() {
        return this.selectedView;
    }
    
    public FrameInfo getFrame() {
        return this.frame;
    }
    
    public List<CollagePhoto> getPhotos() {
        return this.photos;
    }
    
    public int getPhotoCount() {
        return this.photos.size();
    }
    
    public int getShapeType() {
        return this.shapeType;
    }
    
    public int getSpacing() {
        return this.spacing;
    }
    
    public LayoutModel getLayoutModel() {
        return this.layoutModel;
    }
    
    public boolean isSwappable() {
        return this.swappable;
    }
    
    public void rebuildViews(final int n, final int n2) {
        // Skipped until a layout model and photos are set and both sizes are non-zero, for example
        // before the first layout pass.
        if (this.layoutRules == null || this.photos == null || n == 0 || n2 == 0) {
            return;
        }
        this.activity.setLoading(true);
        // Old children are detached at once, but views still lists them until ViewBuilder runs.
        this.removeAllViews();
        // BitmapLoader loads the bitmaps off the UI thread and posts ViewBuilder, which adds the
        // new views and clears the loading state.
        ThreadPools.getPoolExecutor().execute(new BitmapLoader(this, n, n2));
    }
    
    public void layoutViews(final int n, final int n2) {
        if (this.layoutRules == null || this.photos == null || n == 0 || n2 == 0) {
            return;
        }
        // Example: a width of 1010 with 5 padding on each side leaves 1000. A cell from "0.5:0" to
        // "1:0.5" with an inner height of 800 and spacing 10 gets left 510, top 10, right 990 and
        // bottom 390, giving a 480 by 380 view.
        final int n3 = n - this.getPaddingLeft() - this.getPaddingRight();
        final int n4 = n2 - this.getPaddingTop() - this.getPaddingBottom();
        for (int i = 0; i < this.photos.size(); ++i) {
            // Expects views to hold at least one entry per photo, as after ViewBuilder; each view
            // gets fresh LayoutParams.
            final JigsawModelView jigsawModelView = this.views.get(i);
            final String[] split = this.layoutRules.get(i * 4).split(":");
            final String[] split2 = this.layoutRules.get(i * 4 + 2).split(":");
            final int n5 = (int) (Float.parseFloat(split[0]) * n3) + this.spacing;
            final int n6 = (int) (Float.parseFloat(split[1]) * n4) + this.spacing;
            final int n7 = (int) (Float.parseFloat(split2[0]) * n3) - this.spacing;
            final int n8 = (int) (Float.parseFloat(split2[1]) * n4) - this.spacing;
            final int abs = Math.abs(n7 - n5);
            final int abs2 = Math.abs(n8 - n6);
            final LayoutParams layoutParams = new LayoutParams(abs, abs2);
            layoutParams.leftMargin = n5;
            layoutParams.topMargin = n6;
            jigsawModelView.setLayoutParams(layoutParams);
            jigsawModelView.setPhoto(this.photos.get(i));
            if (this.cornerRadii != null && this.cornerRadii.size() > i) {
                jigsawModelView.setCornerRadius((int) this.cornerRadii.get(i));
            } else {
                // Cells without a listed radius are set to 0 here, unlike in ViewBuilder.
                jigsawModelView.setCornerRadius(0);
            }
        }
    }
    
    public void replacePhoto(final CollagePhoto element) {
        if (this.selectedView == null) {
            return;
        }
        // views and photos share indices, so the selected view's index is also its photo's index.
        final int index = this.views.indexOf(this.selectedView);
        this.photos.set(index, element);
        this.selectedView.resetImage();
        this.selectedView.setPhoto(element);
        ImageLoader.loadInto(this.activity, this.photos.size(), element.getPath(), element.getTransformation(), this.selectedView, false, true);
    }
    
    @Override
    public void setBackgroundSource(final Object backgroundSource) {
        this.backgroundSource = backgroundSource;
        if (this.backgroundSource instanceof Bitmap) {
            // A bitmap is fitted to the current size at once; onSizeChanged refits it later.
            this.fitBackground(this.getWidth(), this.getHeight());
        }
        this.invalidate();
    }
    
    public void setPhotoPath(final String s) {
        if (this.selectedView == null) {
            return;
        }
        final int index = this.views.indexOf(this.selectedView);
        final CollagePhoto collagePhoto = this.photos.get(index);
        // The path changes on the existing photo object, which keeps its transformation.
        collagePhoto.setPath(s);
        this.selectedView.resetImage();
        this.selectedView.setPhoto(collagePhoto);
        ImageLoader.loadInto(this.activity, this.photos.size(), s, collagePhoto.getTransformation(), this.selectedView, false, true);
    }
    
    public void rotatePhoto(final CollagePhoto collagePhoto) {
        if (this.selectedView == null) {
            return;
        }
        collagePhoto.rotate(this.activity);
        this.selectedView.resetImage();
        ImageLoader.loadInto(this.activity, this.photos.size(), collagePhoto.getPath(), collagePhoto.getTransformation(), this.selectedView, true, false);
    }
    
    public void fitBackground(final int n, final int n2) {
        // Expects backgroundSource to be a Bitmap. The bitmap is scaled to cover the whole view
        // and the overflow is centered. Example: a 1000x500 view (ratio 2) with a 400x400 bitmap
        // (ratio 1) takes the first branch, with scale 2.5 and a scaled height of 1000, shifted up
        // by 250.
        final Bitmap bitmap = (Bitmap) this.backgroundSource;
        this.backgroundMatrix.reset();
        if (n / (float) n2 > bitmap.getWidth() / (float) bitmap.getHeight()) {
            final float n3 = n / (float) bitmap.getWidth();
            final float n4 = (n2 - bitmap.getHeight() * n3) / 2.0f;
            this.backgroundMatrix.postScale(n3, n3);
            this.backgroundMatrix.postTranslate(0.0f, n4);
        } else {
            final float n5 = n2 / (float) bitmap.getHeight();
            final float n6 = (n - bitmap.getWidth() * n5) / 2.0f;
            this.backgroundMatrix.postScale(n5, n5);
            this.backgroundMatrix.postTranslate(n6, 0.0f);
        }
    }
    
    public void setCornerRadius(final int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
    
    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // Background first, children over it, frame on top.
        this.drawBackground(canvas);
        super.dispatchDraw(canvas);
        this.drawFrame(canvas);
    }
    
    public void setLabel(final String label) {
        this.label = label;
    }
    
    public void applyFilterAsync(final CollagePhoto photo, final PhotoFilter filter, final int level, final boolean isFilter) {
        // Loading is switched on here on the caller's thread. It is switched off by a post queued
        // after applyFilter's own post of the new bitmap, so the bitmap is set before loading
        // ends.
        this.activity.setLoading(true);
        ThreadPools.getPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The photo's position in photos chooses which view gets the new bitmap.
                final int index = photos.indexOf(photo);
                JigsawModelLayout.this.applyFilter(photo, filter, level, isFilter, index);
                JigsawModelLayout.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JigsawModelLayout.this.activity.setLoading(false);
                    }
                });
            }
        });
    }
    
    public void applyFilterToAll(final PhotoFilter filter, final int level, final boolean isFilter) {
        this.activity.setLoading(true);
        ThreadPools.getPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Photos are filtered one after another on a single pool thread, and each posts
                // its bitmap as soon as it is loaded.
                for (int i = 0; i < JigsawModelLayout.this.photos.size(); ++i) {
                    JigsawModelLayout.this.applyFilter(JigsawModelLayout.this.photos.get(i), filter, level, isFilter, i);
                }
                JigsawModelLayout.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JigsawModelLayout.this.activity.setLoading(false);
                    }
                });
            }
        });
    }
    
    public void setFrame(final FrameInfo frame) {
        this.frame = frame;
        this.invalidate();
    }
    
    public void setPhotos(final ArrayList<CollagePhoto> c) {
        // null is ignored. Otherwise the layout keeps the caller's list itself, so later removals
        // here change that list.
        if (c != null) {
            this.photos = c;
        }
    }
    
    public void setInset(final int n, final int n2, final int n3) {
        // One inset is used for all four sides. The views are then placed again at the current
        // spacing, with n2 and n3 as the full width and height.
        this.setPadding(n, n, n, n);
        this.relayoutViews(this.spacing, n2, n3);
    }
    
    public void setSwappable(final boolean swappable) {
        this.swappable = swappable;
    }
    
    public void setShapeType(final int shapeType) {
        // Stored so that views built later by ViewBuilder get it, and applied to the existing
        // views now.
        this.shapeType = shapeType;
        for (int i = 0; i < this.views.size(); ++i) {
            final JigsawModelView jigsawModelView = this.views.get(i);
            jigsawModelView.setShapeType(shapeType);
            jigsawModelView.invalidate();
        }
    }
    
    public void setViewsActive(final boolean selected) {
        if (!selected) {
            for (final JigsawModelView jigsawModelView : this.views) {
                jigsawModelView.setHighlight(false);
            }
        }
    }
    
    public void relayoutViews(final int spacing, final int n, final int n2) {
        // Same cell math as layoutViews, but it stores the new spacing, iterates views instead of
        // photos, updates each view's existing params and leaves corner radii alone.
        this.spacing = spacing;
        final int n3 = n - this.getPaddingLeft() - this.getPaddingRight();
        final int n4 = n2 - this.getPaddingTop() - this.getPaddingBottom();
        for (int i = 0; i < this.views.size(); ++i) {
            final JigsawModelView jigsawModelView = this.views.get(i);
            final String[] split = this.layoutRules.get(i * 4).split(":");
            final String[] split2 = this.layoutRules.get(i * 4 + 2).split(":");
            final int n5 = (int) (Float.parseFloat(split[0]) * n3) + spacing;
            final int n6 = (int) (Float.parseFloat(split[1]) * n4) + spacing;
            final int n7 = (int) (Float.parseFloat(split2[0]) * n3) - spacing;
            final int n8 = (int) (Float.parseFloat(split2[1]) * n4) - spacing;
            final int abs = Math.abs(n7 - n5);
            final int abs2 = Math.abs(n8 - n6);
            final LayoutParams layoutParams = (LayoutParams) jigsawModelView.getLayoutParams();
            layoutParams.width = abs;
            layoutParams.height = abs2;
            layoutParams.leftMargin = n5;
            layoutParams.topMargin = n6;
            jigsawModelView.setLayoutParams(layoutParams);
        }
    }
    
    public void setLayoutModel(final LayoutModel layoutModel) {
        if (layoutModel != null) {
            this.layoutModel = layoutModel;
            // A null model leaves the previous rules in place. Rules and radii are rebuilt
            // together so both follow the new model.
            this.layoutRules = this.expandLayoutRules(layoutModel.getPoints(), layoutModel.getIndexGroups());
            this.cornerRadii = this.parseIndexList(layoutModel.getCornerRadii());
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // The position of the down is kept for the long-press drag image.
            this.touchX = (int) motionEvent.getX();
            this.touchY = (int) motionEvent.getY();
            this.rawTouchX = (int) motionEvent.getRawX();
            this.rawTouchY = (int) motionEvent.getY();
            // A down inside the already marked cell only clears the mark and keeps pressedIndex
            // and selectedView. Any other down hit-tests and marks the cell under it, if there is
            // one.
            if (!this.selectedRegion.isEmpty() && this.selectedRegion.contains(this.touchX, this.touchY)) {
                this.selectedRegion.setEmpty();
            } else {
                final int viewIndexAt = this.findViewIndexAt(this.touchX, this.touchY);
                if (viewIndexAt >= 0) {
                    this.pressedIndex = viewIndexAt;
                    final JigsawModelView jigsawModelView = this.views.get(viewIndexAt);
                    this.selectedRegion.set(jigsawModelView.getShapeRegion());
                    final LayoutParams layoutParams = (LayoutParams) jigsawModelView.getLayoutParams();
                    this.selectedRegion.translate(layoutParams.leftMargin + this.getPaddingLeft(), layoutParams.topMargin + this.getPaddingTop());
                    this.selectedView = this.views.get(viewIndexAt);
                }
            }
        } else if (1 == motionEvent.getAction() && this.dragging && this.dragView != null && this.dragView.getAlpha() == 0.6f) {
            // An up (action 1) during a drag whose image is still at the drag alpha removes the
            // image and ends the drag without a swap.
            this.removeDragImage();
            this.dragging = false;
        }
        // Returning true takes the rest of the gesture away from the children for onTouchEvent,
        // which happens only while dragging.
        return this.dragging;
    }
    
    @Override
    protected void onRestoreInstanceState(final Parcelable parcelable) {
        super.onRestoreInstanceState(parcelable);
        // Bundle i goes back to view i, so there must be at least as many views as saved bundles.
        for (int i = this.viewStates.size() - 1; i >= 0; --i) {
            this.views.get(i).restoreState(this.viewStates.get(i));
        }
    }
    
    @Override
    protected Parcelable onSaveInstanceState() {
        if (this.viewStates == null) {
            this.viewStates = new ArrayList<Bundle>();
        } else {
            this.viewStates.clear();
        }
        final Iterator<JigsawModelView> iterator = this.views.iterator();
        while (iterator.hasNext()) {
            // One bundle per view, in views order.
            this.viewStates.add(iterator.next().saveState());
        }
        return super.onSaveInstanceState();
    }
    
    @Override
    protected void onSizeChanged(final int n, final int n2, final int n3, final int n4) {
        super.onSizeChanged(n, n2, n3, n4);
        if (this.backgroundSource instanceof Bitmap) {
            // Refits a bitmap background to the new size.
            this.fitBackground(n, n2);
        }
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // Without a drag image, this behaves as a plain RelativeLayout.
        if (this.dragView == null) {
            return super.onTouchEvent(motionEvent);
        }
        final int n = (int) motionEvent.getX();
        final int n2 = (int) motionEvent.getY();
        switch (motionEvent.getAction()) {
            case 1: {
                // Up (action 1): removes the image, swaps if the drop landed on another cell, then
                // clears hover, highlights and selection.
                this.removeDragImage();
                this.finishDrag(n, n2);
                this.hoverIndex = -1;
                if (this.hoverView != null && this.hoverView != this.selectedView) {
                    this.hoverView.setHighlight(false);
                }
                this.selectedView.setHighlight(false);
                this.hoverView = (this.selectedView = null);
                break;
            }
            case 2: {
                // Move (action 2): the image follows the pointer. When the cell under it changes,
                // that cell becomes the highlighted drop target, and the previous target loses its
                // highlight unless it is the dragged cell.
                this.moveDragImage((int) motionEvent.getRawX(), (int) motionEvent.getY());
                final int viewIndexAt = this.findViewIndexAt((int) motionEvent.getX(), (int) motionEvent.getY());
                if (viewIndexAt >= 0 && this.hoverIndex != viewIndexAt) {
                    if (this.hoverView != null && this.hoverView != this.selectedView) {
                        this.hoverView.setHighlight(false);
                    }
                    this.hoverIndex = viewIndexAt;
                    this.hoverView = this.views.get(viewIndexAt);
                    this.hoverView.setHighlight(true);
                    break;
                }
                break;
            }
            case 0: {
                // Down (action 0) only records the position.
                this.touchX = (int) motionEvent.getX();
                this.touchY = (int) motionEvent.getY();
                this.rawTouchX = (int) motionEvent.getRawX();
                this.rawTouchY = (int) motionEvent.getY();
                break;
            }
            default: {
                // Other actions, such as cancel, get the default handling while the drag image
                // stays shown.
                return super.onTouchEvent(motionEvent);
            }
        }
        return true;
    }
    
    @Override
    public void setBackground(final Drawable backgroundDrawable) {
        // Routed into backgroundSource, which dispatchDraw paints, instead of the View's own
        // background.
        this.setBackgroundSource(backgroundDrawable);
    }
    
    @Override
    public void setBackgroundColor(final int backgroundSource) {
        this.setBackgroundSource(backgroundSource);
    }
    
    @Override
    public void setBackgroundResource(final int n) {
        // Unlike the two setters above, a resource goes to the View background and not into
        // backgroundSource.
        super.setBackgroundResource(n);
    }
}
