/*
 * Drives the main screen's title bar and bottom action bar. A ViewFlipper switches between the
 * default title and a selection title, and the bottom menu slides in or out with each switch.
 * Clicks are passed on to the activity or to the shared ImageWrapper, and a popup picks the view
 * type, whose index also picks the title text. setupView must run before any other method, because
 * it finds every view and registers the app wall receiver that destroyAppWall later unregisters.
 */
package com.prisario.gallery.model.main;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.appwall.AppWallReceiver;
import com.prisario.appwall.AppWallView;
import com.prisario.commen.util.Util;
import com.prisario.gallery.model.media.ImageWrapper;
import com.prisario.gallery.ui.MainActivity;

import image.photoedit.photogallery.R;

public class MainToolBar implements View.OnClickListener {

	/**
	 * The two states match the flipper's two children, and flipToolBar steps one child per state
	 * change.
	 */
	public static final int FLIP_STATE_DEFAULT = 0;
	public static final int FLIP_STATE_SELECTED = 1;

	private MainActivity mActivity;
	private MainTypeMenu mMenu;
	private TextView mTypeMenu;
	private LinearLayout defaultMenu;
	private ImageView ranKingBack;
	private ImageView menuCamera, menuRefresh;
	private TextView mTitleName;
	private ViewFlipper mFlipper;
	private TextView mSelectedCount;
	private View mSelectAll;
	private View mBottomMenu;
	private ImageView deleteIcon;
	private TextView deleteText;
	private View mCollectView;

	private Animation mInAnimation;
	private Animation mOutAnimation;

	private int mCurrentState = FLIP_STATE_DEFAULT;
	/**
	 * Indexed by view type 0 to 3, the same values that MainTypeMenu reports and ImageWrapper
	 * stores.
	 */
	private static final int[] TYPE_STRING_ID_ARRAY = { R.string.time, R.string.album, R.string.address, R.string.collection };
	private AppWallReceiver receiver;
	private AppWallView wall;


	public MainToolBar(MainActivity activity) {
		mActivity = activity;
	}

	public void setupView() {
		mFlipper = (ViewFlipper) mActivity.findViewById(R.id.title_switcher);
		mTypeMenu = (TextView) mFlipper.findViewById(R.id.default_menu_text);
		mSelectedCount = (TextView) mFlipper.findViewById(R.id.selected_text);
		mSelectAll = mFlipper.findViewById(R.id.selected_checkbox);
		defaultMenu = ((LinearLayout) mFlipper.findViewById(R.id.default_menu));
		ranKingBack = ((ImageView) mFlipper.findViewById(R.id.ranking_menu_cancel));
		mTitleName = ((TextView) mFlipper.findViewById(R.id.ranking_name));
		menuCamera = ((ImageView) mFlipper.findViewById(R.id.default_menu_camera));
		menuRefresh = ((ImageView) mFlipper.findViewById(R.id.default_menu_refresh));

		mSelectAll.setOnClickListener(this);
		defaultMenu.setOnClickListener(this);
		ranKingBack.setOnClickListener(this);
		menuCamera.setOnClickListener(this);
		menuRefresh.setOnClickListener(this);

		mBottomMenu = mActivity.findViewById(R.id.main_bottom_layout);
		mBottomMenu.findViewById(R.id.selected_delete).setOnClickListener(this);
		deleteIcon = (ImageView) mBottomMenu.findViewById(R.id.selected_delete_icon);
		deleteText = (TextView) mBottomMenu.findViewById(R.id.selected_delete_text);
		mBottomMenu.findViewById(R.id.selected_share).setOnClickListener(this);
		mCollectView= mBottomMenu.findViewById(R.id.down_pop_collection);

		mFlipper.findViewById(R.id.selected_cancel).setOnClickListener(this);

		mActivity.findViewById(R.id.down_pop_collection).setOnClickListener(this);
		mActivity.findViewById(R.id.down_pop_move).setOnClickListener(this);

		// The saved type indexes the label array, so it must lie between 0 and 3.
		int type = Util.getMainShowTypeValue(mActivity);
		mTypeMenu.setText(TYPE_STRING_ID_ARRAY[type]);
		mMenu = new MainTypeMenu();
		mMenu.setOnMenuItemSelectListener(new MainTypeMenu.OnMenuItemSelectListener() {

			@Override
			public void onMenuItemSelected(int pos) {
				mTypeMenu.setText(TYPE_STRING_ID_ARRAY[pos]);
				// The label is updated first, then ImageWrapper is told the new type.
				ImageWrapper.getInstance().setType(pos);
			}
		});
		mInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.popup_anim_in);
		// Fill-after keeps the menu in its end position once it has slid in, and the offset starts
		// the slide 300 ms after flipToolBar calls it.
		mInAnimation.setFillAfter(true);
		mInAnimation.setStartOffset(300);
		mInAnimation.setAnimationListener(new SimpleAnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// type 3 is the collection view
				if (ImageWrapper.getInstance().getCurrentType() == 3) {
					// In the collection view the collect button is hidden and the delete slot
					// becomes a remove action, which matches the selected_delete branch in
					// onClick.
					mCollectView.setVisibility(View.GONE);
					deleteIcon.setBackgroundResource(R.drawable.collection_no);
					deleteText.setText(mActivity.getString(R.string.remove));
				} else {
					mCollectView.setVisibility(View.VISIBLE);
					deleteIcon.setBackgroundResource(R.drawable.long_delete);
					deleteText.setText(mActivity.getString(R.string.delete));
				}
				// The menu is made visible when the animation starts, so it is seen sliding in.
				mBottomMenu.setVisibility(View.VISIBLE);
			}
		});

		mOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.popup_anim_out);
		// Without fill-after the menu would spring back after sliding out, so the end listener
		// hides it.
		mOutAnimation.setFillAfter(false);
		mOutAnimation.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mBottomMenu.setVisibility(View.GONE);
			}

		});
		
		wall =(AppWallView)mFlipper.findViewById(R.id.app_wall);
		receiver = new AppWallReceiver(new AppWallReceiver.OnNumChangeListener() {
			
			@Override
			public void onNumChanged(String num) {
				// Guards against a count arriving when the wall view was not found.
				if(wall!= null){
					wall.setAppNum(num);
				}
			}
		});
		// Registered here and unregistered only in destroyAppWall, which the owner must call.
		receiver.register(mActivity);
		
	}
	
	public void destroyAppWall(){
		if(receiver != null){
			receiver.unRegister(mActivity);
		}
	}

	/**
	 * When selected is true, the default controls are swapped for a back arrow and the given
	 * title; false restores them.
	 */
	public void setTitleRanKing(boolean selected, String str) {
		if (selected) {
			defaultMenu.setVisibility(View.GONE);
			wall.setVisibility(View.GONE);
			menuCamera.setVisibility(View.GONE);
			menuRefresh.setVisibility(View.GONE);
			ranKingBack.setVisibility(View.VISIBLE);
			mTitleName.setText(str == null ? null : str);
			mTitleName.setVisibility(View.VISIBLE);
		} else {
			defaultMenu.setVisibility(View.VISIBLE);
			wall.setVisibility(View.VISIBLE);
			menuCamera.setVisibility(View.VISIBLE);
			menuRefresh.setVisibility(View.VISIBLE);
			ranKingBack.setVisibility(View.GONE);
			mTitleName.setVisibility(View.GONE);
		}
	}

	public void setSelectedCount(int total, boolean selectedAll) {
		mSelectedCount.setText(String.valueOf(total));
		mSelectAll.setSelected(selectedAll);
	}

	public void flipToolBar(int state) {
		// A call with the current state is ignored, so the flipper never steps twice in the same
		// direction.
		if (mCurrentState == state) {
			return;
		}
		mCurrentState = state;
		flipToolBar();
	}

	private void flipToolBar() {
		if (mCurrentState == FLIP_STATE_SELECTED) {
			mFlipper.showNext();
			// Clearing first stops an animation that is still running, so the new one starts from
			// its beginning.
			mBottomMenu.clearAnimation();
			mBottomMenu.startAnimation(mInAnimation);
		} else {
			mFlipper.showPrevious();
			mBottomMenu.clearAnimation();
			mBottomMenu.startAnimation(mOutAnimation);
		}
	}

	public boolean isInSelectedModel() {
		return mCurrentState == FLIP_STATE_SELECTED;
	}

	/**
	 * Returns true when it used the back press to leave selection mode.
	 */
	public boolean onBackPressed() {
		if (mCurrentState == FLIP_STATE_SELECTED) {
			mActivity.stopSelectedModel();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.default_menu:
			mMenu.show(mActivity, mTypeMenu);
			break;

		case R.id.ranking_menu_cancel:
			mActivity.onBackPressed();
			break;

		case R.id.default_menu_camera:
			Intent intent = new Intent();
			intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
			// Starts the still-image camera action with request code 0x4 for the activity's result
			// handling.
			mActivity.startActivityForResult(intent, 0x4);
			break;

		case R.id.default_menu_refresh:
			ImageWrapper.getInstance().reloadData();
			// Address data is reloaded only while the address grouping is shown.
			if (ImageWrapper.getInstance().isAtAddressModel()) {
				ImageWrapper.getInstance().reloadAddress();
			}
			break;

		case R.id.selected_cancel:
			mActivity.stopSelectedModel();
			break;

		case R.id.selected_checkbox:
			// The checkbox flips its own state, then every item is set to match it and the grid is
			// redrawn.
			boolean newValue = !v.isSelected();
			v.setSelected(newValue);
			ImageWrapper.getInstance().setAllSelected(newValue);
			mActivity.refashGridView();
			break;

		case R.id.selected_share:
			mActivity.doShareOperation();
			break;

		case R.id.down_pop_collection:
			mActivity.doCollectOperation(true);
			break;

		case R.id.down_pop_move:
			mActivity.doMoveOperation();
			break;

		case R.id.selected_delete:
			// In the collection view this button removes items from the collection instead of
			// deleting them.
			if (ImageWrapper.getInstance().getCurrentType() == 3) {
				mActivity.doCollectOperation(false);
			} else {
				mActivity.doDeleteOperation();
			}
			break;

		}
	}

}
