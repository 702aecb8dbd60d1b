/*
 * Immutable album entry for the picker: name, cover picture path and picture count, all fixed at
 * construction.
 */
package com.prisario.photoeditor.entity;

/**
 * An album of the picker: its name (the folder's), its newest picture and how many it holds.
 */
public class Album {
    private final String name;
    private final String cover;
    private final int count;

    public Album(String name, String cover, int count) {
        this.name = name;
        this.cover = cover;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getCount() {
        return count;
    }
}
