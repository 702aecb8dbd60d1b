/*
 * Shows a filtered list of gallery images in a swipeable pager with a title bar, a bottom action
 * bar and an ad banner, and runs actions on the image currently shown. onCreate reads its settings
 * from the saved state or the launching intent, takes the shared list from DataHolder, drops items
 * of type 1 and invalid ones, and finds the start page by image id. currentIndex and currentItem
 * follow the pager, and every click action works on them; hideRunnable is posted five seconds
 * after controls are shown or clicked. A slideshow mode hands a file-checked copy of the list to
 * SlideView and, when stopped, moves the pager to where the slideshow ended. Moves, copies and
 * rotations go through FileManager and the caches, and refreshData rebuilds the list while keeping
 * the position saved by saveCurrentPosition.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.file.entity.FileEntry;
import com.prisario.file.entity.FileOperation;
import com.prisario.file.operation.manager.ErrorListener;
import com.prisario.file.operation.manager.FileManager;
import com.prisario.file.util.FileUtil;
import com.prisario.gallery.dialog.DeleteDialog;
import com.prisario.gallery.dialog.ImageMenu;
import com.prisario.gallery.activity.base.BaseActivity;
import com.prisario.gallery.activity.base.MyApplication;
import com.prisario.gallery.adapter.ImagePagerAdapter;
import com.prisario.gallery.adapter.PagerHolder;
import com.prisario.gallery.adapter.PagerItem;
import com.prisario.gallery.adapter.PagerListener;
import com.prisario.gallery.adapter.ViewPager;
import com.prisario.gallery.entity.EditableItem;
import com.prisario.gallery.entity.GalleryItem;
import com.prisario.gallery.data.manager.GalleryCache;
import com.prisario.gallery.data.manager.SelectionManager;
import com.prisario.gallery.util.ActionUtil;
import com.prisario.gallery.util.ClickGuard;
import com.prisario.gallery.util.DataHolder;
import com.prisario.gallery.util.LockManager;
import com.prisario.gallery.util.ResourceUtil;
import com.prisario.gallery.util.ShareUtil;
import com.prisario.gallery.view.SlideView;
import com.lb.library.DensityUtil;
import com.lb.library.Logger;

import image.photoedit.photogallery.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览的activity
 *
 */
public class ImagePagerActivity extends BaseActivity implements View.OnClickListener, PagerListener {


    /**
     * Holds the live activity from onCreate until onDestroy and is null otherwise.
     */
    public static ImagePagerActivity instance;
    /**
     * The three arrays are parallel: index i gives the view id, icon and title of one bottom menu
     * entry, so they must keep the same length and order; onCreate toggles entries 0 (privacy) and
     * 1 (public) by position.
     */
    private static final int[] privateMenuIds = new int[]{R.id.bottom_menu_privacy,
            R.id.bottom_menu_public, R.id.bottom_menu_puzzle, R.id.bottom_menu_editor, R.id
            .bottom_menu_share, R.id.bottom_menu_delete};

    private static final int[] menuIcons = new int[]{R.drawable.pager_private_icon, R
            .drawable.pager_public_icon, R.drawable.pager_puzzle_icon, R.drawable.pager_editor_icon, R
            .drawable.pager_share_icon, R.drawable.pager_delete_icon};

    private static final int[] menuTitles = new int[]{R.string.main_private, R.string.main_public, R.string
            .puzzle_title, R.string.main_edit, R.string.main_share, R.string.main_delete};

    public ViewPager viewPager; // viewpager
    private LinearLayout titleLayout, editLayout; // 标题栏, 底部工具栏
    private TextView titleTv; // 标题栏文字
    private ImageView moreTv, checkTv;// 选择按钮和更多按钮
    private ImagePagerAdapter pagerAdapter; // 适配器
    private int pictureType; // 图片类型
    public boolean selectedMode; // 是否拉起选择模式
    /**
     * Starts at -1, is saved and restored with the instance state, and is set to 6 by rotateItem.
     */
    public int operationMode = -1; // 操作模式
    /**
     * Holds only the items that passed the type and validity filter; page positions index into
     * this list.
     */
    private List itemList = new ArrayList(); // 图片数据
    private boolean addGoto; // 标识跳转类型
    private long imageId; // 图片id
    GalleryItem currentItem; // 当前图片item
    private int currentIndex = 0; // 当前位置
    /**
     * imageIndex and imageItemId are written by saveCurrentPosition; refreshData looks the id up
     * in the new list and falls back to the old index if the id is gone.
     */
    private int imageIndex = 0;
    private long imageItemId = -1;
    boolean firstShow = true;
    /**
     * Cleared by moveItem; while false, the privacy and public buttons do nothing.
     */
    boolean canMove = true; // 防止连续点击
    private LinearLayout advLayout, advBannerLayout; // 广告layout
    private boolean isSlidePlay; // 是否幻灯片播放
    private SlideView slideView;
    private ImageMenu imageMenu;
    private View[] menuItemViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        instance = this;
        // A restored state wins over the intent, so a recreated activity keeps its modes and its
        // current image id.
        if (savedInstanceState != null) {
            pictureType = savedInstanceState.getInt("key_picture_type");
            addGoto = savedInstanceState.getBoolean("key_isaddgoto");
            imageId = savedInstanceState.getLong("key_image_id");
            selectedMode = savedInstanceState.getBoolean("key_isSelected_mode");
            isSlidePlay = savedInstanceState.getBoolean("key_isSlidePlay_mode");
            operationMode = savedInstanceState.getInt("mOperationMode");
        } else {
            pictureType = getIntent().getIntExtra("key_picture_type", 0);
            addGoto = getIntent().getBooleanExtra("key_isaddgoto", false);
            imageId = getIntent().getLongExtra("key_image_id", -1);
            selectedMode = getIntent().getExtras().getBoolean("key_isSelected_mode");
            isSlidePlay = getIntent().getExtras().getBoolean("key_isSlidePlay_mode");
        }
        // When the shared list is missing the activity closes, yet the setup below still runs,
        // with an empty itemList and no currentItem.
        Object listObject = DataHolder.get("key_list_data");
        if (listObject == null) {
            isSlidePlay = false;
            onBackPressed();
        } else {
            // index counts only kept items, so it matches pager positions: for input [a type 1
            // item, B, C whose id equals imageId], B is page 0 and C becomes currentIndex 1.
            int index = 0;
            for (GalleryItem item : (List<GalleryItem>) listObject) {
                if (item.getType() == 1 || !item.isValid())
                    continue;
                if (imageId == item.getId()) {
                    currentIndex = index;
                    currentItem = item;
                }
                itemList.add(item);
                index++;
            }
            // If imageId matched nothing, the first kept item becomes current while currentIndex
            // stays 0, so both point at the same page.
            if (currentItem == null && itemList.size() > 0)
                currentItem = (GalleryItem) itemList.get(0);
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        slideView = (SlideView) findViewById(R.id.slideView);
        slideView.setOnClickListener(this);
        titleLayout = (LinearLayout) findViewById(R.id.pager_title_layout);
        titleLayout.findViewById(R.id.pager_title_back).setOnClickListener(this);
        titleTv = (TextView) titleLayout.findViewById(R.id.pager_title_name);
        moreTv = (ImageView) titleLayout.findViewById(R.id.pager_title_more);
        checkTv = (ImageView) titleLayout.findViewById(R.id.pager_title_checked);
        checkTv.setOnClickListener(this);
        moreTv.setOnClickListener(this);
        menuItemViews = new View[privateMenuIds.length];
        editLayout = (LinearLayout) findViewById(R.id.pager_edit_layout);
        // Each bottom entry is a view with its own icon and name children, filled from the
        // parallel arrays and wired to onClick.
        for (int i = 0; i < privateMenuIds.length; i++) {
            View view = editLayout.findViewById(privateMenuIds[i]);
            ImageView icon = (ImageView) view.findViewById(R.id.menu_banner_icon);
            TextView title = (TextView) view.findViewById(R.id.menu_banner_name);
            icon.setImageResource(menuIcons[i]);
            title.setText(menuTitles[i]);
            menuItemViews[i] = view;
            view.setOnClickListener(this);
        }
        advLayout = (LinearLayout) findViewById(R.id.pager_adv_layout);
        advLayout.findViewById(R.id.pager_adv_close).setOnClickListener(this);
        advBannerLayout = (LinearLayout) advLayout.findViewById(R.id.adv_banner_layout);
        int gotoOperationMode = SelectionManager.getInstance().operationMode;
        // Operation mode 3 shows the public entry and hides the privacy entry; every other mode
        // does the reverse.
        menuItemViews[0].setVisibility(gotoOperationMode == 3 ? View.GONE : View.VISIBLE);
        menuItemViews[1].setVisibility(gotoOperationMode == 3 ? View.VISIBLE : View.GONE);

        pagerAdapter = new ImagePagerAdapter(this, itemList);
        viewPager.initPager();
        viewPager.setPageMargin(DensityUtil.dp2px(this, 20.0F));
        viewPager.setAdapter(pagerAdapter);
        // The page listener is added only after this first jump, so the jump does not reach
        // onPageSelected; the title and check state for it are set just below instead.
        viewPager.setCurrentItem(currentIndex, false);
        viewPager.addOnPageChangeListener(this);
        if (currentItem != null) {
            titleTv.setText(currentItem.getTitle() + "");
            // In selection mode the title bar stays up with the check button in place of the more
            // button, showing the current item's selected flag.
            if (selectedMode) {
                titleLayout.setVisibility(View.VISIBLE);
                moreTv.setVisibility(View.GONE);
                checkTv.setVisibility(View.VISIBLE);
                checkTv.setSelected(currentItem.selected);
            }
        }
        // Controls, with their timer, are shown at start only outside slideshow and selection
        // mode.
        if (!isSlidePlay) {
            if (!selectedMode && firstShow) {
                showControls();
            }
        } else {
            startSlidePlay();
        }
        ActionUtil.loadBanner(advBannerLayout, new LayoutListener(this));
    }

    @Override
    public final void onPageSelected(int poistion) {
        // Only the holder at the newly selected position has its image view reset; other holders
        // are left as they are.
        for (PagerItem item : (List<PagerItem>) pagerAdapter.getHolders()) {
            if (item.getPosition() == poistion) {
                ((PagerHolder) item).imageView.reset();
            }
        }
        currentIndex = poistion;
        // currentItem must follow every page change because all click actions act on it.
        currentItem = (GalleryItem) itemList.get(currentIndex);
        titleTv.setText(currentItem.getTitle() + "");
        if (selectedMode)
            checkTv.setSelected(currentItem.selected);
    }

    @Override
    public void onBackPressed() {
        // Back during a slideshow only stops it and returns to the pager; a later back closes the
        // activity with the pop-out animation.
        if (isSlidePlay) {
            stopSlidePlay();
        } else {
            finish();
            overridePendingTransition(0, R.anim.popupwindow_out);
        }
    }

    /**
     * Field initialisers run before onCreate, so the runnable already exists when showControls
     * first posts it.
     */
    private Runnable hideRunnable = new HideRunnable(this);

    @Override
    public void onClick(final View view) {
        // Rapid repeated clicks are dropped before anything else, including the timer reset.
        if (ClickGuard.isFastClick())
            return;
        // Every accepted click cancels the pending hideRunnable and, outside selection mode, posts
        // a fresh five-second one, so the timer restarts while the user keeps tapping.
        editLayout.removeCallbacks(hideRunnable);
        if (!selectedMode)
            editLayout.postDelayed(hideRunnable, 5000);
        switch (view.getId()) {
            case R.id.pager_title_back:
                onBackPressed();
                break;
            case R.id.bottom_menu_editor:
                ActionUtil.startAction(this, new EditorListener(this));
                break;
            case R.id.pager_title_more:
                imageMenu = new ImageMenu(this, currentItem, 0);
                imageMenu.show(moreTv);
                break;
            case R.id.pager_title_checked:
                // The button flips at once; which SelectionManager call records the change depends
                // on how the pager was opened: via addGoto, from an album (pictureType 0), or from
                // another picture type.
                boolean select = !checkTv.isSelected();
                checkTv.setSelected(select);
                if (addGoto) {
                    SelectionManager.getInstance().selectItem(currentItem, !currentItem.selected);
                } else if (pictureType == 0) {
                    SelectionManager.getInstance().selectAlbumItem(currentItem.getBucketId(), currentItem, select);
                } else {
                    SelectionManager.getInstance().selectTypeItem(pictureType, currentItem, !currentItem.selected);
                }
                break;
            case R.id.bottom_menu_share:
                ArrayList<Uri> uris = new ArrayList();
                // The share is a one-element list holding a file URI built from the current item's
                // path.
                uris.add(Uri.fromFile(new File(currentItem.getPath())));
                ShareUtil.shareImages((Context) this, uris);
                break;
            case R.id.bottom_menu_puzzle:
                ActionUtil.startAction(this, new PuzzleListener(this));
                break;
            case R.id.pager_adv_close:
                if (selectedMode)
                    editLayout.removeCallbacks(hideRunnable);
                MyApplication.advEnabled = false;
                updateAdvVisibility();
                break;
            case R.id.bottom_menu_delete:
                DeleteDialog.newInstance(0, currentItem).show(getSupportFragmentManager(), null);
                break;
            case R.id.bottom_menu_privacy:
                // With both a password and a lock type set, the image is moved at once; otherwise
                // the password is cleared, the item is stored as the lock list and the activity
                // closes returning key_isGoto_lock.
                String privacyPassword = LockManager.getInstance().getPassword();
                String lockType = LockManager.getInstance().getLockType();
                if (!TextUtils.isEmpty(privacyPassword) && !TextUtils.isEmpty(lockType)) {
                    if (canMove) {
                        moveItem(currentItem, true);
                    }
                } else {
                    LockManager.getInstance().setPassword((String) null);
                    List selectedList = new ArrayList();
                    selectedList.add(currentItem);
                    SelectionManager.getInstance().setLockList(selectedList);
                    Intent intent = new Intent();
                    intent.putExtra("key_isGoto_lock", true);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
                break;
            case R.id.bottom_menu_public:
                if (canMove) {
                    moveItem(currentItem, false);
                }
                break;
            case R.id.slideView:
                stopSlidePlay();
                break;
        }
    }

    /* 移动图片 */
    private void moveItem(GalleryItem item, final boolean private_to_public) {
        // canMove is cleared before the move is requested, so further privacy or public clicks are
        // ignored while it stays false.
        canMove = false;
        List list = new ArrayList();
        FileOperation fileOperation = new FileOperation();
        fileOperation.srcPath = item.getPath();
        fileOperation.folderPath = item.getFolderPath();
        fileOperation.valid = item.isValid();
        // The private_to_public argument becomes toPrivate: true from the privacy button, false
        // from the public button.
        fileOperation.toPrivate = private_to_public;
        list.add(fileOperation);
        // MoveListener is built with this activity and the same flag.
        FileManager.getInstance().movePrivacy(list, new MoveListener(this, private_to_public), new ErrorListener());
    }

    final void updateAdvVisibility() {
        // The ad layout is only changed while controls are hidden, since showControls always hides
        // it.
        if (!isControlsVisible()) {
            if (MyApplication.advEnabled)
                advLayout.setVisibility(View.VISIBLE);
            else
                advLayout.setVisibility(View.GONE);
        }
    }

    public final void refreshData(List datajList) {
        Logger.logError("rowan_ImagePagerActivity", "---------->>> refreshData:" + (datajList == null ? 0 : datajList.size()));
        // Ignored in selection mode; a null or empty list, or one where every item is filtered
        // out, closes the activity.
        if (selectedMode)
            return;
        if (datajList == null || datajList.size() == 0) {
            onBackPressed();
            return;
        }
        // index starts at the saved position and is replaced by the kept index of the item with
        // the saved id; for example saved index 4, no id match and 3 items left gives 4, which the
        // bound check below turns into 0.
        int index = imageIndex;
        List finalList = new ArrayList();
        int index1 = 0;
        for (GalleryItem item : (List<GalleryItem>) datajList) {
            if (item.getType() == 1 || !item.isValid())
                continue;
            if (imageItemId == item.getId()) {
                index = index1;
            }
            finalList.add(item);
            index1++;
        }
        // itemList is refilled in place rather than replaced, then handed to the adapter again.
        itemList.clear();
        itemList.addAll(finalList);
        if (itemList.size() == 0) {
            onBackPressed();
            return;
        }
        pagerAdapter.setData(itemList);
        if (index > itemList.size() - 1)
            index = 0;
        currentIndex = index;
        currentItem = (GalleryItem) itemList.get(index);
        viewPager.setCurrentItem(index, false);
        titleTv.setText(currentItem.getTitle() + "");
    }

    public final void showControls() {// 显示控件
        // Controls use a light background and the pager goes black in hideControls; the ad layout
        // is hidden while controls are up.
        viewPager.setBackgroundColor(0xFFF5F5F5);
        titleLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.VISIBLE);
        advLayout.setVisibility(View.GONE);
        editLayout.postDelayed(hideRunnable, 5000);
    }

    public final void hideControls() {
        // Besides hiding both bars, the ad shows only if the banner is visible and ads are
        // enabled, an open image menu is dismissed, and any pending hideRunnable is cancelled.
        viewPager.setBackgroundColor(Color.BLACK);
        titleLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        if (advBannerLayout.getVisibility() == View.VISIBLE && MyApplication.advEnabled)
            advLayout.setVisibility(View.VISIBLE);
        if (imageMenu != null) {
            imageMenu.dismiss();
            imageMenu = null;
        }
        editLayout.removeCallbacks(hideRunnable);
    }

    public final boolean isControlsVisible() {
        // The bottom bar's visibility alone decides whether controls count as shown.
        return editLayout.getVisibility() == View.VISIBLE;
    }


    public final void saveCurrentPosition() {
        // Records position and id so that refreshData can put the pager back on this image after a
        // reload.
        imageIndex = currentIndex;
        imageItemId = currentItem.getId();
    }

    public final void startSlidePlay() {
        // Only items whose file still exists go to the slideshow, so slide positions can differ
        // from pager positions.
        ArrayList dataList = new ArrayList();
        for (GalleryItem item : (List<GalleryItem>) itemList) {
            File file = new File(item.getPath());
            if (file.exists()) {
                dataList.add(item);
            }
        }
        hideControls();
        // The start is clamped to the last slide: currentIndex 5 with 3 existing files starts at
        // slide 2.
        int startIndex = currentIndex > dataList.size() - 1 ? dataList.size() - 1 : currentIndex;
        isSlidePlay = true;
        advLayout.setVisibility(View.GONE);
        slideView.setData(dataList, startIndex);
        slideView.setVisibility(View.VISIBLE);
        slideView.start();
    }

    /* 暂停幻灯片 */
    private void stopSlidePlay() {
        isSlidePlay = false;
        // The pager takes the slideshow's position as its own index before controls come back.
        currentIndex = slideView.getCurrentIndex();
        viewPager.setCurrentItem(currentIndex, false);
        slideView.stop();
        showControls();
    }

    /* 旋转图片 */
    public final void rotateItem(GalleryItem item) {
        // Only EditableItem instances can be rotated; any other item fails the cast.
        EditableItem image = (EditableItem) item;
        int width = image.getWidth();
        int height = image.getHeight();
        // Each call adds a quarter turn and swaps width and height: rotation 270 on a 4000x3000
        // image becomes 0 and 3000x4000.
        int rotation = (image.getRotation() + 90) % 360;
        image.setWidth(height);
        image.setHeight(width);
        image.setRotation(rotation);
        String filePath = item.getPath();
        try {
            ExifInterface orientExif = new ExifInterface(filePath);
            // Quarter turns are written as their EXIF orientation values and 0 as the normal
            // value; a failing EXIF read or write is only logged, and the in-memory rotation still
            // stands.
            switch (rotation) {
                case 90:
                    orientExif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
                    break;
                case 180:
                    orientExif.setAttribute(ExifInterface.TAG_ORIENTATION, "3");
                    break;
                case 270:
                    orientExif.setAttribute(ExifInterface.TAG_ORIENTATION, "8");
                    break;
                default:
                    orientExif.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
                    break;
            }
            orientExif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The adapter page and the shared cache both receive the updated item.
        pagerAdapter.updateItem(viewPager.getCurrentItem(), image);
        GalleryCache.getInstance().updateItem(image);
        File itemFile = new File(item.getPath());
        // files without an extension keep their rotation in the stored file list
        if (itemFile.getName().indexOf(".") == -1) {
            List folderList = FileManager.getInstance().getFileList();
            List fileList = folderList;
            // Only the first entry with the same id or path gets the new rotation; the whole list
            // is then saved.
            for (FileEntry fileEntry : (List<FileEntry>) fileList) {
                if (fileEntry.id == item.getId() || fileEntry.path.equals(item.getPath())) {
                    fileEntry.rotation = rotation;
                    break;
                }
            }
            FileUtil.saveFileList(fileList);
        }
        // The position is saved and operationMode set to 6 before notifying, so the next
        // refreshData can return to this image.
        saveCurrentPosition();
        operationMode = 6;
        SelectionManager.getInstance().notifyDataChanged();
    }


    /**
     * copy goes both into the operation and to CopyListener; one source path makes a one-element
     * batch for duplicate.
     */
    public final void copyItem(GalleryItem item, boolean copy) {
        List fileList = new ArrayList();
        FileOperation fileOperation = new FileOperation();
        fileOperation.srcPath = item.getPath();
        fileOperation.copy = copy;
        fileList.add(fileOperation);
        FileManager.getInstance().duplicate(fileList, new CopyListener(this, copy), new ErrorListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 with a result moves or copies the current image to key_outpath, chosen by
        // key_is_move.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null) {
                boolean isMoved = data.getBooleanExtra("key_is_move", false);
                String filePath = data.getStringExtra("key_outpath");
                List fileList = new ArrayList();
                FileOperation op = new FileOperation();
                op.srcPath = currentItem.getPath();
                op.destPath = filePath;
                fileList.add(op);
                if (isMoved) {
                    FileManager.getInstance().move(fileList, new MoveOutListener(this), new ErrorListener());
                } else {
                    FileManager.getInstance().copy(fileList, new CopyOutListener(this), new ErrorListener());
                }
            }
        }

        // For requests 102 and 103, a non-empty result URI is passed back to the caller with
        // key_isEditor_image set, and the activity closes.
        if ((requestCode == 103 || requestCode == 102) && data != null) {
            Uri uri = data.getData();
            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                data.putExtra("key_isEditor_image", true);
                setResult(RESULT_OK, data);
                onBackPressed();
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // instance is cleared first, before the menu is dismissed and resources are released.
        instance = null;
        if (imageMenu != null) {
            imageMenu.dismiss();
            imageMenu = null;
        }
        ResourceUtil.release();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (isSlidePlay) {
            // During a slideshow imageId is taken from the slideshow position, so the saved id
            // follows what the slideshow reached.
            imageId = ((GalleryItem) itemList.get(slideView.getCurrentIndex())).getId();
        }
        outState.putInt("key_picture_type", pictureType);
        outState.putBoolean("key_isaddgoto", addGoto);
        outState.putLong("key_image_id", imageId);
        outState.putBoolean("key_isSelected_mode", selectedMode);
        outState.putBoolean("key_isSlidePlay_mode", isSlidePlay);
        outState.putInt("mOperationMode", operationMode);
        super.onSaveInstanceState(outState);
    }
}
