/*
 * Drives the main screen's album page: it builds the overflow popup, the selection title bar, the
 * bottom action bar and a grid whose header holds a horizontal list, then fills both lists from
 * the database. loadData gathers the stored albums plus up to five built-in groups, sorts and
 * saves them, and onDataLoaded hands the first five to the header adapter and the rest to the grid
 * adapter. One GroupSelector is shared by both adapters and reports back through the
 * SelectionListener callbacks, which switch the activity page and update the count and bottom
 * buttons. EventBus events reach this page only between attach and detach, and they trigger
 * reloads or layout rebuilds.
 */
package com.prisario.gallery.album;

import android.app.Dialog;
import android.graphics.LightingColorFilter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.actions.UiUtils;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.adapter.AlbumGridAdapter;
import com.prisario.gallery.adapter.AlbumHeaderAdapter;
import com.prisario.gallery.ads.GroupSelector;
import com.prisario.gallery.ads.MediaLoader;
import com.prisario.gallery.ads.SelectionListener;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.dialog.EditTextDialog;
import com.prisario.gallery.dialog.AlbumSortPopup;
import com.prisario.gallery.dialog.AlbumViewAsPopup;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.module.event.ConfigChangeEvent;
import com.prisario.gallery.module.event.ImageChangedEvent;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageSelectEvent;
import com.prisario.gallery.module.event.PasswordSetEvent;
import com.prisario.gallery.module.event.SortTypeChangeEvent;
import com.prisario.gallery.view.recyclerview.DragSwipeCallback;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: AlbumPopupHolder
 * Description: 主页面的popup
 */
public final class AlbumPopupHolder extends BaseAlbumPage implements SelectionListener {

	private TextView selectAllView;
	private TextView countView;
	/**
	 * Grid of albums inside pageView; its adapter also carries headerView, so headerList sits
	 * within this grid.
	 */
	private GalleryRecyclerView albumList;
	/**
	 * Horizontal list inside headerView that shows the first five groups of the sorted order.
	 */
	private GalleryRecyclerView headerList;
	private AlbumGridAdapter pageAdapter;
	private AlbumHeaderAdapter albumAdapter;
	private ImageView backButton;
	/**
	 * Single selection state shared by both adapters; its listener is this holder.
	 */
	private GroupSelector selection;
	private View headerView;

	/**
	 * Inflates every view the base page uses, plus headerView, and routes all their clicks to
	 * onClick.
	 */
	public AlbumPopupHolder(BaseActivity activity) {
		super(activity);
		popupView = activity.getLayoutInflater()
				.inflate(R.layout.popup_album_menu, null);
		popupView.findViewById(R.id.popup_editor).setOnClickListener(this);
		// The collage entry is forced visible here, whatever visibility the layout gives it.
		popupView.findViewById(R.id.popup_collage).setVisibility(View.VISIBLE);
		popupView.findViewById(R.id.popup_collage).setOnClickListener(this);
		popupView.findViewById(R.id.popup_create_album).setOnClickListener(this);
		popupView.findViewById(R.id.popup_setting).setOnClickListener(this);
		popupView.findViewById(R.id.popup_play_slide).setOnClickListener(this);
		TextView viewAs = popupView
				.findViewById(R.id.popup_view_as);
		TextView viewSort = popupView
				.findViewById(R.id.popup_view_sort);
		viewAs.setOnClickListener(this);
		viewSort.setOnClickListener(this);
		// Both menu entries get the same right-side icon; setCompoundDrawables draws with the
		// drawable's existing bounds, so the icon needs bounds set to appear.
		viewAs
				.setCompoundDrawables(null, null, UiUtils.getRightMenuIcon(activity),
						null);
		viewSort
				.setCompoundDrawables(
						null, null, UiUtils.getRightMenuIcon(activity),
						null);

		// Title bar used during selection mode, holding back, select-all and the selected count.
		operationView = activity.getLayoutInflater()
				.inflate(R.layout.layout_title_operation, null);
		backButton = operationView.findViewById(R.id.select_back);
		selectAllView = operationView.findViewById(R.id.select_all);
		countView = operationView.findViewById(R.id.select_count);
		selectAllView.setOnClickListener(this);
		backButton.setOnClickListener(this);

		headerView = activity.getLayoutInflater()
				.inflate(R.layout.layout_album_header, null);
		headerList = headerView.findViewById(R.id.recyclerview);

		pageView = activity.getLayoutInflater()
				.inflate(R.layout.layout_album_page_item, null);
		albumList = pageView.findViewById(R.id.recyclerview);
		ImageView newAlbumButton = pageView.findViewById(R.id.new_album_button);
		// Tints the new-album icon by multiplying its colors with the theme color.
		newAlbumButton.setColorFilter(
				new LightingColorFilter(activity.getResources().getColor(R.color.activity_theme), 0x00000001));
		newAlbumButton.setOnClickListener(this);
		View emptyView = pageView.findViewById(R.id.empty_view);
		TextView textView1 = emptyView.findViewById(R.id.empty_message);
		TextView textView2 = emptyView.findViewById(R.id.empty_message_info);
		textView1.setText(activity.getString(R.string.image_no_items));
		textView2.setText(activity.getString(R.string.image_no_items_info));
		albumList.setEmptyView(emptyView);

		bottomView = activity.getLayoutInflater()
				.inflate(R.layout.layout_bottom_album_operation, null);
		bottomView.findViewById(R.id.bottom_menu_private).setOnClickListener(this);
		bottomView.findViewById(R.id.bottom_menu_delete).setOnClickListener(this);
		bottomView.findViewById(R.id.bottom_menu_rename).setOnClickListener(this);
		bottomView.findViewById(R.id.bottom_menu_details).setOnClickListener(this);

		// Created before the adapters because each adapter takes it in its constructor.
		selection = new GroupSelector();

		albumAdapter = new AlbumHeaderAdapter(activity, selection);
		albumAdapter.setHasStableIds(false);
		headerList.setHasFixedSize(false);
		headerList.setAdapter(albumAdapter);
		headerList.addItemDecoration(new SpacingDecoration(4));

		albumList.setHasFixedSize(false);
		int padding = DensityUtil.dp2px(activity, 2);
		albumList.setPadding(padding, padding, padding, padding);
		albumList.addItemDecoration(new SpacingDecoration(4));
		setupLayoutManagers();

		pageAdapter = new AlbumGridAdapter(activity, selection);
		pageAdapter.setHasStableIds(false);
		// headerView, which contains headerList, is given to the grid adapter as its header, so
		// the horizontal list is part of albumList.
		pageAdapter.setHeaderView(headerView);
		albumList.setAdapter(pageAdapter);
		// A long press drags a grid album (AlbumGridAdapter.onItemMoved), as the list's handle does.
		new ItemTouchHelper(new DragSwipeCallback()).attachToRecyclerView(albumList);
		// Set last, once both adapters exist, because the selection callbacks refresh both
		// adapters.
		selection.setListener(this);
	}

	/**
	 * Type 2 is passed with a null group when creating an album and type 1 with the selected group
	 * when renaming. A failing show is only printed, so no dialog appears and nothing else
	 * happens.
	 */
	private void showGroupDialog(GroupEntity group, int type) {
		EditTextDialog dialog =
				new EditTextDialog(activity, type, new GroupNameInputListener(this, type, group));
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns selection mode on if needed, then either clears the selection or selects every group
	 * from both adapters except ids 1 and 4, and redraws both lists. Example: header ids 1, 2, 7
	 * and grid ids 9, 10 give a selection of 2, 7, 9, 10.
	 */
	private void selectAllGroups(boolean selectAll) {
		if (!selection.isSelectionMode()) {
			selection.setSelectionMode(true);
		}

		if (!selectAll) {
			selection.clearSelection();
		} else {
			// Copies the header list, so the removals below do not touch the adapter's own list.
			List<GroupEntity> groups = new ArrayList<>(albumAdapter.getGroups());
			groups.addAll(pageAdapter.getGroups());
			for (Iterator<GroupEntity> iterator = groups.iterator(); iterator
					.hasNext(); ) {
				GroupEntity group = iterator.next();
				// 地址和收藏不参与全选
				if (group.getId() == 4
						|| group.getId() == 1) {
					iterator.remove();
				}
			}
			selection.replaceSelection(groups);
		}
		pageAdapter.refresh();
		albumAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs again on every config change; albumList's SpacingDecoration is added once, in the
	 * constructor.
	 */
	private void setupLayoutManagers() {
		headerList.setLayoutManager(
				new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

		// 适应横竖放
		int spanCount = ScreenUtils.isLandscape(activity) ? 3 : 2;
		// Three columns in landscape, two in portrait; a new manager is built on each call, so the
		// count follows the current orientation.
		GridLayoutManager layoutManager = new GridLayoutManager(activity, spanCount);
		albumList.setLayoutManager(layoutManager);
		layoutManager.setSpanSizeLookup(
				new HeaderSpanSizeLookup(this, layoutManager));
	}

	/**
	 * Leaves selection mode and redraws both lists; used by back and after the details dialog
	 * opens.
	 */
	final void exitSelection() {
		selection.setSelectionMode(false);
		pageAdapter.refresh();
		albumAdapter.notifyDataSetChanged();
	}

	@Override
	public final void detach() {
		// Unregisters before the base detach, so event handlers stop before the page is taken
		// down.
		EventBus.getInstance().unregister(this);
		super.detach();
	}

	@Override
	public final void attach(ViewGroup parent) {
		// Registers before the base attach, so events posted during attach already reach this
		// page.
		EventBus.getInstance().register(this);
		super.attach(parent);
	}

	@Override
	protected final void onDataLoaded(final Object obj) {
		// Expects the GroupSelectionState built by loadData: items go to the header adapter and
		// selectedItems to the grid adapter.
		GroupSelectionState state = (GroupSelectionState) obj;
		pageAdapter.setGroups(state.selectedItems);
		albumAdapter.setGroups(state.items);
	}

	@Override
	protected final Object loadData() {
		// Builds the album list in three steps: stored albums from the database, built-in groups
		// with ids 1 to 5 added only when they hold items, then sort, save and split.
		GroupSelectionState state = new GroupSelectionState(this);
		List<GroupEntity> itemList = new ArrayList<>();
		List<GroupEntity> selectedItems = new ArrayList<>();

		/* 从数据库取 */
		List<GroupEntity> groups = DBManager.getInstance().queryAlbums();

		// 收藏
		GroupEntity favoriteGroup =
				new GroupEntity(1, activity.getString(R.string.my_favorite),
						activity.getString(R.string.my_favorite));
		// 视频
		GroupEntity videoGroup = new GroupEntity(2,
				activity.getString(R.string.video), activity.getString(R.string.video));
		// 拼图
		GroupEntity puzzleGroup =
				new GroupEntity(3,
						activity.getString(R.string.collages),
						activity.getString(R.string.collages));
		// 地址
		GroupEntity addressGroup =
				new GroupEntity(4,
						activity.getString(R.string.address),
						activity.getString(R.string.address));
		// 截图
		GroupEntity screenshotGroup = new GroupEntity(5,
				activity.getString(R.string.screenshot),
				activity.getString(R.string.screenshot));
		// Each built-in group gets its count and summary from the database under its own id before
		// the count checks below.
		DBManager.getInstance().loadGroupSummary(1, favoriteGroup);
		DBManager.getInstance().loadGroupSummary(3,
				puzzleGroup);
		DBManager.getInstance().loadGroupSummary(2, videoGroup);
		DBManager.getInstance().loadGroupSummary(4,
				addressGroup);
		DBManager.getInstance()
				.loadGroupSummary(5, screenshotGroup);
		// Empty built-in groups are left out, so they appear in neither list and cannot be
		// selected.
		if (favoriteGroup.getCount() > 0) {
			groups.add(favoriteGroup);
		}
		if (videoGroup.getCount() > 0) {
			groups.add(videoGroup);
		}
		if (puzzleGroup.getCount() > 0) {
			groups.add(puzzleGroup);
		}
		if (addressGroup.getCount() > 0) {
			groups.add(addressGroup);
		}
		if (screenshotGroup.getCount() > 0) {
			groups.add(screenshotGroup);
		}
		// Sorting comes before the split, so the header always gets the first five groups of the
		// sorted order.
		MediaLoader.getInstance().sortGroups(groups);
		DBManager.getInstance().saveAlbums(groups);
		// 前5个放到头部列表，其余放到网格列表
		for (int i = 0; i < groups.size(); i++) {
			// Example: eight groups after sorting put indices 0 to 4 in the header and 5 to 7 in
			// the grid; with three groups the grid list is empty.
			if (i < 5) {
				itemList.add(groups.get(i));
			} else {
				selectedItems.add(groups.get(i));
			}
		}
		state.items = itemList;
		state.selectedItems = selectedItems;
		return state;
	}

	@Override
	public final void onSelectionModeChanged(boolean selectionMode) {
		((MainActivity) activity).switchPage(selectionMode);
		// Every mode change resets the count to 0, clears the select-all mark and re-enables
		// details and rename.
		countView.setText("0");
		selectAllView.setSelected(false);
		bottomView.findViewById(R.id.bottom_menu_details).setEnabled(true);
		bottomView.findViewById(R.id.bottom_menu_details).setAlpha(1);
		bottomView.findViewById(R.id.bottom_menu_rename).setEnabled(true);
		bottomView.findViewById(R.id.bottom_menu_rename).setAlpha(1);
		albumAdapter.notifyDataSetChanged();
		pageAdapter.refresh();
		// The new-album button is hidden while selecting, so only the bottom actions are offered.
		if (selectionMode) {
			pageView.findViewById(R.id.new_album_view).setVisibility(View.GONE);
		} else {
			pageView.findViewById(R.id.new_album_view).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onSelectedCountChanged(int selectedCount) {
		countView.setText(activity.getString(R.string.selected_count,
				selectedCount));
		// Select-all shows as selected only when the count equals the two adapters' normal counts
		// added together. Example: 3 header and 4 grid groups with 7 selected marks it; 6 selected
		// does not.
		boolean end = selectedCount == pageAdapter.getNormalCount()
				+ albumAdapter.getNormalCount();
		selectAllView.setSelected(end);
		// Details and rename act on one group, so both are dimmed to 0.3 and disabled when two or
		// more are selected.
		if (selectedCount > 1) {
			bottomView.findViewById(R.id.bottom_menu_details).setEnabled(false);
			bottomView.findViewById(R.id.bottom_menu_details).setAlpha(0.3f);
			bottomView.findViewById(R.id.bottom_menu_rename).setEnabled(false);
			bottomView.findViewById(R.id.bottom_menu_rename).setAlpha(0.3f);
		} else {
			bottomView.findViewById(R.id.bottom_menu_details).setEnabled(true);
			bottomView.findViewById(R.id.bottom_menu_details).setAlpha(1);
			if (selectedCount == 1) {
				// With exactly one group, rename is disabled when MediaLoader.isValidGroup accepts
				// it; with none selected both stay enabled and the default onClick branch shows a
				// toast instead.
				if (MediaLoader.isValidGroup((GroupEntity) selection.getSelected().get(0))) {
					bottomView.findViewById(R.id.bottom_menu_rename).setEnabled(false);
					bottomView.findViewById(R.id.bottom_menu_rename).setAlpha(0.3f);
				} else {
					bottomView.findViewById(R.id.bottom_menu_rename).setEnabled(true);
					bottomView.findViewById(R.id.bottom_menu_rename).setAlpha(1);
				}
			} else {
				bottomView.findViewById(R.id.bottom_menu_rename).setEnabled(true);
				bottomView.findViewById(R.id.bottom_menu_rename).setAlpha(1);
			}
		}
	}

	@Override
	public final boolean onBackPressed() {
		// Returning true tells the caller the back press was used to leave selection mode.
		if (selection.isSelectionMode()) {
			exitSelection();
			return true;
		}
		return false;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.new_album_button:
				// These actions need at least one album in the header or the grid; with none a
				// toast is shown.
				if (pageAdapter.getGroups().isEmpty() && albumAdapter.getGroups().isEmpty()) {
					ToastUtil.showToast(activity, R.string.not_play_edit);
				} else {
					showGroupDialog(null, 2);
				}
				break;
			case R.id.popup_collage: {
				// The popup is dismissed before the check, so it closes even when only a toast
				// follows.
				popupHost.dismiss();
				if (pageAdapter.getGroups().isEmpty() && albumAdapter.getGroups().isEmpty()) {
					ToastUtil.showToast(activity, R.string.not_play_edit);
				} else {
					// Opens the puzzle screen with an empty image list.
					ImageActions.openPuzzle(activity, new ArrayList<ImageEntity>());
				}
				break;
			}
			case R.id.popup_create_album:
				popupHost.dismiss();
				if (pageAdapter.getGroups().isEmpty() && albumAdapter.getGroups().isEmpty()) {
					ToastUtil.showToast(activity, R.string.not_play_edit);
				} else {
					showGroupDialog(null, 2);
				}
				break;
			case R.id.popup_editor:
				popupHost.dismiss();
				if (pageAdapter.getGroups().isEmpty() && albumAdapter.getGroups().isEmpty()) {
					ToastUtil.showToast(activity, R.string.not_play_edit);
				} else {
					// Enters selection mode directly without picking any group, unlike select-all.
					selection.setSelectionMode(true);
					pageAdapter.refresh();
					albumAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.popup_play_slide: {
				// Images are queried over the whole database rather than the loaded groups, so
				// slides can play even when both album lists are empty.
				List<ImageEntity> images = DBManager.getInstance().queryAllImages();
				popupHost.dismiss();
				if (images.size() == 0) {
					ToastUtil.showToast(activity, R.string.not_play_slide);
				} else {
					PhotoPreviewActivity.startFromGroup(activity, images, null);
				}
				break;
			}
			case R.id.popup_setting:
				popupHost.dismiss();
				SettingActivity.start(activity);
				break;
			case R.id.popup_view_as:
				popupHost.dismiss();
				// Each secondary menu opens from popupHost.anchorView after the main popup has
				// closed.
				new AlbumViewAsPopup(activity).show(popupHost.anchorView);
				break;
			case R.id.popup_view_sort:
				popupHost.dismiss();
				new AlbumSortPopup(activity).show(popupHost.anchorView);
				break;
			case R.id.select_all:
				// Passes the opposite of the current mark, so one tap selects all and the next
				// clears.
				selectAllGroups(!v.isSelected());
				break;
			case R.id.select_back:
				if (selection.isSelectionMode()) {
					selection.setSelectionMode(false);
					pageAdapter.refresh();
				}
				break;
			default:
				// The remaining ids are bottom bar actions, and all of them need at least one
				// selected group.
				List<GroupEntity> groups = selection.getSelected();
				if (groups.isEmpty()) {
					ToastUtil.showToast(activity, R.string.selected_bucket);
					break;
				}
				switch (v.getId()) {
					case R.id.bottom_menu_delete:
						// Deletes every image in the selected groups; GroupRefreshListenerB
						// receives the result.
						List<ImageEntity> deleteEntities =
								DBManager.getInstance().queryImagesByGroups(groups);
						ImageActions.deleteImages(activity, deleteEntities,
								new GroupRefreshListenerB(this));
						break;
					case R.id.bottom_menu_details:
						View infoView = LayoutInflater.from(activity)
								.inflate(R.layout.dailog_album_details, null);
						Dialog dialog = new Dialog(activity, R.style.CustomDialog);
						TextView confirmView = infoView.findViewById(R.id.detail_confirm);
						dialog.setContentView(infoView);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(true);
						try {
							dialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Width is applied after show: 480dp on tablets, otherwise the shorter
						// screen side minus 40dp, so a 1080px short side at density 3 gives 1080 -
						// 120 = 960px.
						WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
						lp.width = ScreenUtils.isTablet(activity) ? DensityUtil.dp2px(activity, 480)
								: ScreenUtils.getMinScreenSide(activity) - DensityUtil.dp2px(activity, 40);
						dialog.getWindow().setAttributes(lp);

						// With none selected the branch has already returned, and details is
						// disabled for two or more, so this is the single selected group.
						GroupEntity groupEntity = (GroupEntity) selection.getSelected().get(0);
						// The path shown is the parent directory of the group's stored path.
						File file = new File(groupEntity.getPath()).getParentFile();
						String totalSize = Formatter.formatFileSize(activity,
								groupEntity.getSize());
						((TextView) infoView.findViewById(R.id.detail_name))
								.setText(groupEntity.getBucketName());
						((TextView) infoView.findViewById(R.id.detail_size))
								.setText(totalSize);
						((TextView) infoView.findViewById(R.id.detail_count)).setText(
								activity.getResources().getQuantityString(R.plurals.item_count,
										groupEntity.getCount(), groupEntity.getCount()));
						((TextView) infoView.findViewById(R.id.detail_path))
								.setText(file.getAbsolutePath());

						confirmView.setOnClickListener(
								new DismissDialogClickListener(this, dialog));
						// Selection ends while the dialog stays open; the dialog already holds the
						// group's values.
						exitSelection();
						break;
					case R.id.bottom_menu_private:
						// Hides the selected groups' images; onPasswordAndAnswerSet repeats this
						// with GroupRefreshListenerC when a password event arrives.
						List<ImageEntity> hideEntities =
								DBManager.getInstance().queryImagesByGroups(groups);
						ImageActions.hideImages(activity, hideEntities,
								new GroupRefreshListenerA(this));
						break;
					case R.id.bottom_menu_rename:
						// The rename button is enabled here only for a single selected group,
						// which is passed with type 1.
						showGroupDialog((GroupEntity) selection.getSelected().get(0),
								1);
						break;
				}
				break;
		}
	}

	@Subscribe
	public final void onConfigChange(ConfigChangeEvent event) {
		// Rebuilds both layout managers so the grid's column count follows the new orientation.
		setupLayoutManagers();
	}

	@Subscribe
	public final void onSortTypeChange(SortTypeChangeEvent event) {
		// Sort, image-change and image-select events all reload both lists from the database.
		requestLoad();
	}

	@Subscribe
	public final void onDataChange(ImageChangedEvent event) {
		requestLoad();
	}

	@Subscribe
	public final void onDataChange(ImageSelectEvent event) {
		requestLoad();
	}

	@Subscribe
	public final void onPasswordAndAnswerSet(PasswordSetEvent event) {
		// Hides images only while groups are still selected; otherwise the event is ignored.
		List<GroupEntity> groups = selection.getSelected();
		if (groups.isEmpty())
			return;
		List<ImageEntity> hideEntities =
				DBManager.getInstance().queryImagesByGroups(groups);
		ImageActions.hideImages(activity, hideEntities,
				new GroupRefreshListenerC(this));
	}
}
