/*
 * Keeps the gallery's shared media state in one lazily created instance: the full list of media
 * loaded from the store, the groups built from it for the current view mode, a bookmarked subset
 * and the multi-select state. init sets the application context and the address model that later
 * calls use, starts the store observer and address lookup, and resets the state. Each reload runs
 * through ImageTask, which loads or copies the list and groups it in the background, hands the
 * groups to the main thread, then replaces the list and tells every registered observer. Selection
 * flags live on the entities, while a separate running count is reported to observers. A reload
 * requested during selection waits until stopSelectedModel.
 */
package com.prisario.gallery.model.media;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.prisario.commen.entity.GroupEntity;
import com.prisario.commen.entity.ParentEntity;
import com.lb.library.ToastUtil;
import com.prisario.commen.util.Util;
import com.prisario.gallery.model.file.CollectionPicture;
import com.prisario.gallery.model.file.FileCopy;
import com.prisario.gallery.model.file.FileDelete;
import com.prisario.gallery.model.file.FileOperation;
import com.prisario.gallery.model.file.OperationResult;
import com.lb.library.FileUtil;

import image.photoedit.photogallery.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageWrapper implements AddressModel.OnAddressLoadedListener {
    private static ImageWrapper instance;
    /**
     * TYPE_UNVALIED marks that no mode is chosen yet, so the next setType with any real mode
     * differs from it and starts a load.
     */
    public static final int TYPE_UNVALIED = -1;
    public static final int TYPE_TIME = 0;
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_ADDRESS = 2;
    public static final int TYPE_BOOKMARK = 3;
    public static final String ALBUM_CAMERA = "Camera";
    private int mCurrentType = TYPE_UNVALIED;
    /**
     * Becomes true when the first ImageTask finishes and is never reset here.
     */
    public boolean hasLoaded = false;
    private ImageStoreObserver mImageStoreObserver;
    private final ArrayList<GroupEntity> mGroupList = new ArrayList<>();
    private final ArrayList<ParentEntity> mImageList = new ArrayList<>();
    private final ArrayList<ParentEntity> mCollectionList = new ArrayList<>();
    private final ArrayList<ImageObserver> mObservers = new ArrayList<>();
    private Context mContext;
    /**
     * Null means the group overview is shown; otherwise the group whose flag equals this value is
     * the open one.
     */
    private Object mCurrentGroupFlag;
    /**
     * Kept up to date by adding and subtracting as items change, not by recounting the flags.
     */
    private int mSelectedSize;
    /**
     * Set when a reload is asked for during selection, so stopSelectedModel can run it later.
     */
    private boolean isRequestLoadAfterSelectModel = false;
    private boolean isAtSelectModel = false;

    public static synchronized ImageWrapper getInstance() {
        if (instance == null)
            instance = new ImageWrapper();
        return instance;
    }

    private ImageWrapper() {
    }

    private AddressModel mAddressModel;

    /**
     * The application context is kept rather than the caller's, but the store observer gets the
     * context as passed. Observers are cleared here, so any added before init are dropped;
     * mImageList is not cleared.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        mImageStoreObserver = new ImageStoreObserver(context);
        mImageStoreObserver.startObserver();

        mAddressModel = new AddressModel(mContext);
        mAddressModel.setOnAddressLoadedListener(this);
        mAddressModel.executeAll();

        // Resetting the mode means the next setType call always differs and starts a load.
        mCurrentType = TYPE_UNVALIED;
        mGroupList.clear();
        mObservers.clear();
        mCollectionList.clear();
        mSelectedSize = 0;
    }

    public void reloadAddress() {
        mAddressModel.executeAll();
    }

    public boolean isAtAlbumModel() {
        // Address mode counts as album mode because both show the list as groups that can be
        // opened.
        return mCurrentType == TYPE_ALBUM || mCurrentType == TYPE_ADDRESS;
    }

    public boolean isAtAlbumChildModel() {
        return isAtAlbumModel() && this.mCurrentGroupFlag != null;
    }

    public boolean isAtTimeModel() {
        return mCurrentType == TYPE_TIME;
    }

    public boolean isAtAddressModel() {
        return mCurrentType == TYPE_ADDRESS;
    }

    public boolean isAtCollectModel() {
        return mCurrentType == TYPE_BOOKMARK;
    }

    public ArrayList<GroupEntity> getGroupList() {
        return mGroupList;
    }

    /**
     * Only changes which group is open and notifies observers; nothing is reloaded.
     */
    public void setCurrentFlag(Object flag) {
        this.mCurrentGroupFlag = flag;
        notifyImageChanged();
    }

    public ArrayList<ParentEntity> getImageList() {
        // Returns the live list, not a copy: bookmarks in bookmark mode, the open group's list
        // inside an album or address group, and the full list otherwise, so changes made to it
        // change the wrapper's state.
        return isAtCollectModel() ? mCollectionList : isAtAlbumChildModel() ? getCurrentGroup().list : mImageList;
    }

    public ArrayList<ParentEntity> getAllData() {
        return mImageList;
    }

    public void setType(int type) {
        if (mCurrentType != type) {
            mCurrentType = type;
            Util.putMainShowTypeValue(mContext, type);
            mCurrentGroupFlag = null;
            mCollectionList.clear();
            // Reads from the store only when nothing is loaded yet; otherwise the loaded list is
            // regrouped for the new mode. The bookmark list cleared above is refilled in
            // onPostExecute.
            new ImageTask().execute(mImageList.isEmpty());
        }
    }

    private GroupEntity getCurrentGroup() {
        for (GroupEntity ge : mGroupList) {
            if (mCurrentGroupFlag.equals(ge.flag)) {
                return ge;
            }
        }
        // When no group's flag matches the current flag, the first group is used.
        return mGroupList.get(0);
    }

    public int getCurrentType() {
        return mCurrentType;
    }

    @Override
    public void onAddressLoaded(List<AddressModel.AddressResult> list) {
        if (list == null || list.isEmpty())
            return;
        // Matches results to entities by id; every entity with that id gets the address.
        for (AddressModel.AddressResult result : list) {
            for (ParentEntity pe : mImageList) {
                if (pe.getId() == result.id) {
                    pe.setAddress(result.address);
                }
            }
        }
        // 重新分组
        if (mCurrentType == TYPE_ADDRESS) {
            // Only address mode groups by address, so other modes need no rebuild now.
            reloadData();
        }
    }

    public void reloadData() {
        // This reload covers any deferred request, so the pending flag is cleared.
        isRequestLoadAfterSelectModel = false;
        new ImageTask().execute(true);
    }

    public void requestLoadData() {
        if (!isAtSelectModel) {
            reloadData();
        } else {
            isRequestLoadAfterSelectModel = true;
        }
    }

    public void setAllSelected(boolean isAllSelected) {
        ArrayList<ParentEntity> list = getImageList();
        // The count is set straight to the visible list's size or to zero, and only the visible
        // list's flags change.
        mSelectedSize = isAllSelected ? list.size() : 0;
        for (ParentEntity pe : list) {
            pe.isSelected = isAllSelected;
        }
        notifyImageSizeChanged(list.size());
    }

    public void startSelectedModel(ParentEntity pe) {
        isAtSelectModel = true;
        // The count starts at one and exactly the entity equal to pe is marked, clearing any
        // earlier marks in the visible list.
        mSelectedSize = 1;
        ArrayList<ParentEntity> list = getImageList();
        for (ParentEntity entity : list) {
            entity.isSelected = entity.equals(pe);
        }
        notifyImageSizeChanged(list.size());
    }

    public boolean toggleSingleSelectedItem(ParentEntity pe) {
        pe.isSelected = !pe.isSelected;
        setSelectedSize(pe.isSelected);
        return pe.isSelected;
    }

    /**
     * This and the other selection getters scan the full list mImageList, whatever mode is shown.
     */
    public ArrayList<File> getSelectedImageFiles() {
        ArrayList<File> list = new ArrayList<File>();
        for (ParentEntity pe : mImageList) {
            if (pe.isSelected) {
                list.add(new File(pe.getData()));
            }
        }
        return list;
    }

    public ArrayList<FileOperation> getSelectedImageCollectionOperation(Context context, boolean isCollected) {
        ArrayList<FileOperation> list = new ArrayList<>();
        for (ParentEntity pe : mImageList) {
            if (pe.isSelected) {
                list.add(new CollectionPicture(pe, isCollected));
            }
        }
        return list;
    }

    public ArrayList<Uri> getSelectedImageUris() {
        ArrayList<Uri> list = new ArrayList<>();
        for (ParentEntity pe : mImageList) {
            if (pe.isSelected) {
                list.add(Uri.fromFile(new File(pe.getData())));
            }
        }
        return list;
    }

    public ArrayList<FileOperation> getSelectedImageDeleteOperation() {
        ArrayList<FileOperation> list = new ArrayList<>();
        for (ParentEntity pe : mImageList) {
            if (pe.isSelected) {
                list.add(new FileDelete(pe));
            }
        }
        return list;
    }

    /**
     * Each selected entity gets its own FileCopy with the same destination path, cut flag and
     * album id.
     */
    public ArrayList<FileOperation> getSelectedImageCopyOperation(String deloadsPath, boolean isCut, int albumId) {
        ArrayList<FileOperation> list = new ArrayList<>();
        for (ParentEntity pe : mImageList) {
            if (pe.isSelected) {
                list.add(new FileCopy(pe, deloadsPath, isCut, albumId));
            }
        }
        return list;
    }

    public int getSelectedSize() {
        return mSelectedSize;
    }

    public ArrayList<ParentEntity> getSelectedImages() {
        ArrayList<ParentEntity> list = new ArrayList<>();
        for (ParentEntity pe : mImageList) {
            if (pe.isSelected) {
                list.add(pe);
            }
        }
        return list;
    }

    public void removeSelectedData() {
        // Entries are removed from a copy while mImageList is read by index, and only selected
        // entries whose file no longer exists go, so items whose operation failed stay.
        ArrayList<ParentEntity> list = new ArrayList<>(mImageList);
        for (int i = 0; i < mImageList.size(); i++) {
            ParentEntity pe = mImageList.get(i);
            if (pe.isSelected && !FileUtil.fileExists(pe.getData())) {
                list.remove(pe);
            }
        }
        mImageList.clear();
        mImageList.addAll(list);
        // The open group's list and the bookmark list are separate lists, so they are pruned the
        // same way, reading from a copy while removing from the live list.
        if (this.isAtAlbumChildModel() || this.isAtCollectModel()) {
            list.clear();
            ArrayList<ParentEntity> childList = getImageList();
            list.addAll(childList);
            for (int i = 0; i < list.size(); i++) {
                ParentEntity pe = list.get(i);
                if (pe.isSelected && !FileUtil.fileExists(pe.getData())) {
                    childList.remove(pe);
                }
            }
            // An album or address group left empty returns the view to the overview;
            // setCurrentFlag notifies, and the call below notifies again.
            if (!this.isAtCollectModel() && childList.isEmpty()) {
                setCurrentFlag(null);
            }
        }
        notifyImageChanged();
    }

    /**
     * Returns true, after a toast, when nothing is selected, telling the caller to stop.
     */
    public boolean checkSelectedPicture(Context context) {
        if (mSelectedSize <= 0) {
            ToastUtil.showToast(context, context.getString(R.string.selected_picture));
            return true;
        }
        return false;
    }

    private void setSelectedSize(boolean increament) {
        if (increament)
            mSelectedSize++;
        else
            mSelectedSize--;
        // The total sent with the new count is the size of the visible list.
        ArrayList<ParentEntity> list = getImageList();
        notifyImageSizeChanged(list.size());
    }

    /**
     * The Boolean argument picks a fresh store load (true) or a regroup of the loaded list
     * (false); the groups arrive as progress so mGroupList is replaced on the main thread before
     * the list is.
     */
    class ImageTask extends AsyncTask<Boolean, ArrayList<GroupEntity>, ArrayList<ParentEntity>> {

        @Override
        protected void onPreExecute() {
            notifyLoadStart();
        }

        @Override
        protected ArrayList<ParentEntity> doInBackground(Boolean... params) {
            ArrayList<ParentEntity> list;
            if (params[0]) {
                list = ImageStoreUtil.loadAllImageVideo(mContext);
            } else {
                // 非主动刷新
                list = new ArrayList<>(mImageList);
            }
            ArrayList<GroupEntity> groupList = groupImageData(list);
            // Time and bookmark modes produce no groups, so mGroupList keeps its earlier groups
            // there.
            if (groupList != null)
                publishProgress(groupList);
            return list;
        }

        @Override
        protected void onProgressUpdate(ArrayList<GroupEntity>... values) {
            mGroupList.clear();
            mGroupList.addAll(values[0]);
        }

        private ArrayList<GroupEntity> groupImageData(ArrayList<ParentEntity> list) {
            ArrayList<GroupEntity> listGroup = null;
            // In time mode the list itself is changed in place and no group list is returned.
            if (mCurrentType == TYPE_TIME) {
                ImageGroupUtil.formatDateTime(mContext, list);
            } else if (mCurrentType == TYPE_ALBUM) {
                listGroup = ImageGroupUtil.formatAlbum(list);
            } else if (mCurrentType == TYPE_ADDRESS) {
                listGroup = ImageGroupUtil.formatAddress(list);
            }

            if (listGroup != null)
                Collections.sort(listGroup, new Comparator<GroupEntity>() {

                    @Override
                    public int compare(GroupEntity lhs, GroupEntity rhs) {
                        // Orders groups with the "Camera" sortString first, then groups with a
                        // null sortString, then the rest by case-insensitive sortString. Two
                        // "Camera" groups compare as equal.
                        if (ImageWrapper.ALBUM_CAMERA.equals(rhs.sortString))
                            return ImageWrapper.ALBUM_CAMERA.equals(lhs.sortString) ? 0 : 1;
                        else if (ImageWrapper.ALBUM_CAMERA.equals(lhs.sortString))
                            return -1;
                        if (lhs.sortString == null)
                            return rhs.sortString == null ? 0 : -1;
                        if (rhs.sortString == null)
                            return 1;
                        return lhs.sortString.compareToIgnoreCase(rhs.sortString);
                    }
                });
            return listGroup;
        }

        @Override
        protected void onPostExecute(ArrayList<ParentEntity> result) {
            // The result replaces the full list, and in bookmark mode the bookmark subset is
            // rebuilt from it before observers are told.
            hasLoaded = true;
            mImageList.clear();
            mImageList.addAll(result);
            if (isAtCollectModel()) {
                mCollectionList.clear();
                mCollectionList.addAll(ImageGroupUtil.formatCollection(mImageList));
            }
            notifyImageChanged();
        }

    }

    public void notifyImageChanged() {
        for (ImageObserver observer : mObservers) {
            observer.onImageListChanged();
        }
    }

    public void notifyImageSizeChanged(int totalSize) {
        for (ImageObserver observer : mObservers) {
            observer.onSelectedSizeChanged(mSelectedSize, totalSize);
        }
    }

    public void handleFileOperationResult(OperationResult operation) {
        if (operation.deleteList.isEmpty() && operation.insertList.isEmpty())
            return;
        // Each new entity goes before the first entry with an older date taken, keeping newest
        // first: with dates 30, 20, 10, an item dated 25 is put at index 1; one dated 5 matches
        // nothing and is appended when the last index is reached.
        if (!operation.insertList.isEmpty()) {
            int size = mImageList.size();
            for (ParentEntity pe : operation.insertList) {
                for (int i = 0; i < size; i++) {
                    if (pe.getDateTaken() > mImageList.get(i).getDateTaken()) {
                        mImageList.add(i, pe);
                        break;
                    } else if (i + 1 == size) {
                        mImageList.add(pe);
                    }
                }
            }
        }
        if (!operation.deleteList.isEmpty()) {
            // Removal goes by the entities' equals, then the list is regrouped without reading the
            // store again.
            mImageList.removeAll(operation.deleteList);
        }
        new ImageTask().execute(false);
    }

    public void notifyLoadStart() {
        for (ImageObserver observer : mObservers) {
            observer.onLoadStart();
        }
    }

    public void addObserver(ImageObserver observer) {
        mObservers.add(observer);
    }

    public void removeObserver(ImageObserver observer) {
        mObservers.remove(observer);
    }

    public interface ImageObserver {
        public void onImageListChanged();

        public void onSelectedSizeChanged(int selectedSize, int sumSize);

        public void onLoadStart();
    }

    /**
     * Stops the store observer and address model and drops the context, so init must run again
     * before the wrapper is used.
     */
    public void onDestory() {
        mImageStoreObserver.stopObserver();
        mCurrentType = TYPE_UNVALIED;
        mImageList.clear();
        mObservers.clear();
        mSelectedSize = 0;
        mContext = null;
        mAddressModel.onDestory();
    }

    public void toggleCollection(ParentEntity pe) {
        // The new state is the opposite of the entity's current collected flag.
        ImageModel.updateCollection(mContext.getContentResolver(), pe, !pe.isCollected());
        // The bookmark list is only changed in bookmark mode; the entity's flag is read after the
        // update to choose between adding it at the front and removing it.
        if (isAtCollectModel()) {
            if (pe.isCollected()) {
                mCollectionList.add(0, pe);
            } else {
                mCollectionList.remove(pe);
            }
            notifyImageChanged();
        }
    }

    public void removeCollection(List<ParentEntity> list) {
        mCollectionList.removeAll(list);
        notifyImageChanged();
    }

    /**
     * Selection is cleared first, then any reload that was deferred while selecting runs.
     */
    public void stopSelectedModel() {
        setAllSelected(false);
        isAtSelectModel = false;
        if (isRequestLoadAfterSelectModel) {
            reloadData();
        }
    }

}
