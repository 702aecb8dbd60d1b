/*
 * Hosts a two-tab picker, with pictures and albums, and forwards a finished pick to its caller.
 * onCreate builds both pages and then either asks for storage permission or starts an image rescan
 * at once. The permission callbacks and the result for request 2000 rescan when access is granted;
 * otherwise the first shows a settings dialog and the second closes the screen.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;

import com.prisario.gallery.adapter.ViewPagerAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.dialog.DialogFactory;
import com.prisario.gallery.album.AlbumBrowsePage;
import com.prisario.gallery.album.PhotoListPage;
import com.prisario.gallery.db.ImageScanner;
import com.prisario.gallery.view.MyViewPager;
import com.prisario.gallery.view.PagerSlidingTabStrip;
import com.lb.library.AndroidUtil;
import com.lb.library.dialog.MessageParams;
import com.lb.library.permission.PermissionRequestBuilder;
import com.lb.library.permission.PermissionHelper;
import com.lb.library.permission.SettingsDialogBuilder;

import image.photoedit.photogallery.R;

import java.util.ArrayList;
import java.util.List;

public class PickPhotoActivity extends BaseActivity {
	private PagerSlidingTabStrip tabStrip;
	private MyViewPager viewPager;

	@Override
	public final void onPermissionDenied() {
		MessageParams messageParams = DialogFactory.createMessageParams(this);
		messageParams.message = getString(R.string.storage_permission_ask_again);
		// The dialog carries the ask-again message and is built by SettingsDialogBuilder.
		new SettingsDialogBuilder(this).setMessageParams(messageParams).build().create().show();
	}

	@Override
	public final void onPermissionResult() {
		if (PermissionHelper.hasPermissions(this, storagePermissions)) {
			ImageScanner.getInstance().rescanAsync();
		} else {
			onPermissionDenied();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 5 means a nested picker finished; its data becomes this activity's result and the
		// screen ends.
		if (requestCode == 5 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			AndroidUtil.end(this);
			return;
		}
		// For request 2000, access that is now granted triggers a rescan, and anything else closes
		// the picker.
		if (requestCode == 2000) {
			if (PermissionHelper.hasPermissions(this, storagePermissions)) {
				ImageScanner.getInstance().rescanAsync();
			} else {
				finish();
			}
		}

	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_photo_pick);
		findViewById(R.id.back).setOnClickListener(new PickPhotoBackClickListener(this));
		tabStrip = (PagerSlidingTabStrip) this.findViewById(R.id.main_tab_title);
		viewPager = (MyViewPager) this.findViewById(R.id.main_viewpager);
		PhotoListPage photoPage = new PhotoListPage(this);
		AlbumBrowsePage albumPage = new AlbumBrowsePage(this);
		List pages = new ArrayList(2);
		pages.add(photoPage);
		pages.add(albumPage);
		List titles = new ArrayList(2);
		titles.add(this.getString(R.string.picture));
		titles.add(this.getString(R.string.album));
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pages, titles);
		// prepare() runs before the adapter is set, and the tab strip is bound afterwards so that
		// it reads both titles.
		viewPager.prepare();
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		// Without storage access, the scan waits for the permission result; with access, the
		// rescan starts right away.
		if (!PermissionHelper.hasPermissions(this, storagePermissions)) {
			MessageParams messageParams = DialogFactory.createMessageParams(this);
			messageParams.message = getString(R.string.storage_permission_ask);
			PermissionHelper.requestPermissions((new PermissionRequestBuilder(this, storagePermissions))
					.setMessageParams(messageParams).build());
		} else {
			ImageScanner.getInstance().rescanAsync();
		}

		this.adjustActionBarMargin();

	}
}
