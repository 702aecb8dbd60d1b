/*
 * Shows a drop-down popup of four view-type choices under an anchor view and reports the picked
 * index, 0 to 3, to a listener. The popup is built on the first show and reused after that. The
 * window is dimmed while the popup is open and restored when it closes.
 */
package com.prisario.gallery.model.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import image.photoedit.photogallery.R;

public class MainTypeMenu implements View.OnClickListener {

	private PopupWindow mPopupWindow;
	private OnMenuItemSelectListener mOnMenuItemSelectListener;

	/**
	 * 弹出菜单
	 * @param context
	 * @param anchor 弹出菜单所依附的View
	 */
	public void show(final Context context, View anchor) {
		
		// Built on the first call only, so the dismiss listener keeps the context from that call;
		// the context must be an Activity for the casts to work.
		if (mPopupWindow == null) {
			View v = LayoutInflater.from(context).inflate(R.layout.activity_main_title_pop, null);
			v.findViewById(R.id.main_title_time).setOnClickListener(this);
			v.findViewById(R.id.main_title_album).setOnClickListener(this);
			View addressView = v.findViewById(R.id.main_title_address);
			addressView.setOnClickListener(this);
			v.findViewById(R.id.main_title_bookmark).setOnClickListener(this);
			
			// Measuring with 0, 0 (unspecified) gives the address item's natural width, which then
			// sets the width of the whole list.
			addressView.measure(0, 0);
			v.findViewById(R.id.pop_layout).setLayoutParams(new LinearLayout.LayoutParams(addressView.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
			
			// Focusable, with a background set and outside touches enabled, so a touch outside the
			// popup can close it.
			mPopupWindow = new PopupWindow(v, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// 此处可以修改透明度等
					Window w = ((Activity)context).getWindow();
					WindowManager.LayoutParams ll = w.getAttributes();
					ll.alpha = 1f;
					w.setAttributes(ll);
				}
			});
		}
		
		// 此处可以修改透明度等
		Window w = ((Activity)context).getWindow();
		WindowManager.LayoutParams ll = w.getAttributes();
		// Dims the window to 80% opacity; onDismiss sets it back to full opacity.
		ll.alpha = 0.8f;
		w.setAttributes(ll);
		
		mPopupWindow.showAsDropDown(anchor);
	}

	public void setOnMenuItemSelectListener(OnMenuItemSelectListener l) {
		mOnMenuItemSelectListener = l;
	}

	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Closes the popup first, even when no listener is set.
		dismiss();
		if (mOnMenuItemSelectListener != null) {
			// Item ids map to 0 time, 1 album, 2 address and 3 bookmark, the same order as
			// MainToolBar's label array.
			switch (v.getId()) {
			case R.id.main_title_time:
				mOnMenuItemSelectListener.onMenuItemSelected(0);
				break;
			case R.id.main_title_album:
				mOnMenuItemSelectListener.onMenuItemSelected(1);
				break;
			case R.id.main_title_address:
				mOnMenuItemSelectListener.onMenuItemSelected(2);
				break;
			case R.id.main_title_bookmark :
				mOnMenuItemSelectListener.onMenuItemSelected(3);
				break;
			}
		}
	}

	/**
	 * MainToolBar's listener uses the value both to index its label array and to set
	 * ImageWrapper's type.
	 */
	public static interface OnMenuItemSelectListener {

		/**
		 * @param itemValue 详见ImageWrapper的相关值
		 */
		void onMenuItemSelected(int itemValue);

	}

}
