/*
 * Shows the images of one group, passed in as the "group_entity" parcelable extra, in a grid with
 * section headers. run() queries the grouped photos on a pool thread and posts them to the UI
 * thread through PickImageListUpdater, and onImagesLoaded applies such a list to the adapter. The
 * column count comes from the saved view size and is recomputed on config, rotation and view-size
 * events. firstLoad decides whether a load posts PickImageScrollTask or attaches the empty view.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.actions.UiUtils;
import com.prisario.gallery.actions.executor.ThreadPools;
import com.prisario.gallery.adapter.GroupedImageAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.module.event.ConfigChangeEvent;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageChangedEvent;
import com.prisario.gallery.module.event.ImageSelectEvent;
import com.prisario.gallery.module.event.PositionEvent;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;

import image.photoedit.photogallery.R;

import java.util.List;

public class PickImageActivity extends BaseActivity implements Runnable {
	GalleryRecyclerView recyclerView;
	View emptyView;
	GroupedImageAdapter adapter;
	GroupEntity group;
	TextView titleView;
	GridLayoutManager layoutManager;
	/**
	 * True until clearFirstLoad runs; an ImageChangedEvent sets it again.
	 */
	boolean firstLoad = true;

	static void onImagesLoaded(PickImageActivity activity, List list) {
		// An empty result for group id 0 or 4 closes the screen; other groups stay open and can
		// show the empty view.
		if (list.size() == 0 && (activity.group.getId() == 0 || activity.group.getId() == 4)) {
			activity.finish();
			return;
		}
		activity.adapter.setImageGroups(list);
		activity.titleView.setText(activity.group.getBucketName());
		// On a first load the scroll task is posted to run after layout, and the empty view is not
		// attached yet.
		if (activity.firstLoad) {
			activity.recyclerView.post(new PickImageScrollTask(activity));
			return;
		}
		activity.recyclerView.setEmptyView(activity.emptyView);
	}

	public static void start(BaseActivity activity, GroupEntity entity) {
		Intent intent = new Intent(activity, PickImageActivity.class);
		intent.putExtra("group_entity", entity);
		// Code 5 matches the code PickPhotoActivity forwards as a finished pick.
		activity.startActivityForResult(intent, 5);
	}

	/**
	 * Sets firstLoad to false and always returns false.
	 */
	static boolean clearFirstLoad(PickImageActivity activity) {
		activity.firstLoad = false;
		return false;
	}

	@org.greenrobot.eventbus.Subscribe
	public void onConfigChange(ConfigChangeEvent event) {
		GridLayoutManager manager = layoutManager;
		SettingsPrefs.getInstance();
		// Reads the saved view size again, so rotation and settings changes both use the same
		// column rule.
		manager.setSpanCount(UiUtils.getSpanCount(this, SettingsPrefs.getViewSize()));
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Rotation becomes a ConfigChangeEvent, which this activity's own onConfigChange receives.
		EventBus.getInstance().post(ConfigChangeEvent.create());
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_pick_album_image);
		EventBus.getInstance().register(this);
		group = (GroupEntity) this.getIntent().getParcelableExtra("group_entity");
		findViewById(R.id.back).setOnClickListener(new PickImageBackClickListener(this));
		titleView = (TextView) findViewById(R.id.photo_name);
		recyclerView = (GalleryRecyclerView) this.findViewById(R.id.recyclerview);
		recyclerView.addItemDecoration(new SpacingDecoration(2));
		// The list starts hidden, and the empty view is attached only after a load that is not a
		// first load.
		recyclerView.setVisibility(View.GONE);
		emptyView = this.findViewById(R.id.empty_view);
		TextView messageView = (TextView) emptyView.findViewById(R.id.empty_message);
		TextView messageInfoView = (TextView) emptyView.findViewById(R.id.empty_message_info);
		if (group != null) {
			Drawable drawable;
			// Group ids 2, 3 and 1 get video, collage and favourite empty messages with an icon;
			// any other id keeps the layout's text and gets no icon.
			if (group.getId() == 2) {
				messageView.setText(this.getString(R.string.video_album_no_item));
				messageInfoView.setText(this.getString(R.string.video_album_no_item_info));
				drawable = this.getResources().getDrawable(R.drawable.video_not_items);
			} else if (group.getId() == 3) {
				messageView.setText(this.getString(R.string.collage_album_no_item));
				messageInfoView.setText(this.getString(R.string.collage_album_no_item_info));
				drawable = this.getResources().getDrawable(R.drawable.collage_not_items);
			} else if (group.getId() == 1) {
				messageView.setText(this.getString(R.string.favorite_album_no_item));
				messageInfoView.setText(this.getString(R.string.favorite_album_no_item_info));
				drawable = this.getResources().getDrawable(R.drawable.favorite_not_items);
			} else {
				drawable = null;
			}

			if (drawable != null) {
				// setCompoundDrawables uses the drawable's own bounds, so the bounds are set to
				// its minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				messageView.setCompoundDrawables(null, drawable, null, null);
			}
		}

		SettingsPrefs.getInstance();
		int spanCount = UiUtils.getSpanCount(this, SettingsPrefs.getViewSize());
		layoutManager = new GridLayoutManager(this, spanCount);
		recyclerView.setLayoutManager(layoutManager);
		// PickImageSpanSizeLookup decides, item by item, how many columns each item spans.
		layoutManager.setSpanSizeLookup(new PickImageSpanSizeLookup(this));
		if (adapter == null) {
			adapter = new GroupedImageAdapter(this);
			recyclerView.setAdapter(adapter);
		}

		GalleryRecyclerView view = recyclerView;
		GroupedImageAdapter imageAdapter = adapter;
		view.addItemDecoration(new SectionHeaderDecoration(this, imageAdapter));
		ThreadPools.getPoolExecutor().execute(this);
		adjustActionBarMargin();

	}

	@org.greenrobot.eventbus.Subscribe
	public void onDataChange(ImageSelectEvent event) {
		ThreadPools.getPoolExecutor().execute(this);
	}

	@org.greenrobot.eventbus.Subscribe
	public void onDataChange(ImageChangedEvent event) {
		// A content change resets firstLoad, so the reload posts the scroll task again; a
		// selection change reloads without that reset.
		firstLoad = true;
		ThreadPools.getPoolExecutor().execute(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getInstance().unregister(this);
		super.onDestroy();
	}

	@org.greenrobot.eventbus.Subscribe
	public void onViewSizeChange(PositionEvent event) {
		// The event index carries the chosen view size, and the groups are re-notified so items
		// redraw for the new column count.
		int spanCount = UiUtils.getSpanCount(this, event.index);
		layoutManager.setSpanCount(spanCount);
		adapter.notifyGroupsChanged();
	}

	@Override
	public void run() {
		List list = DBManager.getInstance().queryGroupedPhotos(group);
		this.runOnUiThread(new PickImageListUpdater(this, list));
	}
}
