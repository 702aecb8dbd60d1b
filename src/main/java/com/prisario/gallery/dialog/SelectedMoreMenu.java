/*
 * More menu for the main screen's selection mode; every entry passes its click to the caller's
 * listener. createView hides set-as when more than one item is selected or MediaLoader reports an
 * unfinished one. It labels favorite remove_collection when every selected item has a hide time.
 * show places the menu just above the anchor, against the window's right edge.
 */
package com.prisario.gallery.dialog;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.ads.MediaLoader;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePopup;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.DensityUtil;

import image.photoedit.photogallery.R;

import java.util.List;

/**
 * 主界面选中模式下的更多菜单
 * 
 * 
 */
public final class SelectedMoreMenu extends BasePopup {

	/**
	 * Raw list whose elements createView casts to ImageEntity, so every element must be one.
	 */
	private List selectedList;
	private View.OnClickListener listener;

	public SelectedMoreMenu(BaseActivity activity, View.OnClickListener l, List selectedList) {
		super(activity);
		this.listener = l;
		this.selectedList = selectedList;
	}

	@Override
	public final View createView() {
		View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_selected_more, null);

		TextView addTo = (TextView) popupView.findViewById(R.id.select_more_add_to);
		TextView collage = (TextView) popupView.findViewById(R.id.select_more_collage);
		TextView favorite = (TextView) popupView.findViewById(R.id.select_more_favorite);
		TextView setAs = (TextView) popupView.findViewById(R.id.select_more_set_as);

		if (selectedList.size() > 1 || MediaLoader.hasUnfinished(selectedList)) {
			setAs.setVisibility(View.GONE);
		}
		// An empty selection leaves allHidden true, so favorite gets remove_collection. The loop
		// stops at the first item without a hide time.
		boolean allHidden = true;
		for (Object select : selectedList) {
			ImageEntity item = (ImageEntity) select;
			if (!item.hasHideTime()) {
				allHidden = false;
				break;
			}
		}

		if(allHidden){
			favorite.setText(activity.getString(R.string.remove_collection));
		}

		addTo.setOnClickListener(listener);
		collage.setOnClickListener(listener);
		favorite.setOnClickListener(listener);
		setAs.setOnClickListener(listener);
		return popupView;
	}

	@Override
	public final void show(View anchorView) {
		contentView = createView();
		popupWindow.setContentView(contentView);
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		// UNSPECIFIED lets the view take its full natural height before it is shown, which the
		// placement below needs.
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int height = contentView.getMeasuredHeight();
		int offsetY = DensityUtil.dp2px(activity, 5f);
		// Example: anchor top at 1800 px, menu height 600 px, 5 dp = 15 px at density 3. Then yPos
		// = 1800 − 600 + 15 = 1215, so the menu's bottom overlaps the anchor's top by 5 dp.
		int yPos = location[1] - height + offsetY;
		popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, 0, yPos);
	}

}
