/*
 * Runs the main gallery screen, whose ViewFlipper holds a detail grid of images and videos as
 * child 0 and an album grid as child 1, both driven by the ImageWrapper singleton that this
 * activity observes. ImageWrapper calls onLoadStart to show a progress dialog, onImageListChanged
 * to dismiss it, pick the grid and refresh the adapters, and onSelectedSizeChanged to update the
 * toolbar count. A long press starts selection mode in the wrapper, the toolbar and the adapter
 * together. Delete, collect, move and share then act on that selection, and stopSelectedModel
 * leaves all three parts in step again.
 */
package com.prisario.gallery.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.adv.AdvManager;
import com.prisario.commen.entity.GroupEntity;
import com.prisario.commen.entity.ParentEntity;
import com.lb.library.ToastUtil;
import com.prisario.commen.util.Util;
import com.prisario.editor.ui.ImagePagerActivity;
import com.prisario.gallery.adapter.GridViewAdapter;
import com.prisario.gallery.adapter.GridViewToAdapter;
import com.prisario.gallery.dialog.DeleteDialog;
import com.prisario.gallery.dialog.SimpleDialog;
import com.prisario.gallery.model.file.FileModel;
import com.prisario.gallery.model.file.FileOperation;
import com.prisario.gallery.model.file.OperationResult;
import com.prisario.gallery.model.image.ImageLoader;
import com.prisario.gallery.model.main.MainToolBar;
import com.prisario.gallery.model.media.ImageWrapper;
import com.prisario.gallery.view.grid.ScrollBarPanelGridView;
import com.lb.library.Logger;
import com.umeng.analytics.MobclickAgent;

import image.photoedit.photogallery.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements AdapterView.OnItemLongClickListener, ImageWrapper.ImageObserver {

    /**
     * 移动意图请求码
     */
    private static final int REQUST_MOVE = 2;

    /**
     * 浏览图片请求码
     */
    private static final int REQUST_IMAGE_PAGER = 3;

    /**
     * 照相机请求码
     */
    public static final int REQUST_CAMERA = 4;

    private ViewFlipper flipper;
    private GridView gridViewAlbum;
    private ScrollBarPanelGridView gridViewDetail;
    private GridViewAdapter adapterDetail;
    private GridViewToAdapter adapterAlbum;
    private MainToolBar mToolBar;
    private LinearLayout mEmptyView;

    private TextView mEmptyMessage;
    private Dialog mProgressDialog;

    /**
     * Set once the share chooser is launched and cleared in onResume, so a stop that happens while
     * it is still set, such as the share screen covering this one, ends selection mode in onStop.
     */
    private boolean isShareing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The toolbar must exist before findView, because findView may call onImageListChanged at
        // once, and that sets the toolbar title.
        mToolBar = new MainToolBar(this);
        mToolBar.setupView();
        findView();
        // Registered after the views exist, so callbacks always find the grids in place; the
        // observer is removed again in onDestroy.
        ImageWrapper.getInstance().addObserver(this);
        AdvManager.getInstance().onCreateLoading(this, 0, 3000);
    }

    private void findView() {
        flipper = (ViewFlipper) findViewById(R.id.gridview_switcher);
        gridViewDetail = (ScrollBarPanelGridView) findViewById(R.id.gridview_detail);
        gridViewDetail.setAreHeadersSticky(false);
        gridViewDetail.setOnItemLongClickListener(this);
        // Type 0 marks taps on the detail grid and type 1 taps on the album grid;
        // MyOnItemClickListener switches on this value.
        gridViewDetail.setOnItemClickListener(new MyOnItemClickListener(0));
        gridViewAlbum = (GridView) findViewById(R.id.gridview_album);
        gridViewAlbum.setOnItemClickListener(new MyOnItemClickListener(1));
        mEmptyView = (LinearLayout) findViewById(R.id.empty);
        mEmptyMessage = (TextView) findViewById(R.id.empty_message);
        // Both adapters start with no data and are filled by onImageListChanged.
        adapterDetail = new GridViewAdapter(this, null);
        gridViewDetail.setAdapter(adapterDetail);
        adapterAlbum = new GridViewToAdapter(this, null);
        gridViewAlbum.setAdapter(adapterAlbum);
        // Covers data that finished loading before this activity registered as an observer and so
        // was never announced to it.
        if (ImageWrapper.getInstance().hasLoaded)
            onImageListChanged();
    }

    /**
     * 显示空View
     */
    public void showEmptyView(boolean showEmpty) {
        if (ImageWrapper.getInstance().getCurrentType() == 3) {
            mEmptyMessage.setText(getString(R.string.you_don_favorite));
        } else {
            mEmptyMessage.setText(getString(R.string.not_items));
        }
        // Only the detail grid is swapped with the empty view; the album grid is left as it is.
        mEmptyView.setVisibility(showEmpty ? LinearLayout.VISIBLE : LinearLayout.GONE);
        gridViewDetail.setVisibility(showEmpty ? LinearLayout.GONE : LinearLayout.VISIBLE);
    }

    /**
     * 刷新详情界面
     */
    public void refrashDetailData(List<ParentEntity> list) {
        adapterDetail.refreshData(list);
        // The empty state follows the adapter after refreshing, so a null or empty list shows the
        // message.
        showEmptyView(adapterDetail.isEmpty());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first long press enters selection mode; later ones change nothing.
        if (!mToolBar.isInSelectedModel()) {
            ImageWrapper.getInstance().startSelectedModel(adapterDetail.getItem(position));
            mToolBar.flipToolBar(1);
            adapterDetail.startSelectedModel();
        }
        // Returning true consumes the long press, so no ordinary click is also delivered for it.
        return true;
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        private int type;

        public MyOnItemClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (type) {
                case 0:
                    ParentEntity pe = adapterDetail.getItem(position);
                    if (!pe.isImage()) {
                        Util.getVideoFileIntent(MainActivity.this, pe.getData());
                    } else {
                        // The image is loaded into memory before the pager opens.
                        ImageLoader.getInstance().loadImageToMemorySync(pe, 2);
                        Intent intent = new Intent(MainActivity.this, ImagePagerActivity.class);
                        intent.putExtra("imageId", pe.getId());
                        // The pager gets the tapped id, the adapter's position cache and whether
                        // selection mode is on; its result comes back under REQUST_IMAGE_PAGER.
                        intent.putIntegerArrayListExtra("image_cache", adapterDetail.mPositionCache);
                        intent.putExtra("isSelected", adapterDetail.isLongClick());
                        startActivityForResult(intent, REQUST_IMAGE_PAGER);
                    }
                    break;
            case 1:
                GroupEntity ge = adapterAlbum.getItem(position);
                // Opening an album only changes the wrapper's current flag; no view is changed by
                // this handler itself.
                ImageWrapper.getInstance().setCurrentFlag(ge.flag);
                break;
            }
        }

    }

    @Override
    public void onImageListChanged() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        // The scroll bar panel is shown only in the time model.
        gridViewDetail.setShowScrollBarPanel(ImageWrapper.getInstance().isAtTimeModel());
        if (ImageWrapper.getInstance().isAtAlbumModel()) {
            ArrayList<GroupEntity> list = ImageWrapper.getInstance().getGroupList();
            // Album grid uses one column when the current type is 2 and two columns otherwise.
            gridViewAlbum.setNumColumns(ImageWrapper.getInstance().getCurrentType() == 2 ? 1 : 2);
            adapterAlbum.refreshData(list);
            if (ImageWrapper.getInstance().isAtAlbumChildModel()) {
                ArrayList<ParentEntity> mlist = ImageWrapper.getInstance().getImageList();
                String title;
                if (mlist != null && !mlist.isEmpty()) {
                    // The title comes from the first item: its bucket name when the type is 1,
                    // otherwise its address. Example: 12 items in bucket "Camera" give the
                    // localized camera string followed by "(12)".
                    if (ImageWrapper.getInstance().getCurrentType() == 1) {
                        title = mlist.get(0).getBucketName();
                    } else {
                        title = mlist.get(0).getAddress();
                    }
                    if ("Camera".equals(title)) title = getString(R.string.camera);
                    if ("unknow_address".equals(title))
                        title = getString(R.string.not_address);
                    title += "(" + mlist.size() + ")";
                } else {
                    // A null or empty list gets the fixed title "Unknow" with no count.
                    title = "Unknow";
                }
                mToolBar.setTitleRanKing(true, title);
                refrashDetailData(mlist);
                flipper.setDisplayedChild(0);
            } else {
                mToolBar.setTitleRanKing(false, null);
                // Outside an album child, the title is cleared and the album grid is shown.
                flipper.setDisplayedChild(1);
            }
        } else if (ImageWrapper.getInstance().isAtCollectModel()
                || ImageWrapper.getInstance().isAtTimeModel()) {
            refrashDetailData(ImageWrapper.getInstance().getImageList());
            flipper.setDisplayedChild(0);
        }
    }

    @Override
    public void onSelectedSizeChanged(int mSelectedSize, int totalSize) {
        // The second argument is true when every item is selected, e.g. 5 of 5.
        mToolBar.setSelectedCount(mSelectedSize, mSelectedSize == totalSize);
    }

    @Override
    public void onLoadStart() {
        // Created once and reused on later loads; it cannot be cancelled, so it stays up until
        // onImageListChanged or onDestroy dismisses it.
        if(mProgressDialog == null){
            mProgressDialog = new Dialog(this,R.style.ProgressDialog_Theme);
            mProgressDialog.setContentView(getLayoutInflater().inflate(R.layout.layout_loading_progress, null));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.show();
    }

    /**
     * 停止选择模式
     */
    public void stopSelectedModel() {
        ImageWrapper.getInstance().stopSelectedModel();
        mToolBar.flipToolBar(0);
        adapterDetail.stopSelectedModel();
    }

    /**
     * 执行删除操作
     */
    public void doDeleteOperation() {
        // A true result from checkSelectedPicture ends the operation here with no dialog; the same
        // guard starts every selection action below.
        if (ImageWrapper.getInstance().checkSelectedPicture(this)) {
            return;
        }
        // The delete list is built before confirmation, so the count in the message is the number
        // of operations run; no file changes until the confirm click.
        final ArrayList<FileOperation> list = ImageWrapper.getInstance()
                .getSelectedImageDeleteOperation();
        final DeleteDialog deleteDialog = new DeleteDialog(this, 1);
        SimpleDialog dialog = new SimpleDialog(this, getString(R.string.confirm_delete,
                Integer.valueOf(list.size())), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FileModel.getInstance().execute(list, new FileModel.OnOperationCompletedListener() {

                    @Override
                    public void onOperationStarted() {
                        deleteDialog.show();
                    }

                    @Override
                    public void onOperationProgress(float progress) {
                        // The progress fraction is scaled to a whole percent and truncated, e.g.
                        // 0.456 becomes 45.
                        deleteDialog.setProgress((int) (progress * 100));
                    }

                    @Override
                    public void onOperationCompleted(OperationResult result) {
                        // The wrapper takes the result first, then selection mode ends and the
                        // dialog closes; a failed result also shows a toast.
                        ImageWrapper.getInstance().handleFileOperationResult(result);
                        stopSelectedModel();
                        deleteDialog.dismissDialog();
                        if(!result.isSuccessed)
                            ToastUtil.showToast(MainActivity.this, R.string.delete_failed);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * 执行收藏操作
     *
     * @param isCollected true表示收藏，false表示移除收藏
     */
    public void doCollectOperation(final boolean isCollected) {
        if (ImageWrapper.getInstance().checkSelectedPicture(this)) {
            return;
        }
        final ArrayList<FileOperation> list = ImageWrapper.getInstance()
                .getSelectedImageCollectionOperation(this, isCollected);
        // Collecting runs at once with no confirmation dialog; the dialog mode differs for adding
        // and removing.
        final DeleteDialog deleteDialog = new DeleteDialog(this, isCollected ? 3 : 2);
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
                if (isCollected) {
                    ToastUtil.showToast(MainActivity.this, getString(R.string.add_collection_ok));
                } else {
                    // On removal, the selection as it stands before stopSelectedModel runs is
                    // passed to removeCollection.
                    ImageWrapper.getInstance().removeCollection(ImageWrapper.getInstance().getSelectedImages());
                    ToastUtil.showToast(MainActivity.this, getString(R.string.add_collection_no));
                }
                stopSelectedModel();
                deleteDialog.dismissDialog();
            }
        });
    }

    /**
     * 执行移动操作
     */
    public void doMoveOperation() {
        if (ImageWrapper.getInstance().checkSelectedPicture(this)) {
            return;
        }
        Intent intent = new Intent(MainActivity.this, MoveActivity.class);
        // MoveActivity reads the selection from ImageWrapper; selection mode ends only when it
        // returns RESULT_OK.
        startActivityForResult(intent, REQUST_MOVE);
    }

    /**
     * 执行分享操作
     */
    public void doShareOperation() {
        if (ImageWrapper.getInstance().checkSelectedPicture(this)) {
            return;
        }
        Util.sharePhoto(this, ImageWrapper.getInstance().getSelectedImageUris());
        // The flag is set after the share intent is launched, so onStop ends selection mode if
        // this screen is hidden before it resumes.
        isShareing = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUST_MOVE == requestCode && resultCode == RESULT_OK) {
            stopSelectedModel();
        } else if (REQUST_IMAGE_PAGER == requestCode) {
            // If the pager reports an edit, selection mode ends and all data is reloaded;
            // otherwise the grid is only redrawn from its current data.
            if(data != null && data.getBooleanExtra("isEdit", false)){
                stopSelectedModel();
                ImageWrapper.getInstance().reloadData();
            }else{
                adapterDetail.notifyDataSetChanged();
            }
        } else if(requestCode == REQUST_CAMERA){
            ImageWrapper.getInstance().reloadData();
        }
    }

    @Override
    protected void onResume() {
        // Coming back to the foreground cancels any pending end of selection mode from a share.
        isShareing = false;
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        Logger.logError("haha", "onStop");
        if(isShareing)
            stopSelectedModel();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The toolbar gets the first chance to handle back and consumes it when it returns true.
        if (mToolBar.onBackPressed())
            return;
        if (ImageWrapper.getInstance().isAtAlbumChildModel()) {
            // Clearing the flag takes the wrapper out of the opened album.
            ImageWrapper.getInstance().setCurrentFlag(null);
        } else {
            AdvManager.getInstance().onExit(this, new Runnable() {
						
						@Override
						public void run() {
							((MyApplication) getApplication()).exit();
						}
					});
        }
    }

    public void refashGridView() {
        // Redraws the detail grid from the adapter's current data without fetching new data.
        adapterDetail.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Closes a progress dialog still on screen before this activity's window goes away.
        if(mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        // Unregisters from the singleton so it stops calling back into a destroyed activity.
        ImageWrapper.getInstance().removeObserver(this);
        mToolBar.destroyAppWall();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
}
