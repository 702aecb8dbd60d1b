/*
 * Shows the images from ImageWrapper's shared list in a swipeable full-screen pager, and offers
 * share, collect, edit, rotate, delete, menu, slideshow and selection actions. Non-image entries
 * are dropped into a local list, and pagerPosition is the cursor into that list. onPageSelected,
 * stopSlide and the delete callback keep the cursor in step with the pager, and most actions read
 * the entry at it. In selection mode the action bar stays up with a select toggle in place of the
 * menu. Otherwise the bars show for five seconds and then hide, which may reveal the ad strip. On
 * back, a chosen set of images is preloaded into memory before the activity finishes.
 */
package com.prisario.editor.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.prisario.adv.AdvManager;
import com.prisario.commen.entity.ImageEntity;
import com.prisario.commen.entity.ParentEntity;
import com.prisario.commen.util.MenuDialog;
import com.lb.library.ToastUtil;
import com.lb.library.ScreenUtils;
import com.lb.library.DensityUtil;
import com.prisario.editor.view.HackyViewPager;
import com.prisario.editor.view.SlideView;
import com.prisario.gallery.adapter.PaintingsPagerAdapter;
import com.prisario.gallery.model.file.FileDelete;
import com.prisario.gallery.model.file.FileModel;
import com.prisario.gallery.model.file.FileOperation;
import com.prisario.gallery.model.file.OperationResult;
import com.prisario.gallery.model.image.ImageLoader;
import com.prisario.gallery.model.media.ImageStoreUtil;
import com.prisario.gallery.model.media.ImageWrapper;

import image.photoedit.photogallery.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * Extra holding Integer indexes into ImageWrapper's full image list; onBackPressed preloads
	 * the images at those indexes.
	 */
	public static final String EXTRA_IMAGE_CACHE = "image_cache";

	public static final String EXTRA_IMAGE_URLS = "list";
	public static final String EXTRA_IMAGE_INDEX = "imageId";
	public static final String EXTRA_EDIT_URL = "imageUrl";
	public static final String EXTRA_EDIT_ANGLE = "rotain_angle";
	public static final String EXTRA_IMAGE_ISSELECTED = "isSelected";
	/**
	 * Request code passed to startActivityForResult when opening PhotoEditor.
	 */
	private static final int RESULT_ID = 0;
	private static final String STATE_POSITION = "STATE_POSITION";

	private HackyViewPager mPager;

	private SlideView slideView;
	private TextView mTitle;
	private RelativeLayout actionBarLayout;
	private LinearLayout advLayout, advBaner;
	private ImageView collectView;
	private LinearLayout editLayout;
	private PaintingsPagerAdapter adapter;
	/**
	 * Index into the filtered list, not into ImageWrapper's full list, so the two can differ when
	 * non-image entries are present.
	 */
	private int pagerPosition = 0;
	private long imageId = 0;
	private ArrayList<ParentEntity> list = new ArrayList<ParentEntity>();
	/**
	 * Starts at -1 so that the first image found in onCreate gets index 0.
	 */
	private int index = -1;
	/**
	 * Cleared after the first delayed hide, so the five-second auto-hide is tied to the first
	 * initView.
	 */
	public boolean isFrist = true;
	public boolean isSelected;
	private boolean isSlide = false;
	/**
	 * Set to false once the user closes the ad strip; isAdvLayout then never shows it again.
	 */
	private boolean isAdvclose = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		advLayout = (LinearLayout) findViewById(R.id.adv_layout);
		advBaner = (LinearLayout) findViewById(R.id.main_adv_banner_layout);

		// In selection mode the delayed hideView in initView is skipped, so the ad strip is shown
		// here as soon as the banner loads.
		AdvManager.getInstance().showBannerAdv(advBaner, new AdListener() {
			@Override
			public void onAdLoaded() {

				super.onAdLoaded();
				if (isSelected) {

					isAdvLayout();
				}
			}
		});
		imageId = getIntent().getLongExtra(EXTRA_IMAGE_INDEX, 0);
		isSelected = getIntent().getExtras().getBoolean(EXTRA_IMAGE_ISSELECTED);
		ArrayList<ParentEntity> Filelist = ImageWrapper.getInstance()
				.getImageList();
		// index counts images only, which makes pagerPosition a position among images. Example:
		// image id 5, a non-image entry, image id 9, with imageId 9 gives pagerPosition 1. If no
		// id matches, pagerPosition stays 0.
		for (int i = 0; i < Filelist.size(); i++) {
			ParentEntity pe = Filelist.get(i);
			if (pe.isImage()) {
				index++;

				if (imageId == pe.getId()) {
					pagerPosition = index;
				}
				list.add(pe);
			}
		}
		initView();
	}

	private void initView() {
		slideView = (SlideView) findViewById(R.id.imagePager_SlideView);
		actionBarLayout = (RelativeLayout) findViewById(R.id.actionbar_layout);
		editLayout = (LinearLayout) findViewById(R.id.edit_layout);
		mTitle = (TextView) findViewById(R.id.imagePager_title);
		mPager = (HackyViewPager) findViewById(R.id.pager);
		adapter = new PaintingsPagerAdapter(ImagePagerActivity.this, mPager,
				list);
		// Keeps up to three pages on each side of the current one alive in the pager.
		mPager.setOffscreenPageLimit(3);
		mPager.setPageMargin(DensityUtil.dp2px(this, 20));
		mPager.setAdapter(adapter);
		// The empty branch avoids indexing an empty list. An empty title leaves the TextView's
		// current text in place.
		if (list.size() == 0) {
		} else if (!list.get(pagerPosition).getTitle().equals("")) {
			mTitle.setText(list.get(pagerPosition).getTitle());
		}

		collectView = (ImageView) findViewById(R.id.imagePager_collect_imageView);
		mPager.setOnPageChangeListener(this);
		mPager.setCurrentItem(pagerPosition);
		// This indexes list only when it holds at least one image.
		if (!list.isEmpty() && list.get(pagerPosition).isCollected()) {
			collectView.setBackgroundResource(R.drawable.house_select);
		} else {
			collectView.setBackgroundResource(R.drawable.house);
		}
		if (isSelected) {
			actionBarLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.imagePager_menu).setVisibility(View.GONE);
			findViewById(R.id.select_image).setVisibility(View.VISIBLE);

			if (!list.isEmpty() && list.get(pagerPosition).isSelected) {
				((ImageView) findViewById(R.id.select_image))
						.setImageResource(R.drawable.imagepager_select_checked);
			} else {
				((ImageView) findViewById(R.id.select_image))
						.setImageResource(R.drawable.imagepager_select_default);
			}
		}
		// Only when not selecting, and only while isFrist holds: the bars show and are hidden 5000
		// ms later.
		if (!isSelected && isFrist) {
			showView();
			editLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					hideView();
					isFrist = false;
				}
			}, 5000);
		}

	}

	/**
	 * Dispatches on the clicked view's id. Every branch that indexes list assumes it is non-empty
	 * and pagerPosition is in range.
	 */
	public void onStartClick(View v) {
		switch (v.getId()) {
		case R.id.imagePager_share:
			Intent shareintent = new Intent(Intent.ACTION_SEND);
			// Shares the image as a file Uri built from the entry's data path.
			shareintent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(
					list.get(pagerPosition).getData())));
			shareintent.setType("image/*");
			startActivity(Intent.createChooser(shareintent,
					getString(R.string.main_share)));
			break;
		case R.id.imagePager_collect:
			final ParentEntity pe = list.get(pagerPosition);
			// The toggle runs first, so isCollected below reads the new state and drives the icon
			// and toast.
			ImageWrapper.getInstance().toggleCollection(pe);
			if (!pe.isCollected()) {
				collectView.setBackgroundResource(R.drawable.house);
				ToastUtil.showToast(this,
						getString(R.string.add_collection_no));
				return;
			}
			collectView.setBackgroundResource(R.drawable.house_select);
			ToastUtil.showToast(this, getString(R.string.add_collection_ok));
			break;
		case R.id.imagePager_edit:
			Intent intent = new Intent();
			intent.setClass(this, PhotoEditor.class);
			intent.putExtra(EXTRA_EDIT_URL, list.get(pagerPosition).getData());
			// The entry is cast to ImageEntity to pass its stored orientation to the editor.
			intent.putExtra(EXTRA_EDIT_ANGLE,
					((ImageEntity) list.get(pagerPosition)).getOrientation());
			startActivityForResult(intent, RESULT_ID);
			break;
		case R.id.imagePager_rotate:
			ImageEntity entity = (ImageEntity) list.get(pagerPosition);
			int rotain = entity.getOrientation();
			// Rotates clockwise in 90-degree steps and wraps. Example: 270 becomes (270+90)%360 =
			// 0.
			rotain = (rotain + 90) % 360;
			entity.setOrientation(rotain);
			// Redraws the current page at once with the new orientation, then writes the
			// orientation to the media store under the entity's id.
			adapter.getGestureImageView(mPager.getCurrentItem())
					.setImageBitmap(
							ImageLoader.getInstance().loadImageSync(entity,
									2));
			ImageStoreUtil.updateImageOrientation(getContentResolver(),
					entity.getId(), rotain);
			break;
		case R.id.imagePager_delete:
			deleteDialog();
			break;
		case R.id.adv_close:
			isAdvclose = false;
			advLayout.setVisibility(View.GONE);
			break;
		case R.id.imagePager_back:
			onBackPressed();
			break;
		case R.id.imagePager_menu:

			new MenuDialog(this, list.get(pagerPosition));
			break;
		case R.id.select_image:
			// The icon is set from the state before toggleSingleSelectedItem flips it, so it ends
			// up showing the new state.
			if (list.get(pagerPosition).isSelected) {
				((ImageView) findViewById(R.id.select_image))
						.setImageResource(R.drawable.imagepager_select_default);
			} else {
				((ImageView) findViewById(R.id.select_image))
						.setImageResource(R.drawable.imagepager_select_checked);
			}
			ImageWrapper.getInstance().toggleSingleSelectedItem(
					list.get(pagerPosition));
			break;
		case R.id.imagePager_SlideView:
			stopSlide();
			break;
		}
	}

	/**
	 * @Description 只负责将图片删除
	 */
	private void deleteDialog() {
		// Asks for confirmation and, on success, removes the current image from the list and the
		// pager.
		final Dialog dialog = new Dialog(this, R.style.CustomDialog);
		View view = getLayoutInflater().inflate(R.layout.dialong_delete, null);
		TextView textView = (TextView) view.findViewById(R.id.text_message);
		Button success = (Button) view.findViewById(R.id.dialog_success);
		Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
		textView.setText(getString(R.string.delete_image));
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		// Dialog width is 90% of the screen. Example: 1080 px gives 1080*9/10 = 972.
		params.width = ScreenUtils.getScreenWidth(this) * 9 / 10;
		dialog.getWindow().setAttributes(params);
		// setCancelable(false) stops the back key from cancelling the dialog by default, so this
		// listener dismisses it on back-key down itself.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					dialog.dismiss();
					return false;
				} else {
					return false;
				}
			}
		});
		success.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<FileOperation> filelist = new ArrayList<FileOperation>();
				// The entity is captured at click time, so the callback removes that entry even if
				// pagerPosition has changed meanwhile.
				final ParentEntity deleted = list.get(pagerPosition);
				filelist.add(new FileDelete(deleted));
				FileModel.getInstance().execute(filelist,
						new FileModel.OnOperationCompletedListener() {

							@Override
							public void onOperationStarted() {

							}

							@Override
							public void onOperationProgress(float percentage) {

							}

							@Override
							public void onOperationCompleted(
									OperationResult result) {
								if (!result.isSuccessed) {
									ToastUtil.showToast(ImagePagerActivity.this,
											R.string.delete_failed);
								} else {
									// The removed entry's index becomes the next image's index, so
									// setCurrentItem(pagerPosition) shows the image that followed
									// the deleted one; an entry removed before the shown page moves
									// it down by one.
									int gone = list.indexOf(deleted);
									list.remove(gone);
									if (gone < pagerPosition)
										pagerPosition--;
									// The adapter is told of the removal before the pager is moved
									// to the adjusted position.
									adapter.notifyDataSetChanged();

									mPager.setCurrentItem(pagerPosition);
									// The shared ImageWrapper state is updated with the operation
									// result only after the local list has changed.
									ImageWrapper.getInstance()
											.handleFileOperationResult(result);
									// Once the last image is deleted, the pager leaves through the
									// normal back path.
									if (list.size() == 0) {
										onBackPressed();
									}
								}
							}
						});
				// The dialog closes right away and does not wait for the delete to finish.
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void showView() {
		if (!list.isEmpty())
			mTitle.setText(list.get(pagerPosition).getTitle());
		actionBarLayout.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.VISIBLE);
		// The ad strip is hidden while the bars are up. hideView may bring it back.
		advLayout.setVisibility(View.GONE);
	}

	public void hideView() {
		actionBarLayout.setVisibility(View.GONE);
		editLayout.setVisibility(View.GONE);
		isAdvLayout();
	}

	public boolean isShow() {
		return editLayout.getVisibility() == View.VISIBLE;
	}

	private void isAdvLayout() {
		// Shows the strip only if the banner is visible, the user has not closed it, and the strip
		// is currently hidden.
		if (advBaner.getVisibility() == View.VISIBLE && isAdvclose
				&& advLayout.getVisibility() == View.GONE) {
			advLayout.setVisibility(View.VISIBLE);
		}
	}

	public void startSlide() {
		isSlide = true;

		// The slideshow starts from the current image over the same filtered list.
		slideView.setData(list, pagerPosition);
		slideView.setVisibility(View.VISIBLE);
		slideView.startSlide();
	}

	private void stopSlide() {
		isSlide = false;
		// Takes the slideshow's last index so the pager resumes there, switching without a page
		// animation.
		pagerPosition = slideView.getIndex();
		mPager.setCurrentItem(pagerPosition, false);
		slideView.stopAnim();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The view for a position may not exist yet, so reset is called only when the adapter
		// returns one.
		if (adapter.getGestureImageView(position) != null)
			adapter.getGestureImageView(position).reset();
		pagerPosition = position;
		mTitle.setText(list.get(pagerPosition).getTitle());
		// The collect icon and the select icon are refreshed from the newly selected entry's
		// state.
		if (list.get(pagerPosition).isCollected()) {
			collectView.setBackgroundResource(R.drawable.house_select);
		} else {
			collectView.setBackgroundResource(R.drawable.house);
		}
		if (isSelected) {
			if (list.get(pagerPosition).isSelected) {
				((ImageView) findViewById(R.id.select_image))
						.setImageResource(R.drawable.imagepager_select_checked);
			} else {
				((ImageView) findViewById(R.id.select_image))
						.setImageResource(R.drawable.imagepager_select_default);
			}
		}

	}

	@Override
	public void onBackPressed() {
		// During a slideshow, back only stops the slideshow and stays on this screen.
		if (isSlide) {
			stopSlide();
		} else {
			// Drops the cache for size 2, the size used by loadImageSync when rotating.
			ImageLoader.getInstance().removeCacheWithSize(2);
			// This local list shadows the field and holds the cache indexes from the launching
			// intent.
			ArrayList<Integer> list = getIntent().getIntegerArrayListExtra(
					EXTRA_IMAGE_CACHE);
			if (list == null) {
				list = new ArrayList<Integer>();
			}
			List<ParentEntity> imageList = ImageWrapper.getInstance().getImageList();
			List<ParentEntity> cacheList = new ArrayList<ParentEntity>();
			int maxIndex = imageList.size();
			if (!list.isEmpty()) {
				for (Integer index : list) {
					// Indexes outside ImageWrapper's current list are skipped, since deletions may
					// have shrunk it.
					if (index >= 0 && index < maxIndex) {
						cacheList.add(imageList.get(index));
					}
				}
			} else {
				// With no indexes given, the first 40 images are preloaded, or fewer if the list
				// is shorter.
				for (int i = 0; i < 40 && i < maxIndex; i++) {
					cacheList.add(imageList.get(i));
				}
			}

			ImageLoader.getInstance().loadImageToMemory(cacheList, 0);
			super.onBackPressed();
		}

	}

}
