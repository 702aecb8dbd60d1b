/*
 * Reports how many strokes and how many undone strokes the mosaic view holds.
 */
package com.prisario.photoeditor.photoeditor.mosaic;

public interface MosaicListener {
    /**
     * 笔画数量改变回调接口。
     */
    void onPathCountChanged(int count);

    /**
     * redo操作，同理
     */
    void onRedoCountChanged(int count);
}
