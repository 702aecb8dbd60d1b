/*
 * Fills the base picker adapter from album groups. The constructor hands it how to read each
 * group's path, name and count, plus the activity method that receives a tapped album.
 */
package a5;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.List;

import lib.photo.editor.adapter.PickerAlbumAdapter;

/**
 * The collage picker's albums page: cover, name and count of each album; a tap opens its photos.
 */
public class FolderListAdapter extends PickerAlbumAdapter<GroupEntity> {

    public FolderListAdapter(CollageSelectActivity activity) {
        super(activity, GroupEntity::getPath, GroupEntity::getBucketName, GroupEntity::getCount, activity::selectGroup);
    }

    /**
     * The untyped list is passed on unchanged. Its elements must be GroupEntity objects for the
     * base adapter's readers.
     */
    public void setData(List groups) {
        setAlbums(groups);
    }
}
