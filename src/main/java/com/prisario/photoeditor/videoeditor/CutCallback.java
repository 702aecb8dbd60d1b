package com.prisario.photoeditor.videoeditor;

/**
 * 剪切后回调，负责更新指示剪切进度
 */
public interface CutCallback {

    /**
     * 剪切进度的回调
     *
     * @param progress 剪切进度
     */
    void onProgress(final int progress);

    /**
     * 剪切完成的回调
     *
     * @param success    剪切是否成功
     * @param outputPath 生成的剪切后视频地址
     */
    void onFinished(boolean success, String outputPath);
}
