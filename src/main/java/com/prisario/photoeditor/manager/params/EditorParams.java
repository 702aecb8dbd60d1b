/*
 * Parcelable params shared by the editors' params classes. The self-typed generic lets the base
 * setters return the subclass, so calls chain without casts. Subclasses must read their parcel
 * through super(in) first, because the base fields lead the parcel.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

import java.util.ArrayList;
import java.util.List;

/**
 * What the picker hands to an editor (collage, freestyle, stitch, multi-fit) in its intent: the
 * photos, the folder that the picture is saved to, who hears of the save, and what happens after
 * it (share, home).
 */
public abstract class EditorParams<T extends EditorParams<T>> implements Parcelable {
    /**
     * Starts empty, so getPhotos on a fresh object returns an empty list rather than null.
     */
    private ArrayList<ImageEntity> photos = new ArrayList<>();
    private String outputDir;
    private IPhotoSaveListener photoSaveListener;
    private IGoShareDelegate goShareDelegate;
    private IGoHomeDelegate goHomeDelegate;

    protected EditorParams() {
    }

    protected EditorParams(Parcel in) {
        // Reads in exactly the order writeToParcel writes: photos, folder, save listener, share
        // delegate, home delegate.
        photos = in.createTypedArrayList(ImageEntity.CREATOR);
        outputDir = in.readString();
        // Uses the runtime subclass's class loader to resolve the listener and delegate
        // implementations.
        photoSaveListener = in.readParcelable(getClass().getClassLoader());
        goShareDelegate = in.readParcelable(getClass().getClassLoader());
        goHomeDelegate = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(photos);
        dest.writeString(outputDir);
        dest.writeParcelable(photoSaveListener, flags);
        dest.writeParcelable(goShareDelegate, flags);
        dest.writeParcelable(goHomeDelegate, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /**
     * Returns the held list itself, so changes made through it alter these params.
     */
    public List<ImageEntity> getPhotos() {
        return photos;
    }

    public T setPhotos(List<ImageEntity> photos) {
        // Copies the caller's list, so later changes to that list don't reach these params; a null
        // list throws.
        this.photos = new ArrayList<>(photos);
        return self();
    }

    public String getOutputDir() {
        return outputDir;
    }

    public T setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return self();
    }

    public IPhotoSaveListener getPhotoSaveListener() {
        return photoSaveListener;
    }

    public T setPhotoSaveListener(IPhotoSaveListener photoSaveListener) {
        this.photoSaveListener = photoSaveListener;
        return self();
    }

    public IGoShareDelegate getGoShareDelegate() {
        return goShareDelegate;
    }

    public IGoHomeDelegate getGoHomeDelegate() {
        return goHomeDelegate;
    }
}
