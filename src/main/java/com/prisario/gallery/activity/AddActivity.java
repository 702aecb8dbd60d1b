/*
 * Shows the items that SelectionManager reports as selected in a grid, with a count in the title,
 * a select-all toggle and a button that opens AddToDialog. The activity registers as the
 * SelectionManager listener in onCreate and unregisters in onDestroy, and the manager's callbacks
 * keep the count, the toggle and the grid in step. Back first clears a selection and only closes
 * the screen when nothing is selected.
 */
package com.prisario.gallery.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.base.BaseActivity;
import com.prisario.gallery.dialog.AddToDialog;
import com.prisario.gallery.model.selection.SelectionListener;
import com.prisario.gallery.model.selection.SelectionManager;
import com.prisario.gallery.util.ScreenHelper;
import com.prisario.gallery.util.StatusBarUtils;
import com.lb.library.ToastUtil;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;

import image.photoedit.photogallery.R;

import java.util.ArrayList;
import java.util.List;

public class AddActivity extends BaseActivity implements View.OnClickListener, SelectionListener {
	private TextView countView;
	private ImageView checkView;



	/**
	 * Cached from the last callback so back and complete can decide without asking the manager.
	 */
	private int selectedCount;
	/**
	 * The adapter is given this list, which is refilled in place on each data load.
	 */
	List selectedItems = new ArrayList();
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	private AddAdapter adapter;
	String parentPath;

	@Override
	public final void onSelectedCountChanged(int selectedCount, int totalCount) {
		this.selectedCount = selectedCount;
		this.countView.setText(String.valueOf(selectedCount));
		// The toggle shows as checked when every item is selected, e.g. 3 of 3; with 0 of 0 it is
		// also checked.
		this.checkView.setSelected(selectedCount == totalCount);

	}

	@Override
	public final void onDataLoaded(boolean isAdd) {
		List items = SelectionManager.getInstance().getSelectedItems();
		// Clearing first keeps items from showing twice when the data is loaded again.
		selectedItems.clear();
		this.selectedItems.addAll(items);
		adapter.setItems(selectedItems);
	}

	@Override
	public void onBackPressed() {
		if (selectedCount > 0) {
			SelectionManager.getInstance().setAllSelected(false);
		} else {
			finish();
			overridePendingTransition(0, R.anim.popupwindow_out);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_title_back:
			onBackPressed();
			break;
		case R.id.add_title_check:
			// Passes the opposite of the toggle's current state, so a fully checked grid becomes
			// empty and anything else becomes fully selected.
			SelectionManager.getInstance().setAllSelected(!checkView.isSelected());
			break;
		case R.id.add_title_complete:
			// With nothing selected, only a toast is shown and the dialog does not open.
			if (selectedCount <= 0) {
				ToastUtil.showToast(this, R.string.selected_picture);
			} else {
				AddToDialog dialog = AddToDialog.create();
				dialog.setListener(new AddCompleteListener(this));
				dialog.show(getSupportFragmentManager(), null);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)   {
		super.onConfigurationChanged(newConfig);
		// The column count is recomputed for the new screen size and the layout manager is set
		// again so the grid takes it.
		layoutManager.setSpanCount( ScreenHelper.getInstance().getColumnCount(AddActivity.this));
		recyclerView.setLayoutManager(layoutManager);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_to);
		StatusBarUtils.init(this);
		SelectionManager.getInstance().setListener(this);
		if (getIntent() != null) {
			parentPath = getIntent().getStringExtra("key_parent_path");
		}
		findViewById(R.id.add_title_back).setOnClickListener(this);
		findViewById(R.id.add_title_complete).setOnClickListener(this);
		countView = (TextView) findViewById(R.id.add_title_count);
		checkView = (ImageView) findViewById(R.id.add_title_check);
		checkView.setOnClickListener(this);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		recyclerView.addItemDecoration(new SpacingDecoration(2));
		// The span count comes from ScreenHelper for the current screen.
		layoutManager = new GridLayoutManager(this, ScreenHelper.getInstance().getColumnCount(this));
		recyclerView.setLayoutManager(layoutManager);
		adapter = new AddAdapter(this, this);
		adapter.setHasStableIds(true);
		recyclerView.setAdapter(adapter);
		// Runs after the adapter exists, because onDataLoaded hands the list to it.
		onDataLoaded(false);

	}

	@Override
	protected void onDestroy() {
		// Unregistered before teardown so the manager stops calling a destroyed activity.
		SelectionManager.getInstance().removeListener(this);
		super.onDestroy();
	}

}
