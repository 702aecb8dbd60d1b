/*
 * Feeds a list of image paths to the selection grid. setPuzzleImages swaps the list and redraws
 * all cells. Each position's entry is cast to String and handed to the holder's bindData.
 * mPuzzleImages is package-visible so the holder can pass the whole list to the preview.
 */
package com.prisario.photoeditor.puzzle.select;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import image.photoedit.photogallery.R;

import java.util.List;

class PuzzleBodyController$PuzzleBodyAdapter extends RecyclerView.Adapter {

    private LayoutInflater mLayoutInflater;
    List mPuzzleImages;
    final PuzzleBodyController mController;

    PuzzleBodyController$PuzzleBodyAdapter(PuzzleBodyController controller, LayoutInflater layoutinflater)
    {
        super();
        mController = controller;
        mLayoutInflater = layoutinflater;
    }

    @Override
    public int getItemCount()
    {
        // A null list, as before the first load finishes, reports zero items instead of failing.
        return mPuzzleImages != null ? mPuzzleImages.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position)
    {
        // The raw-typed override only casts and forwards to the typed overload below.
        onBindViewHolder((PuzzleBodyController$PuzzleBodyHolder)viewholder, position);
    }

    public void onBindViewHolder(PuzzleBodyController$PuzzleBodyHolder puzzlebodyholder, int position)
    {
        puzzlebodyholder.bindData((String)mPuzzleImages.get(position));
    }

    @Override
    public PuzzleBodyController$PuzzleBodyHolder onCreateViewHolder(ViewGroup viewgroup, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the inflated cell itself.
        return new PuzzleBodyController$PuzzleBodyHolder(mController,
                mLayoutInflater.inflate(R.layout.item_puzzle_select_body, viewgroup, false));
    }

    void setPuzzleImages(List list)
    {
        mPuzzleImages = list;
        notifyDataSetChanged();
    }

}
