/*
 * Carries a file path into the photo editor as a Parcel and reacts to its events: a share request
 * finishes the calling activity with RESULT_OK, and a successful save shows a toast.
 */
package com.prisario.gallery.module.edit;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

import util.AppHolder;
import com.lb.library.ToastUtil;

import java.util.List;

import android.text.TextUtils;

import image.photoedit.photogallery.R;

public class PhotoEditSaveDelegate implements IGoShareDelegate, IPhotoSaveListener {
    public static final Parcelable.Creator<PhotoEditSaveDelegate> CREATOR = new Parcelable.Creator<PhotoEditSaveDelegate>() {
        @Override
        public PhotoEditSaveDelegate createFromParcel(Parcel source) {
            return new PhotoEditSaveDelegate(source);
        }

        @Override
        public PhotoEditSaveDelegate[] newArray(int size) {
            return new PhotoEditSaveDelegate[size];
        }
    };
    public String filePath;

    /**
     * Reads back the single string written by writeToParcel; the two must stay in the same order.
     */
    protected PhotoEditSaveDelegate(Parcel in) {
        this.filePath = in.readString();
    }

    public PhotoEditSaveDelegate(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void goShare(Activity activity, Runnable runnable) {
        try {
            // The runnable argument is not run; the result is set before finish so the caller
            // receives RESULT_OK.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filePath);
    }

    @Override
    public void onSaveSuccess(List list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The first entry is cast to String and shown as the saved location; filePath only decides
        // which toast appears, and an empty or null filePath gives the plain success message.
        String str = (String) list.get(0);
        if (TextUtils.isEmpty(this.filePath)) {
            ToastUtil.showToast(AppHolder.getInstance().getContext(), R.string.saveSuccess);
        } else {
            ToastUtil.showToast(AppHolder.getInstance().getContext(), AppHolder.getInstance().getContext().getString(R.string.savedToPath, str));
        }
    }
}
