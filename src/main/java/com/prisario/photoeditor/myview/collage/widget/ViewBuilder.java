/*
 * Runs on the UI thread after BitmapLoader finishes. It refills the layout's views list with one
 * new JigsawModelView per photo, places each view at its cell from layoutRules, attaches the
 * layout's shared listeners and sets the preloaded bitmap. It finally clears the loading state
 * that rebuildViews switched on. The cell math matches layoutViews, so both give the same bounds
 * for the same size and spacing.
 */
package com.prisario.photoeditor.myview.collage.widget;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import java.util.ArrayList;

class ViewBuilder implements Runnable {
    final BitmapLoader loader;
    final ArrayList bitmaps;
    
    ViewBuilder(final BitmapLoader loader, final ArrayList bitmaps) {
        this.loader = loader;
        this.bitmaps = bitmaps;
    }
    
    @Override
    public void run() {
        // rebuildViews already detached the old views; clearing the list here lets indices match
        // photos again.
        if (this.loader.layout.views == null) {
            this.loader.layout.views = new ArrayList();
        } else {
            this.loader.layout.views.clear();
        }
        // The size given to rebuildViews, less padding, is what the layoutRules fractions scale.
        final int n = this.loader.width - this.loader.layout.getPaddingLeft() - this.loader.layout.getPaddingRight();
        final int n2 = this.loader.height - this.loader.layout.getPaddingTop() - this.loader.layout.getPaddingBottom();
        // bitmaps is indexed by the same i; a failed load in BitmapLoader leaves a null there, and
        // that cell stays empty.
        for (int i = 0; i < this.loader.layout.photos.size(); ++i) {
            final JigsawModelView jigsawModelView = new JigsawModelView(this.loader.layout.activity);
            jigsawModelView.setShapeType(this.loader.layout.shapeType);
            // Entries 4i and 4i+2 are the first and third of the cell's four points, used as
            // opposite corners. Spacing is added on the near corner and subtracted on the far one,
            // leaving twice the spacing between neighbouring cells.
            final String[] split = this.loader.layout.layoutRules.get(i * 4).split(":");
            final String[] split2 = this.loader.layout.layoutRules.get(i * 4 + 2).split(":");
            final int n3 = (int) (Float.parseFloat(split[0]) * n) + this.loader.layout.spacing;
            final int n4 = (int) (Float.parseFloat(split[1]) * n2) + this.loader.layout.spacing;
            final int n5 = (int) (Float.parseFloat(split2[0]) * n) - this.loader.layout.spacing;
            final int n6 = (int) (Float.parseFloat(split2[1]) * n2) - this.loader.layout.spacing;
            final int abs = Math.abs(n5 - n3);
            final int abs2 = Math.abs(n6 - n4);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(abs, abs2);
            layoutParams.leftMargin = n3;
            layoutParams.topMargin = n4;
            jigsawModelView.setLayoutParams(layoutParams);
            jigsawModelView.setPhoto(this.loader.layout.photos.get(i));
            jigsawModelView.setOnClickListener(this.loader.layout.itemClickListener);
            jigsawModelView.setOnLongClickListener(this.loader.layout.itemLongClickListener);
            jigsawModelView.setSelectionListener(this.loader.layout.selectionListener);
            jigsawModelView.setTouchListener(this.loader.layout.viewListener);
            jigsawModelView.setDoubleTapListener(this.loader.layout.doubleTapListener);
            // Without a listed radius, the view keeps its own default.
            if (this.loader.layout.cornerRadii != null && this.loader.layout.cornerRadii.size() > i) {
                jigsawModelView.setCornerRadius((int) this.loader.layout.cornerRadii.get(i));
            }
            this.loader.layout.addView(jigsawModelView);
            jigsawModelView.setImageBitmap((Bitmap) this.bitmaps.get(i));
            // Views are appended in photos order, so views.get(i) pairs with photos.get(i)
            // throughout the layout.
            this.loader.layout.views.add(jigsawModelView);
        }
        // The loading state ends only after every view is added.
        this.loader.layout.activity.setLoading(false);
    }
}
