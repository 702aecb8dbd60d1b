/*
 * Lets the user pick the destination folder for the current selection, either an existing folder
 * or a new album. Folders are built by grouping every item from ImageWrapper.getAllData into
 * BucketEntity objects. Choosing one opens MoveOperationDialog, where the user picks cut or copy;
 * the copy operations from ImageWrapper run through FileModel, results go back to the wrapper, and
 * the activity finishes with RESULT_OK. Back finishes it with RESULT_CANCELED.
 */
package com.prisario.gallery.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prisario.commen.entity.BucketEntity;
import com.prisario.commen.entity.ParentEntity;
import com.lb.library.ToastUtil;
import com.prisario.commen.util.StringUtil;
import com.prisario.gallery.adapter.MoveAdapter;
import com.prisario.gallery.dialog.DeleteDialog;
import com.prisario.gallery.dialog.MoveOperationDialog;
import com.prisario.gallery.dialog.SimpleEditDialog;
import com.prisario.gallery.model.file.FileModel;
import com.prisario.gallery.model.file.FileOperation;
import com.prisario.gallery.model.file.OperationResult;
import com.prisario.gallery.model.media.ImageModel;
import com.prisario.gallery.model.media.ImageWrapper;

import image.photoedit.photogallery.R;

import java.util.ArrayList;

public class MoveActivity extends Activity implements AdapterView.OnItemClickListener{
	
    /**
     * Static, so each new album gets the next id in the process, -2, then -3, and so on, across
     * all instances of this activity.
     */
    private static int BASE_BUCKET_ID = -2;
    
	private ListView mListView;
	private MoveAdapter mAdapter;
	private ArrayList<BucketEntity> mFolders = new ArrayList<BucketEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_move);
		mListView = (ListView) findViewById(R.id.move_listview);
		mAdapter = new MoveAdapter(this, mFolders);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		loadListData();
	}
	
	public void handleNewAlbumClicked(View v){
		SimpleEditDialog dialog = new SimpleEditDialog(this, new SimpleEditDialog.OnEditCompleteListener() {
			@Override
			public void handleEditString(AlertDialog dialog,String str) {
				// An empty or existing name only shows a toast and leaves the edit dialog open for
				// another try.
				if(StringUtil.isEmpty(str)) {
					ToastUtil.showToast(MoveActivity.this, getString(R.string.not_empty));
				} else if(ImageModel.exists(str)){
					ToastUtil.showToast(MoveActivity.this, getString(R.string.name_has_existed));
				} else {
					dialog.dismiss();
					BucketEntity bucket = new BucketEntity();
                    // Only the bucket object is made here; the folder on disk is created in
                    // doRemoveOperation once cut or copy is chosen.
                    bucket.setBucketId(BASE_BUCKET_ID--);
                    bucket.setFile(ImageModel.getAlbumFile(str));
					doRemoveOperation(bucket, str);
				}
			}
		});
		dialog.show();
	}

	private void loadListData(){
		// mFolders is refilled in place, and the adapter is notified after all items are grouped.
		mFolders.clear();
		ArrayList<ParentEntity> list = ImageWrapper.getInstance().getAllData();
		for (ParentEntity pe : list) {
			calculateFolder(pe);
		}
        //清空动态添加的相册
        ImageModel.clearExtraAlbums();
		mAdapter.notifyDataSetChanged();
	}
	
	private void calculateFolder(ParentEntity pe){
		// Each existing bucket is offered the item in list order; the first whose add accepts it
		// takes it.
		for (BucketEntity be : mFolders) {
			if(be.add(pe))
				return;
		}
		// When no bucket accepts the item, a new bucket takes that item's bucket id, so folders
		// keep the order in which their first item appears.
		BucketEntity be = new BucketEntity();
		be.add(pe);
		be.setBucketId(pe.getBucketId());
		mFolders.add(be);
	}
	
	/**
	 * Takes a View so it can serve as a click handler; it goes through onBackPressed, so
	 * RESULT_CANCELED is still set.
	 */
	public void onBackPressed(View v) {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
	    BucketEntity be = mAdapter.getItem(position);
        doRemoveOperation(be, null);
    }
	
    public void doRemoveOperation(final BucketEntity be, final String str) {
        // The message carries the selected count and ends with the destination folder name.
        String message = getString(R.string.move_picture, ImageWrapper.getInstance().getSelectedSize()) + be.getFile().getName();
        final DeleteDialog deleteDialog = new DeleteDialog(this, 4);
        MoveOperationDialog dialog = new MoveOperationDialog(this, message, new MoveOperationDialog.MoveOperationListener() {
            @Override
            public void doMoveOperation(boolean isCut) {
                // A non-null name marks a new album; if creating its folder fails, nothing is
                // moved.
                if (str != null) {
                    if (!ImageModel.newFolder(str)) {
                        return;
                    }
                }
                final ArrayList<FileOperation> list = ImageWrapper.getInstance().getSelectedImageCopyOperation(
                        be.getFile().getAbsolutePath(), isCut, be.getBucketId());
                FileModel.getInstance().execute(list, new FileModel.OnOperationCompletedListener() {
                    @Override
                    public void onOperationStarted() {
                        deleteDialog.show();
                    }

                    @Override
                    public void onOperationProgress(float progress) {
                        deleteDialog.setProgress((int) (progress * 100));
                    }

                    @Override
                    public void onOperationCompleted(OperationResult result) {
                        ImageWrapper.getInstance().handleFileOperationResult(result);
                        // RESULT_OK is set whatever result.isSuccessed is, so MainActivity leaves
                        // selection mode in both cases.
                        if(!result.isSuccessed)
                            ToastUtil.showToast(MoveActivity.this, R.string.delete_failed);
                        deleteDialog.dismissDialog();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
        dialog.show();
    }

}
