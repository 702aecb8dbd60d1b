/*
 * Lists the address-based photo groups in a grid and handles selecting, hiding, deleting and
 * showing details for them. Groups are loaded off the main thread: onCreate and both event
 * handlers run this activity on the thread pool, and run() queries the database and hands the
 * result to AddressAlbumLoadTask on the UI thread. The adapter's selection reports back through
 * onSelectionModeChanged and onSelectedCountChanged, which drive the title flipper and the bottom
 * bar. Event bus registration starts in onCreate and ends in onDestroy.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.actions.executor.ThreadPools;
import com.prisario.gallery.adapter.AddressAlbumAdapter;
import com.prisario.gallery.ads.SelectionListener;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.db.ImageScanner;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageChangedEvent;
import com.prisario.gallery.module.event.ImageSelectEvent;
import com.prisario.gallery.module.event.PasswordSetEvent;
import com.prisario.gallery.dialog.PicturePopupMenu;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点相册界面
 */
public class AddressAlbumActivity extends BaseActivity implements View.OnClickListener, SelectionListener, Runnable {

	private ViewFlipper titleSwitcher;
	private ImageView backView;
	ViewGroup mainBottom;
	private Animation popupAnimIn, popupAnimOut;
	GalleryRecyclerView recyclerView;
	private ImageView functionButton, cameraButton;
	private TextView selectCountView;
	private TextView selectAllView;
	private PicturePopupMenu popupMenu;
	View emptyView;
	AddressAlbumAdapter albumAdapter;
	List selectedItems = new ArrayList();

	public static void start(Context context) {
		AndroidUtil.start(context, AddressAlbumActivity.class);
	}

	/**
	 * Replaces the list's contents with the loaded groups and passes that same list to the
	 * adapter. The empty view is attached again on every load.
	 */
	static void onGroupsLoaded(AddressAlbumActivity activity, List groups) {
		activity.selectedItems.clear();
		activity.selectedItems.addAll(groups);
		activity.albumAdapter.setGroups(activity.selectedItems);
		activity.recyclerView.setEmptyView(activity.emptyView);
	}

	/**
	 * Columns by orientation and device: landscape tablet 3, landscape phone 2, portrait tablet 2,
	 * portrait phone 1.
	 */
	private int getSpanCount() {
		if (ScreenUtils.isLandscape(this)) {
			return ScreenUtils.isTablet(this) ? 3 : 2;
		} else {
			return ScreenUtils.isTablet(this) ? 2 : 1;
		}
	}

	@Override
	public final void onSelectionModeChanged(boolean enabled) {
		// The bottom bar is made visible only when entering selection mode. On exit it only runs
		// popupAnimOut, whose listener is set in onCreate.
		if (enabled) {
			titleSwitcher.showNext();
			// Clearing first stops an animation still running from a quick toggle before the new
			// one starts.
			mainBottom.clearAnimation();
			mainBottom.setVisibility(View.VISIBLE);
			mainBottom.startAnimation(popupAnimIn);
		} else {
			titleSwitcher.showPrevious();
			mainBottom.clearAnimation();
			mainBottom.startAnimation(popupAnimOut);
		}
		// Each mode change starts from zero selected, so the counter, the select-all state and the
		// details button are reset.
		selectCountView.setText(getString(R.string.share_selected_count, Integer.valueOf(0)));
		selectAllView.setText(getString(R.string.select_all));
		selectAllView.setSelected(false);
		mainBottom.findViewById(R.id.bottom_menu_details).setEnabled(true);
		mainBottom.findViewById(R.id.bottom_menu_details).setAlpha(1.0f);
	}

	@Override
	public final void onSelectedCountChanged(int count) {
		selectCountView.setText(getString(R.string.share_selected_count, Integer.valueOf(count)));
		// The select-all button flips to "deselect" once every group is selected. With no data and
		// count 0 this is also true.
		boolean allSelected = count == albumAdapter.getDataCount();
		selectAllView.setText(getString(allSelected ? R.string.deselect : R.string.select_all));
		selectAllView.setSelected(allSelected);
		// The details dialog shows only the first selected group, so it is dimmed to 0.3 alpha and
		// disabled when more than one is selected.
		if (count > 1) {
			mainBottom.findViewById(R.id.bottom_menu_details).setEnabled(false);
			mainBottom.findViewById(R.id.bottom_menu_details).setAlpha(0.3f);
		} else {
			mainBottom.findViewById(R.id.bottom_menu_details).setEnabled(true);
			mainBottom.findViewById(R.id.bottom_menu_details).setAlpha(1.0f);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 triggers an async rescan, and the result code is not checked.
		if (requestCode == 1) {
			ImageScanner.getInstance().rescanAsync();
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press leaves selection mode. Only a press outside selection mode finishes
		// the activity.
		if (albumAdapter.getSelection().isSelectionMode()) {
			albumAdapter.exitSelectionMode();
		} else {
			AndroidUtil.end(this);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			AndroidUtil.end(this);
			return;
		case R.id.select_back:
			if (albumAdapter.getSelection().isSelectionMode()) {
				albumAdapter.exitSelectionMode();
				return;
			}
			return;
		case R.id.image_main_iv_function_pup:
			// A new menu is built on each tap. The popup item cases below dismiss through this
			// field, so they rely on this case having run first.
			popupMenu = new PicturePopupMenu(this);
			View inflate = LayoutInflater.from(this).inflate(R.layout.popup_album_menu, null);
			inflate.findViewById(R.id.popup_editor).setOnClickListener(this);
			inflate.findViewById(R.id.popup_play_slide).setOnClickListener(this);
			inflate.findViewById(R.id.popup_setting).setOnClickListener(this);
			inflate.findViewById(R.id.popup_view_as).setVisibility(View.GONE);
			inflate.findViewById(R.id.popup_view_sort).setVisibility(View.GONE);
			inflate.findViewById(R.id.popup_create_album).setVisibility(View.GONE);
			popupMenu.show(functionButton, inflate);
			return;
		case R.id.image_main_iv_camera:
			requestCameraPermission();
			return;
		case R.id.popup_editor:
			popupMenu.dismiss();
			if (albumAdapter.getGroups().isEmpty()) {
				ToastUtil.showToast(this, R.string.not_play_edit);
				return;
			} else {
				albumAdapter.enterSelectionMode();
				return;
			}
		case R.id.popup_play_slide:
			// The slideshow plays every image in the database, not only the selected groups.
			List allImages = DBManager.getInstance().queryAllImages();
			popupMenu.dismiss();
			if (allImages.size() == 0) {
				ToastUtil.showToast(this, R.string.not_play_slide);
				return;
			} else {
				PhotoPreviewActivity.startFromGroup(this, allImages, null);
				return;
			}
		case R.id.popup_setting:
			popupMenu.dismiss();
			SettingActivity.start(this);
			return;
		case R.id.select_all:
			// The view's selected state mirrors "all selected" as set in onSelectedCountChanged,
			// so tapping while everything is selected passes false.
			albumAdapter.setSelectionMode(!view.isSelected());
			return;
		default:
			// Every other id is a bottom-bar action, and each one needs at least one selected
			// group.
			List selectedGroups = albumAdapter.getSelection().getSelected();
			if (selectedGroups.isEmpty()) {
				ToastUtil.showToast(this, R.string.selected_bucket);
				return;
			}
			switch (view.getId()) {
			case R.id.bottom_menu_private:
				ImageActions.hideImages(this, DBManager.getInstance().queryImagesByAddress(selectedGroups),
						new AddressAlbumRefreshCallback(this));
				return;
			case R.id.bottom_menu_delete:
				ImageActions.deleteImages(this,
						DBManager.getInstance().queryImagesByAddress(albumAdapter.getSelection().getSelected()),
						new AddressAlbumUpdateCallback(this));
				return;
			case R.id.bottom_menu_details:
				View inflate2 = LayoutInflater.from(this).inflate(R.layout.dailog_album_details, null);
				Dialog dialog = new Dialog(this, R.style.CustomDialog);
				TextView confirmView = (TextView) inflate2.findViewById(R.id.detail_confirm);
				dialog.setContentView(inflate2);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				// A failed show is only logged. The window is still sized below.
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
				// The dialog is square: 480dp wide on tablets, otherwise the shorter screen side
				// minus 40dp. For example, 1080px at density 3 gives 1080 - 120 = 960px.
				layoutParams.width = ScreenUtils.isTablet(this) ? DensityUtil.dp2px(this, 480.0f)
						: ScreenUtils.getMinScreenSide(this) - DensityUtil.dp2px(this, 40.0f);
				layoutParams.height = layoutParams.width;
				dialog.getWindow().setAttributes(layoutParams);
				// Only the first selected group is shown, which matches the details button being
				// disabled for counts above one.
				GroupEntity groupEntity = (GroupEntity) albumAdapter.getSelection().getSelected().get(0);
				String formatFileSize = Formatter.formatFileSize(this, groupEntity.getSize());
				((TextView) inflate2.findViewById(R.id.detail_name)).setText(groupEntity.getBucketName());
				((TextView) inflate2.findViewById(R.id.detail_size)).setText(formatFileSize);
				((TextView) inflate2.findViewById(R.id.detail_count))
						.setText(getResources().getQuantityString(R.plurals.item_count, groupEntity.getCount(), groupEntity.getCount()));
				inflate2.findViewById(R.id.path_view).setVisibility(View.GONE);
				inflate2.findViewById(R.id.detail_path).setVisibility(View.GONE);
				confirmView.setOnClickListener(new DismissDialogListener(this, dialog));
				// Selection mode is left as soon as the dialog is up.
				albumAdapter.exitSelectionMode();
				return;
			default:
				return;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// A fresh layout manager is needed so that the column count follows the new orientation.
		recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_address_album);
		EventBus.getInstance().register(this);
		titleSwitcher = (ViewFlipper) findViewById(R.id.title_switcher);
		backView = (ImageView) findViewById(R.id.back);
		((TextView) findViewById(R.id.photo_name)).setText(getString(R.string.address));
		functionButton = (ImageView) findViewById(R.id.image_main_iv_function_pup);
		cameraButton = (ImageView) findViewById(R.id.image_main_iv_camera);
		selectAllView = (TextView) findViewById(R.id.select_all);
		selectCountView = (TextView) findViewById(R.id.select_count);
		recyclerView = (GalleryRecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setHasFixedSize(true);
		int padding = DensityUtil.dp2px(this, 2.0f);
		recyclerView.setPadding(padding, padding, padding, padding);
		// This decoration is added on top of the 2dp padding set above.
		recyclerView.addItemDecoration(new SpacingDecoration(4));
		recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
		emptyView = findViewById(R.id.empty_view);
		TextView textView = (TextView) emptyView.findViewById(R.id.empty_message);
		TextView textView2 = (TextView) emptyView.findViewById(R.id.empty_message_info);
		textView.setText(getString(R.string.location_album_no_item));
		textView2.setText(getString(R.string.location_album_no_item_info));
		Drawable drawable = getResources().getDrawable(R.drawable.local_not_items);
		// setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set
		// first or the icon will not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, drawable, null, null);
		albumAdapter = new AddressAlbumAdapter(this);
		albumAdapter.setHasStableIds(true);
		recyclerView.setAdapter(albumAdapter);
		// The listener is set before mainBottom is assigned. This works as long as no selection
		// callback fires until onCreate finishes, because both callbacks use mainBottom.
		albumAdapter.getSelection().setListener(this);
		mainBottom = (ViewGroup) findViewById(R.id.main_bottom);
		mainBottom.findViewById(R.id.bottom_menu_private).setOnClickListener(this);
		mainBottom.findViewById(R.id.bottom_menu_delete).setOnClickListener(this);
		mainBottom.findViewById(R.id.bottom_menu_rename).setVisibility(View.GONE);
		mainBottom.findViewById(R.id.bottom_menu_details).setOnClickListener(this);
		// Starts the first group load in the background.
		ThreadPools.getPoolExecutor().execute(this);
		backView.setOnClickListener(this);
		findViewById(R.id.select_back).setOnClickListener(this);
		functionButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		selectAllView.setOnClickListener(this);
		adjustActionBarMargin();
		popupAnimIn = AnimationUtils.loadAnimation(this, R.anim.popup_anim_in);
		popupAnimIn.setAnimationListener(new PaddingAnimationListener(this));
		popupAnimOut = AnimationUtils.loadAnimation(this, R.anim.popup_anim_out);
		popupAnimOut.setAnimationListener(new AddressAlbumAnimationListener(this));
	}

	@org.greenrobot.eventbus.Subscribe
	public void onDataChange(ImageSelectEvent event) {
		// Any image selection or change reloads the whole group list in the background.
		ThreadPools.getPoolExecutor().execute(this);
	}

	@org.greenrobot.eventbus.Subscribe
	public void onDataChange(ImageChangedEvent event) {
		ThreadPools.getPoolExecutor().execute(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getInstance().unregister(this);
		super.onDestroy();
	}

	@org.greenrobot.eventbus.Subscribe
	public void onPasswordAndAnswerSet(PasswordSetEvent passwordSetEvent) {
		// When this event arrives, images of any still-selected groups are hidden. With nothing
		// selected the event is ignored.
		List selectedGroups = albumAdapter.getSelection().getSelected();
		if (selectedGroups.isEmpty()) {
			return;
		}
		ImageActions.hideImages(this, DBManager.getInstance().queryImagesByAddress(selectedGroups),
				new AddressAlbumReloadCallback(this));
	}

	@Override
	public void run() {
		// Runs on a pool thread, so the query stays off the UI thread. Only the posted task
		// touches views.
		List queryAddressGroupsWithSize = DBManager.getInstance().queryAddressGroupsWithSize();
		runOnUiThread(new AddressAlbumLoadTask(this, queryAddressGroupsWithSize));
	}

}
