/*
 * Adds the collage editor's opening choices to the shared editor params. Unparcelling goes through
 * CREATOR to the Parcel constructor, which lets super read the base fields first and then reads
 * its own fields in the same order that writeToParcel writes them. After that, the fields are
 * reachable only through the getters.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.collage.template.Template;

/**
 * The collage editor's params (EditorParams), under TAG in its intent, with what the editor opens
 * first: a resource group of a type (0 collage styles, 1 stickers; -1 none), a font for a new
 * text, a frame, and the template (null: the default one for the photo count; it does not travel
 * in the parcel).
 */
public class CollageParams extends EditorParams<CollageParams> {
    public static final String TAG = "CollageParams";

    public static final Parcelable.Creator<CollageParams> CREATOR = new Parcelable.Creator<CollageParams>() {
        @Override
        public CollageParams createFromParcel(Parcel source) {
            return new CollageParams(source);
        }

        @Override
        public CollageParams[] newArray(int size) {
            return new CollageParams[size];
        }
    };

    /**
     * Starts at -1, so an object built with the no-arg constructor asks for no resource group.
     */
    private int openResourceType = -1;
    private String openResourceGroupName;
    private FontEntity fontEntity;
    private FrameBean.Frame frame;
    private Template template;

    public CollageParams() {
    }

    protected CollageParams(Parcel in) {
        // The base fields lead the parcel because writeToParcel calls super first; changing either
        // order would misread every field that follows.
        super(in);
        openResourceType = in.readInt();
        openResourceGroupName = in.readString();
        // Each parcelable is read with its own class's loader so that its concrete type can be
        // found; a null written by writeParcelable reads back as null.
        fontEntity = in.readParcelable(FontEntity.class.getClassLoader());
        frame = in.readParcelable(FrameBean.Frame.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is base fields, type, group name, font, then frame, which is exactly the
        // order the Parcel constructor reads.
        super.writeToParcel(dest, flags);
        dest.writeInt(openResourceType);
        dest.writeString(openResourceGroupName);
        dest.writeParcelable(fontEntity, flags);
        dest.writeParcelable(frame, flags);
    }

    public int getOpenResourceType() {
        return openResourceType;
    }

    public String getOpenResourceGroupName() {
        return openResourceGroupName;
    }

    public FontEntity getFontEntity() {
        return fontEntity;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public Template getTemplate() {
        return template;
    }
}
