/*
 * Serializable record of one video's id, name, duration, size and path, with equality decided by
 * the id alone; VideoCutter reads its path to open the source and to build a path beside it.
 */
package com.prisario.photoeditor.videoeditor;

import java.io.Serializable;

/**
 * 代表视频的类
 */
public final class VideoInfo implements Serializable {
    private int videoId;  // 视频唯一标识
    private String name;  // 视频名称
    private int duration;  // 视频长度
    private long size;     // 视频文件的大小
    private String path;  // 视频的全名，包括路径

    /**
     * @return name
     */
    public final String getName() {
        return name;
    }

    /**
     * @param duration 设置duration
     */
    public final void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * @param name 设置Name
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * @return duration
     */
    public final int getDuration() {
        return duration;
    }


    public final void setPath(String path) {
        this.path = path;
    }

    public final String getPath() {
        return path;
    }

    /**
     * 判断两个VideoInfo是否相等
     *
     * @param o 需要比较的VideoInfo
     * @return true 两者相等， false 如果两者不相等，或者需要比较的 VideoInfo为null
     */
    @Override
    public final boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null) {
            result = false;
        } else if (getClass() != o.getClass()) {
            // The getClass check makes an object of any other class unequal.
            result = false;
        } else {
            VideoInfo thatVideo = (VideoInfo) o;
            // Only videoId counts, so two records with different paths but the same id are equal,
            // and all records whose videoId is 0 compare equal.
            result = (this.videoId == thatVideo.videoId);
        }
        return result;
    }

    /**
     * 将VideoInfo转换为字符串，用于显示调试
     *
     * @return 显示视频所有属性的字符串
     */
    @Override
    public final String toString() {
        // Debug text lists every field, including id and size.
        return "Video{"
                + "id=" + videoId
                + ", name='" + name + "'"
                + ", duration=" + duration
                + ", size=" + size
                + ", path='" + path + "}";
    }
}
