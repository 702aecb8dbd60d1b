/*
 * One recorded mosaic stroke: its path in image coordinates, its pixel width and whether it
 * erases.
 */
package com.prisario.photoeditor.photoeditor.mosaic;

import android.graphics.Path;

public final class MosaicStroke {
    /**
     * 涂抹效果
     */
    public Path path;
    /**
     * 画笔大小
     */
    public int width;
    /**
     * 是否擦除
     */
    public boolean erase;
}
