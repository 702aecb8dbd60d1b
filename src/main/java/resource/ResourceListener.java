/*
 * The callbacks an editor implements; of these, ResourceManager's notifyGroupEnd calls only
 * onItemSelected, passing the group's name and status.
 */
package resource;

import com.prisario.gallery.entity.ImageEntity;

/**
 * An editor that hears the resource downloads (ResourceManager): a file's progress, a file come
 * down, a group ended (status 0 when it came down whole), the resources to be checked again, and
 * a picture chosen for the background.
 */
public interface ResourceListener {
    void onDownloadProgress(String path, long progress, long total);

    void onDownloadComplete(String path);

    void onItemSelected(String groupName, int status);

    void refreshAll();

    void onImageSelected(ImageEntity image);
}
