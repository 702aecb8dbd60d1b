/*
 * Loader target that puts the loaded image into a PhotoSticker. beginLoad records the request's
 * string form as a tag, and finishLoad applies a result only when that tag still matches. A
 * completion after cancelLoad, or one for an older request, is therefore dropped. While nothing
 * usable is ready, a placeholder resource may be shown.
 */
package com.prisario.photoeditor.puzzle.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.prisario.photoeditor.view.sticker.PhotoSticker;
import com.lb.library.image.a_2;
import com.lb.library.image.c_2;

public class PhotoStickerTarget implements a_2
{
	private PhotoSticker mDrawableSticker;
	private Context mContext;
	private String mTag;

	public PhotoStickerTarget(Context context, PhotoSticker drawableSticker)
	{
		mDrawableSticker = drawableSticker;
		mContext = context;
	}

	public void beginLoad(Bitmap defaultBitmap, c_2 imageInfo)
	{
		// The tag is recorded before the sticker is checked, so a later finishLoad can match even
		// when no sticker is set.
		mTag = imageInfo.toString();
		if (mDrawableSticker != null)
		{
			// A recycled default bitmap counts as absent.
			if (defaultBitmap == null || defaultBitmap.isRecycled())
			{
				if (imageInfo.m)
				{
					// Resource f is preferred and e is the fallback; if both are 0, the sticker
					// keeps its current drawable.
					int resId = imageInfo.f;
					if (resId == 0)
						resId = imageInfo.e;
					if (resId != 0)
						mDrawableSticker.setDrawable(mContext.getResources().getDrawable(resId));
				}
			} else
			{
				// A usable default bitmap is shown at once through finishLoad, which passes the
				// tag check because the tag was just set.
				finishLoad(defaultBitmap, imageInfo);
			}
		}
	}

	public void cancelLoad(c_2 imageInfo)
	{
		// Clearing the tag makes any later finishLoad for this request do nothing.
		mTag = null;
	}

	public void finishLoad(Bitmap loadedBitmap, c_2 imageInfo)
	{
		if (mDrawableSticker != null && imageInfo.toString().equals(mTag))
		{
			Drawable newDrawable = null;
			// A failed load shows the error drawable, if one is set.
			if (loadedBitmap == null)
			{
				// With no error drawable set, a failed load leaves the sticker unchanged.
				if (imageInfo.e == 0)
					return;
				newDrawable = mContext.getResources().getDrawable(imageInfo.e);
			}
			else
				newDrawable = new BitmapDrawable(mContext.getResources(), loadedBitmap);
			mDrawableSticker.setDrawable(newDrawable);
		}
	}

	public PhotoSticker getDrawableSticker()
	{
		return mDrawableSticker;
	}

	public Object getTag()
	{
		return mTag;
	}
}
