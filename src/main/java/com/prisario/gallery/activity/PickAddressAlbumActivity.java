/*
 * Lists photo address groups from DBManager in a grid and passes a finished pick back to its
 * caller. onCreate sets up the grid and starts run() on a pool thread. run() queries the groups
 * and posts them to the UI thread through PickAddressAlbumUpdater, and onAlbumsLoaded feeds such a
 * list to the adapter. Image select and change events rerun the same query.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import android.widget.TextView;

import com.prisario.gallery.actions.executor.ThreadPools;
import com.prisario.gallery.adapter.AddressAlbumAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageChangedEvent;
import com.prisario.gallery.module.event.ImageSelectEvent;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtils;

import image.photoedit.photogallery.R;

import java.util.List;

public class PickAddressAlbumActivity extends BaseActivity implements Runnable {
	TextView countView;
	AddressAlbumAdapter adapter;
	private GalleryRecyclerView recyclerView;

	/**
	 * Replaces the adapter's groups and shows their count in brackets; for example, 7 groups give
	 * "(7)".
	 */
	static void onAlbumsLoaded(PickAddressAlbumActivity activity, List list) {
		activity.adapter.setGroups(list);
		activity.countView.setText("(" + list.size() + ")");
	}

	public static void startPicker(BaseActivity activity) {
		Intent intent = new Intent(activity, PickAddressAlbumActivity.class);
		// Request code 5 is the code onActivityResult forwards, so pickers started this way close
		// as a chain.
		activity.startActivityForResult(intent, 5);
	}

	/**
	 * Columns by form: a landscape tablet gets 3, a landscape phone 2, a portrait tablet 2 and a
	 * portrait phone 1.
	 */
	private int getSpanCount() {
		boolean landscape = ScreenUtils.isLandscape(this);
		int spanCount = 2;
		if (landscape) {
			if (ScreenUtils.isTablet(this)) {
				spanCount = 3;
			}
		} else if (ScreenUtils.isTablet(this)) {
			spanCount = 2;
		} else {
			spanCount = 1;
		}

		return spanCount;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The data is passed back unchanged and this activity ends, so a chain of pickers closes
		// back to the caller.
		if (requestCode == 5 && resultCode == RESULT_OK) {
			this.setResult(RESULT_OK, data);
			AndroidUtil.end(this);
		}

	}

	@Override
	public void onBackPressed() {
		// Back first leaves selection mode, and it ends the screen only when no selection is
		// active.
		if (adapter.getSelection().isSelectionMode()) {
			adapter.exitSelectionMode();
		} else {
			AndroidUtil.end(this);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// A new layout manager is set because the column count depends on orientation.
		recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_pick_address_album);
		EventBus.getInstance().register(this);
		findViewById(R.id.back).setOnClickListener(new PickAddressBackClickListener(this));
		((TextView) findViewById(R.id.photo_name)).setText(getString(R.string.address));
		countView = ((TextView) findViewById(R.id.pic_count));
		recyclerView = ((GalleryRecyclerView) findViewById(R.id.recyclerview));
		recyclerView.setEmptyView(findViewById(R.id.empty_layout));
		recyclerView.setHasFixedSize(true);
		int padding = DensityUtil.dp2px(this, 2.0F);
		recyclerView.setPadding(padding, padding, padding, padding);
		recyclerView.addItemDecoration(new SpacingDecoration(4));
		recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
		adapter = new AddressAlbumAdapter(this);
		// Stable ids let the grid keep item views across the reloads that events trigger.
		adapter.setHasStableIds(true);
		recyclerView.setAdapter(adapter);
		ThreadPools.getPoolExecutor().execute(this);
		adjustActionBarMargin();

	}

	/**
	 * Both subscribers only queue a reload on the pool, so the thread they are called on does not
	 * matter.
	 */
	@org.greenrobot.eventbus.Subscribe
	public void onDataChange(ImageSelectEvent event) {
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

	@Override
	public void run() {
		List list = DBManager.getInstance().queryPhotoAddressGroups();
		this.runOnUiThread(new PickAddressAlbumUpdater(this, list));
	}
}
