/*
 * Int constants for the two stroke modes; the private constructor blocks instances.
 */
package com.prisario.photoeditor.model;

/**
 * What a finger stroke on the mosaic view does: paint the mosaic in or erase it.
 */
public final class DrawMode {
    public static final int PAINT = 0;
    public static final int ERASE = 1;

    private DrawMode() {
    }
}
