/*
 * Collects small UI helpers: grid column counts by view mode and orientation, 24dp vector icons, a
 * 500 ms click guard shared across the app, header text binding and keyboard hiding.
 */
package com.prisario.gallery.actions;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.graphics.drawable.Drawable;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtils;

import image.photoedit.photogallery.R;

public final class UiUtils {
	/**
	 * Small mode gives 3 columns, large gives 5 and any other mode 4. Landscape uses twice that
	 * minus one, so 3, 4 and 5 become 5, 7 and 9.
	 */
	public static int getSpanCount(BaseActivity baseActivity, int viewMode) {
		int gridCount = viewMode == GalleryConfig.viewModeSmall ? 3
				: (viewMode == GalleryConfig.viewModeLarge ? 5 : 4);
		return ScreenUtils.isLandscape(baseActivity) ? gridCount + (gridCount - 1) : gridCount;
	}

	public static Drawable getRightMenuIcon(Context context) {
		Drawable rightDrawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.vector_menu_drawable_right, context.getTheme());
		// Explicit 24dp square bounds are set because a newly created drawable has empty bounds.
		int size = DensityUtil.dp2px(context, 24.0F);
		rightDrawable.setBounds(0, 0, size, size);
		return rightDrawable;
	}

	public static Drawable getSlideSettingIcon(Context context) {
		Drawable drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.vector_setting_slide, context.getTheme());
		int size = DensityUtil.dp2px(context, 24.0F);
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}

	private static long lastClickTime;

	/**
	 * The timestamp updates only on accepted clicks. Clicks at 0, 300 and 600 ms return false,
	 * true and false, since 300 is under 500 ms after 0 and 600 is not.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * A list's header or empty view names its group: the view itself when it is a text, else its
	 * empty_message text.
	 */
	public static void bindHeader(View view, GroupEntity group) {
		TextView title = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(R.id.empty_message);
		if (title != null) {
			title.setText(group.getBucketName());
		}
	}

	public static void hideKeyboard(Activity activity) {
		// The window token comes from the focused view, so the call is skipped when nothing has
		// focus.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
