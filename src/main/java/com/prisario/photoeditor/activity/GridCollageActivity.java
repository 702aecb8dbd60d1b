/*
 * Runs a photo collage editor: the photos passed in the intent are laid out in a jigsaw grid, with
 * a sticker layer on top, tool panels opened from a tab bar, and a text box driven by the soft
 * keyboard. Tab clicks create tool panels on first use and keep them in activeMode or
 * activeEditor. Back presses and touch-downs on the root view walk the same chain of open panels
 * and close only the first one that reports it was open. One sliding top panel is moved by two
 * animators that both write its top margin through onAnimationUpdate. Saving draws the collage
 * frame into a bitmap on a pool thread, writes a PNG, registers it with the media store and opens
 * it on the UI thread.
 */
package com.prisario.photoeditor.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import core.kit.common.ReleaseHelper;
import image.photoedit.photogallery.R;
import core.kit.editor.panel.base.ToolPanel;
import core.kit.editor.panel.collage.BorderTool;
import core.kit.editor.panel.collage.CutoutTool;
import core.kit.editor.panel.collage.EffectTool;
import core.kit.editor.panel.collage.RatioTool;
import core.kit.editor.panel.collage.ShapeTool;
import core.kit.editor.panel.collage.TextureTool;
import core.kit.editor.panel.collage.ToolMenu;
import core.kit.editor.panel.collage.TransformTool;
import core.kit.editor.panel.sticker.EditorPanel;
import core.kit.editor.panel.sticker.StickerEditor;
import core.kit.editor.panel.sticker.TextEditor;
import core.kit.editor.manager.cutout.CutoutManager;
import core.kit.editor.manager.cutout.CutoutSource;
import core.kit.editor.manager.event.ActivityEvents;
import core.kit.editor.util.BackgroundHelper;
import core.kit.editor.util.BitmapSaver;
import core.app.editor.util.ConfigManager;
import core.kit.editor.util.ImageLoader;
import core.kit.editor.util.ImageNavigator;
import core.kit.editor.util.KeyboardWatcher;
import core.kit.editor.util.ListUtils;
import core.kit.editor.util.LoadingDrawables;
import core.kit.editor.util.MediaScanner;
import core.kit.editor.util.PathValidator;
import helper.CutoutLauncher;
import com.prisario.gallery.actions.executor.ThreadPools;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.myview.ColorPickerView;
import com.prisario.photoeditor.myview.template.model.LayoutModel;
import com.prisario.photoeditor.myview.template.factory.LayoutFactory;
import com.prisario.photoeditor.myview.collage.widget.JigsawModelLayout;
import com.prisario.photoeditor.myview.collage.widget.JigsawModelView;
import com.prisario.photoeditor.myview.sticker.DeleteAction;
import com.prisario.photoeditor.myview.sticker.EditAction;
import com.prisario.photoeditor.myview.sticker.FlipAction;
import com.prisario.photoeditor.myview.sticker.Sticker;
import com.prisario.photoeditor.myview.sticker.StickerIcon;
import com.prisario.photoeditor.myview.sticker.StickerListener;
import com.prisario.photoeditor.myview.sticker.StickerText;
import com.prisario.photoeditor.myview.sticker.StickerView;
import com.lb.library.DensityUtil;
import com.lb.library.FileUtil;
import com.lb.library.KeyboardUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The activity acts as its own click, touch, colour-pick and animator-update listener, so tab
 * buttons, the root view, the colour picker and both sliding-panel animators all call back into
 * this one instance.
 */
public class GridCollageActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        ColorPickerView.OnColorPickListener, ValueAnimator.AnimatorUpdateListener {
    private FrameLayout slidingFrame;
    private FrameLayout overlayFrame;
    /**
     * Covers the screen while the keyboard is up. It swallows every touch, and its bottom padding
     * equals the keyboard height.
     */
    private View inputBlocker;
    /**
     * Layout params of the sliding panel. A top margin of 0 means fully shown, and minus the panel
     * height means fully slid up. The animation methods check for exactly these two values before
     * starting.
     */
    private LinearLayout.LayoutParams slidingParams;
    /**
     * Slides the panel from minus its height back to 0. Its range is set just before each start in
     * showTopPanelAnimated.
     */
    private ValueAnimator showAnimator;
    /**
     * Slides the panel from 0 up to minus its height. Its range is set just before each start in
     * showTopPanel.
     */
    private ValueAnimator hideAnimator;
    private JigsawModelLayout jigsawLayout;
    private FrameLayout collageFrame;
    private StickerView stickerView;
    private androidx.appcompat.widget.AppCompatEditText stickerTextInput;
    private ImageView clearTextButton;
    private ColorPickerView colorPicker;
    private ToolMenu toolMenu;
    private BorderTool borderTool;
    private TextureTool textureTool;
    private RatioTool ratioTool;
    private TextEditor textEditor;
    private StickerEditor stickerEditor;
    /**
     * Whichever of stickerEditor or textEditor was shown last. Back handling, save and the hide
     * checks in setStickerMode and setStickerEditMode all look at it.
     */
    private EditorPanel activeEditor;
    private CutoutTool cutoutTool;
    private TransformTool transformTool;
    private EffectTool effectTool;
    /**
     * Whichever of the border, texture, ratio or shape tools was opened last from the tab bar.
     * Only onClick assigns it.
     */
    private ToolPanel activeMode;
    /**
     * Starts true in initView and is set again by tab clicks and shuffle. The save callback is the
     * only place that clears it. While it is true, leaving the screen asks for confirmation first.
     */
    private boolean hasUnsavedChanges;
    /**
     * Paths picked through requests 16 and 17, newest first and without duplicates.
     * getCollagePaths lists them before the collage's own photos.
     */
    private ArrayList<String> recentPaths;
    /**
     * Read from the intent. -1 means a plain open and plays the tab-bar scroll hint. 0 opens tool
     * menu page 3 on a named group, and 1 opens the sticker editor on a named group.
     */
    private int openKey = -1;
    private String openGroupName;
    private CircularProgressDrawable loadingDrawable;
    private ShapeTool shapeTool;
    /**
     * Built on a pool thread started from getLayoutId, so it stays null until that task has run.
     * onDestroy and any caller of getBackgroundHelper must allow for that.
     */
    private BackgroundHelper backgroundHelper;

    @Override
    protected int getLayoutId() {
        // Creation of the helper is handed to the shared pool so layout inflation does not wait
        // for it.
        ThreadPools.getPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                backgroundHelper = new BackgroundHelper(GridCollageActivity.this);
            }
        });
        return R.layout.activity_grid_collage;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Intent intent = getIntent();
        ArrayList<Photo> photos = intent.getParcelableArrayListExtra("PHOTO_DATUM");
        openKey = intent.getIntExtra("OPEN_KEY", -1);
        openGroupName = intent.getStringExtra("OPEN_GROUP_NAME");

        loadingDrawable = LoadingDrawables.createLoadingDrawable(this);
        findViewById(R.id.loading_view).setBackground(loadingDrawable);

        rootView.setOnTouchListener(this);

        slidingFrame = findViewById(R.id.sliding_panel);
        slidingParams = (LinearLayout.LayoutParams) slidingFrame.getLayoutParams();
        // Both animators start with an empty 0-to-0 range. Real ranges are set right before each
        // start, and both share this activity's update listener.
        showAnimator = ObjectAnimator.ofInt(0, 0);
        hideAnimator = ObjectAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);

        overlayFrame = findViewById(R.id.overlay_container);
        inputBlocker = findViewById(R.id.text_input_layout);
        // Returning true consumes every touch, so the collage and stickers below can't be dragged
        // while text is being typed.
        inputBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The text_done view doubles as the button that shows up once there is input. The watcher
        // below hides it while the input is empty.
        clearTextButton = findViewById(R.id.text_done);
        findViewById(R.id.text_cancel).setOnClickListener(this);
        findViewById(R.id.text_done).setOnClickListener(this);
        stickerTextInput = findViewById(R.id.text_input);
        stickerTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearTextButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // While the keyboard is up, stickers are locked and the sliding panel is made invisible.
        // The text is only committed once the keyboard goes away.
        KeyboardWatcher.register(this, new KeyboardWatcher.Callback() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // Padding the blocker by the keyboard height keeps its content above the keyboard.
                stickerView.setLocked(true);
                inputBlocker.setPadding(0, 0, 0, keyboardHeight);
                inputBlocker.setVisibility(View.VISIBLE);
                slidingFrame.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                stickerView.setLocked(false);
                inputBlocker.setVisibility(View.GONE);
                slidingFrame.setVisibility(View.VISIBLE);

                // Empty input does nothing, so clearing the box never deletes a sticker. If a text
                // sticker is selected with "Hi" and the input is still "Hi", the method returns
                // early with no redraw. If the input is "Hello", that sticker's text is replaced,
                // resized and redrawn. If no text sticker is selected, a new one is created from
                // the input and added.
                if (!TextUtils.isEmpty(stickerTextInput.getText())) {
                    Sticker currentSticker = stickerView.getCurrentSticker();
                    if (currentSticker instanceof StickerText) {
                        String newText = stickerTextInput.getText().toString();
                        StickerText textSticker = (StickerText) currentSticker;
                        if (newText.equals(textSticker.getText())) {
                            return;
                        }
                        textSticker.setText(stickerTextInput.getText().toString());
                        textSticker.resizeText();
                        stickerView.invalidate();
                    } else {
                        StickerText newSticker = createTextSticker(stickerTextInput.getText().toString());
                        stickerView.addSticker(newSticker);
                    }
                }
            }
        });

        jigsawLayout = findViewById(R.id.jigsaw_layout);
        collageFrame = findViewById(R.id.collage_container);

        loadPhotos(photos);
        // The collage starts as a square whose side is the screen width. Passing true builds the
        // grid's views from scratch.
        int collageSize = ScreenUtils.getScreenWidth(this);
        resizeCollage(collageSize, collageSize, true);

        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        stickerView = findViewById(R.id.sticker_view);

        // Each corner icon gets 10 dp of padding, converted to pixels for this screen's density.
        int padding = DensityUtil.dp2px(this, 10.0F);
        StickerIcon deleteIcon = new StickerIcon(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_sticker_delete, null), 0);
        deleteIcon.setIconPadding((float) padding);
        deleteIcon.setIconAction(new DeleteAction());

        StickerIcon editIcon = new StickerIcon(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_sticker_edit, null), 2);
        editIcon.setIconPadding((float) padding);
        editIcon.setIconAction(new EditAction(this));

        StickerIcon flipIcon = new StickerIcon(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_sticker_flip, null), 3);
        flipIcon.setIconPadding((float) padding);
        flipIcon.setIconAction(new FlipAction());

        stickerView.setIcons(Arrays.asList(deleteIcon, editIcon, flipIcon));
        stickerView.setConstrained(false);
        stickerView.setShowBorder(true);
        // Text stickers bring up the text editor panel when added, clicked or double-tapped, and a
        // double tap also opens the keyboard. Clicking any other sticker hides that panel. A
        // delete hides it too. A touch outside all stickers closes both the sticker and the text
        // panels.
        stickerView.setOnStickerListener(new StickerListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                if (sticker instanceof StickerText) {
                    setStickerEditMode(true);
                }
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                if (sticker instanceof StickerText) {
                    setStickerEditMode(true);
                    showTextEditor();
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                setStickerEditMode(false);
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                setStickerEditMode(sticker instanceof StickerText);
            }

            @Override
            public void onTouchOutside(MotionEvent event) {
                setStickerMode(false);
                setStickerEditMode(false);
            }
        });

        colorPicker = findViewById(R.id.color_picker);
        colorPicker.setOnColorPickListener(this);

        // Only a plain open, with no preset group, plays the scroll hint.
        if (this.openKey == -1) {
            final HorizontalScrollView scrollView = findViewById(R.id.tab_scroll_view);
            // scroll the tab bar from its end back to the start as a hint that it scrolls
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(scrollView.getWidth(), 0);
                    // The scroll position animates from the view's width down to 0. For a view
                    // 1000 px wide, it goes from 1000 to 0 over one second and slows near the
                    // start.
                    ValueAnimator anim = ValueAnimator.ofInt(scrollView.getWidth(), 0);
                    anim.setDuration(1000L);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            scrollView.scrollTo(((Integer) animation.getAnimatedValue()).intValue(), 0);
                        }
                    });
                    anim.start();
                }
            });
        }

        LinearLayout layoutTab = findViewById(R.id.tab_layout);
        layoutTab.setOnClickListener(this);
        LoadingDrawables.setupButton(layoutTab, R.drawable.ic_tab_layout, R.string.tab_layout);

        LinearLayout groupTab = findViewById(R.id.tab_group);
        groupTab.setOnClickListener(this);
        LoadingDrawables.setupButton(groupTab, R.drawable.ic_tab_group, R.string.tab_group);

        LinearLayout photoTab = findViewById(R.id.tab_photo);
        photoTab.setOnClickListener(this);
        LoadingDrawables.setupButton(photoTab, R.drawable.ic_tab_photo, R.string.tab_photo);

        LinearLayout moreTab = findViewById(R.id.tab_more);
        moreTab.setOnClickListener(this);
        LoadingDrawables.setupButton(moreTab, R.drawable.ic_tab_more, R.string.tab_more);

        LinearLayout borderTab = findViewById(R.id.tab_border);
        borderTab.setOnClickListener(this);
        LoadingDrawables.setupButton(borderTab, R.drawable.ic_tab_border, R.string.tab_border);

        LinearLayout stickerTab = findViewById(R.id.tab_sticker);
        stickerTab.setOnClickListener(this);
        LoadingDrawables.setupButton(stickerTab, R.drawable.ic_tab_sticker, R.string.tab_sticker);

        LinearLayout textureTab = findViewById(R.id.tab_texture);
        textureTab.setOnClickListener(this);
        LoadingDrawables.setupButton(textureTab, R.drawable.ic_tab_texture, R.string.tab_texture);

        LinearLayout textTab = findViewById(R.id.tab_text);
        textTab.setOnClickListener(this);
        LoadingDrawables.setupButton(textTab, R.drawable.ic_tab_text, R.string.tab_text);

        LinearLayout ratioTab = findViewById(R.id.tab_ratio);
        ratioTab.setOnClickListener(this);
        LoadingDrawables.setupButton(ratioTab, R.drawable.ic_tab_ratio, R.string.tab_ratio);

        LinearLayout shapeTab = findViewById(R.id.tab_shape);
        shapeTab.setOnClickListener(this);
        LoadingDrawables.setupButton(shapeTab, R.drawable.ic_tab_shape, R.string.tab_shape);

        LinearLayout effectTab = findViewById(R.id.tab_effect);
        effectTab.setOnClickListener(this);
        LoadingDrawables.setupButton(effectTab, R.drawable.ic_tab_effect, R.string.tab_effect);

        findViewById(R.id.shuffle).setOnClickListener(this);
        // The cutout tool is created first because ToolMenu takes it as a constructor argument.
        cutoutTool = new CutoutTool(this);
        toolMenu = new ToolMenu(this, cutoutTool, jigsawLayout);
        // Opening the transform panel slides the top panel out of view. Closing it slides the
        // panel back and clears the selection highlight on the chosen grid cell.
        transformTool = new TransformTool(this, jigsawLayout, new TransformTool.Listener() {
            @Override
            public void onPanelOpened() {
                showTopPanel();
            }

            @Override
            public void onPanelClosed() {
                showTopPanelAnimated();
                JigsawModelView activeView = jigsawLayout.getSelectedView();
                if (activeView != null) {
                    activeView.setSelectedState(false);
                }
            }
        });

        // The tool menu and transform tool must already exist here. setStickerMode(true) creates
        // stickerEditor before selectGroup is called on it.
        if (this.openKey == 0) {
            toolMenu.showPage(3);
            toolMenu.selectGroup(this.openGroupName);
        }
        if (this.openKey == 1) {
            this.setStickerMode(true);
            stickerEditor.selectGroup(this.openGroupName);
        }
        // Marked as changed from the start, so leaving the screen before a successful save always
        // shows the confirm dialog.
        this.hasUnsavedChanges = true;
        this.recentPaths = new ArrayList<>();
    }

    /**
     * Selecting a grid cell closes the effect tool if it is open and resets the border tool if
     * that is the active mode. The selected view then goes to the transform tool.
     */
    public void onModelSelected(JigsawModelView view) {
        if (effectTool != null && effectTool.isShowing()) {
            effectTool.hide();
        }
        if (activeMode != null && (activeMode instanceof BorderTool)) {
            ((BorderTool) activeMode).reset();
        }
        transformTool.attachView(view);
    }

    public void showLimitToast() {
        // Collapses the transform tool before showing the limit message.
        transformTool.collapse(false);
        ToastUtil.showToast(this, getString(R.string.collage_limit_tip));
    }

    public void hideOverlay() {
        overlayFrame.setVisibility(View.INVISIBLE);
    }

    /**
     * Makes the overlay visible again and clears the sticker selection. The explicit invalidate
     * redraws the view without the selection border.
     */
    public void resetStickerSelection() {
        overlayFrame.setVisibility(View.VISIBLE);
        stickerView.selectSticker(null);
        stickerView.invalidate();
    }

    /**
     * Despite its name, this slides the panel up and out of view. It only runs when the panel is
     * fully shown, so a panel mid-slide or already hidden is left alone. With a 120 px panel, the
     * top margin animates from 0 to -120.
     */
    public void showTopPanel() {
        if (slidingParams != null && slidingParams.topMargin == 0) {
            hideAnimator.setIntValues(0, -slidingFrame.getHeight());
            hideAnimator.start();
        }
    }

    /**
     * Hides the sticker and drawing layers and hands the picker a snapshot of the grid, so colours
     * are sampled from the photos alone. onPickFinished restores the layers.
     */
    public void showColorPicker() {
        findViewById(R.id.sticker_view).setVisibility(View.GONE);
        findViewById(R.id.drawing_layer).setVisibility(View.GONE);
        colorPicker.setVisibility(View.VISIBLE);
        colorPicker.setBitmap(jigsawLayout.createSnapshot());
        colorPicker.resetPosition();
    }

    /**
     * Starting and stopping the spinner is paired with setting and clearing the same window flag,
     * so every setLoading(true) needs a matching setLoading(false).
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingDrawable.start();
            // block touches while loading
            getWindow().setFlags(16, 16);
            return;
        }
        loadingDrawable.stop();
        getWindow().clearFlags(16);
    }

    /**
     * The editor is created on first use, with true as the second show argument; later calls pass
     * false. Disabling only hides the sticker editor when it is the active editor, so turning
     * sticker mode off leaves an open text editor alone.
     */
    public void setStickerMode(boolean enable) {
        if (enable) {
            if (stickerEditor == null) {
                stickerEditor = new StickerEditor(this, stickerView);
                stickerEditor.show(false, true);
            } else {
                stickerEditor.show(false, false);
            }
            activeEditor = stickerEditor;
        } else if (stickerEditor != null && activeEditor instanceof StickerEditor) {
            stickerEditor.hide(true);
        }
    }

    /**
     * Before the text panel opens, every other panel is closed: the transform tool, the cutout
     * tool, the tool menu and any open mode. Reopening an existing text editor reloads it, so it
     * reflects the currently selected sticker.
     */
    public void setStickerEditMode(boolean enable) {
        if (enable) {
            if (transformTool.isExpanded()) {
                transformTool.collapse(false);
            }
            if (cutoutTool != null) {
                cutoutTool.dismiss();
            }
            toolMenu.collapse();
            if (activeMode != null && activeMode.isShowing()) {
                activeMode.hide();
            }
            if (textEditor == null) {
                textEditor = new TextEditor(this, stickerView);
                textEditor.show(true, true);
            } else {
                textEditor.show(true, false);
                textEditor.reload();
            }
            activeEditor = textEditor;
        } else if (textEditor != null && activeEditor instanceof TextEditor) {
            textEditor.hide(true);
        }
    }

    /**
     * Pre-fills the input with the selected text sticker's text and puts the cursor at the end.
     * With no text sticker selected, the input is cleared, so the keyboard-hidden callback will
     * add a new sticker instead of editing one.
     */
    public void showTextEditor() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker instanceof StickerText) {
            String text = ((StickerText) sticker).getText();
            if (!TextUtils.isEmpty(text)) {
                stickerTextInput.setText(text);
                stickerTextInput.setSelection(text.length());
            }
        } else {
            stickerTextInput.setText("");
        }
        stickerTextInput.requestFocus();
        KeyboardUtils.showKeyboard(stickerTextInput, this);
    }

    /**
     * New text stickers are size 24 and centred. resizeText runs after the text and style are set
     * so the sticker's bounds fit them.
     */
    public StickerText createTextSticker(String text) {
        StickerText sticker = new StickerText(this, 0);
        sticker.setText(text);
        sticker.setTextSize(24.0f);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();
        return sticker;
    }

    @Override
    public void onPickFinished() {
        findViewById(R.id.sticker_view).setVisibility(View.VISIBLE);
        findViewById(R.id.drawing_layer).setVisibility(View.VISIBLE);
        colorPicker.setVisibility(View.GONE);
    }

    @Override
    public void onColorChanged(int color) {
        // A colour value of 0 is ignored and never reaches the tool menu.
        if (color != 0) {
            toolMenu.applyColor(color);
        }
    }

    /**
     * Returns recently picked paths first, then the grid's photo paths, skipping repeats. With
     * recent [c, a] and grid photos [a, b], the result is [c, a, b].
     */
    public ArrayList<String> getCollagePaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (String path : this.recentPaths) {
            if (!paths.contains(path)) {
                paths.add(path);
            }
        }
        for (CollagePhoto photo : jigsawLayout.getPhotos()) {
            if (!paths.contains(photo.getPath())) {
                paths.add(photo.getPath());
            }
        }
        return paths;
    }

    public BackgroundHelper getBackgroundHelper() {
        return backgroundHelper;
    }

    /**
     * The layout template is chosen from the photo count, using index 0 of that count's templates.
     * Each Photo is wrapped as a CollagePhoto before the list and layout go to the grid.
     */
    public void loadPhotos(ArrayList<Photo> photos) {
        int count = photos.size();
        LayoutModel layout = LayoutFactory.create(this, LayoutFactory.getLayoutIdForCount(count), 0);
        ArrayList<CollagePhoto> collagePhotos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            collagePhotos.add(new CollagePhoto(this, photos.get(i)));
        }
        jigsawLayout.setPhotos(collagePhotos);
        jigsawLayout.setLayoutModel(layout);
    }

    /**
     * Sets the frame to an exact pixel size. With rebuild true the grid's views are recreated;
     * otherwise the existing views are only laid out again at the new size.
     */
    public void resizeCollage(int width, int height, boolean rebuild) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) collageFrame.getLayoutParams();
        params.width = width;
        params.height = height;
        collageFrame.setLayoutParams(params);
        if (rebuild) {
            jigsawLayout.rebuildViews(width, height);
        } else {
            jigsawLayout.layoutViews(width, height);
        }
    }

    /**
     * The first call creates the effect tool and tells show it is the first init. Later calls
     * reuse the tool but always pass a fresh photo list.
     */
    public void applyEffect(int effectIndex) {
        boolean isFirstInit = false;
        if (effectTool == null) {
            effectTool = new EffectTool(this, jigsawLayout);
            isFirstInit = true;
        }
        effectTool.show(effectIndex, getCollagePhotos(), isFirstInit);
    }

    /**
     * inJustDecodeBounds reads only each file's dimensions, without loading pixels. The result
     * carries the original paths, not the edited ones.
     */
    public ArrayList<Photo> getCollagePhotos() {
        ArrayList<Photo> photos = new ArrayList<>();
        for (CollagePhoto photo : jigsawLayout.getPhotos()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getOriginalPath(), options);
            photos.add(new Photo(photo.getOriginalPath(), options.outWidth, options.outHeight));
        }
        return photos;
    }

    /**
     * This has two paths. While the transform panel is open, the panel slides back and an end
     * listener may shrink the collage. Otherwise it slides back only when the tool menu and the
     * active mode are both closed. In every case the panel must be fully hidden first, or nothing
     * happens.
     */
    public void showTopPanelAnimated() {
        ToolMenu menu;
        if (transformTool.isPanelOpen()) {
            if (slidingParams == null || slidingParams.topMargin != (-slidingFrame.getHeight())) {
                return;
            }
            showAnimator.setIntValues(-slidingFrame.getHeight(), 0);
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // shrink the collage if it no longer fits the container's aspect ratio
                    View container = findViewById(R.id.collage_parent);
                    float containerRatio = ((float) container.getWidth()) / ((float) container.getHeight());
                    float collageRatio = ((float) jigsawLayout.getWidth()) / ((float) jigsawLayout.getHeight());
                    // When the container is wider, relative to its height, than the collage, the
                    // collage is fitted to the container height. For a 1080x900 container (ratio
                    // 1.2) and a 1080x1080 collage (ratio 1.0), the new size is 900x900; adding
                    // 0.5 rounds the width. The listener is removed only when this resize happens.
                    if (containerRatio > collageRatio) {
                        int newHeight = container.getHeight();
                        int newWidth = (int) (((float) container.getHeight()) * collageRatio + 0.5F);
                        resizeCollage(newWidth, newHeight, false);
                        showAnimator.removeAllListeners();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else {
            menu = toolMenu;
            if (!menu.isClosed()) {
                return;
            }
            if (!(activeMode == null || activeMode.isClosed())) {
                return;
            }
            if (slidingParams == null || slidingParams.topMargin != (-slidingFrame.getHeight())) {
                return;
            }
            showAnimator.setIntValues(-slidingFrame.getHeight(), 0);
        }
        showAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        slidingParams.topMargin = ((Integer) animation.getAnimatedValue()).intValue();
        slidingFrame.setLayoutParams(slidingParams);
    }

    @Override
    public void onBackPressed() {
        if (colorPicker.isShown()) {
            onPickFinished();
        }
        if (effectTool == null || !effectTool.handleBack()) {
            if (!transformTool.collapse(true)) {
                if (cutoutTool == null || !cutoutTool.dismiss()) {
                    if (!toolMenu.collapse()) {
                        if (activeMode == null || !activeMode.handleBack()) {
                            if (activeEditor == null || !activeEditor.handleBack()) {
                                if (this.hasUnsavedChanges) {
                                    // Of the two dialog listeners, the first does nothing and
                                    // keeps the user here. The second sets the result and then
                                    // finishes through the superclass, which skips this chain.
                                    LoadingDrawables.showConfirm(this, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            setResultPhotos();
                                            GridCollageActivity.super.onBackPressed();
                                        }
                                    });
                                    return;
                                }
                                setResultPhotos();
                                super.onBackPressed();
                            }
                        }
                    }
                }
            }
        }
    }

    private void setResultPhotos() {
        // The photo list is rebuilt from the grid, so photos removed in onResume are left out.
        ArrayList<Photo> photos = getCollagePhotos();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("PHOTO_DATUM", photos);
        // The caller receives the current photo list with their original paths and sizes.
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onClick(View view) {
        ToolPanel newMode;
        int viewId = view.getId();
        if (viewId == R.id.back) {
            onBackPressed();
            return;
        } else if (viewId == R.id.save) {
            // Hides the open editor without animation so its UI is gone before the frame is drawn.
            if (activeEditor != null && activeEditor.isShowing()) {
                activeEditor.hide(false);
            }
            saveCollage();
        } else if (viewId == R.id.text_cancel) {
            // Putting back the sticker's current text before hiding the keyboard means the
            // keyboard-hidden callback sees unchanged text and returns. With no text sticker
            // selected, the input is cleared, so no sticker is created.
            Sticker sticker = stickerView.getCurrentSticker();
            if (sticker instanceof StickerText) {
                String text = ((StickerText) sticker).getText();
                if (!TextUtils.isEmpty(text)) {
                    stickerTextInput.setText(text);
                    stickerTextInput.setSelection(text.length());
                }
            } else {
                stickerTextInput.setText("");
            }
            KeyboardUtils.hideKeyboard(stickerTextInput, this);
            return;
        } else if (viewId == R.id.text_done) {
            // The text is committed by the keyboard-hidden callback registered in initView, not
            // here.
            KeyboardUtils.hideKeyboard(stickerTextInput, this);
            return;
        } else if (viewId == R.id.tab_layout) {
            toolMenu.showPage(0);
        } else if (viewId == R.id.tab_group) {
            toolMenu.showPage(1);
        } else if (viewId == R.id.tab_photo) {
            toolMenu.showPage(2);
        } else if (viewId == R.id.tab_more) {
            toolMenu.showPage(3);
        } else if (viewId == R.id.tab_border) {
            // Each mode tool is created on first use, with true passed to show, and reused with
            // false afterwards. It then becomes activeMode.
            if (borderTool == null) {
                borderTool = new BorderTool(this, jigsawLayout);
                borderTool.show(true);
            } else {
                borderTool.show(false);
            }
            newMode = borderTool;
            activeMode = newMode;
        } else if (viewId == R.id.tab_sticker) {
            setStickerMode(true);
        } else if (viewId == R.id.tab_texture) {
            if (textureTool == null) {
                textureTool = new TextureTool(this);
                textureTool.show(true);
            } else {
                textureTool.show(false);
            }
            newMode = textureTool;
            activeMode = newMode;
        } else if (viewId == R.id.tab_text) {
            // Once the sticker view holds 7 or more stickers, a limit dialog appears instead of
            // the text input.
            if (stickerView.getStickerCount() >= 7) {
                LoadingDrawables.showLimitDialog(this);
            } else {
                showTextEditor();
            }
        } else if (viewId == R.id.tab_ratio) {
            if (ratioTool == null) {
                ratioTool = new RatioTool(this, jigsawLayout);
                ratioTool.show(true);
            } else {
                ratioTool.show(false);
            }
            newMode = ratioTool;
            activeMode = newMode;
        } else if (viewId == R.id.tab_shape) {
            if (shapeTool == null) {
                shapeTool = new ShapeTool(this, jigsawLayout);
                shapeTool.show(true);
            } else {
                shapeTool.show(false);
            }
            newMode = shapeTool;
            activeMode = newMode;
        } else if (viewId == R.id.tab_effect) {
            applyEffect(0);
        } else if (viewId == R.id.shuffle) {
            if (colorPicker.isShown()) {
                onPickFinished();
            }
            // A layout for the current photo count is created with index -1 and laid out at the
            // grid's current size. Then the tool menu refreshes its layout list.
            LayoutModel newLayout = LayoutFactory.create(this, LayoutFactory.getLayoutIdForCount(jigsawLayout.getPhotoCount()), -1);
            jigsawLayout.setLayoutModel(newLayout);
            jigsawLayout.layoutViews(jigsawLayout.getWidth(), jigsawLayout.getHeight());
            this.hasUnsavedChanges = true;
            toolMenu.refreshLayouts();
            return;
        } else {
            return;
        }
        this.hasUnsavedChanges = true;
    }

    private void saveCollage() {
        // require about 50 MB of free storage before saving
        if (LoadingDrawables.availableSpace() <= 50000000L) {
            ToastUtil.showToast(this, R.string.storage_insufficient);
            return;
        }
        setLoading(true);
        // Grid views are deactivated and the sticker selection cleared so that highlights and
        // sticker borders are left out of the saved image.
        jigsawLayout.setViewsActive(false);
        stickerView.selectSticker(null);
        ThreadPools.getPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int saveWidth = ConfigManager.getInstance().getExportWidth();
                // Scales the on-screen frame to the export width while keeping its shape. A
                // 1000x750 frame with export width 2000 gives scale 2.0 and a 2000x1500 bitmap.
                float scale = ((float) saveWidth) / ((float) collageFrame.getWidth());
                int saveHeight = (int) (((float) collageFrame.getHeight()) * scale);
                Bitmap bitmap = Bitmap.createBitmap(saveWidth, saveHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.scale(scale, scale);
                collageFrame.draw(canvas);

                // The file name comes from the current time in the default locale, with a .png
                // extension, and is saved in the configured save directory.
                String fileName = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault()).format(Long.valueOf(System.currentTimeMillis())) + ".png";
                File saveFile = new File(ConfigManager.getInstance().getSaveDirectory(), fileName);
                BitmapSaver.save(bitmap, saveFile, Bitmap.CompressFormat.PNG, false);
                // If the media-store insert fails, the error is only printed. The finally block
                // still starts a media scan of the file.
                try {
                    ContentValues values = ListUtils.createImageValues(saveFile.getAbsolutePath(), fileName, saveFile.length(), bitmap.getWidth(), bitmap.getHeight());
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    new MediaScanner(getApplication(), saveFile, "image/png", null);
                }

                // UI work goes back to the main thread. The changed flag is cleared, touches are
                // allowed again, and the saved file opens in the viewer.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hasUnsavedChanges = false;
                        setLoading(false);
                        ImageNavigator.openViewer(GridCollageActivity.this, saveFile.getAbsolutePath());
                    }
                });
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (colorPicker.isShown()) {
                onPickFinished();
            }
            if (effectTool != null && effectTool.handleBack()) {
                return true;
            }
            if (transformTool.collapse(true)) {
                return true;
            }
            if (cutoutTool != null && cutoutTool.dismissOnTouch()) {
                return true;
            }
            if (toolMenu.collapse()) {
                return true;
            }
            if (activeMode != null && activeMode.handleBack()) {
                return true;
            }
            if (activeEditor != null && activeEditor.handleBack()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The shared release and cache clearing run before the superclass teardown. The tool menu,
        // event binding, keyboard watcher and background helper are released after it.
        ReleaseHelper.release();
        LoadingDrawables.clearCache();
        super.onDestroy();
        if (toolMenu != null) {
            toolMenu.release();
        }
        ActivityEvents.getInstance().unbind(this);
        KeyboardWatcher.unregister(this);
        if (backgroundHelper != null) {
            backgroundHelper.release();
        }
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String savedFilePath;
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 33 is handled whatever the request.
        if (requestCode == 4 && RESULT_OK == resultCode) {
            savedFilePath = data.getStringExtra("CROP_PATH");
            jigsawLayout.setPhotoPath(savedFilePath);
        } else if (requestCode == 5 && RESULT_OK == resultCode) {
            savedFilePath = data.getStringExtra("MOSAIC_PATH");
            jigsawLayout.setPhotoPath(savedFilePath);
        } else if (requestCode == 6 && RESULT_OK == resultCode) {
            if (toolMenu != null) {
                toolMenu.refreshGroups();
                String groupName = data.getStringExtra("USE_GROUP");
                if (groupName != null) {
                    toolMenu.selectGroup(groupName);
                }
            }
        } else if (requestCode == 7 && RESULT_OK == resultCode) {
            if (stickerEditor != null) {
                stickerEditor.refreshGroups();
                String groupName = data.getStringExtra("USE_GROUP");
                if (groupName != null) {
                    stickerEditor.selectGroup(groupName);
                }
            }
        } else if (requestCode == 8 && RESULT_OK == resultCode) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // A content URI is turned into a file path through its "_data" column. If the
                    // cursor is null, the column is missing or there are no rows, the URI's own
                    // path is used instead.
                    Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                    if (cursor == null) {
                        savedFilePath = uri.getPath();
                    } else {
                        int index = cursor.getColumnIndex("_data");
                        savedFilePath = index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : uri.getPath();
                        cursor.close();
                    }
                    if (PathValidator.isValid(this, savedFilePath)) {
                        // The valid path goes on to the cutout screen with request code 9, whose
                        // result is handled below.
                        CutoutLauncher.launch(this, savedFilePath, 1, 9);
                    }
                }
            }
        } else if (requestCode == 9 && RESULT_OK == resultCode) {
            // The cutout source is reset before the returned cutout is applied to the sticker
            // view.
            CutoutManager.getInstance().setSource(CutoutSource.create());
            savedFilePath = data.getStringExtra("CUTOUT_PATH");
            ImageLoader.applyCutout(this, savedFilePath, stickerView);
        } else if (requestCode == 16 && RESULT_OK == resultCode) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                    if (cursor == null) {
                        savedFilePath = uri.getPath();
                    } else {
                        int index = cursor.getColumnIndex("_data");
                        savedFilePath = index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : uri.getPath();
                        cursor.close();
                    }
                    if (PathValidator.isValid(this, savedFilePath)) {
                        // New paths go to the front and repeats are skipped, so the list stays
                        // newest first and without duplicates.
                        if (!recentPaths.contains(savedFilePath)) {
                            recentPaths.add(0, savedFilePath);
                        }
                        toolMenu.onPhotoPicked(savedFilePath);
                    }
                }
            }
        } else if (requestCode == 17 && RESULT_OK == resultCode) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                    if (cursor == null) {
                        savedFilePath = uri.getPath();
                    } else {
                        int index = cursor.getColumnIndex("_data");
                        savedFilePath = index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : uri.getPath();
                        cursor.close();
                    }
                    if (PathValidator.isValid(this, savedFilePath)) {
                        if (!recentPaths.contains(savedFilePath)) {
                            recentPaths.add(0, savedFilePath);
                        }
                        toolMenu.onPatternPicked(savedFilePath);
                    }
                }
            }
        } else if (resultCode == 33) {
            // Result code 33 is passed back to the caller, and this screen closes.
            setResult(33);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Bound while resumed and unbound on pause, so only the foreground screen receives the
        // shared events.
        ActivityEvents.getInstance().unbind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityEvents.getInstance().bind(this);
        // wasStopped comes from the base activity and gates the file re-check, so a plain pause
        // and resume does not trigger it.
        if (wasStopped) {
            // drop photos whose files were deleted while the activity was in the background
            List<CollagePhoto> photos = jigsawLayout.getPhotos();
            ArrayList<CollagePhoto> missingPhotos = new ArrayList<>();
            for (CollagePhoto photo : photos) {
                if (!FileUtil.fileExists(photo.getPath())) {
                    missingPhotos.add(photo);
                }
            }
            // With 3 photos and 1 file gone, that photo is removed and 2 stay. If all 3 are gone
            // the grid would be empty, so the screen finishes instead.
            if (missingPhotos.size() > 0) {
                if (missingPhotos.size() == photos.size()) {
                    finish();
                } else {
                    jigsawLayout.removePhotos(missingPhotos);
                }
            }
            // The effect tool is refreshed and given a rebuilt photo list so it no longer refers
            // to removed files.
            if (effectTool != null) {
                effectTool.refresh();
                effectTool.setPhotos(getCollagePhotos());
            }
        }
    }
}
