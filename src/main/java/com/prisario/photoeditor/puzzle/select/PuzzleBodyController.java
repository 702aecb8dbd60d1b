/*
 * Drives the image grid of the select screen. It builds a four-column RecyclerView with spacing
 * and an adapter, wires the back and menu buttons, and owns the PuzzleSelectController that holds
 * the chosen images. The adapter, holder and load task read its package-private fields directly.
 * setPuzzleAlbum stores the album, shows its name and starts a load. Any load reads mPuzzleAlbum,
 * so an album must be set before reloadAlbumImages is called.
 */
package com.prisario.photoeditor.puzzle.select;

import android.content.ContentResolver;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.puzzle.decoration.GridSpacingDecoration;

import java.util.concurrent.Executors;

public class PuzzleBodyController
        implements View.OnClickListener {

    PuzzleSelectActivity mActivity;
    ContentResolver mContentResolver;
    PuzzleBodyController$PuzzleBodyAdapter mAdapter;
    PuzzleAlbum mPuzzleAlbum;
    /**
     * True when the screen only picks one image to return, not a puzzle selection; holders read it
     * to choose their click behaviour.
     */
    boolean mPickImageAction;
    PuzzleSelectController mPuzzleSelectController;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private TextView mTitleView;
    private PuzzleBodyController$PuzzleImageLoadTask mLoadTask;

    public PuzzleBodyController(PuzzleSelectActivity puzzleSelectActivity, View view, boolean pickImageAction)
    {
        mActivity = puzzleSelectActivity;
        mPickImageAction = pickImageAction;
        // The selector is always created, even in pick mode, so getPuzzleSelectController never
        // returns null.
        mPuzzleSelectController = new PuzzleSelectController(puzzleSelectActivity, view);

        if (pickImageAction) //pick模式隐藏selector
            mPuzzleSelectController.hide();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.puzzle_body_recycler);
        // Item changes do not resize the RecyclerView itself, which lets it skip relayout of the
        // whole view.
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new PuzzleBodyController$PuzzleBodyAdapter(this, puzzleSelectActivity.getLayoutInflater());
        mContentResolver = puzzleSelectActivity.getContentResolver();
        // Four columns per row; GridSpacingDecoration adds the gaps between cells.
        mGridLayoutManager = new GridLayoutManager(mActivity, 4);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        int spacing = puzzleSelectActivity.getResources().getDimensionPixelOffset(R.dimen.puzzle_spacing);
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
        mRecyclerView.setAdapter(mAdapter);

        view.findViewById(R.id.puzzle_back).setOnClickListener(this);
        view.findViewById(R.id.puzzle_menu).setOnClickListener(this);
        mTitleView = (TextView) view.findViewById(R.id.puzzle_title);
    }

    public PuzzleSelectController getPuzzleSelectController()
    {
        return mPuzzleSelectController;
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.puzzle_back)
        {
            mActivity.onBackPressed();
        } else
        if (view.getId() == R.id.puzzle_menu)
        {
            mActivity.openDrawer();
            return;
        }
    }

    /**
     * Starts a fresh load for the current album without cancelling or tracking mLoadTask, so its
     * result can land after a newer album's load.
     */
    public void reloadAlbumImages()
    {
        (new PuzzleBodyController$PuzzleImageLoadTask(this)).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    public void setPuzzleAlbum(PuzzleAlbum puzzleAlbum)
    {
        mPuzzleAlbum = puzzleAlbum;
        // puzzleAlbum must be non-null, since its name is read at once.
        mTitleView.setText(puzzleAlbum.getName());
        // The earlier album's load is cancelled, so its slower result cannot replace the grid.
        if (mLoadTask != null)
            mLoadTask.cancel(false);
        mLoadTask = new PuzzleBodyController$PuzzleImageLoadTask(this);
        // Each call creates a new cached thread pool for the single task.
        mLoadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }
}
