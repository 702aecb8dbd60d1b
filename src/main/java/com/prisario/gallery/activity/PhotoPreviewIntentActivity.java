/*
 * Shows one picture, named by the launching intent's data URI, in a single-page ViewPager whose
 * top and bottom bars hide themselves. onCreate rejects a missing URI, then runs run() on a pool
 * thread. run() turns the URI into an ImageEntity, through MediaLoader or else from the URI
 * itself, and posts a one-entry list back to the UI thread through PreviewIntentAlbumUpdater;
 * onImagesLoaded installs such a list in the pager. The entities list and position are shared
 * state: the page listener, the info labels, the click handlers and the event handler all act on
 * the entry at position. Every touch restarts a hide timer that is posted on the action bar view.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisario.ads.core.AdEventListener;
import com.prisario.gallery.actions.DateFormatUtils;
import com.prisario.gallery.actions.GalleryConfig;
import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.actions.UiUtils;
import com.prisario.gallery.actions.executor.ThreadPools;
import com.prisario.gallery.photopager.PhotoPreviewAdapter;
import com.prisario.gallery.ads.AdHelper;
import com.prisario.gallery.ads.MediaLoader;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePopup;
import com.prisario.gallery.dialog.PhotoPreviewMenu;
import com.prisario.gallery.entity.ExifInfo;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageSelectEvent;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.FileUtil;
import com.lb.library.ScreenUtils;
import com.lb.library.TimeUtil;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewIntentActivity extends BaseActivity
		implements ViewPager.OnPageChangeListener, View.OnClickListener, Runnable {
	/**
	 * Created in onImagesLoaded, so it is null until the background load has delivered its list.
	 */
	PhotoPreviewAdapter pagerAdapter;
	ViewPager viewPager;
	ViewGroup actionBarLayout;
	/**
	 * Untyped list of ImageEntity items, refilled on load and shrunk by the delete event.
	 */
	ArrayList entities = new ArrayList();
	/**
	 * Index of the entry on screen; it starts at 0 and then follows onPageSelected.
	 */
	int position = 0;
	ViewGroup bottomBarLayout;
	private ViewGroup infoLayout;
	private ViewGroup bannerLayout;
	private TextView timeView;
	private TextView addressView;
	/**
	 * Posted on actionBarLayout by scheduleHide, and removed there and in onDestroy.
	 */
	private Runnable hideRunnable = new PreviewIntentAutoHideTask(this);
	/**
	 * The last menu opened from onStartClick, kept so that onClick can dismiss it before acting.
	 */
	private BasePopup popupMenu;
	private Uri uri;

	/**
	 * Copies the list into the existing entities object, builds a fresh adapter over it, and
	 * restores the page at position before it starts listening for page changes. It then flips the
	 * bars once and fills the labels for the entry shown.
	 */
	static void onImagesLoaded(PhotoPreviewIntentActivity activity, List list) {
		activity.entities.clear();
		activity.entities.addAll(list);
		activity.pagerAdapter = new PhotoPreviewAdapter(activity, activity.entities);
		activity.viewPager.setAdapter(activity.pagerAdapter);
		activity.viewPager.setCurrentItem(activity.position);
		activity.viewPager.addOnPageChangeListener(activity);
		activity.toggleBars();
		activity.updateInfo();
	}

	/**
	 * Fills the time and address labels and picks which bottom actions fit the entry. It does
	 * nothing for an empty list or a negative position. A date of 0, or an address that is null or
	 * equals the "unknow_address" marker, leaves the label empty.
	 */
	final void updateInfo() {
		if (entities.size() != 0 && position >= 0) {
			ImageEntity entity = (ImageEntity) entities.get(position);
			timeView.setText(
					entity.getDateTaken() != 0L ? DateFormatUtils.formatDate(entity.getDateTaken()) : "");
			addressView.setText(
					(entity.getAddress() != null && !entity.getAddress().equals("unknow_address")) ? entity.getAddress() : "");
			// The cut action is offered only for entries that are neither still images nor GIFs,
			// while puzzle and edit are offered only for still images.
			bottomBarLayout.findViewById(R.id.preview_cut)
					.setVisibility((!entity.isImage() && !entity.isGif()) ? View.VISIBLE : View.GONE);
			bottomBarLayout.findViewById(R.id.preview_puzzle)
					.setVisibility(entity.isImage() ? View.VISIBLE : View.GONE);
			bottomBarLayout.findViewById(R.id.preview_edit)
					.setVisibility(entity.isImage() ? View.VISIBLE : View.GONE);
		}

	}

	// Hides the bars again after five seconds without touch input.
	private void scheduleHide() {
		// Removing first keeps a single pending task, so repeated touches push the deadline back
		// instead of stacking hides.
		actionBarLayout.removeCallbacks(hideRunnable);
		actionBarLayout.postDelayed(hideRunnable, 5000L);
	}

	@Override
	public final void onPageSelected(int position) {
		this.position = position;
		updateInfo();
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	/**
	 * Switches between two states, chosen by the action bar's visibility. In one, the bars show
	 * with the info and banner hidden on the item background colour. In the other, the bars are
	 * hidden with the info and banner shown on black.
	 */
	public final void toggleBars() {
		if (actionBarLayout.getVisibility() == View.VISIBLE) {
			actionBarLayout.setVisibility(View.GONE);
			bottomBarLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			bannerLayout.setVisibility(View.VISIBLE);
			viewPager.setBackgroundColor(getResources().getColor(R.color.black));
		} else {
			actionBarLayout.setVisibility(View.VISIBLE);
			bottomBarLayout.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
			bannerLayout.setVisibility(View.GONE);
			viewPager.setBackgroundColor(getResources().getColor(R.color.preview_item_bg));
			// Only the shown state arms the timer.
			scheduleHide();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Restarts the countdown on every touch, whether or not the bars are shown.
		this.scheduleHide();

		// An exception raised while delivering the touch is printed, and the event is reported as
		// unhandled.
		try {
			return super.dispatchTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View view) {
		// Menu entries call this method, so the menu is closed before the chosen action runs.
		if (this.popupMenu != null) {
			this.popupMenu.dismiss();
		}

		switch (view.getId()) {
			case R.id.main_rotate:
				ImageActions.rotateImage((ImageEntity) this.entities.get(this.position));
				break;
			case R.id.main_exif:
				ImageEntity entity = (ImageEntity) this.entities.get(this.position);
				// The size is formatted with the system file-size formatter and upper-cased for
				// the detail row.
				String size = Formatter.formatFileSize(this, entity.getSize()).toUpperCase();
				Dialog dialog = new Dialog(this, R.style.CustomDialog);
				View dialogView = this.getLayoutInflater().inflate(R.layout.layout_detail_dialog, null);
				TextView confirmView = (TextView) dialogView.findViewById(R.id.detail_confirm);
				dialog.setContentView(dialogView);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);

				try {
					// The dialog is shown before its window is sized; the attributes are then read
					// from its window and written back.
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
				// The width is dp2px(480) on tablets; otherwise it is the shorter screen side less
				// dp2px(40). The height copies the width, so the dialog is square.
				attributes.width = ScreenUtils.isTablet(this) ? DensityUtil.dp2px(this, 480.0F)
						: ScreenUtils.getMinScreenSide(this) - DensityUtil.dp2px(this, 40.0F);
				attributes.height = attributes.width;
				dialog.getWindow().setAttributes(attributes);

				// An exception while filling the rows stops the filling at that point; the dialog
				// stays cancelable by back or by an outside touch.
				try {
					String path = entity.getPath();
					((TextView) dialogView.findViewById(R.id.detail_name)).setText(FileUtil.getFileName(entity.getPath()));
					((TextView) dialogView.findViewById(R.id.detail_time)).setText(TimeUtil.formatTime(entity.getDateTaken(), "yyyy-MM-dd HH:mm:ss"));
					// An address equal to the "unknow_address" marker hides the whole location
					// row.
					if (!entity.getAddress().equals("unknow_address")) {
						((TextView) dialogView.findViewById(R.id.detail_locale)).setText(entity.getAddress());
					} else {
						dialogView.findViewById(R.id.view_locale).setVisibility(View.GONE);
					}

					((TextView) dialogView.findViewById(R.id.detail_size)).setText(size);
					((TextView) dialogView.findViewById(R.id.detail_width)).setText("" + entity.getWidth());
					((TextView) dialogView.findViewById(R.id.detail_height)).setText("" + entity.getHeight());
					((TextView) dialogView.findViewById(R.id.detail_path)).setText(entity.getPath());
					// The width and height rows are hidden only when both values are 0; a single
					// zero still shows.
					if (entity.getWidth() == 0 && entity.getHeight() == 0) {
						dialogView.findViewById(R.id.detail_width_view).setVisibility(View.GONE);
						dialogView.findViewById(R.id.detail_heiht_view).setVisibility(View.GONE);
					}

					// A duration of 0 hides the duration row; otherwise the row shows the
					// formatted duration.
					if (entity.getDuration() == 0L) {
						dialogView.findViewById(R.id.detail_duration_view).setVisibility(View.GONE);
					} else {
						((TextView) dialogView.findViewById(R.id.detail_duration)).setText(DateFormatUtils.formatDuration(entity.getDuration()));
					}

					// EXIF tags are read from the entity's path, and each tag that yields null
					// hides its whole row.
					ExifInfo exif = ExifInfo.parseExif(path);
					if (exif.getFocalLength() != null) {
						((TextView) dialogView.findViewById(R.id.detail_focal_length)).setText(exif.getFocalLength());
					} else {
						dialogView.findViewById(R.id.view_focal_length).setVisibility(View.GONE);
					}

					if (exif.getFNumber() != null) {
						((TextView) dialogView.findViewById(R.id.detail_aperture)).setText(exif.getFNumber());
					} else {
						dialogView.findViewById(R.id.view_aperture).setVisibility(View.GONE);
					}

					if (exif.getIsoSpeed() != null) {
						((TextView) dialogView.findViewById(R.id.detail_iso)).setText(exif.getIsoSpeed());
					} else {
						dialogView.findViewById(R.id.view_iso).setVisibility(View.GONE);
					}

					if (exif.getWhiteBalanceText(this) != null) {
						((TextView) dialogView.findViewById(R.id.detail_white_balance)).setText(exif.getWhiteBalanceText(this));
					} else {
						dialogView.findViewById(R.id.view_white_balance).setVisibility(View.GONE);
					}

					if (exif.getFlashText(this) != null) {
						((TextView) dialogView.findViewById(R.id.detail_flash)).setText(exif.getFlashText(this));
					} else {
						dialogView.findViewById(R.id.view_flash).setVisibility(View.GONE);
					}

					if (exif.getExposureTimeText() != null) {
						((TextView) dialogView.findViewById(R.id.detail_expoture_time)).setText(exif.getExposureTimeText());
					} else {
						dialogView.findViewById(R.id.view_expoture_time).setVisibility(View.GONE);
					}

					confirmView.setOnClickListener(new PreviewIntentDismissClickListener(this, dialog));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.main_set_up_photos:
				ImageActions.setAsPicture(this, (ImageEntity) this.entities.get(this.position));
				break;
			default:
				break;
		}

	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_photo_preview);
		// Registers for ImageSelectEvent delivery to onDataChange; onDestroy unregisters.
		EventBus.getInstance().register(this);
		findViewById(R.id.preview_back).setOnClickListener(new PreviewIntentPlayClickListener(this));
		findViewById(R.id.preview_menu).setOnClickListener(new PreviewIntentPlayButtonListener(this));
		viewPager = (ViewPager) findViewById(R.id.preview_view_pager);
		actionBarLayout = (ViewGroup) findViewById(R.id.actionbar_layout);
		bottomBarLayout = (ViewGroup) findViewById(R.id.bottombar_layotu);
		infoLayout = (ViewGroup) findViewById(R.id.preview_info);
		bannerLayout = (ViewGroup) findViewById(R.id.main_adv_banner_layout);
		timeView = (TextView) findViewById(R.id.preview_time);
		// The time label is made visible only when GalleryConfig.showFolders is set, and the
		// address label below only when showFavorites is set; otherwise both keep the layout's
		// visibility.
		if (GalleryConfig.showFolders) {
			timeView.setVisibility(View.VISIBLE);
		}
		addressView = (TextView) findViewById(R.id.preview_addr);
		if (GalleryConfig.showFavorites) {
			addressView.setVisibility(View.VISIBLE);
		}
		// The encrypt action is hidden in this screen.
		findViewById(R.id.preview_encrypt).setVisibility(View.GONE);

		// Without data there is nothing to load, so a failure toast is shown and the screen ends
		// before any background work starts.
		uri = getIntent().getData();
		if (uri == null) {
			ToastUtil.showToast(this, R.string.open_failed);
			AndroidUtil.end(this);
			return;
		}

		AdHelper.showBanner(bannerLayout, new AdEventListener());
		// Loading runs off the main thread because it may read the file and decode its bounds.
		ThreadPools.getPoolExecutor().execute(this);
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
	public void onDataChange(ImageSelectEvent event) {
		// The event index picks the action: 3 refreshes the page at position and 8 removes the
		// entry at position; other values are ignored.
		int type = event.index;
		if (type == 3) {
			pagerAdapter.refreshPosition(position);
		}

		if (type == 8) {
			entities.remove(position);
			// When the last entry is removed the activity ends; otherwise the pager and labels are
			// refreshed for the remaining entries.
			if (entities.size() == 0) {
				AndroidUtil.end(this);
			} else {
				pagerAdapter.notifyDataSetChanged();
				updateInfo();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Clears a pending hide task so that it cannot touch views after destruction.
		actionBarLayout.removeCallbacks(hideRunnable);
		EventBus.getInstance().unregister(this);
		super.onDestroy();
	}

	public void onStartClick(View view) {
		// A second tap inside the fast-click window is dropped.
		if (UiUtils.isFastDoubleClick()) {
			return;
		}
		switch (view.getId()) {
			case R.id.preview_back:
				this.onBackPressed();
				break;
			case R.id.preview_menu:
				// A new menu is built for the current entry on each tap, with its slide options
				// hidden.
				this.popupMenu = new PhotoPreviewMenu(this, this, (ImageEntity) entities.get(this.position));
				((PhotoPreviewMenu) this.popupMenu).hideSlideOptions();
				this.popupMenu.show(view);
				break;
			default:
				// Entries without an id cannot be deleted, edited or shared.
				boolean operable = this.entities != null && this.entities.size() != 0
						&& ((ImageEntity) this.entities.get(0)).getId() != 0;
				// The check reads the first entry's id, which for the one-entry list loaded by
				// run() is the entry on screen.
				if (!operable) {
					ToastUtil.showToast(this, R.string.can_not_operation);
					return;
				}

				switch (view.getId()) {
					case R.id.preview_delete:
						// Delete takes a list, so the current entry is wrapped in a one-item list.
						List deleteList = new ArrayList(1);
						deleteList.add(this.entities.get(this.position));
						ImageActions.deleteImages(this, deleteList, null);
						break;
					case R.id.preview_edit:
						ImageActions.editPhoto(this, (ImageEntity) this.entities.get(this.position));
						break;
					case R.id.preview_puzzle:
						ArrayList puzzleList = new ArrayList();
						puzzleList.add(this.entities.get(this.position));
						ImageActions.openPuzzle(this, puzzleList);
						break;
					case R.id.preview_share:
						ImageActions.shareImage((Context) this, (ImageEntity) this.entities.get(this.position));
						break;
					default:
						break;
				}
		}

	}

	@Override
	public void run() {
		// Runs on a pool thread and adds exactly one entity, so the pager gets one page.
		List list = new ArrayList();
		ImageEntity entity = MediaLoader.getImageFromUri(this, uri);
		// When the media lookup finds nothing, a fallback entity keeps the URI string as its path,
		// with type 1.
		if (entity == null) {
			entity = new ImageEntity();
			entity.setPath(uri.toString());
			entity.setType(1);
			// A file that the media store does not hold: its own path, size, date and size in pixels.
			File file = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
			// Only file URIs that point to an existing regular file are probed; content and other
			// URIs keep just the URI string.
			if (file != null && file.isFile()) {
				entity.setPath(file.getAbsolutePath());
				entity.setSize(file.length());
				entity.setDateTaken(file.lastModified());
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Bounds-only decoding fills outWidth and outHeight without allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getPath(), options);
				entity.setWidth(options.outWidth);
				entity.setHeight(options.outHeight);
			}
		}

		list.add(entity);
		// Views may only be touched on the main thread, so the list is handed over through
		// runOnUiThread.
		this.runOnUiThread(new PreviewIntentAlbumUpdater(this, list));
	}
}
