package com.prisario.photoeditor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The resource store's download data (the JSON that DownloadManager.register loads): background and
 * sticker groups, each with its preview and the relative URLs of its files.
 */
public class DownloadBean {
    private List<GroupBean> backgrounds;
    private List<GroupBean> stickers;

    public List<GroupBean> getBackgrounds() {
        return backgrounds;
    }

    public List<GroupBean> getStickers() {
        return stickers;
    }

    public static class GroupBean implements Serializable {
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

        public static class DataListBean implements Serializable {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
