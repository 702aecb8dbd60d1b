/*
 * Full-screen image preview laid over the activity's content view. One pager and one adapter are
 * created once and reused: show attaches the pager, plays the entry animation and then hides the
 * other children; hide shows them again, plays the exit animation and then detaches the pager.
 * Whether the pager has a parent is the only record of whether the preview is open.
 */
package com.prisario.photoeditor.puzzle.select;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.view.viewpager.ViewPager;
import com.lb.library.DensityUtil;

import java.util.List;

final public class PreviewPanel {
    PuzzleSelectActivity activity;
    PreviewAdapter adapter;
    ViewPager pager;

    public PreviewPanel(PuzzleSelectActivity activity) {
        this.activity = activity;
        pager = (ViewPager) activity.getLayoutInflater().inflate(R.layout.layout_preview_pager, null);
        pager.setPageMargin(DensityUtil.dp2px(activity, 12.0F));
        adapter = new PreviewAdapter(this, activity.getLayoutInflater());
        pager.setAdapter(this.adapter);
    }

    final void setChildrenVisible(ViewGroup root, boolean visible) {
        if (root == null) {
            return;
        }
        // The pager itself is skipped so it stays visible while everything behind it is hidden.
        for(int i = 0; i < root.getChildCount(); ++i) {
            View child = root.getChildAt(i);
            if (child != pager) {
                int visibility;
                if (visible) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                child.setVisibility(visibility);
            }
        }
    }

    public final void show(ViewGroup root, List items, int pos) {
        adapter.setPaths(items);
        // Jumps without a scroll animation; for example pos 5 opens straight on the sixth image.
        pager.setCurrentItem(pos, false);
        // If the preview is already attached, only the list and page change, with no second entry
        // animation.
        if (pager.getParent() == null) {
            root.addView(pager);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.preview_in);
            animation.setAnimationListener(new HideChildrenListener(this, root));
            pager.startAnimation(animation);
        }
    }

    public final boolean hide() {
        if (pager.getParent() != null) {
            ViewGroup parent = (ViewGroup) pager.getParent();
            // Children are restored before the exit animation so the content is visible behind the
            // pager as it leaves.
            setChildrenVisible(parent, true);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.preview_out);
            animation.setAnimationListener(new DismissPreviewListener(this, parent));
            pager.startAnimation(animation);
            // True tells onBackPressed that the press was used to close the preview.
            return true;
        } else {
            return false;
        }
    }
}
