/*
 * Page listing images in a sectioned grid, with an overflow menu, a selection title bar and a
 * bottom action bar. loadData scans images through MediaLoader, and onDataLoaded hands the
 * resulting groups to ImageListAdapter; image, sort and resume events call requestLoad to refresh.
 * The page listens to the adapter's selection and keeps the title count, the select-all toggle and
 * the set-as button in step with it. Bottom actions copy the selection and pass it to
 * ImageActions, whose callbacks cancel the selection, while menu entries dismiss the popup host
 * before acting. Event subscriptions last only while the page is attached.
 */
package com.prisario.gallery.album;

import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.actions.UiUtils;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.adapter.ImageListAdapter;
import com.prisario.gallery.ads.MediaLoader;
import com.prisario.gallery.ads.SelectionListener2;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.dialog.PrivacySortMenu;
import com.prisario.gallery.dialog.ViewSizeMenu;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.event.ConfigChangeEvent;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageChangedEvent;
import com.prisario.gallery.module.event.ImageSelectEvent;
import com.prisario.gallery.module.event.PositionEvent;
import com.prisario.gallery.module.event.ReloadEvent;
import com.prisario.gallery.module.event.ResumeEvent;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

import java.util.ArrayList;
import java.util.List;

public final class PrivateMenuPopup extends BaseAlbumPage implements SelectionListener2 {
    /**
     * Set as the recycler's empty view only after a load, either by onDataLoaded or by
     * ScrollToTopTask.
     */
    View emptyView;
    /**
     * Package-private, like the grid manager and adapter, because ScrollToTopTask,
     * PrivateSpanSizeLookup and the action callbacks reach into them.
     */
    GalleryRecyclerView recyclerView;
    // scroll the list once after the next load
    boolean pendingScroll = true;
    GridLayoutManager gridLayoutManager;
    ImageListAdapter adapter;
    /**
     * One list reused across loads: it is cleared, refilled and passed to the adapter again each
     * time.
     */
    private List items = new ArrayList();
    private TextView selectAllButton;
    private TextView selectCountView;


    public PrivateMenuPopup(BaseActivity activity) {
        super(activity);
        // The overflow menu shares its layout with PasswordSetupPopup; here collage is made
        // visible and forget password is hidden.
        this.popupView = this.activity.getLayoutInflater().inflate(R.layout.popup_privacy_menu, null);
        this.popupView.findViewById(R.id.popup_editor).setOnClickListener(this);
        this.popupView.findViewById(R.id.popup_collage).setVisibility(View.VISIBLE);
        this.popupView.findViewById(R.id.popup_collage).setOnClickListener(this);
        this.popupView.findViewById(R.id.popup_play_slide).setOnClickListener(this);
        this.popupView.findViewById(R.id.change_password).setOnClickListener(this);
        this.popupView.findViewById(R.id.change_encrypted).setOnClickListener(this);
        this.popupView.findViewById(R.id.forget_password).setVisibility(View.GONE);
        this.popupView.findViewById(R.id.popup_setting).setOnClickListener(this);
        TextView viewSizeView = (TextView) this.popupView.findViewById(R.id.popup_view_size);
        TextView viewSortView = (TextView) this.popupView.findViewById(R.id.popup_view_sort);
        viewSizeView.setOnClickListener(this);
        viewSortView.setOnClickListener(this);
        // Size and sort both carry a right-side icon; each opens a further menu, ViewSizeMenu or
        // PrivacySortMenu.
        viewSizeView.setCompoundDrawables(null, null, UiUtils.getRightMenuIcon(this.activity), null);
        viewSortView.setCompoundDrawables(null, null, UiUtils.getRightMenuIcon(this.activity), null);

        // Title bar for selection mode, holding back, select all and the selected count.
        this.operationView = this.activity.getLayoutInflater().inflate(R.layout.layout_title_operation, null);
        this.operationView.findViewById(R.id.select_back).setOnClickListener(this);
        this.selectAllButton = (TextView) this.operationView.findViewById(R.id.select_all);
        this.selectAllButton.setOnClickListener(this);
        this.selectCountView = (TextView) this.operationView.findViewById(R.id.select_count);

        this.pageView = this.activity.getLayoutInflater().inflate(R.layout.layout_recyclerview, null);
        this.recyclerView = (GalleryRecyclerView) this.pageView.findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new SpacingDecoration(2));
        recyclerView.setVisibility(View.GONE);

        this.emptyView = this.pageView.findViewById(R.id.empty_view);
        TextView emptyMsgView = (TextView) this.emptyView.findViewById(R.id.empty_message);
        TextView emptyMsgInfoView = (TextView) this.emptyView.findViewById(R.id.empty_message_info);
        emptyMsgView.setText(this.activity.getString(R.string.private_no_items));
        emptyMsgInfoView.setText(this.activity.getString(R.string.private_no_items_info));

        this.bottomView = this.activity.getLayoutInflater().inflate(R.layout.layout_bottom_image_operation, null);
        // The private action is hidden, leaving make public, set as, share and delete.
        this.bottomView.findViewById(R.id.bottom_menu_private).setVisibility(View.GONE);
        this.bottomView.findViewById(R.id.bottom_menu_public).setOnClickListener(this);
        this.bottomView.findViewById(R.id.bottom_menu_setas).setOnClickListener(this);
        this.bottomView.findViewById(R.id.bottom_menu_share).setOnClickListener(this);
        this.bottomView.findViewById(R.id.bottom_menu_delete).setOnClickListener(this);
        this.bottomView.findViewById(R.id.bottom_menu_more).setVisibility(View.GONE);

        // The column count comes from the saved view size; events change it later without
        // rebuilding the page.
        this.gridLayoutManager = new GridLayoutManager(this.activity, UiUtils.getSpanCount(this.activity, SettingsPrefs.getInstance().getViewSize()));
        recyclerView.setLayoutManager(this.gridLayoutManager);

        // The lookup reads adapter and gridLayoutManager only when layout asks for span sizes, so
        // registering it before the adapter is created works.
        gridLayoutManager.setSpanSizeLookup(new PrivateSpanSizeLookup(this));
        if (this.adapter == null) {
            adapter = new ImageListAdapter(this.activity, null);
            recyclerView.setAdapter(adapter);
            // The page itself is the selection listener, receiving onSelectModeChanged,
            // onSelectedCountChanged and onSelectionUpdated.
            adapter.getSelection().setListener(this);
        }
        // Added after the adapter exists because the header decoration is constructed around it.
        recyclerView.addItemDecoration(new SectionHeaderDecoration(this.activity, this.adapter));
    }

    @Override
    public final void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public final void attach(ViewGroup viewGroup) {
        super.attach(viewGroup);
        EventBus.getInstance().register(this);
    }

    /**
     * When pendingScroll is set, the scroll and the empty-view hookup are deferred to
     * ScrollToTopTask, which is posted so it runs after this call returns; otherwise the empty
     * view is set right away.
     */
    @Override
    protected final void onDataLoaded(Object obj) {
        this.items.clear();
        this.items.addAll((List) obj);
        this.adapter.setImageGroups(this.items);
        if (pendingScroll) {
            this.recyclerView.post(new ScrollToTopTask(this));
        } else {
            recyclerView.setEmptyView(emptyView);
        }
    }

    @Override
    protected final Object loadData() {
        return MediaLoader.scanImages();
    }

    /**
     * Called on entering or leaving selection mode. It passes the flag to MainActivity.switchPage
     * and resets the bar to zero selected, the "select all" label and an enabled set-as button.
     */
    @Override
    public final void onSelectModeChanged(boolean isSelectionMode) {
        ((MainActivity) this.activity).switchPage(isSelectionMode);
        this.selectCountView.setText(this.activity.getString(R.string.share_selected_count, 0));
        this.selectAllButton.setText(this.activity.getString(R.string.select_all));
        this.selectAllButton.setSelected(false);
        this.bottomView.findViewById(R.id.bottom_menu_setas).setClickable(true);
        this.bottomView.findViewById(R.id.bottom_menu_setas).setAlpha(1.0f);
    }

    /**
     * Back first leaves selection mode; outside selection mode it returns false so the caller
     * handles back.
     */
    @Override
    public final boolean onBackPressed() {
        if (!adapter.getSelection().isSelectMode()) {
            return false;
        }
        this.adapter.cancelSelection();
        return true;
    }

    /**
     * The toggle reads "deselect" and is marked selected only when every item is picked, e.g. 12
     * of 12. Set as stays enabled for at most one selected item, and only if
     * MediaLoader.hasUnfinished reports nothing for the selection. Two selected items dim it to
     * 0.3 and make it unclickable.
     */
    @Override
    public final void onSelectedCountChanged(int selectionCount) {
        this.selectCountView.setText(this.activity.getString(R.string.share_selected_count, selectionCount));
        boolean isAllSelected = selectionCount == this.adapter.getTotalCount();
        this.selectAllButton.setText(isAllSelected ? this.activity.getString(R.string.deselect) : this.activity.getString(R.string.select_all));
        this.selectAllButton.setSelected(isAllSelected);
        if (selectionCount <= 1 && !MediaLoader.hasUnfinished(this.adapter.getSelection().getSelected())) {
            this.bottomView.findViewById(R.id.bottom_menu_setas).setClickable(true);
            this.bottomView.findViewById(R.id.bottom_menu_setas).setAlpha(1.0f);
        } else {
            this.bottomView.findViewById(R.id.bottom_menu_setas).setClickable(false);
            this.bottomView.findViewById(R.id.bottom_menu_setas).setAlpha(0.3f);
        }
    }

    @Override
    public final void onSelectionUpdated() {
        this.adapter.notifySelectionChanged();
    }

    /**
     * Two switches run in turn. The first covers bottom-bar and selection-bar actions and returns
     * from each; any id it doesn't finish falls through to the second, which handles the overflow
     * menu. select_back outside selection mode matches nothing in the second switch, so it does
     * nothing.
     */
    @Override
    public final void onClick(View view) {
        List selectedImages;
        switch (view.getId()) {
            case R.id.bottom_menu_delete:
                // Each bottom action copies the selection into a new list first; an empty
                // selection only shows a toast.
                selectedImages = new ArrayList(this.adapter.getSelection().getSelected());
                if (selectedImages.isEmpty()) {
                    ToastUtil.showToast(this.activity, R.string.selected_picture);
                    return;
                } else {
                    // DeleteActionCallback cancels the selection when ImageActions runs it;
                    // PublicActionCallback does the same after unhiding.
                    ImageActions.deleteImages(this.activity, selectedImages, new DeleteActionCallback(this));
                    return;
                }
            case R.id.bottom_menu_public:
                List<ImageEntity> selectedImages2 = new ArrayList(this.adapter.getSelection().getSelected());
                if (selectedImages2.isEmpty()) {
                    ToastUtil.showToast(this.activity, R.string.selected_picture);
                    return;
                } else {
                    ImageActions.unhideImages(this.activity, selectedImages2, new PublicActionCallback(this));
                    return;
                }
            case R.id.bottom_menu_setas:
                ArrayList selectedImages3 = new ArrayList(this.adapter.getSelection().getSelected());
                if (selectedImages3.isEmpty()) {
                    ToastUtil.showToast(this.activity, R.string.selected_picture);
                    return;
                } else {
                    // Only the first selected image is used; onSelectedCountChanged keeps this
                    // button enabled only while at most one item is selected.
                    ImageActions.setAsPicture(this.activity, (ImageEntity) selectedImages3.get(0));
                    // Here the selection is cancelled straight away rather than through a
                    // callback.
                    adapter.cancelSelection();
                    return;
                }
            case R.id.bottom_menu_share:
                List selectedImages4 = new ArrayList(this.adapter.getSelection().getSelected());
                if (selectedImages4.isEmpty()) {
                    ToastUtil.showToast(this.activity, R.string.selected_picture);
                    return;
                } else {
                    // Passes the full image list and the live selection object, not the copy
                    // checked above.
                    ShareActivity.start(this.activity, adapter.getAllImages(), adapter.getSelection());
                    return;
                }
            case R.id.select_all:
                // Passes the opposite of the button's selected state, which onSelectedCountChanged
                // keeps equal to whether every item is selected.
                this.adapter.setSelectionMode(!view.isSelected());
                return;
            case R.id.select_back:
                if (this.adapter.getSelection().isSelectMode()) {
                    adapter.cancelSelection();
                    return;
                }
            default:
        }
        switch (view.getId()) {
            case R.id.change_encrypted:
                this.popupHost.dismiss();
                ((MainActivity) this.activity).setContentPage(new PasswordSetupPopup(this.activity, 1));
                return;
            case R.id.change_password:
                this.popupHost.dismiss();
                ((MainActivity) this.activity).setContentPage(new PrivacyLockPopup(this.activity, 1));
                return;
            case R.id.popup_collage:
                this.popupHost.dismiss();
                // Menu entries that need images check the adapter's full list and show a toast
                // when it is empty.
                if (this.adapter.getAllImages().size() == 0) {
                    ToastUtil.showToast(this.activity, R.string.not_play_edit);
                    return;
                } else {
                    // Opens the collage screen with an empty list rather than the selection.
                    ImageActions.openPuzzle(this.activity, new ArrayList());
                    return;
                }
            case R.id.popup_editor:
                this.popupHost.dismiss();
                if (this.adapter.getAllImages().size() == 0) {
                    ToastUtil.showToast(this.activity, R.string.not_play_edit);
                    return;
                } else {
                    // The editor entry enters selection with every item already selected.
                    this.adapter.selectAll();
                    return;
                }
            case R.id.popup_play_slide:
                this.popupHost.dismiss();
                if (this.adapter.getAllImages().size() == 0) {
                    ToastUtil.showToast(this.activity, R.string.not_play_slide);
                    return;
                } else {
                    PhotoPreviewActivity.startFromGroup(this.activity, this.adapter.getAllImages(), null);
                    return;
                }
            case R.id.popup_setting:
                this.popupHost.dismiss();
                SettingActivity.start(this.activity);
                return;
            case R.id.popup_view_size:
                this.popupHost.dismiss();
                // Both menus anchor on the popup host's anchorView, which is read after the host
                // is dismissed.
                new ViewSizeMenu(this.activity).show(this.popupHost.anchorView);
                return;
            case R.id.popup_view_sort:
                this.popupHost.dismiss();
                new PrivacySortMenu(this.activity).show(this.popupHost.anchorView);
                return;
            default:
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public final void onConfigChange(ConfigChangeEvent configChangeEvent) {
        this.gridLayoutManager.setSpanCount(UiUtils.getSpanCount(this.activity, SettingsPrefs.getInstance().getViewSize()));
        if (this.popupHost != null) {
            this.popupHost.dismiss();
        }
    }

    /**
     * These three reload without touching pendingScroll, so only the first load and a ResumeEvent
     * trigger the scroll.
     */
    @org.greenrobot.eventbus.Subscribe
    public final void onDataChange(ImageSelectEvent imageSelectEvent) {
        requestLoad();
    }

    @org.greenrobot.eventbus.Subscribe
    public final void onDataChange(ImageChangedEvent imageChangedEvent) {
        requestLoad();
    }

    @org.greenrobot.eventbus.Subscribe
    public final void onPrivacySortChange(ReloadEvent reloadEvent) {
        requestLoad();
    }

    @org.greenrobot.eventbus.Subscribe
    public final void onSlideModeChange(ResumeEvent resumeEvent) {
        // Sets pendingScroll so that the reload triggered here scrolls once more.
        this.pendingScroll = true;
        requestLoad();
    }

    @org.greenrobot.eventbus.Subscribe
    public final void onViewSizeChange(PositionEvent positionEvent) {
        // Takes the size from the event's index rather than from SettingsPrefs, then tells the
        // adapter its groups changed.
        this.gridLayoutManager.setSpanCount(UiUtils.getSpanCount(this.activity, positionEvent.index));
        adapter.notifyGroupsChanged();
    }

}
