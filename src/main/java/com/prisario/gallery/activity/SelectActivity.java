/*
 * Shows the filtered image groups as a selectable grid and, once the user confirms a selection,
 * offers to copy or move it. onCreate builds the grid and the adapter, then hands the activity
 * itself to a background pool. There, run queries the database and posts a SelectListUpdater back
 * to the UI thread. The adapter's selection reports changes through the SelectionListener2
 * callbacks, which keep the count text and the select-all button in step. selectedImages is the
 * list the adapter is given, and it is refilled in place on each load.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.actions.UiUtils;
import com.prisario.gallery.actions.executor.ThreadPools;
import com.prisario.gallery.adapter.ImageListAdapter;
import com.prisario.gallery.ads.SelectionListener2;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.dialog.DialogFactory;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtil;
import com.lb.library.dialog.MessageDialog;
import com.lb.library.dialog.MessageParams;

import image.photoedit.photogallery.R;

import java.util.ArrayList;
import java.util.List;

public class SelectActivity extends BaseActivity implements View.OnClickListener, SelectionListener2, Runnable {
	private TextView completeButton;
	private ImageView backButton;
	ImageListAdapter adapter;
	private ImageView selectAllButton;
	GalleryRecyclerView recyclerView;
	private TextView selectedCountText;
	String path;

	/**
	 * Holds the loaded groups, not the user's choice; the chosen items are read from
	 * adapter.getSelection().
	 */
	List selectedImages = new ArrayList();
	GridLayoutManager layoutManager;

	// Replaces the shown images with the loaded list.
	static void setImageList(SelectActivity activity, List list) {
		// Clearing before addAll keeps a second load from doubling the list.
		activity.selectedImages.clear();
		activity.selectedImages.addAll(list);
		activity.adapter.setImageGroups(activity.selectedImages);
		activity.adapter.notifyGroupsChanged();
		// Posting queues the scroll task behind the current UI work, so it runs after the adapter
		// change has been handled.
		activity.recyclerView.post(new SelectScrollTask(activity));
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_select);
		backButton = (ImageView) this.findViewById(R.id.back);
		recyclerView = (GalleryRecyclerView) this.findViewById(R.id.recyclerview);
		
		selectAllButton = (ImageView) this.findViewById(R.id.image_to_select_all);
		selectedCountText = (TextView) this.findViewById(R.id.image_to_selected_text);
		selectedCountText.setText(getString(R.string.selected_count, Integer.valueOf(0)));
		completeButton = (TextView) this.findViewById(R.id.image_to_complete);
		path = getIntent().getStringExtra("key_path");

		// The column count comes from the view size stored in SettingsPrefs, so a changed
		// preference only shows on the next create.
		int spanCount = UiUtils.getSpanCount(this, SettingsPrefs.getInstance().getViewSize());
	 layoutManager = new GridLayoutManager(this, spanCount);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new SpacingDecoration(2));
		// The adapter must exist before the section header decoration and the background load,
		// because both of them use it.
		if (adapter == null) {
			adapter = new ImageListAdapter(this, null);
			recyclerView.setAdapter(adapter);
			adapter.getSelection().setListener(this);
		}
		
		layoutManager.setSpanSizeLookup(new SelectSpanSizeLookup(this));
		recyclerView.addItemDecoration(new SectionHeaderDecoration(this, adapter));
		// Started after the adapter is set, so the adapter already exists when the loaded list
		// comes back on the UI thread.
		ThreadPools.getPoolExecutor().execute(this);
		backButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		adjustActionBarMargin();
	}
	
	@Override
	protected void onDestroy() {
		adapter.cancelSelection();
		super.onDestroy();
	}

	@Override
	public final void onSelectModeChanged(boolean selectMode) {
		selectedCountText.setText("0");
		selectAllButton.setSelected(false);
	}

	@Override
	public final void onSelectedCountChanged(int count) {
		selectedCountText.setText(getString(R.string.selected_count, count));
		// The select-all button shows as selected only when the count equals the adapter's total;
		// for example, 12 of 12 turns it on and 11 of 12 turns it off.
		boolean allSelected = (count == adapter.getTotalCount());
		selectAllButton.setSelected(allSelected);
	}

	@Override
	public final void onSelectionUpdated() {
		adapter.notifySelectionChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 3 refreshes the groups; other results are ignored.
		if (3 == requestCode && adapter != null) {
			adapter.notifyGroupsChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		AndroidUtil.end(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_to_complete: {
			// With nothing selected, a toast is shown and no dialog opens.
			if (adapter.getSelection().getSelected().isEmpty()) {
				ToastUtil.showToast(this, getString(R.string.selected_picture));
				return;
			}
			MessageParams messageParams = DialogFactory.createMessageParams(this);
			messageParams.message = getString(R.string.selected_dialog_title);
			messageParams.negativeText = getString(R.string.cancel);
			messageParams.neutralText = getString(R.string.move);
			// The positive button copies, the neutral one moves, and the negative one only
			// cancels.
			messageParams.positiveText = getString(R.string.copy);
			messageParams.positiveListener = new SelectCopyDialogListener(this);
			messageParams.neutralListener = new SelectMoveDialogListener(this);
			MessageDialog.show2(this, messageParams);
			break;
		}
		case R.id.back: {
			AndroidUtil.end(this);
			break;
		}
		case R.id.image_to_select_all: {
			// The button's current state picks the direction: if it shows all selected, false is
			// passed, otherwise true.
			adapter.setSelectionMode(!view.isSelected());
			break;
		}
		}
	}
	 
	@Override
	public void run() {
		// Runs on a pool thread, so the database query stays off the UI thread; views are only
		// touched through runOnUiThread.
		List rawList = DBManager.getInstance().queryFilteredImageGroups();
		runOnUiThread(new SelectListUpdater(this, rawList));
	}
}
