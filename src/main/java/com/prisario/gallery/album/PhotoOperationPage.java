/*
 * Runs the main photo grid with multi-selection: it builds a popup menu, a selection title bar,
 * the grid and a bottom action bar, and routes all their clicks through onClick. The adapter's
 * selection reports back through the SelectionListener2 methods, which update the count label and
 * select-all toggle and switch the host activity's page mode. Bottom actions copy the current
 * selection and pass it to ImageActions with a callback that cancels the selection. Event handlers
 * reload the filtered image groups, and reloadRequired decides whether a finished load ends with a
 * scroll via PhotoOperationScroller.
 */
package com.prisario.gallery.album;

import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.actions.UiUtils;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.adapter.ImageListAdapter;
import com.prisario.gallery.ads.SelectionListener2;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.dialog.SelectedMoreMenu;
import com.prisario.gallery.dialog.SlideModeMenu;
import com.prisario.gallery.dialog.ViewSizeMenu;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.module.event.ConfigChangeEvent;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.HideEvent;
import com.prisario.gallery.module.event.ImageChangedEvent;
import com.prisario.gallery.module.event.ImageSelectEvent;
import com.prisario.gallery.module.event.PasswordSetEvent;
import com.prisario.gallery.module.event.PositionEvent;
import com.prisario.gallery.module.event.ResumeEvent;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.prisario.gallery.view.refreshview.RefreshLayout;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

import java.util.ArrayList;
import java.util.List;

public final class PhotoOperationPage extends BaseAlbumPage implements SelectionListener2 {

    GalleryRecyclerView recyclerView;
    ImageListAdapter adapter;
    private SelectedMoreMenu morePopup;
    private TextView selectCountView;
    private TextView selectAllView;
    private ImageView backButton;
    GridLayoutManager layoutManager;
    private RefreshLayout refreshLayout;
    View emptyView;
    /**
     * Reused across loads: onDataLoaded clears and refills it, and the same instance is handed to
     * the adapter each time.
     */
    private List items = new ArrayList();
    /**
     * Taken from the selection on each count change; the favorite item in the more menu passes its
     * inverse to setCollection.
     */
    private boolean favoriteSelected;
    /**
     * True until the first posted scroll runs; hide and resume events set it again so their reload
     * scrolls, while selection and image-change events reload in place.
     */
    boolean reloadRequired = true;

    public PhotoOperationPage(BaseActivity activity) {
        super(activity);
        // Popup menu rows all send clicks to onClick; the view-mode and view-size rows also get
        // the right-side menu icon.
        popupView = this.activity.getLayoutInflater().inflate(R.layout.popup_picture_menu, null);
        popupView.findViewById(R.id.popup_editor).setOnClickListener(this);
        popupView.findViewById(R.id.popup_collage).setOnClickListener(this);
        popupView.findViewById(R.id.popup_collage).setVisibility(View.VISIBLE);
        TextView viewSize = (TextView) popupView.findViewById(R.id.popup_view_size);
        popupView.findViewById(R.id.popup_play_slide).setOnClickListener(this);
        popupView.findViewById(R.id.popup_setting).setOnClickListener(this);
        TextView viewMode = (TextView) popupView.findViewById(R.id.popup_view_mode);
        viewMode.setOnClickListener(this);
        viewMode.setCompoundDrawables(null, null, UiUtils.getRightMenuIcon(this.activity), null);
        viewSize.setOnClickListener(this);
        viewSize.setCompoundDrawables(null, null, UiUtils.getRightMenuIcon(this.activity), null);

        // Title bar used during selection: back cancels the selection, select-all toggles, and
        // onSelectedCountChanged keeps the count label current.
        operationView = this.activity.getLayoutInflater().inflate(R.layout.layout_title_operation, null);
        backButton = (ImageView) operationView.findViewById(R.id.select_back);
        backButton.setOnClickListener(this);
        selectAllView = (TextView) operationView.findViewById(R.id.select_all);
        selectAllView.setOnClickListener(this);
        selectCountView = (TextView) operationView.findViewById(R.id.select_count);

        pageView = this.activity.getLayoutInflater().inflate(R.layout.layout_picture_page_item, null);
        recyclerView = (GalleryRecyclerView) pageView.findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new SpacingDecoration(2));
        recyclerView.setVisibility(View.GONE);
        emptyView = pageView.findViewById(R.id.empty_view);
        TextView emptyMessage = (TextView) emptyView.findViewById(R.id.empty_message);
        TextView emptyMessageInfo = (TextView) emptyView.findViewById(R.id.empty_message_info);
        emptyMessage.setText(this.activity.getString(R.string.location_album_no_item));
        emptyMessageInfo.setText(this.activity.getString(R.string.location_album_no_item_info));
        refreshLayout = (RefreshLayout) pageView.findViewById(R.id.photo_refresh_view);
        refreshLayout.setRecyclerView(recyclerView);

        // Bottom action bar; the public and set-as buttons are hidden on this page, and the other
        // four reach the selection-dependent branch of onClick.
        bottomView = this.activity.getLayoutInflater().inflate(R.layout.layout_bottom_image_operation, null);
        bottomView.findViewById(R.id.bottom_menu_private).setOnClickListener(this);
        bottomView.findViewById(R.id.bottom_menu_public).setVisibility(View.GONE);
        bottomView.findViewById(R.id.bottom_menu_setas).setVisibility(View.GONE);
        bottomView.findViewById(R.id.bottom_menu_share).setOnClickListener(this);
        bottomView.findViewById(R.id.bottom_menu_delete).setOnClickListener(this);
        bottomView.findViewById(R.id.bottom_menu_more).setOnClickListener(this);

        // Columns come from the saved view size; PhotoOperationSpanLookup reads this manager's
        // span count, so headers stay full width after onConfigChange or onViewSizeChange changes
        // it.
        layoutManager = new GridLayoutManager(this.activity, UiUtils.getSpanCount(this.activity, SettingsPrefs.getInstance().getViewSize()));
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new PhotoOperationSpanLookup(this));
        if (adapter == null) {
            adapter = new ImageListAdapter(this.activity, null);
            recyclerView.setAdapter(adapter);
            // Makes this page the selection's listener, so the selection can call
            // onSelectModeChanged, onSelectedCountChanged and onSelectionUpdated here.
            adapter.getSelection().setListener(this);
        }
        recyclerView.addItemDecoration(new SectionHeaderDecoration(this.activity, adapter));

    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public void attach(ViewGroup parent) {
        super.attach(parent);
        // Registered after super.attach and unregistered in detach before super.detach, so event
        // handlers run only while the page is attached.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDataLoaded(Object data) {
        items.clear();
        items.addAll((List) data);
        adapter.setImageGroups(items);
        // The first load and loads flagged by hide or resume events post the scroll so it runs
        // after the adapter holds its new groups; other loads just install the empty view and keep
        // the position.
        if (reloadRequired) {
            recyclerView.post(new PhotoOperationScroller(this));
        } else {
            recyclerView.setEmptyView(emptyView);
        }
        // Called after setImageGroups so both adapter counts describe the data just loaded.
        refreshLayout.setPhotoVideoSize(adapter.getMarkedCount(), adapter.getUnmarkedCount());
    }

    @Override
    protected Object loadData() {
        return DBManager.getInstance().queryFilteredImageGroups();
    }

    /**
     * Assumes the host is a MainActivity; the cast fails for any other activity. Entering or
     * leaving selection mode resets the count label to 0 and the toggle to its unselected
     * select-all state.
     */
    @Override
    public void onSelectModeChanged(boolean selectionMode) {
        ((MainActivity) activity).switchPage(selectionMode);
        selectCountView.setText(activity.getString(R.string.share_selected_count, 0));
        selectAllView.setText(activity.getString(R.string.select_all));
        selectAllView.setSelected(false);
    }

    @Override
    public void onSelectedCountChanged(int newSelectedCount) {
        selectCountView.setText(activity.getString(R.string.share_selected_count, newSelectedCount));
        // The toggle flips to deselect only when the selected count equals the adapter total: 12
        // of 12 shows deselect and marks the view selected, while 11 of 12 shows select all.
        boolean selectAll = newSelectedCount == adapter.getTotalCount();
        selectAllView.setText(activity.getString(selectAll ? R.string.deselect : R.string.select_all));
        selectAllView.setSelected(selectAll);
        favoriteSelected = adapter.getSelection().isAllEncrypted();
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves selection mode and consumes the press; only outside selection mode
        // does it return false to the caller.
        if (adapter.getSelection().isSelectMode()) {
            adapter.cancelSelection();
            return true;
        }
        return false;
    }

    @Override
    public void onSelectionUpdated() {
        adapter.notifySelectionChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_back: {
                if (adapter.getSelection().isSelectMode()) {
                    adapter.cancelSelection();
                }
                break;
            }
            case R.id.select_all: {
                // The view's selected state mirrors whether everything is selected, as set in
                // onSelectedCountChanged, so a click with all selected passes false and any other
                // click passes true.
                adapter.setSelectionMode(!v.isSelected());
                break;
            }
            case R.id.popup_view_size: {
                // Each popup row dismisses the popup host before acting; the view-size and
                // view-mode menus open at its anchor view.
                popupHost.dismiss();
                new ViewSizeMenu(activity).show(popupHost.anchorView);
                break;
            }
            case R.id.popup_play_slide: {
                popupHost.dismiss();
                // The slide show, collage and editor rows each stop with a toast when the adapter
                // has no images; the slide show receives the full image list.
                if (adapter.getAllImages().size() == 0) {
                    ToastUtil.showToast(activity, R.string.not_play_slide);
                    return;
                }
                PhotoPreviewActivity.startFromGroup(activity, adapter.getAllImages(), null);
                break;
            }
            case R.id.popup_view_mode: {
                popupHost.dismiss();
                new SlideModeMenu(activity).show(popupHost.anchorView);
                break;
            }
            case R.id.popup_collage: {
                popupHost.dismiss();
                if (adapter.getAllImages().size() == 0) {
                    ToastUtil.showToast(activity, R.string.not_play_edit);
                    return;
                }
                ImageActions.openPuzzle(activity, new ArrayList<ImageEntity>());
                break;
            }
            case R.id.popup_editor: {
                popupHost.dismiss();
                if (adapter.getAllImages().size() == 0) {
                    ToastUtil.showToast(activity, R.string.not_play_edit);
                    return;
                }
                adapter.selectAll();
                break;
            }
            case R.id.popup_setting: {
                popupHost.dismiss();
                SettingActivity.start(activity);
                break;
            }
            default: {
                // Every remaining id needs a selection: it is copied into a new list for the
                // actions, and an empty selection only shows a toast.
                List<ImageEntity> selectedItems = new ArrayList<>(adapter.getSelection().getSelected());
                if (selectedItems.isEmpty()) {
                    ToastUtil.showToast(activity, R.string.selected_picture);
                    return;
                }
                switch (v.getId()) {
                    case R.id.bottom_menu_private: {
                        // PrivateDoneCallback and DeleteDoneCallback cancel the selection when the
                        // image action executes them.
                        ImageActions.hideImages(activity, selectedItems, new PrivateDoneCallback(this));
                        break;
                    }
                    case R.id.bottom_menu_share: {
                        // Share passes the full image list and the selection object itself instead
                        // of the copied list.
                        ShareActivity.start(activity, adapter.getAllImages(), adapter.getSelection());
                        break;
                    }
                    case R.id.bottom_menu_delete: {
                        ImageActions.deleteImages(activity, selectedItems, new DeleteDoneCallback(this));
                        break;
                    }
                    case R.id.bottom_menu_more: {
                        // A new menu is built from the current copy on each tap and kept in
                        // morePopup, so its item ids, handled in the inner default branch below,
                        // can dismiss it.
                        morePopup = new SelectedMoreMenu(activity, this, selectedItems);
                        morePopup.show(v);
                        break;
                    }
                    default: {
                        // Items of the "more" popup menu
                        if (morePopup != null) {
                            morePopup.dismiss();
                        }
                        // The check above made the selection non-empty, so get(0) for set-as has
                        // an element; each more-menu action cancels the selection afterwards.
                        List<ImageEntity> moreItems = new ArrayList<>(adapter.getSelection().getSelected());
                        switch (v.getId()) {
                            case R.id.select_more_set_as: {
                                ImageActions.setAsPicture(activity, moreItems.get(0));
                                adapter.cancelSelection();
                                break;
                            }
                            case R.id.select_more_add_to: {
                                MoveActivity.start(activity, new ArrayList<>(adapter.getSelection().getSelected()));
                                adapter.cancelSelection();
                                break;
                            }
                            case R.id.select_more_collage: {
                                ImageActions.openPuzzle(activity, moreItems);
                                adapter.cancelSelection();
                                break;
                            }
                            case R.id.select_more_favorite: {
                                ImageActions.setCollection(activity, moreItems, !favoriteSelected);
                                adapter.cancelSelection();
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }

        }
    }

    @Subscribe
    public void onConfigChange(ConfigChangeEvent event) {
        // Recomputes the columns from the saved setting and closes both popups; each is checked
        // for null first.
        layoutManager.setSpanCount(UiUtils.getSpanCount(activity, SettingsPrefs.getInstance().getViewSize()));
        if (morePopup != null) {
            morePopup.dismiss();
        }
        if (popupHost != null) {
            popupHost.dismiss();
        }
    }

    @Subscribe
    public void onDataChange(ImageSelectEvent event) {
        requestLoad();
    }

    @Subscribe
    public void onDataChange(HideEvent event) {
        reloadRequired = true;
        requestLoad();
    }

    @Subscribe
    public void onDataChange(ImageChangedEvent event) {
        // Image changes reload without setting reloadRequired, so the finished load keeps the
        // scroll position.
        requestLoad();
    }

    @Subscribe
    public void onPasswordAndAnswerSet(PasswordSetEvent event) {
        // Hides the current selection when a password event arrives; with nothing selected the
        // event is ignored.
        List<ImageEntity> selectedItems = new ArrayList<>(adapter.getSelection().getSelected());
        if (selectedItems.isEmpty()) {
            return;
        }
        ImageActions.hideImages(activity, selectedItems, new PasswordDoneCallback(this));
    }

    @Subscribe
    public void onSlideModeChange(ResumeEvent event) {
        reloadRequired = true;
        requestLoad();
    }

    @Subscribe
    public void onViewSizeChange(PositionEvent event) {
        // Uses the size index carried by the event rather than the saved setting, then tells the
        // adapter its groups changed.
        layoutManager.setSpanCount(UiUtils.getSpanCount(activity, event.index));
        adapter.notifyGroupsChanged();
    }
}
