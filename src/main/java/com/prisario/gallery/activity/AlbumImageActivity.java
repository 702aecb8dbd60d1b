/*
 * Shows the images of one group, passed in the launching Intent, as a grid and lets the user
 * select, delete, hide, share, favorite or collage them. Loading runs off the UI thread: run()
 * queries DBManager for the group on a pool executor and hands the result to AlbumImageLoadTask
 * through runOnUiThread. Each ImageSelectEvent or ImageChangedEvent repeats that query. The
 * adapter's selection reports back through the SelectionListener2 callbacks, which swap the title
 * flipper and slide the bottom menu in or out. onCreate registers on the EventBus and onDestroy
 * unregisters, so the @Subscribe handlers are live only between the two.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.greenrobot.eventbus.Subscribe;
import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.actions.UiUtils;
import com.prisario.gallery.actions.executor.ThreadPools;
import com.prisario.gallery.adapter.ImageListAdapter;
import com.prisario.gallery.ads.SelectionListener2;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.dialog.PicturePopupMenu;
import com.prisario.gallery.dialog.SelectedMoreMenu;
import com.prisario.gallery.dialog.ViewSizeMenu;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.db.ImageScanner;
import com.prisario.gallery.module.event.ConfigChangeEvent;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageChangedEvent;
import com.prisario.gallery.module.event.ImageSelectEvent;
import com.prisario.gallery.module.event.PasswordSetEvent;
import com.prisario.gallery.module.event.PositionEvent;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumImageActivity extends BaseActivity implements View.OnClickListener, SelectionListener2, Runnable {
    /**
     * Set in onSelectedCountChanged from the selection's isAllEncrypted and read by the favorite
     * action, which passes its negation to setCollection, so the action flips direction with this
     * flag.
     */
    private boolean allSelected;
    private ImageView backButton;
    ViewGroup bottomMenu;
    private ImageView cameraButton;
    ImageListAdapter adapter;
    View emptyView;
    private ImageView functionButton;
    GridLayoutManager layoutManager;
    GalleryRecyclerView recyclerView;
    private ImageView selectBackButton;
    private TextView selectAllText;
    private TextView selectCountText;
    private Animation slideInAnim;
    private Animation slideOutAnim;
    TextView titleText;
    private ViewFlipper titleSwitcher;
    private PicturePopupMenu popupMenu;
    private SelectedMoreMenu shareMorePopup;
    private ImageView puzzleButton;
    GroupEntity groupEntity;

    /**
     * Cleared and refilled on each load rather than replaced, so the same list instance is passed
     * to the adapter every time.
     */
    List images = new ArrayList();
    /**
     * True until finishFirstLoad runs; while it is true a load posts the scroll task and does not
     * attach the empty view.
     */
    boolean firstLoad = true;

    /**
     * The group travels as a Parcelable extra under "group_entity", the key onCreate reads back;
     * changing one side without the other leaves groupEntity null.
     */
    public static void start(Context context, GroupEntity groupEntity) {
        Intent intent = new Intent(context, AlbumImageActivity.class);
        intent.putExtra("group_entity", groupEntity);
        context.startActivity(intent);
    }

    /**
     * Applies a loaded list to the screen. An empty result for group id 0 or 4 finishes the
     * activity instead of showing anything; empty lists for other ids fall through to the empty
     * view. On the first load the list is shown and AlbumImageScrollTask is posted to the
     * recycler's message queue, and the method returns before the empty view is attached; only
     * later loads attach it.
     */
    static void onImagesLoaded(AlbumImageActivity activity, List list) {
        if (list.size() == 0 && (activity.groupEntity.getId() == 0 || activity.groupEntity.getId() == 4)) {
            activity.finish();
            return;
        }
        activity.images.clear();
        activity.images.addAll(list);
        activity.adapter.setImageGroups(activity.images);
        activity.titleText.setText(activity.groupEntity.getBucketName());
        if (activity.firstLoad) {
            activity.recyclerView.post(new AlbumImageScrollTask(activity));
            return;
        }
        activity.recyclerView.setEmptyView(activity.emptyView);
    }

    /**
     * Clears firstLoad so the next onImagesLoaded attaches the empty view; the return value is
     * false in every case.
     */
    static boolean finishFirstLoad(AlbumImageActivity activity) {
        activity.firstLoad = false;
        return false;
    }

    /**
     * Entering select mode flips the title to the selection bar and slides the bottom menu in;
     * leaving flips back and starts the slide-out, whose listener is set in onCreate.
     * clearAnimation runs first so a half-finished slide is stopped before the new one starts. For
     * group id 3 the puzzle button row hides while selecting. Both ways the count resets to 0 and
     * the select-all label to its unselected state.
     */
    @Override
    public final void onSelectModeChanged(boolean z) {
        if (z) {
            this.titleSwitcher.showNext();
            this.bottomMenu.clearAnimation();
            this.bottomMenu.setVisibility(View.VISIBLE);
            this.bottomMenu.startAnimation(this.slideInAnim);
        } else {
            this.titleSwitcher.showPrevious();
            this.bottomMenu.clearAnimation();
            this.bottomMenu.startAnimation(this.slideOutAnim);
        }
        if  (this.groupEntity != null) {
            if (this.groupEntity.getId() == 3) {
                findViewById(R.id.puzzle_button_view).setVisibility(z ? View.GONE : View.VISIBLE);
            }
        }
        this.selectCountText.setText(getString(R.string.share_selected_count, 0));
        this.selectAllText.setText(getString(R.string.select_all));
        this.selectAllText.setSelected(false);
    }

    /**
     * The label becomes "deselect" only when the count equals the adapter's total: with 12 images,
     * 12 selected shows deselect and marks the view selected, 11 shows select all. That selected
     * flag is what the select_all click reads to choose its direction.
     */
    @Override
    public final void onSelectedCountChanged(int i) {
        boolean z = true;
        this.selectCountText.setText(getString(R.string.share_selected_count, i));
        if (i != this.adapter.getTotalCount()) {
            z = false;
        }
        this.selectAllText.setText(getString(z ? R.string.deselect : R.string.select_all));
        this.selectAllText.setSelected(z);
        this.allSelected = this.adapter.getSelection().isAllEncrypted();
    }

    @Override
    public final void onSelectionUpdated() {
        this.adapter.notifySelectionChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 2 and 3 rescan only on RESULT_OK; request 1 rescans whatever the result,
        // and request 6 only leaves selection mode.
        if ((requestCode == 3 || requestCode == 2) && resultCode == RESULT_OK) {
            ImageScanner.getInstance().rescanAsync();
        } else if (requestCode == 1) {
            ImageScanner.getInstance().rescanAsync();
        } else if (requestCode == 6) {
            this.adapter.cancelSelection();
        }
    }

    /**
     * Back first leaves select mode; only when no selection mode is active does AndroidUtil.end
     * close the screen.
     */
    @Override
    public void onBackPressed() {
        if (this.adapter.getSelection().isSelectMode()) {
            this.adapter.cancelSelection();
        } else {
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View view) {
        // One handler serves the toolbar, bottom menu, function popup items and the more-menu
        // items. Ids not matched in the outer switch are treated as more-menu items: the
        // SelectedMoreMenu is dismissed, if one exists, before the inner switch.
        switch (view.getId()) {
            case R.id.back:
                AndroidUtil.end(this);
                return;
            case R.id.bottom_menu_delete:
                // Delete and hide copy the selection into a new list, so the action holds its own
                // list even if the adapter's selection is cleared while it runs.
                List list = new ArrayList(adapter.getSelection().getSelected());
                if (list.isEmpty()) {
                    ToastUtil.showToast(this, R.string.selected_picture);
                    return;
                } else {
                    ImageActions.deleteImages(this, list, new AlbumImageReloadCallback(this));
                    return;
                }
            case R.id.bottom_menu_more:
                List list2 = this.adapter.getSelection().getSelected();
                if (list2.isEmpty()) {
                    ToastUtil.showToast(this, R.string.selected_picture);
                    return;
                } else {
                    this.shareMorePopup = new SelectedMoreMenu(this, this, list2);
                    this.shareMorePopup.show(view);
                    return;
                }
            case R.id.bottom_menu_private:
                List list3 = new ArrayList(adapter.getSelection().getSelected());
                if (list3.isEmpty()) {
                    ToastUtil.showToast(this, R.string.selected_picture);
                    return;
                } else {
                    ImageActions.hideImages(this, list3, new AlbumImageRefreshCallback(this));
                    return;
                }
            case R.id.bottom_menu_share:
                // The copy serves only the emptiness check; ShareActivity receives every image
                // plus the live selection object.
                ArrayList arrayListOf = new ArrayList(adapter.getSelection().getSelected());
                if (arrayListOf.isEmpty()) {
                    ToastUtil.showToast(this, R.string.selected_picture);
                    return;
                } else {
                    ShareActivity.start(this, adapter.getAllImages(), adapter.getSelection());
                    return;
                }
            case R.id.image_main_iv_camera:
                requestCameraPermission();
                return;
            // The menu view is inflated anew on each tap and its items route back to this onClick.
            // The view-mode entry is hidden here and the size entry gets UiUtils.getRightMenuIcon
            // as its end drawable.
            case R.id.image_main_iv_function_pup:
                ImageView imageView = this.functionButton;
                this.popupMenu = new PicturePopupMenu(this);
                View inflate = LayoutInflater.from(this).inflate(R.layout.popup_picture_menu, null);
                inflate.findViewById(R.id.popup_editor).setOnClickListener(this);
                TextView textView = (TextView) inflate.findViewById(R.id.popup_view_size);
                textView.setOnClickListener(this);
                inflate.findViewById(R.id.popup_play_slide).setOnClickListener(this);
                inflate.findViewById(R.id.popup_setting).setOnClickListener(this);
                inflate.findViewById(R.id.popup_view_mode).setVisibility(View.GONE);
                textView.setCompoundDrawables(null, null, UiUtils.getRightMenuIcon(this), null);
                this.popupMenu.show(imageView, inflate);
                return;
            // With at least one image this puts the adapter into select-all; with none it shows
            // the not_play_edit toast.
            case R.id.popup_editor:
                this.popupMenu.dismiss();
                if (this.adapter.getAllImages().size() == 0) {
                    ToastUtil.showToast(this, R.string.not_play_edit);
                    return;
                } else {
                    this.adapter.selectAll();
                    return;
                }
            case R.id.popup_play_slide:
                this.popupMenu.dismiss();
                if (this.adapter.getAllImages().size() == 0) {
                    ToastUtil.showToast(this, R.string.not_play_slide);
                    return;
                } else {
                    // The slideshow gets every image of the adapter together with the current
                    // group.
                    PhotoPreviewActivity.startFromGroup(this, this.adapter.getAllImages(), this.groupEntity);
                    return;
                }
            case R.id.popup_setting:
                this.popupMenu.dismiss();
                SettingActivity.start(this);
                return;
            // The size menu reads popupMenu.anchorView after dismiss, so it opens against the same
            // anchor the popup used.
            case R.id.popup_view_size:
                this.popupMenu.dismiss();
                new ViewSizeMenu(this).show(this.popupMenu.anchorView);
                return;
            case R.id.puzzle_button:
                // The collage here starts with an empty list; the more-menu collage passes a copy
                // of the selection instead.
                ImageActions.openPuzzle(this, new ArrayList());
                return;
            // Passes the inverse of the view's selected flag, so tapping while all are selected
            // passes false and any other tap passes true.
            case R.id.select_all:
                this.adapter.setSelectionMode(!view.isSelected());
                return;
            // Outside select mode the break leaves the switch and nothing happens.
            case R.id.select_back:
                if (this.adapter.getSelection().isSelectMode()) {
                    this.adapter.cancelSelection();
                    return;
                }
                break;
            default:
                if (this.shareMorePopup != null) {
                    this.shareMorePopup.dismiss();
                }
                switch (view.getId()) {
                    case R.id.select_more_add_to:
                        MoveActivity.start(this, new ArrayList(this.adapter.getSelection().getSelected()));
                        this.adapter.cancelSelection();
                        return;
                    case R.id.select_more_collage:
                        ImageActions.openPuzzle(this, new ArrayList(this.adapter.getSelection().getSelected()));
                        this.adapter.cancelSelection();
                        return;
                    case R.id.select_more_favorite:
                        List list4 = this.adapter.getSelection().getSelected();
                        if (list4.isEmpty()) {
                            ToastUtil.showToast(this, R.string.selected_picture);
                            return;
                        } else {
                            ImageActions.setCollection(this, list4, !this.allSelected);
                            this.adapter.cancelSelection();
                            return;
                        }
                    case R.id.select_more_set_as:
                        // Only the first selected image is used, however many are selected.
                        ImageActions.setAsPicture(this, (ImageEntity) this.adapter.getSelection().getSelected().get(0));
                        this.adapter.cancelSelection();
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Recomputes the column count from the stored view size, calling getInstance first as onCreate
     * does, and closes any open function or more popup.
     */
    @Subscribe
    public void onConfigChange(ConfigChangeEvent configChangeEvent) {
        SettingsPrefs.getInstance();
        this.layoutManager.setSpanCount(UiUtils.getSpanCount(this, SettingsPrefs.getViewSize()));
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
        }
        if (this.shareMorePopup != null) {
            this.shareMorePopup.dismiss();
        }
    }

    /**
     * Handled configuration changes are rebroadcast as ConfigChangeEvent, which reaches
     * onConfigChange here and every other registered subscriber.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        EventBus.getInstance().post(ConfigChangeEvent.create());
    }

    /**
     * Views are looked up first, then the empty view is styled for the group, then the grid and
     * adapter are built and the first query starts. The group read from the Intent may be null:
     * the empty-view setup is skipped then, but the adapter and the DB query still receive it.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_album_image);
        EventBus.getInstance().register(this);
        this.firstLoad = true;
        this.groupEntity = (GroupEntity) getIntent().getParcelableExtra("group_entity");
        this.titleSwitcher = (ViewFlipper) findViewById(R.id.title_switcher);
        this.backButton = (ImageView) findViewById(R.id.back);
        this.titleText = (TextView) findViewById(R.id.photo_name);
        this.functionButton = (ImageView) findViewById(R.id.image_main_iv_function_pup);
        this.cameraButton = (ImageView) findViewById(R.id.image_main_iv_camera);
        this.selectBackButton = (ImageView) findViewById(R.id.select_back);
        this.selectAllText = (TextView) findViewById(R.id.select_all);
        this.selectCountText = (TextView) findViewById(R.id.select_count);
        this.puzzleButton = (ImageView) findViewById(R.id.puzzle_button);
        // LightingColorFilter multiplies each RGB channel by the matching channel of the theme
        // color, so white parts of the icon take the theme color.
        this.puzzleButton.setColorFilter(new LightingColorFilter(getResources().getColor(R.color.activity_theme), 1));
        this.bottomMenu = (ViewGroup) findViewById(R.id.main_bottom);
        this.recyclerView = (GalleryRecyclerView) findViewById(R.id.recyclerview);
        this.recyclerView.addItemDecoration(new SpacingDecoration(2));
        this.recyclerView.setVisibility(View.GONE);
        this.emptyView = findViewById(R.id.empty_view);
        TextView textView = (TextView) this.emptyView.findViewById(R.id.empty_message);
        TextView textView2 = (TextView) this.emptyView.findViewById(R.id.empty_message_info);
        // Group ids 2, 3 and 1 pick their own empty-view strings and drawable; every other id uses
        // the generic image ones. Id 3 also shows the puzzle button row, which onSelectModeChanged
        // later hides and shows.
        if (this.groupEntity != null) {
            Drawable drawable = null;
            if (this.groupEntity.getId() == 2) {
                textView.setText(getString(R.string.video_album_no_item));
                textView2.setText(getString(R.string.video_album_no_item_info));
                drawable = getResources().getDrawable(R.drawable.video_not_items);
            } else if (this.groupEntity.getId() == 3) {
                textView.setText(getString(R.string.collage_album_no_item));
                textView2.setText(getString(R.string.collage_album_no_item_info));
                drawable = getResources().getDrawable(R.drawable.collage_not_items);
                findViewById(R.id.puzzle_button_view).setVisibility(View.VISIBLE);
            } else if (this.groupEntity.getId() == 1) {
                textView.setText(getString(R.string.favorite_album_no_item));
                textView2.setText(getString(R.string.favorite_album_no_item_info));
                drawable = getResources().getDrawable(R.drawable.favorite_not_items);
            } else {
                textView.setText(getString(R.string.image_no_items));
                textView2.setText(getString(R.string.image_no_items_info));
                drawable = getResources().getDrawable(R.drawable.image_empty);
            }
            if (drawable != null) {
                // setCompoundDrawables draws nothing for a drawable without bounds, so it is sized
                // to its minimum width and height first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, drawable, null, null);
            }
        }
        // Only private, share, delete and more get click handling; the public and set-as entries
        // are hidden on this screen.
        this.bottomMenu.findViewById(R.id.bottom_menu_private).setOnClickListener(this);
        this.bottomMenu.findViewById(R.id.bottom_menu_public).setVisibility(View.GONE);
        this.bottomMenu.findViewById(R.id.bottom_menu_setas).setVisibility(View.GONE);
        this.bottomMenu.findViewById(R.id.bottom_menu_share).setOnClickListener(this);
        this.bottomMenu.findViewById(R.id.bottom_menu_delete).setOnClickListener(this);
        this.bottomMenu.findViewById(R.id.bottom_menu_more).setOnClickListener(this);
        SettingsPrefs.getInstance();
        // The column count comes from the stored view size; onConfigChange repeats this lookup and
        // onViewSizeChange uses the event's index instead.
        this.layoutManager = new GridLayoutManager(this, UiUtils.getSpanCount(this, SettingsPrefs.getViewSize()));
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The span size lookup receives the activity, which it holds as it sizes each cell.
        this.layoutManager.setSpanSizeLookup(new AlbumImageSpanSizeLookup(this));
        if (this.adapter == null) {
            this.adapter = new ImageListAdapter(this, this.groupEntity);
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.getSelection().setListener(this);
        }
        // The section header decoration needs the adapter, so it is added only after the adapter
        // exists.
        this.recyclerView.addItemDecoration(new SectionHeaderDecoration(this, this.adapter));
        // Starts the first load: run() executes on a pool thread, not on the UI thread.
        ThreadPools.getPoolExecutor().execute(this);
        this.backButton.setOnClickListener(this);
        this.functionButton.setOnClickListener(this);
        this.cameraButton.setOnClickListener(this);
        this.selectBackButton.setOnClickListener(this);
        this.selectAllText.setOnClickListener(this);
        this.puzzleButton.setOnClickListener(this);
        adjustActionBarMargin();
        // Both animations and their listeners are created once here and reused by every
        // onSelectModeChanged call.
        this.slideInAnim = AnimationUtils.loadAnimation(this, R.anim.popup_anim_in);
        this.slideInAnim.setAnimationListener(new AlbumImageTitleShowListener(this));
        this.slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.popup_anim_out);
        this.slideOutAnim.setAnimationListener(new AlbumImageToolbarHideListener(this));
    }

    /**
     * Any selection event reloads the whole group through run(), taking the same pool and
     * UI-thread path as the first load.
     */
    @Subscribe
    public void onDataChange(ImageSelectEvent imageSelectEvent) {
        ThreadPools.getPoolExecutor().execute(this);
    }

    /**
     * Image changes, such as deletes or moves, reload the group the same way.
     */
    @Subscribe
    public void onDataChange(ImageChangedEvent imageChangedEvent) {
        ThreadPools.getPoolExecutor().execute(this);
    }

    @Override
    protected void onDestroy() {
        // After unregistering, no further bus events reach this activity while it is being
        // destroyed.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Once a password is set the current selection is hidden with AlbumImageSyncCallback; with
     * nothing selected the event is ignored.
     */
    @Subscribe
    public void onPasswordAndAnswerSet(PasswordSetEvent passwordSetEvent) {
        List selectedImages = new ArrayList(this.adapter.getSelection().getSelected());
        if (!selectedImages.isEmpty()) {
            ImageActions.hideImages(this, selectedImages, new AlbumImageSyncCallback(this));
        }
    }

    /**
     * The span count comes straight from the event's index rather than from SettingsPrefs, then
     * notifyGroupsChanged tells the adapter its groups changed.
     */
    @Subscribe
    public void onViewSizeChange(PositionEvent positionEvent) {
        int spanCount = UiUtils.getSpanCount(this, positionEvent.index);
        this.layoutManager.setSpanCount(spanCount);
        this.adapter.notifyGroupsChanged();
    }

    /**
     * The DB query blocks on the pool thread; only the AlbumImageLoadTask built from its result is
     * run on the UI thread, where views may be touched.
     */
    @Override
    public void run() {
        runOnUiThread(new AlbumImageLoadTask(this, DBManager.getInstance().queryGroupedImages(this.groupEntity)));
    }
}
