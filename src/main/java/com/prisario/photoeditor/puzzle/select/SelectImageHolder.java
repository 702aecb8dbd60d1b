/*
 * Keeps the ordered list of chosen images, each a SelectImage wrapping a path. Adds always append.
 * Path lookup compares strings, and removal works by index or by equality. getSelectImages hands
 * out the live list, so callers share it. isOutOfRange reports the nine-image limit, but the add
 * methods never check it themselves.
 */
package com.prisario.photoeditor.puzzle.select;

import com.lb.library.e;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectImageHolder
{
	private static final int MAX_SIZE = 9;
	private final ArrayList mSelectImages;

	public SelectImageHolder()
	{
		mSelectImages = new ArrayList();
	}

	public void addSelectImage(String path)
	{
		mSelectImages.add(new SelectImage(path));
	}

	public void addSelectImages(List paths)
	{
		Iterator iterator = paths.iterator();
		while (iterator.hasNext())
		{
			mSelectImages.add(new SelectImage((String) iterator.next()));
		}
	}

	public String getSelectImageAt(int index)
	{
		return ((SelectImage) mSelectImages.get(index)).path;
	}

	public int getSelectImageCount()
	{
		return mSelectImages.size();
	}

	public ArrayList getSelectImages()
	{
		return mSelectImages;
	}

	/**
	 * Scans in order and stops at the first entry with an equal path; path must be non-null, since
	 * equals is called on it.
	 */
	public boolean isImageSelected(String path)
	{
		boolean isSelected = false;
		Iterator iterator = mSelectImages.iterator();
		while (iterator.hasNext())
		{
			if (!path.equals(((SelectImage) iterator.next()).path))
				continue;
			isSelected = true;
			break;
		}
		return isSelected;
	}

	public boolean isOutOfRange()
	{
		// True once nine or more images are held.
		return mSelectImages.size() >= 9;
	}

	/**
	 * An index outside the list is ignored without error.
	 */
	public void removeSelectImage(int index)
	{
		if (index >= 0 && index < mSelectImages.size())
			mSelectImages.remove(index);
	}

	/**
	 * Removes every entry that equals the argument, as decided by SelectImage.equals.
	 */
	public void removeSelectImage(final SelectImage selectImage)
	{
		e remover = new e()
		{
			public boolean canRemove(Object obj)
			{
				return selectImage.equals((SelectImage) obj);
			}
		};

		Iterator iterator = mSelectImages.iterator();
		while (iterator.hasNext())
		{
			if (remover.canRemove(iterator.next()))
				iterator.remove();
		}
	}

	/**
	 * Changes the path in place on every equal entry, so the SelectImage objects, and any index
	 * already set on them, stay the same.
	 */
	public void replaceSelectImage(SelectImage selectImage, String newPath)
	{
		Iterator iterator = mSelectImages.iterator();
		while (iterator.hasNext())
		{
			SelectImage image = (SelectImage) iterator.next();
			if (image.equals(selectImage))
				image.path = newPath;
		}
	}

	/**
	 * Clears the list first, so the result holds exactly the given paths in order.
	 */
	public void setSelectImages(List paths)
	{
		mSelectImages.clear();
		addSelectImages(paths);
	}
}
