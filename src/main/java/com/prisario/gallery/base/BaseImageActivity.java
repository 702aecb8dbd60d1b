/*
 * Holds the shared wiring of grid screens that have a select mode. initView finds the bars, loads
 * the bottom bar's slide animations and routes every title and select button to onClick.
 * Subclasses supply the selection through the empty hooks (isSelectEnabled, setAllSelected,
 * getSelectedItems, clearSelectionIfAny, onShare). onClick then turns the bottom bar's move, copy,
 * share and delete taps into ImageOps or onShare calls on the current selection. The title bar's
 * menu exists only when createBottomMenu returns a list at init time, and its entries reach
 * onBottomMenuClick.
 */
package com.prisario.gallery.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lb.library.AnimationListenerAdapter;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import helper.ImageOps;
import image.photoedit.photogallery.R;
import menu.PopupMenuItem;
import popup.PopupMenuProvider;
import popup.TopPopupMenu;

/**
 * Base of the newer image-grid screens with a select mode (the trash, and through
 * BasePreviewActivity the screens that also preview): the title bar (view_flipper: 0 the title,
 * 1 the selection's count with select_back and select_all), the bottom bar of the selection's
 * actions that slides in and out, and the title bar's menu (toolbar_menu) of createBottomMenu().
 * The screen wires its bottom buttons in initBottomBar(); bottom_move, bottom_copy, bottom_share
 * and bottom_delete act here on getSelectedItems() (a delete puts them in the trash).
 */
public abstract class BaseImageActivity extends BaseGalleryActivity implements View.OnClickListener {
    /**
     * Switches between the title (child 0) and the select-mode header (child 1). The exit
     * animation's listener reads it, so it must be found before that animation can end.
     */
    protected ViewFlipper viewFlipper;
    protected TextView titleText;
    protected TextView selectedCountText;
    protected TextView selectButton;
    protected ViewGroup bottomBar;
    /**
     * Both animations are loaded once in initView and reused each time the bottom bar slides; only
     * exitAnimation gets a listener.
     */
    protected Animation enterAnimation;
    protected Animation exitAnimation;
    /**
     * The number of items selected when the screen's data last changed.
     */
    protected int selectionState;

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        adjustActionBarMargin();
        viewFlipper = findViewById(R.id.view_flipper);
        titleText = findViewById(R.id.toolbar_title);
        // Layouts without a toolbar_title get no title text; the null check keeps them from
        // failing here.
        if (titleText != null) {
            titleText.setText(getTitle());
        }
        selectedCountText = findViewById(R.id.select_count);
        selectButton = findViewById(R.id.select_all);
        bottomBar = findViewById(R.id.bottom_bar);
        enterAnimation = AnimationUtils.loadAnimation(this, R.anim.cell_menu_in);
        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.cell_menu_out);
        exitAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the bar only when the flipper is back on the title. If select mode was
                // entered again while the exit animation ran, child 1 shows and the bar stays
                // visible.
                if (viewFlipper.getDisplayedChild() == 0) {
                    bottomBar.setVisibility(View.GONE);
                }
            }
        });
        // Ids absent from the screen's layout are skipped, so a layout may carry any subset of
        // these buttons. All of them land in onClick, where a subclass handles the ids this class
        // does not.
        for (int id : new int[]{R.id.toolbar_back, R.id.toolbar_menu, R.id.select_back, R.id.select_all, R.id.title_back, R.id.title_menu}) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        View menu = findViewById(R.id.toolbar_menu);
        // createBottomMenu is asked only once, here. A screen that returns null at this point
        // keeps the menu button hidden even if it would later return entries.
        if (menu != null && createBottomMenu() == null) {
            menu.setVisibility(View.GONE);
        }
        if (bottomBar != null) {
            // initBottomBar runs only when the layout has a bottom_bar, so an override may assume
            // bottomBar is non-null.
            initBottomBar();
        }
    }

    /**
     * Wires the bottom bar's buttons to onClick.
     */
    protected void initBottomBar() {
    }

    /**
     * Whether the screen has a select mode.
     */
    protected boolean isSelectEnabled() {
        return false;
    }

    protected void setAllSelected(boolean select) {
    }

    public void clearSelection() {
    }

    /**
     * Called after an action on the selection ended: leaves the select mode where the screen
     * has one to leave.
     */
    protected void clearSelectionIfAny() {
    }

    protected List getSelectedItems() {
        return new ArrayList();
    }

    /**
     * Share of the selection, for the screens that offer it.
     */
    protected void onShare() {
    }

    /**
     * The entries of the title bar's menu; null: no menu.
     */
    public List createBottomMenu() {
        return null;
    }

    public void onBottomMenuClick(PopupMenuItem item, View anchor) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_back || id == R.id.select_back) {
            onBackPressed();
        } else if (id == R.id.toolbar_menu) {
            // Both the regular and the top item lists come from createBottomMenu, built afresh
            // each time the menu opens. The chosen entry goes to onBottomMenuClick together with
            // its anchor view.
            new TopPopupMenu(this, new PopupMenuProvider() {
                @Override
                public List<PopupMenuItem> getItems() {
                    return createBottomMenu();
                }

                @Override
                public List<PopupMenuItem> getTopItems() {
                    return createBottomMenu();
                }
            }, this::onBottomMenuClick).show(v);
        } else if (id == R.id.select_all && isSelectEnabled()) {
            // Toggles from the button's own state. When select_all shows as selected (everything
            // chosen), the tap passes false and clears the selection; otherwise it selects all.
            // Without isSelectEnabled the tap is ignored.
            setAllSelected(!selectButton.isSelected());
        } else if (id == R.id.bottom_move || id == R.id.bottom_copy || id == R.id.bottom_share || id == R.id.bottom_delete) {
            List selected = getSelectedItems();
            // An empty selection only shows the hint toast and no action runs, so the branches
            // below always see at least one item.
            if (selected.isEmpty()) {
                ToastUtil.showToast(this, R.string.select_none_tip);
            } else if (id == R.id.bottom_share) {
                onShare();
            } else if (id == R.id.bottom_delete) {
                // clearSelectionIfAny is handed over as the callback, so select mode is left only
                // after ImageOps reports that the delete finished.
                ImageOps.deleteImages(this, selected, this::clearSelectionIfAny);
            } else {
                // The remaining ids are move and copy: the flag is true for bottom_copy and false
                // for bottom_move.
                ImageOps.moveToAlbum(this, selected, id == R.id.bottom_copy);
            }
        }
    }
}
