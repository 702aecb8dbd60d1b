/*
 * One grid cell that shows a thumbnail and handles two click targets. A click on the preview icon
 * opens a preview of the whole list at this cell's position. In pick mode, a click on the cell
 * returns the path and finishes. Otherwise the path is added to the puzzle selection unless the
 * selection is already full.
 */
package com.prisario.photoeditor.puzzle.select;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.puzzle.PuzzleMessageHandler;
import com.prisario.photoeditor.puzzle.transformation.ImageHelper;
import com.lb.library.s;

class PuzzleBodyController$PuzzleBodyHolder extends RecyclerView.ViewHolder
    implements View.OnClickListener {

    private ImageView mImage;
    private ImageView mPreview;
    private String mImagePath;
    final PuzzleBodyController mController;

    PuzzleBodyController$PuzzleBodyHolder(PuzzleBodyController controller, View view)
    {
        super(view);
        mController = controller;
        mImage = (ImageView)view.findViewById(R.id.item_puzzle_body_image);
        mPreview = (ImageView)view.findViewById(R.id.item_puzzle_body_preview);
        view.setOnClickListener(this);
        // 8 is View.GONE. In pick mode the preview icon is hidden and gets no listener, so every
        // click takes the cell branch.
        if(controller.mPickImageAction)
            mPreview.setVisibility(8);
        else
            mPreview.setOnClickListener(this);
    }

    void bindData(String path)
    {
        // The path is kept so that a later click reports the image currently bound, not the one
        // first bound to this recycled holder.
        mImagePath = path;
        ImageHelper.loadThumbnail(mImage, path);
    }

    @Override
    public void onClick(View view)
    {
        if(view == mPreview)
        {
            mController.mActivity.showPreview(mController.mAdapter.mPuzzleImages, getAdapterPosition());
            return;
        }
        if(mController.mPickImageAction)
        {
            mController.mActivity.finishWithImage(mImagePath);
        } else
        {
            // The limit is checked before clearing editor state, so a rejected tap changes nothing
            // and only shows the tip.
            if(mController.mPuzzleSelectController.getSelectImageHolder().isOutOfRange())
            {
                s.a(mController.mActivity, R.string.puzzle_select_overstep_tip);
                return;
            }
            // Any stored editor state is cleared before the selection grows, because the set of
            // images changes.
            PuzzleMessageHandler.clearEditorState();
            mController.mPuzzleSelectController.addSelectImage(mImagePath);
            return;
        }
    }
}
