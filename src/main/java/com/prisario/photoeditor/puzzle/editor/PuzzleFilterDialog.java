/*
 * Bottom popup for editing one PhotoHolder. It offers replace, flip, rotate and hide buttons, plus
 * a horizontal list of 26 filter thumbnails. Tapping a thumbnail moves the adapter's current index
 * and applies that filter to the holder, but only when the GL version check passes. A touch
 * interceptor watches two square areas, one at each side edge: a touch that goes down there closes
 * the popup and triggers the activity's save or back action. Every dismissal calls clearSelectView
 * on the holder.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.RectF;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.puzzle.recycler.LinearDivider;
import com.lb.library.h;
import com.lb.library.q;

public class PuzzleFilterDialog implements View.OnClickListener, View.OnTouchListener, PopupWindow.OnDismissListener {
	class FilterAdapter extends RecyclerView.Adapter {
		/**
		 * Serves as both the list position and the filter type, since positions 0 to 25 are the
		 * type numbers.
		 */
		private int mCurrentIndex = 0;
		private LayoutInflater mLayoutInflater;

		public FilterAdapter(LayoutInflater layoutInflater) {
			this.mLayoutInflater = layoutInflater;
		}

		public int getItemCount() {
			return 26;
		}

		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Routes the untyped adapter callback to the typed overload below.
			onBindViewHolder((PuzzleFilterDialog.FilterHolder) holder, position);
		}

		public void onBindViewHolder(PuzzleFilterDialog.FilterHolder holder, int position) {
			// The position doubles as the filter type, so row 22 shows the label and thumbnail for
			// type 22.
			holder.bind(FilterTypeHelper.filterType2Thumb(position), FilterTypeHelper.filterType2Name(position), this.mCurrentIndex == position);
		}

		public PuzzleFilterDialog.FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new PuzzleFilterDialog.FilterHolder(this.mLayoutInflater.inflate(R.layout.item_puzzle_popup_menu, parent, false));
		}

		/**
		 * An unchanged index does nothing. On a change, both the old and new rows are rebound so
		 * that exactly one shows the select marker, and then the filter is applied to the holder,
		 * which reloads its image.
		 */
		public void setCurrentIndex(int index) {
			if (this.mCurrentIndex != index) {
				int oldIndex = this.mCurrentIndex;
				this.mCurrentIndex = index;
				notifyItemChanged(oldIndex);
				notifyItemChanged(this.mCurrentIndex);
				mTableItemHolder.setFilterType(index);
			}
		}
	}

	class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ImageView mImageView;
		private TextView mTextView;
		private View mSelectView;

		public FilterHolder(View itemView) {
			super(itemView);
			this.mImageView = ((ImageView) itemView.findViewById(R.id.item_puzzle_popup_image));
			this.mTextView = ((TextView) itemView.findViewById(R.id.item_puzzle_popup_name));
			this.mSelectView = itemView.findViewById(R.id.item_puzzle_popup_select);
			itemView.setOnClickListener(this);
		}

		public void bind(int image, int name, boolean select) {
			this.mImageView.setImageResource(image);
			this.mTextView.setText(name);
			this.mSelectView.setVisibility(select ? View.VISIBLE : View.GONE);
		}

		public void onClick(View v) {
			// Without GL support, taps on thumbnails are ignored and the selection stays where it
			// is.
			if (isSupported)
				mFilterAdapter.setCurrentIndex(getAdapterPosition());
		}
	}

	PhotoHolder mTableItemHolder;
	private PopupWindow mPopupWindow;
	private View mRootView;
	FilterAdapter mFilterAdapter;
	boolean isSupported;
	/**
	 * Set on ACTION_DOWN and read on ACTION_UP, so a gesture counts as a save or back only if it
	 * started inside that area.
	 */
	private boolean mInteruptSave;
	private boolean mInteruptBack;
	private RectF mInterceptSaveRect;
	private RectF mInterceptBackRect;

	public PuzzleFilterDialog(PhotoHolder tableItemHolder) {
		this.mInterceptSaveRect = new RectF();
		this.mInterceptBackRect = new RectF();
		this.isSupported = isSupported(tableItemHolder.getContext());
		this.mTableItemHolder = tableItemHolder;
		this.mPopupWindow = new PopupWindow(tableItemHolder.getContext());
		this.mPopupWindow.setFocusable(true);
		this.mPopupWindow.setBackgroundDrawable(tableItemHolder.getContext().getResources().getDrawable(R.drawable.puzzle_popup));
		this.mPopupWindow.setOutsideTouchable(true);
		// -1 is MATCH_PARENT, so the popup spans the full width.
		this.mPopupWindow.setWidth(-1);
		this.mPopupWindow.setHeight(tableItemHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.puzzle_popup_menu_height));
		LayoutInflater layoutInflater = LayoutInflater.from(tableItemHolder.getContext());
		this.mRootView = layoutInflater.inflate(R.layout.popup_photo_menu, null);
		this.mPopupWindow.setAnimationStyle(R.style.PuzzlePopupAnimation);
		this.mPopupWindow.setContentView(mRootView);
		this.mPopupWindow.setOnDismissListener(this);
		this.mPopupWindow.setTouchInterceptor(this);
		this.mRootView.findViewById(R.id.puzzle_replace).setOnClickListener(this);
		this.mRootView.findViewById(R.id.puzzle_flip_horizontal).setOnClickListener(this);
		this.mRootView.findViewById(R.id.puzzle_flip_vertical).setOnClickListener(this);
		this.mRootView.findViewById(R.id.puzzle_rotate).setOnClickListener(this);
		this.mRootView.findViewById(R.id.puzzle_hide).setOnClickListener(this);
		RecyclerView recyclerView = (RecyclerView) this.mRootView.findViewById(R.id.puzzle_popup_menu_recycler);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(tableItemHolder.getContext());
		layoutManager.setAutoMeasureEnabled(true);
		// 0 is LinearLayoutManager.HORIZONTAL.
		layoutManager.setOrientation(0);
		recyclerView.setLayoutManager(layoutManager);
		int spacing = tableItemHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.puzzle_spacing);
		recyclerView.addItemDecoration(new LinearDivider(-1, spacing, 0));
		// The vertical padding is half the horizontal padding.
		recyclerView.setPadding(spacing, spacing / 2, spacing, spacing / 2);
		this.mFilterAdapter = new FilterAdapter(layoutInflater);
		recyclerView.setAdapter(this.mFilterAdapter);
		// The index starts at 0. For a holder with type 0 this call does nothing. For type 5 it
		// rebinds rows 0 and 5 and re-applies filter 5, which reloads the image once.
		this.mFilterAdapter.setCurrentIndex(tableItemHolder.getFilterType());
	}

	// filters need OpenGL ES 2.0 (0x20000)
	private boolean isSupported(Context context) {
		return ((ActivityManager) context.getSystemService("activity")).getDeviceConfigurationInfo().reqGlEsVersion >= 8192;
	}

	private void setInterceptRect(Context context) {
		int size = h.a(context, 56.0F);
		int screenWidth = q.a(context);
		int top = this.mPopupWindow.getHeight() - q.c(context);
		// The save area covers the last size pixels before screenWidth and the back area covers
		// the first size pixels. Both share the vertical band that starts at top.
		this.mInterceptSaveRect.set(screenWidth - size, top, screenWidth, top + size);
		this.mInterceptBackRect.set(0.0F, top, size, top + size);
	}

	public void onClick(View view) {
		// The holder's context is the PuzzleActivity that created it, so this cast holds.
		if (view.getId() == R.id.puzzle_replace) {
			((PuzzleActivity) this.mTableItemHolder.getContext()).queryReplaceImage(this.mTableItemHolder.getSelectImage());
		} else if (view.getId() == R.id.puzzle_flip_horizontal) {
			this.mTableItemHolder.flipHorizontal();
		} else if (view.getId() == R.id.puzzle_flip_vertical) {
			this.mTableItemHolder.setFlipVertical();
		} else if (view.getId() == R.id.puzzle_rotate) {
			this.mTableItemHolder.rotateDegrees();
		} else if (view.getId() == R.id.puzzle_hide) {
			this.mPopupWindow.dismiss();
		}
	}

	public void onDismiss() {
		this.mTableItemHolder.clearSelectView();
	}

	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The rectangles are computed on the first down event, when the popup height is known,
			// and reused after that.
			if (this.mInterceptSaveRect.isEmpty())
				setInterceptRect(this.mTableItemHolder.getContext());
			this.mInteruptSave = this.mInterceptSaveRect.contains(event.getX(), event.getY());
			this.mInteruptBack = this.mInterceptBackRect.contains(event.getX(), event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (this.mInteruptSave) {
				// The popup is dismissed first, so onDismiss resets the holder's selection before
				// the save starts.
				this.mPopupWindow.dismiss();
				((PuzzleActivity) this.mTableItemHolder.getContext()).doSaveOperation();
			} else if (this.mInteruptBack) {
				this.mPopupWindow.dismiss();
				((PuzzleActivity) this.mTableItemHolder.getContext()).onBackPressed();
			}
		}
		// Returning true consumes events only for gestures that started in one of the two areas.
		// All other touches reach the popup normally.
		return (this.mInteruptBack) || (this.mInteruptSave);
	}

	public void show(View view) {
		// 80 is Gravity.BOTTOM, anchored to the window that contains the given view.
		this.mPopupWindow.showAtLocation(view, 80, 0, 0);
	}
}
