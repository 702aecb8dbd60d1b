/*
 * Shows a full-width menu at the bottom of the window for one PuzzleCell. It has replace, flip,
 * rotate and close buttons, plus a horizontal TagAdapter list preselected at the cell's template
 * index. Buttons forward straight to the cell, or for replace to PuzzleActivity.pickImage, and
 * dismissing the popup calls cell.refreshEditor. A touch interceptor lets taps on the title bar's
 * corner buttons above the focused popup still act.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.RectF;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.puzzle.decoration.SpaceItemDecoration;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtils;

public final class PuzzleMenuPopup implements View.OnClickListener, View.OnTouchListener, PopupWindow.OnDismissListener {
    boolean supportsOpenGl;
    PuzzleCell cell;
    TagAdapter adapter;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Set on ACTION_DOWN by whether the touch hit the left or right corner area, and read on
     * ACTION_UP to choose back or save.
     */
    private boolean leftButtonPressed;
    private boolean rightButtonPressed;
    /**
     * Corner areas in the popup's own coordinates, computed on the first ACTION_DOWN and reused
     * afterwards.
     */
    private RectF rightButtonRect = new RectF();
    private RectF leftButtonRect = new RectF();

    public PuzzleMenuPopup(PuzzleCell puzzleCell) {
        this.supportsOpenGl = ((ActivityManager) puzzleCell.getContext().getSystemService("activity")).getDeviceConfigurationInfo().reqGlEsVersion >= 8192;
        this.cell = puzzleCell;
        this.popupWindow = new PopupWindow(puzzleCell.getContext());
        // Focusable plus outside-touchable, with a background set, lets a tap outside dismiss the
        // popup.
        this.popupWindow.setFocusable(true);
        this.popupWindow.setBackgroundDrawable(puzzleCell.getContext().getResources().getDrawable(R.drawable.cell_menu_background));
        this.popupWindow.setOutsideTouchable(true);
        // -1 is MATCH_PARENT, so the popup spans the window width; its height comes from
        // cell_menu_height.
        this.popupWindow.setWidth(-1);
        this.popupWindow.setHeight(puzzleCell.getContext().getResources().getDimensionPixelOffset(R.dimen.cell_menu_height));
        LayoutInflater from = LayoutInflater.from(puzzleCell.getContext());
        this.contentView = from.inflate(R.layout.cell_menu, null);
        this.popupWindow.setAnimationStyle(R.style.cell_menu_animation);
        this.popupWindow.setContentView(this.contentView);
        this.popupWindow.setOnDismissListener(this);
        this.popupWindow.setTouchInterceptor(this);
        this.contentView.findViewById(R.id.replace_image).setOnClickListener(this);
        this.contentView.findViewById(R.id.flip_horizontal).setOnClickListener(this);
        this.contentView.findViewById(R.id.flip_vertical).setOnClickListener(this);
        this.contentView.findViewById(R.id.rotate).setOnClickListener(this);
        this.contentView.findViewById(R.id.close_menu).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) this.contentView.findViewById(R.id.menu_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(puzzleCell.getContext());
        linearLayoutManager.setAutoMeasureEnabled(true);
        linearLayoutManager.setOrientation(0);
        recyclerView.setLayoutManager(linearLayoutManager);
        int dimensionPixelOffset = puzzleCell.getContext().getResources().getDimensionPixelOffset(R.dimen.menu_item_space);
        recyclerView.addItemDecoration(new SpaceItemDecoration(-1, dimensionPixelOffset, 0));
        int halfOffset = dimensionPixelOffset / 2;
        // The item spacing pads the list's sides fully and its top and bottom by half, e.g. 16 px
        // spacing gives 16 left and right and 8 top and bottom.
        recyclerView.setPadding(dimensionPixelOffset, halfOffset, dimensionPixelOffset, halfOffset);
        this.adapter = new TagAdapter(this, from);
        recyclerView.setAdapter(this.adapter);
        this.adapter.setSelected(puzzleCell.getTemplateIndex());
    }

    public final void show(View view) {
        // Gravity 80 is Gravity.BOTTOM, so the popup sits at the bottom of the window holding
        // view, whichever view in it is passed.
        this.popupWindow.showAtLocation(view, 80, 0, 0);
    }

    @Override
    public final void onClick(View view) {
        // The cell's context must be the PuzzleActivity; the pick returns through its
        // onActivityResult with request code 1.
        if (view.getId() == R.id.replace_image) {
            ((PuzzleActivity) this.cell.getContext()).pickImage(this.cell.getSelectImage());
        } else if (view.getId() == R.id.flip_horizontal) {
            this.cell.toggleFlipHorizontal();
        } else if (view.getId() == R.id.flip_vertical) {
            this.cell.toggleFlipVertical();
        } else if (view.getId() == R.id.rotate) {
            this.cell.rotate90();
        } else if (view.getId() == R.id.close_menu) {
            this.popupWindow.dismiss();
        }
    }

    @Override
    public final void onDismiss() {
        // Once the menu closes, the template page's table selection is cleared.
        this.cell.refreshEditor();
    }

    // Passes taps on the title bar's back and save buttons through while the menu is open.
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.rightButtonRect.isEmpty()) {
                Context context = this.cell.getContext();
                int buttonSize = DensityUtil.dp2px(context, 56.0f);
                int screenWidth = ScreenUtils.getScreenWidth(context);
                // The popup sits at the bottom, so popupHeight - screenHeight is the screen's top
                // edge in popup coordinates, a negative y. Each area is a 56 dp square.
                int height = this.popupWindow.getHeight() - ScreenUtils.getScreenHeight(context);
                // Example at 3x density on a 1080x1920 screen with a 300 px popup: 168 px squares
                // at y -1620..-1452, with the right area at x 912..1080 and the left at x 0..168.
                this.rightButtonRect.set((float) (screenWidth - buttonSize), (float) height, (float) screenWidth, (float) (buttonSize + height));
                this.leftButtonRect.set(0.0f, (float) height, (float) buttonSize, (float) (buttonSize + height));
            }
            this.rightButtonPressed = this.rightButtonRect.contains(motionEvent.getX(), motionEvent.getY());
            this.leftButtonPressed = this.leftButtonRect.contains(motionEvent.getX(), motionEvent.getY());
        } else if (motionEvent.getAction() == 1) {
            if (this.rightButtonPressed) {
                this.popupWindow.dismiss();
                ((PuzzleActivity) this.cell.getContext()).save();
            } else if (this.leftButtonPressed) {
                this.popupWindow.dismiss();
                ((PuzzleActivity) this.cell.getContext()).onBackPressed();
            }
        }
        // Returning true consumes the touch, so the popup does not handle it further.
        return this.leftButtonPressed || this.rightButtonPressed;
    }
}
