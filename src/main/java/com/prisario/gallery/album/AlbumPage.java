/*
 * Runs the main album list with a selection mode. The page owns a popup menu, a selection title
 * bar (back, select all, count) and a bottom action bar, all routed to onClick. Data loads through
 * BaseAlbumPage off the UI thread: database albums are merged with non-empty summary groups,
 * sorted and saved, then fed to the adapter. GroupSelector holds the selection and calls
 * onSelectionModeChanged and onSelectedCountChanged, which switch the host page and enable or dim
 * the bottom actions. Rename, delete and hide end by leaving selection mode through the small
 * callback classes.
 */
package com.prisario.gallery.album;

import android.app.Dialog;
import android.graphics.LightingColorFilter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.adapter.AlbumListAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.dialog.EditTextDialog;
import com.prisario.gallery.dialog.AlbumSortPopup;
import com.prisario.gallery.dialog.AlbumViewAsPopup;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.ads.GroupSelector;
import com.prisario.gallery.ads.MediaLoader;
import com.prisario.gallery.ads.SelectionListener;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.module.event.ConfigChangeEvent;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageChangedEvent;
import com.prisario.gallery.module.event.ImageSelectEvent;
import com.prisario.gallery.module.event.PasswordSetEvent;
import com.prisario.gallery.module.event.SortTypeChangeEvent;
import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.actions.UiUtils;
import com.prisario.gallery.view.recyclerview.DragSwipeCallback;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AlbumPage extends BaseAlbumPage implements SelectionListener {
    private ImageView selectBackView;
    private TextView selectAllView;
    private TextView selectCountView;
    /**
     * Single holder of selection state, shared by the adapter, the title bar handlers and the
     * bottom actions.
     */
    private GroupSelector selectionManager;
    private AlbumListAdapter adapter;
    private GalleryRecyclerView recyclerView;
    /**
     * Kept as a field because refreshLayout turns off long-press drag on it after each relayout.
     */
    private DragSwipeCallback dragCallback;
    private ItemTouchHelper itemTouchHelper;

    public AlbumPage(BaseActivity activity) {
        super(activity);
        // Every popup item routes to onClick. The host popup is stored later by getPopupView,
        // which must happen before these items are clicked, because onClick uses popupHost.
        popupView = activity.getLayoutInflater().inflate(R.layout.popup_album_menu, null);
        popupView.findViewById(R.id.popup_editor).setOnClickListener(this);
        popupView.findViewById(R.id.popup_collage).setVisibility(View.VISIBLE);
        popupView.findViewById(R.id.popup_collage).setOnClickListener(this);
        popupView.findViewById(R.id.popup_create_album).setOnClickListener(this);
        popupView.findViewById(R.id.popup_setting).setOnClickListener(this);
        popupView.findViewById(R.id.popup_play_slide).setOnClickListener(this);
        TextView viewAs = popupView.findViewById(R.id.popup_view_as);
        TextView viewBy = popupView.findViewById(R.id.popup_view_sort);
        viewAs.setOnClickListener(this);
        viewBy.setOnClickListener(this);
        // Both entries get the right-side menu icon; they open AlbumViewAsPopup and
        // AlbumSortPopup.
        viewAs.setCompoundDrawables(null, null, UiUtils.getRightMenuIcon(activity), null);

        viewBy.setCompoundDrawables(null, null, UiUtils.getRightMenuIcon(activity), null);
        operationView = activity.getLayoutInflater().inflate(R.layout.layout_title_operation, null);
        selectBackView = operationView.findViewById(R.id.select_back);
        selectAllView = operationView.findViewById(R.id.select_all);
        selectCountView = operationView.findViewById(R.id.select_count);
        selectAllView.setOnClickListener(this);
        selectBackView.setOnClickListener(this);
        pageView = activity.getLayoutInflater().inflate(R.layout.layout_album_page_item, null);
        recyclerView = pageView.findViewById(R.id.recyclerview);

        // The drag callback must exist before refreshLayout runs further down, because
        // refreshLayout calls disableLongPressDrag on it.
        dragCallback = new DragSwipeCallback();
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        //未选择时画面+号
        ImageView newAlbum = pageView.findViewById(R.id.new_album_button);
        // Tints the plus button by multiplying its colours with the theme colour.
        newAlbum.setColorFilter(new LightingColorFilter(activity.getResources().getColor(R.color.activity_theme), 1));
        newAlbum.setOnClickListener(this);
        View emptyView = pageView.findViewById(R.id.empty_view);
        TextView tvEmpty = emptyView.findViewById(R.id.empty_message);
        TextView tvInfo = emptyView.findViewById(R.id.empty_message_info);
        tvEmpty.setText(activity.getString(R.string.image_no_items));
        tvInfo.setText(activity.getString(R.string.image_no_items_info));
        recyclerView.setEmptyView(emptyView);
        //底部操作菜单栏
        bottomView = activity.getLayoutInflater().inflate(R.layout.layout_bottom_album_operation, null);
        bottomView.findViewById(R.id.bottom_menu_private).setOnClickListener(this);
        bottomView.findViewById(R.id.bottom_menu_delete).setOnClickListener(this);
        bottomView.findViewById(R.id.bottom_menu_rename).setOnClickListener(this);
        bottomView.findViewById(R.id.bottom_menu_details).setOnClickListener(this);
        // Created before the adapter, which receives it in its constructor.
        selectionManager = new GroupSelector();
        recyclerView.setHasFixedSize(false);
        int dp2 = DensityUtil.dp2px(activity, 2.0F);
        recyclerView.setPadding(dp2, dp2, dp2, dp2);
        refreshLayout();

        // Passes the touch helper and the recycler view to the adapter, whereas the browse page
        // passes null for both.
        adapter = new AlbumListAdapter(activity, itemTouchHelper, recyclerView, selectionManager);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        // The listener is attached last, because its callbacks touch the adapter and views created
        // above.
        selectionManager.setListener(this);
    }

    /**
     * model 1 renames a group, and any other value creates an album (see AlbumNameCallback). If
     * show throws, the error is printed and no dialog appears.
     */
    private void showNameDialog(GroupEntity group, int model) {
        EditTextDialog showDialog = new EditTextDialog(activity, model, new AlbumNameCallback(this, model, group));
        try {
            showDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true selects every listed group except the special ones, and false clears the selection;
     * selection mode is switched on first either way. The select-all button passes the inverse of
     * its selected state, so tapping it when everything is selected clears the selection.
     */
    private void setSelectMode(boolean isSelectAll) {
        if (!selectionManager.isSelectionMode()) {
            selectionManager.setSelectionMode(true);
        }
        if (!isSelectAll) {
            selectionManager.clearSelection();
        } else {
            // Works on a copy, so removing the special groups leaves the adapter's list untouched.
            List<GroupEntity> groupEntityList = new ArrayList<>();
            groupEntityList.addAll(adapter.getAllGroups());
            Iterator<GroupEntity> iterator = groupEntityList.iterator();
            while (iterator.hasNext()) {
                GroupEntity temp = iterator.next();
                // 特殊分组不参与全选
                if (temp.getId() == 4
                        || temp.getId() == 1
                        || temp.getId() == 6) {
                    // Ids 1 and 4 are the favourites and address groups built in loadData.
                    // Example: groups with ids 0, 1, 3 and 5 give a selection of 0, 3 and 5.
                    iterator.remove();
                }
            }
            selectionManager.replaceSelection(groupEntityList);
        }
        // Redraws every row so the check marks match the new selection.
        adapter.notifyDataSetChanged();
    }

    /**
     * Always a vertical list. Long-press drag is turned off again each time, since this runs on
     * every ConfigChangeEvent as well as in the constructor.
     */
    private void refreshLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        dragCallback.disableLongPressDrag();
    }

    /**
     * Package-private so AlbumNameCallback and the Task callbacks can end selection after their
     * action.
     */
    final void exitSelectMode() {
        selectionManager.setSelectionMode(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public final void attach(ViewGroup parent) {
        // Registers before super.attach triggers the first load, so later changes also reload.
        EventBus.getInstance().register(this);
        super.attach(parent);
    }

    @Override
    protected final void onDataLoaded(Object data) {
        adapter.setGroups((List) data);
    }

    @Override
    protected final Object loadData() {
        // Runs on a pool thread. Unlike the browse page, it keeps the video group and stores the
        // sorted list with saveAlbums before returning it, so the saved order matches what the
        // adapter shows.
        List<GroupEntity> groupArrayList = DBManager.getInstance().queryAlbums();
        GroupEntity screenshotGroup = new GroupEntity(5, activity.getString(R.string.screenshot), activity.getString(R.string.screenshot));
        GroupEntity fastAccessGroup = new GroupEntity(1, activity.getString(R.string.my_favorite), activity.getString(R.string.my_favorite));
        GroupEntity videoGroup = new GroupEntity(2, activity.getString(R.string.video), activity.getString(R.string.video));
        GroupEntity collageGroup = new GroupEntity(3, activity.getString(R.string.collages), activity.getString(R.string.collages));
        GroupEntity addressGroup = new GroupEntity(4, activity.getString(R.string.address), activity.getString(R.string.address));
        // Each summary group is filled by its type number, and the counts decide which groups are
        // listed. Example: favourites 12, video 0, collages 2, address 0 and screenshots 5 add
        // three groups to the folder albums.
        DBManager.getInstance().loadGroupSummary(1, fastAccessGroup);
        DBManager.getInstance().loadGroupSummary(3, collageGroup);
        DBManager.getInstance().loadGroupSummary(2, videoGroup);
        DBManager.getInstance().loadGroupSummary(4, addressGroup);
        DBManager.getInstance().loadGroupSummary(5, screenshotGroup);
        if (fastAccessGroup.getCount() > 0) {
            groupArrayList.add(fastAccessGroup);
        }
        if (videoGroup.getCount() > 0) {
            groupArrayList.add(videoGroup);
        }
        if (collageGroup.getCount() > 0) {
            groupArrayList.add(collageGroup);
        }
        if (addressGroup.getCount() > 0) {
            groupArrayList.add(addressGroup);
        }
        if (screenshotGroup.getCount() > 0) {
            groupArrayList.add(screenshotGroup);
        }
        // Sorting runs after every group is merged, so summary groups are placed by the same rule
        // as folders.
        MediaLoader.getInstance().sortGroups(groupArrayList);

        DBManager.getInstance().saveAlbums(groupArrayList);
        return groupArrayList;
    }

    /**
     * Needs the host to be a MainActivity, or the cast throws. On both entering and leaving, it
     * resets the counter, the select-all state and both single-group actions to enabled. This
     * stops dimmed buttons left from an earlier multi-selection from carrying over.
     */
    @Override
    public final void onSelectionModeChanged(boolean isSelect) {
        ((MainActivity) activity).switchPage(isSelect);
        selectCountView.setText("0");
        selectAllView.setSelected(false);
        bottomView.findViewById(R.id.bottom_menu_details).setEnabled(true);
        bottomView.findViewById(R.id.bottom_menu_details).setAlpha(1.0f);
        bottomView.findViewById(R.id.bottom_menu_rename).setEnabled(true);
        bottomView.findViewById(R.id.bottom_menu_rename).setAlpha(1.0f);
        adapter.notifyDataSetChanged();
        // The new-album entry is hidden while selecting and shown again when selection ends.
        if (isSelect) {
            pageView.findViewById(R.id.new_album_view).setVisibility(View.GONE);
        } else {
            pageView.findViewById(R.id.new_album_view).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onSelectedCountChanged(int selectCount) {
        // Select all shows as checked only when the count equals adapter.getNormalCount().
        selectCountView.setText(activity.getString(R.string.selected_count, selectCount));
        boolean attach = selectCount == adapter.getNormalCount();
        selectAllView.setSelected(attach);
        // Details and rename act on a single group, so with two or more selected both are disabled
        // and dimmed to 30% alpha.
        if (selectCount > 1) {
            bottomView.findViewById(R.id.bottom_menu_details).setEnabled(false);
            bottomView.findViewById(R.id.bottom_menu_details).setAlpha(0.3f);
            bottomView.findViewById(R.id.bottom_menu_rename).setEnabled(false);
            bottomView.findViewById(R.id.bottom_menu_rename).setAlpha(0.3f);
        } else {
            bottomView.findViewById(R.id.bottom_menu_details).setEnabled(true);
            bottomView.findViewById(R.id.bottom_menu_details).setAlpha(1.0f);
            // With exactly one selected, rename stays off when MediaLoader.isValidGroup returns
            // true for that group. With none selected both stay enabled, and the action handler
            // then shows a toast.
            if (selectCount == 1 && MediaLoader.isValidGroup((GroupEntity) selectionManager.getSelected().get(0))) {
                bottomView.findViewById(R.id.bottom_menu_rename).setEnabled(false);
                bottomView.findViewById(R.id.bottom_menu_rename).setAlpha(0.3f);
            } else {
                bottomView.findViewById(R.id.bottom_menu_rename).setEnabled(true);
                bottomView.findViewById(R.id.bottom_menu_rename).setAlpha(1.0f);
            }
        }
    }

    /**
     * Returns true when it used the back press to leave selection mode; false lets the host handle
     * it.
     */
    @Override
    public final boolean onBackPressed() {
        if (selectionManager.isSelectionMode()) {
            exitSelectMode();
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(View view) {
        // Top-level cases cover the plus button, the popup items and the title bar. The default
        // branch handles the bottom-bar actions, which all need a selection.
        switch (view.getId()) {
            case R.id.new_album_button:
                // Create, edit and collage need at least one listed group, or a toast is shown.
                // Mode 2 opens the name dialog for a new album.
                List<GroupEntity> groupEntities = adapter.getAllGroups();
                if (groupEntities.isEmpty()) {
                    ToastUtil.showToast(activity, (int) R.string.not_play_edit);
                    return;
                } else {
                    showNameDialog(null, 2);
                    return;
                }
            case R.id.popup_create_album:
                popupHost.dismiss();
                List<GroupEntity> groupEntities3 = adapter.getAllGroups();
                if (groupEntities3.isEmpty()) {
                    ToastUtil.showToast(activity, (int) R.string.not_play_edit);
                    return;
                } else {
                    showNameDialog(null, 2);
                    return;
                }
            case R.id.popup_editor:
                popupHost.dismiss();
                List<GroupEntity> groupEntities4 = adapter.getAllGroups();
                if (groupEntities4.isEmpty()) {
                    ToastUtil.showToast(activity, (int) R.string.not_play_edit);
                    return;
                } else {
                    // Enters selection mode with nothing selected yet.
                    selectionManager.setSelectionMode(true);
                    adapter.notifyDataSetChanged();
                    return;
                }
            case R.id.popup_collage:
                popupHost.dismiss();
                List<GroupEntity> groupEntities1 = adapter.getAllGroups();
                if (groupEntities1.isEmpty()) {
                    ToastUtil.showToast(activity, (int) R.string.not_play_edit);
                    return;
                } else {
                    // Starts the collage screen with an empty image list.
                    ImageActions.openPuzzle(activity, new ArrayList());
                    return;
                }
            case R.id.popup_play_slide:
                // The slideshow uses every image in the database, not just the listed groups; an
                // empty result shows a toast instead.
                List itemList = DBManager.getInstance().queryAllImages();
                popupHost.dismiss();
                if (itemList.size() == 0) {
                    ToastUtil.showToast(activity, (int) R.string.not_play_slide);
                    return;
                } else {
                    PhotoPreviewActivity.startFromGroup(activity, itemList, null);
                    return;
                }
            case R.id.popup_setting:
                popupHost.dismiss();
                SettingActivity.start(activity);
                return;
            case R.id.popup_view_as:
                popupHost.dismiss();
                // Sub-popups anchor to the same view as the menu just dismissed.
                new AlbumViewAsPopup(activity).show(popupHost.anchorView);
                return;
            case R.id.popup_view_sort:
                popupHost.dismiss();
                new AlbumSortPopup(activity).show(popupHost.anchorView);
                return;
            case R.id.select_all:
                // onSelectedCountChanged keeps this view's selected state, so it tells whether
                // everything is selected right now.
                setSelectMode(!view.isSelected());
                return;
            case R.id.select_back:
                // Ignored outside selection mode; otherwise it does the same as exitSelectMode.
                if (!selectionManager.isSelectionMode()) {
                    return;
                }
                selectionManager.setSelectionMode(false);
                adapter.notifyDataSetChanged();
                return;
            default:
                List<GroupEntity> groupEntities2 = selectionManager.getSelected();
                // Every bottom action needs at least one selected group, or a toast asks for one.
                if (groupEntities2.isEmpty()) {
                    ToastUtil.showToast(activity, (int) R.string.selected_bucket);
                    return;
                }
                switch (view.getId()) {
                    case R.id.bottom_menu_details:
                        Dialog dailog = null;
                        View contentView = LayoutInflater.from(activity).inflate(R.layout.dailog_album_details, null);
                        dailog = new Dialog(activity, R.style.CustomDialog);
                        TextView confirm = contentView.findViewById(R.id.detail_confirm);
                        dailog.setContentView(contentView);
                        dailog.setCancelable(true);
                        dailog.setCanceledOnTouchOutside(true);
                        try {
                            dailog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        WindowManager.LayoutParams attrs = dailog.getWindow().getAttributes();
                        // Tablets get a fixed 480dp width; phones get the shorter screen side
                        // minus 40dp. For example, if 40dp converts to 120px on a 1080px side, the
                        // width is 960px.
                        attrs.width = ScreenUtils.isTablet(activity) ? DensityUtil.dp2px(activity, 480.0F) : ScreenUtils.getMinScreenSide(activity) - DensityUtil.dp2px(activity, 40.0F);
                        dailog.getWindow().setAttributes(attrs);
                        // Uses the first selected group, since the details button is disabled when
                        // more than one is selected.
                        GroupEntity bucketEntity = (GroupEntity) selectionManager.getSelected().get(0);
                        // The path line shows the parent folder of the group's path, not the path
                        // itself.
                        File file = new File(bucketEntity.getPath());
                        String size = Formatter.formatFileSize(activity, bucketEntity.getSize());
                        ((TextView) contentView.findViewById(R.id.detail_name)).setText(bucketEntity.getBucketName());
                        ((TextView) contentView.findViewById(R.id.detail_size)).setText(size);
                        ((TextView) contentView.findViewById(R.id.detail_count)).setText(activity.getResources().getQuantityString(R.plurals.item_count, bucketEntity.getCount(), bucketEntity.getCount()));
                        ((TextView) contentView.findViewById(R.id.detail_path)).setText(file.getParentFile().getAbsolutePath());
                        // The confirm button only closes the dialog.
                        confirm.setOnClickListener(new DialogDismissListener(this, dailog));
                        // Selection mode ends once the dialog is filled in, while the dialog
                        // itself stays open.
                        exitSelectMode();
                        return;
                    case R.id.bottom_menu_private:
                        // Collects the images of every selected group from the database and hides
                        // them. PrivateCallback's execute then leaves selection mode.
                        List items = DBManager.getInstance().queryImagesByGroups(groupEntities2);
                        ImageActions.hideImages(activity, items, new PrivateCallback(this));
                        return;
                    case R.id.bottom_menu_rename:
                        // Rename is only enabled for a single selection, so index 0 is the target.
                        showNameDialog((GroupEntity) selectionManager.getSelected().get(0), 1);
                        return;
                    case R.id.bottom_menu_delete:
                        List mediaItems = DBManager.getInstance().queryImagesByGroups(groupEntities2);
                        // Deletes the images of every selected group, and DeleteCallback's execute
                        // leaves selection mode.
                        ImageActions.deleteImages(activity, mediaItems, new DeleteCallback(this));
                        return;
                    default:
                        return;
                }
        }
    }

    @Subscribe
    public final void onConfigChange(ConfigChangeEvent event) {
        refreshLayout();
    }

    @Subscribe
    public final void onDataChange(ImageSelectEvent event) {
        // Image changes, image selection and sort changes all reload the full list off the UI
        // thread.
        requestLoad();
    }

    @Subscribe
    public final void onDataChange(ImageChangedEvent event) {
        requestLoad();
    }

    @Subscribe
    public final void onPasswordAndAnswerSet(PasswordSetEvent event) {
        // On PasswordSetEvent, hides the images of the groups still selected and does nothing when
        // none are selected. PasswordCallback's execute leaves selection mode.
        List<GroupEntity> groupEntities = selectionManager.getSelected();
        if (groupEntities.isEmpty()) {
            return;
        }
        List items = DBManager.getInstance().queryImagesByGroups(groupEntities);
        ImageActions.hideImages(activity, items, new PasswordCallback(this));
    }

    @Subscribe
    public final void onSortTypeChange(SortTypeChangeEvent event) {
        requestLoad();
    }
}
