/*
 * Plain data holder for one image album: a display name, a bucket id, an image count and a cover
 * image string, all filled through setters.
 */
package com.prisario.photoeditor.puzzle.select;

import android.content.Context;

import image.photoedit.photogallery.R;

public class PuzzleAlbum {
    private String name;
    private int bucketId;
    private int count;
    private String image;

    /**
     * Builds the "all images" entry. Its bucketId stays 0, which PuzzleImageLoadTask treats as "no
     * bucket filter", so every image is listed.
     */
    public static PuzzleAlbum getRecentAlbum(Context context)
    {
        PuzzleAlbum puzzleAlbum = new PuzzleAlbum();
        puzzleAlbum.setName(context.getString(R.string.puzzle_all_image));
        return puzzleAlbum;
    }

    public int getBucketId()
    {
        return bucketId;
    }

    public int getCount()
    {
        return count;
    }

    public String getImage()
    {
        return image;
    }

    public String getName()
    {
        return name;
    }

    public void setBucketId(int bucketId)
    {
        this.bucketId = bucketId;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
