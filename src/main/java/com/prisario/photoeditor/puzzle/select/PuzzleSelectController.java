/*
 * Runs the bottom strip of the puzzle-select screen. It holds a SelectImageHolder list, a
 * horizontal RecyclerView whose adapter reads straight from that list, and a start button. Every
 * change goes to the holder first, then the adapter is notified, then setSelectCount refreshes the
 * tip text and the button state. Pressing start numbers the images by position and launches
 * PuzzleActivity with them, passing along any save_dir from the launching intent. The adapter and
 * its row holders reach this shared state through their controller reference.
 */
package com.prisario.photoeditor.puzzle.select;

import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.model.TouchAreaUtils;
import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;
import com.prisario.photoeditor.puzzle.recycler.LinearDivider;
import com.prisario.photoeditor.puzzle.transformation.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class PuzzleSelectController implements OnClickListener
{
	private PuzzleSelectActivity mActivity;
	PuzzleSelectAdapter mAdapter;
	private RecyclerView mRecyclerView;
	private TextView mSelectCount;
	private View mSelectStart;
	private View mSelectContainer;
	SelectImageHolder mSelectImageHolder;

	public PuzzleSelectController(PuzzleSelectActivity activity, View contentView)
	{
		mActivity = activity;
		// One spacing value serves both as the extra touch margin around the start button and as
		// the gap between strip items.
		int pixels = activity.getResources().getDimensionPixelOffset(R.dimen.puzzle_spacing);
		mSelectImageHolder = new SelectImageHolder();
		mRecyclerView = (RecyclerView) contentView.findViewById(R.id.puzzle_select_recycler);
		mSelectContainer = contentView.findViewById(R.id.puzzle_select_container);
		mSelectCount = (TextView) contentView.findViewById(R.id.puzzle_select_count);
		mSelectStart = contentView.findViewById(R.id.puzzle_select_start);
		mSelectStart.setOnClickListener(this);
		TouchAreaUtils.expandTouchArea(mSelectStart, pixels, pixels, pixels, pixels);
		mAdapter = new PuzzleSelectAdapter(this, activity.getLayoutInflater());
		mRecyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setAutoMeasureEnabled(true);
		// 0 is the horizontal orientation constant, so the selected images scroll sideways in one
		// row.
		layoutManager.setOrientation(0);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.addItemDecoration(new LinearDivider(-1, pixels, 0));
		mRecyclerView.setAdapter(mAdapter);
		// The holder starts empty, so this first call shows a count of 0 and leaves start
		// disabled.
		setSelectCount();
	}

	/**
	 * The start button is enabled and marked selected only while at least one image is chosen, so
	 * it turns off again when the last one is removed.
	 */
	final void setSelectCount()
	{
		int itemCount = mAdapter.getItemCount();
		mSelectCount.setText(mActivity.getString(R.string.puzzle_select_tip, Integer.valueOf(itemCount)));
		mSelectStart.setEnabled(itemCount > 0);
		mSelectStart.setSelected(itemCount > 0);
	}

	public void addSelectImage(String path)
	{
		// The holder is appended before notifying, so count minus one is the new item's index:
		// with 2 images, the add makes the count 3 and reports an insert at 2.
		mSelectImageHolder.addSelectImage(path);
		mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
		((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPosition(mAdapter.getItemCount() - 1);
		setSelectCount();
	}

	public void addSelectImages(List paths)
	{
		// The count is read before appending, so it is the first new index: with 3 existing images
		// and 2 paths, the range inserted is positions 3 and 4.
		int start = mAdapter.getItemCount();
		mSelectImageHolder.addSelectImages(paths);
		// Reports the whole appended range, which is empty when no paths were added.
		mAdapter.notifyItemRangeInserted(start, mAdapter.getItemCount() - start);
		((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPosition(mAdapter.getItemCount() - 1);
		setSelectCount();
	}

	public SelectImageHolder getSelectImageHolder()
	{
		return mSelectImageHolder;
	}

	public void hide()
	{
		mRecyclerView.setVisibility(View.GONE);
		mSelectContainer.setVisibility(View.GONE);
	}

	public void onClick(View v)
	{
		// An empty selection makes the click do nothing.
		if (mSelectImageHolder.getSelectImageCount() > 0)
		{
			Intent intent = new Intent(mActivity, PuzzleActivity.class);
			ArrayList images = mSelectImageHolder.getSelectImages();
			// The list returned is the holder's own, so these index values are written onto the
			// live entries to record their strip order.
			for (int i = 0; i < images.size(); i++)
			{
				((SelectImage) images.get(i)).index = i;
			}
			intent.putParcelableArrayListExtra("images", images);
			// Forwards the caller's save directory unchanged; if the extra is absent, a null
			// string is passed on.
			if (mActivity.getIntent() != null)
				intent.putExtra("save_dir", mActivity.getIntent().getStringExtra("save_dir"));
			mRecyclerView.getContext().startActivity(intent);
		}
	}

	public void removeSelectImage(SelectImage selectImage)
	{
		mSelectImageHolder.removeSelectImage(selectImage);
		// Removal goes by equality and may drop more than one entry, so the whole list is
		// refreshed instead of one position.
		mAdapter.notifyDataSetChanged();
		setSelectCount();
	}

	public void replaceSelectImage(SelectImage selectImage, String newImagePath)
	{
		mSelectImageHolder.replaceSelectImage(selectImage, newImagePath);
		mAdapter.notifyDataSetChanged();
		setSelectCount();
	}

	/**
	 * One strip cell: a thumbnail, plus a remove button that deletes this cell's image.
	 */
	class PuzzleBodyHolder extends RecyclerView.ViewHolder implements OnClickListener
	{

		private ImageView mImage;
		private ImageView mRemove;
		final PuzzleSelectController controller;

		PuzzleBodyHolder(PuzzleSelectController ctrller, View contentView)
		{
			super(contentView);
			controller = ctrller;
			mImage = (ImageView) contentView.findViewById(R.id.item_puzzle_bottom_image);
			mRemove = (ImageView) contentView.findViewById(R.id.item_puzzle_bottom_remove);
			mRemove.setOnClickListener(this);
		}

		void bindData(String path)
		{
			ImageHelper.loadThumbnail(mImage, path);
		}

		public void onClick(View v)
		{
			// -1 is RecyclerView's no-position value, for a holder not currently bound to an
			// adapter position, such as one already being removed.
			if (getAdapterPosition() != -1)
			{
				controller.mAdapter.removeImage(getAdapterPosition());
				controller.setSelectCount();
			}
		}

	}

	/**
	 * Keeps no data of its own: the count and paths come from the controller's holder, so the
	 * holder must change before any notify call.
	 */
	class PuzzleSelectAdapter extends RecyclerView.Adapter
	{
		private LayoutInflater mLayoutInflater;
		final PuzzleSelectController controller;

		PuzzleSelectAdapter(PuzzleSelectController ctrller, LayoutInflater layoutInflater)
		{
			controller = ctrller;
			mLayoutInflater = layoutInflater;
		}

		public int getItemCount()
		{
			return controller.mSelectImageHolder.getSelectImageCount();
		}

		// Untyped adapter entry point; every holder here is a PuzzleBodyHolder
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int index)
		{
			onBindViewHolder((PuzzleBodyHolder) holder, index);
		}

		/**
		 * The typed overload that the untyped entry point forwards to.
		 */
		public void onBindViewHolder(PuzzleBodyHolder holder, int index)
		{
			holder.bindData(controller.mSelectImageHolder.getSelectImageAt(index));
		}

		public PuzzleBodyHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// attachToRoot is false because RecyclerView adds the cell view itself.
			return new PuzzleBodyHolder(controller, mLayoutInflater.inflate(R.layout.item_puzzle_select_bottom, parent,
					false));
		}

		/**
		 * Removes by position and reports only that position, so later cells slide down by one.
		 */
		void removeImage(int index)
		{
			controller.mSelectImageHolder.removeSelectImage(index);
			notifyItemRemoved(index);
		}
	}

}
