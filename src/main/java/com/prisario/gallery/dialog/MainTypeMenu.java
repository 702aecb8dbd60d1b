/*
 * Popup on the main screen that switches among the picture, album and private views. createView
 * reads the stored type and wires three entries to this popup. show places the menu at the
 * anchor's left. A click that picks a different type makes MainActivity show it and then stores it
 * in SettingsPrefs.
 */
package com.prisario.gallery.dialog;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.actions.PopupPositionUtils;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePopup;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtils;

import image.photoedit.photogallery.R;

/**
 * 主界面分类菜单
 *
 */
public final class MainTypeMenu extends BasePopup {
    /**
     * Stored type read at each createView; onClick compares the tapped choice against it.
     */
    private int sortType;
    protected View menuView;

    public MainTypeMenu(BaseActivity activity) {
        super(activity);
    }

    @Override
    public final View createView() {
        sortType = SettingsPrefs.getInstance().getType();
        View popupView = LayoutInflater.from(activity).inflate(
                R.layout.popup_main_type_menu, null);
        popupView.findViewById(R.id.popup_menu_picture).setOnClickListener(this);
        popupView.findViewById(R.id.popup_menu_album).setOnClickListener(this);
        popupView.findViewById(R.id.popup_menu_privacy).setOnClickListener(this);
        return popupView;
    }

    /**
     * Unlike BasePopup.show, this does not detach the view from an earlier parent. It uses LEFT
     * gravity with x fixed at 0, so only the computed y is taken.
     */
    @Override
    public final void show(View anchorView) {
        menuView = createView();
        // 140 dp minimum width, narrower than the base class's 160 dp.
        menuView.setMinimumWidth(DensityUtil.dp2px(activity, 140f));
        this.anchorView = anchorView;
        popupWindow.setContentView(menuView);
        int[] postition = PopupPositionUtils.calculatePopupPosition(this.anchorView, menuView);
        ScreenUtils.isLandscape(activity);
        popupWindow.showAtLocation(this.anchorView, Gravity.TOP | Gravity.LEFT, 0, postition[1]);
    }

    @Override
    public final void onClick(View v) {
        dismiss();
        // Starts from the stored type, so an id outside the three cases leaves nothing changed.
        // Example: stored type 0, album tapped, gives 1, so showType(1) runs and 1 is saved.
        int pathSortType = sortType;
        switch (v.getId()) {
            case R.id.popup_menu_album:
                pathSortType = 1;
                break;
            case R.id.popup_menu_picture:
                pathSortType = 0;
                break;
            case R.id.popup_menu_privacy:
                pathSortType = 2;
                break;
        }
        if (pathSortType != sortType) {
            ((MainActivity) activity).showType(pathSortType);
            SettingsPrefs.getInstance().setType(pathSortType);
        }
    }
}
