package com.prisario.gallery.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.prisario.gallery.actions.ObjectCache;
import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends BaseActivity {
	private RecyclerView appRecyclerView1;
	private RecyclerView appRecyclerView2;
	RecyclerView imageRecyclerView;
	SelectionManager selector;
	LinearLayoutManager linearLayoutManager;
	/**
	 * The full list passed to start, read back from "share_data".
	 */
	List selectedItems;
	TextView selectCountText;

	// Width-to-height ratio capped at 1, 0.75 when the size is unknown.
	static float getAspectRatio(ImageEntity entity) {
		// Example: 400x300 gives 1.33, capped to 1.0; 300x400 gives 0.75; 600x1200 gives 0.5; a
		// zero width or height gives 0.75.
		return Math.min(entity.getHeight() != 0 && entity.getWidth() != 0 ? (float) entity.getWidth() / entity.getHeight() : 0.75F, 1.0F);
	}

	@SuppressWarnings("unchecked")
	private List splitFirstRow(List list) {
		int len = ((list == null) ? 0 : list.size());
		if (!ScreenUtils.isLandscape(this) && len * DensityUtil.dp2px(this, 80f) >= ScreenUtils.getScreenWidth(this)) {
			 
		} else {
			return list;
		}
		@SuppressWarnings("rawtypes")
		List firstRow = new ArrayList();
		// This is how many 80 dp columns fit. Because len x 80 dp reaches the width, len is at
		// least this count, so the first loop stays within the list.
		int count = ScreenUtils.getScreenWidth(this) / DensityUtil.dp2px(this, 80.0f);
		int i;
		// Example with 240 px per 80 dp on a 1080 px screen, so count is 4: 6 apps give rows of 4
		// and 2; 9 apps reach 2 x count, so the first row takes 9/2 + 1 = 5 and the second takes
		// 4.
		if (len < 2 * count) {
			for (i = 0; i < count; i++) {
				firstRow.add(list.get(i));
			}
		} else {
			for (i = 0; i < ((len / 2) + (len % 2)); i++) {
				firstRow.add(list.get(i));
			}
		}
		return firstRow;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static List itemsAfter(List list, List firstRow) {
		List returnList = new ArrayList();
		for (int i = firstRow.size(); i < list.size(); ++i) {
			returnList.add(list.get(i));
		}
		return returnList;
	}
	 
	@SuppressWarnings("rawtypes")
	public static void start(BaseActivity baseActivity, List list, SelectionManager selector) {

		// Without a selector, a new one is seeded with the whole list through replaceSelected.
		if (selector == null) {
			selector = new SelectionManager();
			selector.replaceSelected(list);
		} else {
			// A given one's selection is copied: the caller's own changes after the start (its back
			// clears it) are not the screen's.
			List selected = selector.getSelected();
			selector = new SelectionManager();
			selector.replaceSelected(selected);
		}
		Intent intent = new Intent(baseActivity, ShareActivity.class);
		ObjectCache.put("share_data", list);
		ObjectCache.put("share_selector", selector);
		// Started for a result with request code 6.
		baseActivity.startActivityForResult(intent, 6);
	}

	@SuppressWarnings("rawtypes")
	public static void startForEntity(BaseActivity baseActivity, List list, ImageEntity imageEntity) {
		// The new selector retains the list, then the given entity is marked as selected.
		SelectionManager selector = new SelectionManager();
		selector.retainSelected(list);
		selector.updateSelection(imageEntity, true);
		Intent intent = new Intent(baseActivity, ShareActivity.class);
		ObjectCache.put("share_data", list);
		ObjectCache.put("share_selector", selector);
		baseActivity.startActivity(intent);
	}

	static void updateSelectCount(ShareActivity activity) {
		// Reads the count from the selector at call time, so it reflects the latest selection.
		activity.selectCountText.setText(activity.getString(R.string.share_selected_count, Integer.valueOf(activity.selector.getSelected().size())));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes on any result, whatever the request or result code.
		this.finish();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_share);
		imageRecyclerView = (RecyclerView) this.findViewById(R.id.image_recyclerview);
		appRecyclerView1 = (RecyclerView) this.findViewById(R.id.app_recyclerview1);
		appRecyclerView2 = (RecyclerView) this.findViewById(R.id.app_recyclerview2);
		selectCountText = (TextView) this.findViewById(R.id.select_count);
		this.findViewById(R.id.back).setOnClickListener(new ShareBackClickListener(this));
		// 0 is HORIZONTAL, which gives a single scrolling strip of images.
		linearLayoutManager = new LinearLayoutManager(this, 0, false);
		imageRecyclerView.setLayoutManager(linearLayoutManager);
		imageRecyclerView.addItemDecoration(new SpacingDecoration(4));
		selectedItems = (List) ObjectCache.getOrRemove("share_data", false);
		selector = (SelectionManager) ObjectCache.getOrRemove("share_selector", false);
		if (selectedItems == null || selector == null || selectedItems == null || selector == null) {
			ToastUtil.showToast(this, R.string.data_error);
			AndroidUtil.end(this);
		} else {
			imageRecyclerView.setAdapter(new ShareImageAdapter(this, (byte) 0));
			// The scroll task runs 500 ms after the adapter is set.
			imageRecyclerView.postDelayed(new ShareScrollTask(this), 500L);
			Intent intent = new Intent("android.intent.action.SEND", null);
			intent.addCategory("android.intent.category.DEFAULT");
			intent.setType("image/*");
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
			selectCountText.setText(getString(R.string.share_selected_count, selector.getSelected().size()));
			@SuppressWarnings("unchecked")
			List firstList = splitFirstRow(list);
			@SuppressWarnings("unchecked")
			List secondList = itemsAfter(list, firstList);
			// The span count equals the row's item count, so each grid keeps its apps in one row;
			// max(1, ...) keeps the span at least 1 when a row is empty, as GridLayoutManager
			// requires.
			appRecyclerView1.setLayoutManager(new GridLayoutManager(this, Math.max(1, firstList.size()), 1, false));
			appRecyclerView2.setLayoutManager(new GridLayoutManager(this,  Math.max(1, secondList.size()), 1, false));
			appRecyclerView1.setAdapter(new ShareAppAdapter(this, firstList));
			appRecyclerView2.setAdapter(new ShareAppAdapter(this, secondList));
		}
		adjustActionBarMargin();
	}

}
