/*
 * Immutable pair of a picture's file path and the album name it was listed under.
 */
package com.prisario.photoeditor.entity;

/**
 * A picture as the media store lists it: its file and the album (folder) it is in.
 */
public class OriginalPhoto {
    private final String path;
    private final String album;

    public OriginalPhoto(String path, String album) {
        this.path = path;
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public String getAlbum() {
        return album;
    }
}
