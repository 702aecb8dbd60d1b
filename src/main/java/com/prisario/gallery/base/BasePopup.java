/*
 * Base for the app's anchored popup menus. The constructor builds a focusable PopupWindow that an
 * outside touch dismisses and that wraps its content. show then asks the subclass's createView for
 * a fresh content view and places it relative to the anchor. Subclasses override createView and
 * onClick, and may replace show with their own placement.
 */
package com.prisario.gallery.base;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prisario.gallery.actions.PopupPositionUtils;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtils;

public class BasePopup implements View.OnClickListener {

    public BaseActivity activity;
    public PopupWindow popupWindow;
    public View contentView;
    public View anchorView;

    public final void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
    }

    public View createView() {
        return null;
    }

    public BasePopup(BaseActivity context) {
        activity = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // An empty BitmapDrawable still counts as a background, which PopupWindow needs on older
        // Android releases before an outside touch or back press can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * createView runs again on every show, so each show inflates a new view; a subclass must
     * return a non-null view or the next line throws.
     */
    public void show(View anchorView) {
        contentView = createView();
        contentView.setMinimumWidth(DensityUtil.dp2px(activity, 160f));
        this.anchorView = anchorView;

        // The view is detached from any earlier parent first, because setContentView cannot adopt
        // a view that still has a parent.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        popupWindow.setContentView(contentView);

        int[] positions = PopupPositionUtils.calculatePopupPosition(this.anchorView, contentView);
        // The x offset is negated for RIGHT gravity, where showAtLocation counts x inward from the
        // window's right edge.
        positions[0] = -positions[0];

        if (!ScreenUtils.isLandscape(activity)) {
            popupWindow.showAtLocation(this.anchorView, Gravity.TOP | Gravity.RIGHT, positions[0], positions[1]);
        } else {
            // In landscape the computed x is not used: the popup's right edge sits half the
            // anchor's width in from the window's right edge, at the same computed y.
            popupWindow.showAtLocation(this.anchorView, Gravity.TOP | Gravity.RIGHT, this.anchorView.getWidth() / 2, positions[1]);
        }
    }

}
