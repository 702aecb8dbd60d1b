/*
 * Holds the store's download lists in fields named after the JSON keys, with getters only.
 * GroupBean carries itself and its DataListBean items through a Parcel. Its writeToParcel and
 * CREATOR must use the same field order, because a Parcel stores no field names. The nested list
 * is written with writeTypedList and read back with createTypedArrayList against
 * DataListBean.CREATOR.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The resource store's download data (the JSON that DownloadManager.register loads): background and
 * sticker groups, each with its preview and the relative URLs of its files. A group travels to its
 * details screen in the intent (Parcelable).
 */
public class DownloadBean {
    /**
     * Both lists stay null until filled; no getter here substitutes an empty list.
     */
    private List<GroupBean> backgrounds;
    private List<GroupBean> stickers;

    public List<GroupBean> getBackgrounds() {
        return backgrounds;
    }

    public List<GroupBean> getStickers() {
        return stickers;
    }

    public static class GroupBean implements Parcelable {
        /**
         * Reads in exactly the order writeToParcel writes: four strings, two ints, a float, then
         * the typed list.
         */
        public static final Parcelable.Creator<GroupBean> CREATOR = new Parcelable.Creator<GroupBean>() {
            @Override
            public GroupBean createFromParcel(Parcel in) {
                GroupBean group = new GroupBean();
                group.group_name = in.readString();
                group.totalSize = in.readString();
                group.preview_bg_url = in.readString();
                group.preview_d_bg_url = in.readString();
                group.newTag = in.readInt();
                group.light = in.readInt();
                group.previewRatio = in.readFloat();
                // Rebuilds each item through DataListBean.CREATOR into a new list; a null list
                // written by writeTypedList comes back as null.
                group.dataList = in.createTypedArrayList(DataListBean.CREATOR);
                return group;
            }

            @Override
            public GroupBean[] newArray(int size) {
                return new GroupBean[size];
            }
        };

        private String group_name;
        private String totalSize;
        private String preview_bg_url;
        private String preview_d_bg_url;
        private int newTag;
        private int light;
        private float previewRatio;
        private List<DataListBean> dataList;

        public String getGroup_name() {
            return group_name;
        }

        public String getTotalSize() {
            return totalSize;
        }

        public String getPreview_bg_url() {
            return preview_bg_url;
        }

        public String getPreview_d_bg_url() {
            return preview_d_bg_url;
        }

        public int getNewTag() {
            return newTag;
        }

        public int getLight() {
            return light;
        }

        public float getPreviewRatio() {
            return previewRatio;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A change to this order needs the same change in createFromParcel, or values would be
            // read into the wrong fields.
            dest.writeString(group_name);
            dest.writeString(totalSize);
            dest.writeString(preview_bg_url);
            dest.writeString(preview_d_bg_url);
            dest.writeInt(newTag);
            dest.writeInt(light);
            dest.writeFloat(previewRatio);
            // Each item is written through its own writeToParcel without its class name, which is
            // why the reader must name DataListBean.CREATOR.
            dest.writeTypedList(dataList);
        }

        public static class DataListBean implements Parcelable {
            public static final Parcelable.Creator<DataListBean> CREATOR = new Parcelable.Creator<DataListBean>() {
                @Override
                public DataListBean createFromParcel(Parcel in) {
                    DataListBean item = new DataListBean();
                    item.url = in.readString();
                    return item;
                }

                @Override
                public DataListBean[] newArray(int size) {
                    return new DataListBean[size];
                }
            };
            private String url;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The single string is the item's whole parcel form, matched by createFromParcel
                // reading one string.
                dest.writeString(url);
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
