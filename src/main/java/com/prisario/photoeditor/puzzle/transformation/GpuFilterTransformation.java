/*
 * Bitmap transformation used by the image library. It runs the base transform, then an optional
 * GPU filter rendered offscreen, then flips and rotation applied through a Matrix. key() encodes
 * the filter class and the geometry settings, so results cached with different settings do not
 * collide. copy carries over the settings and shares the same filter object.
 */
package com.prisario.photoeditor.puzzle.transformation;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.prisario.photoeditor.glfilter.base.GPUImageFilter;
import com.lb.library.image.c.a;
import com.lb.library.image.c_2;

public class GpuFilterTransformation extends a
{
	private boolean flipHorizontal;
	private boolean flipVertical;
	private GPUImageFilter mFilter;
	private int rotateDegrees;

	public GpuFilterTransformation(GPUImageFilter filter)
	{
		mFilter = filter;
	}

	/**
	 * Renders src through filter into a new bitmap of the same size and config, using an offscreen
	 * pixel buffer. The filter and buffer are set up and torn down on each call, and src is
	 * recycled afterwards.
	 */
	private Bitmap executeFilter(Bitmap src, GPUImageFilter filter)
	{
		Bitmap result = null;
		int width = src.getWidth();
		int height = src.getHeight();
		filter.init();
		filter.onOutputSizeChanged(width, height);
		filter.onDisplaySizeChanged(width, height);
		PuzzlePixelBuffer pixelBuffer = new PuzzlePixelBuffer(width, height);
		PuzzleRenderer renderer = new PuzzleRenderer(filter);
		pixelBuffer.setRenderer(renderer);
		renderer.setImageBitmap(src, false);
		Bitmap.Config config = src.getConfig();
		// getConfig can return null for some bitmaps; ARGB_8888 is then used for the output.
		if (config == null)
			config = Bitmap.Config.ARGB_8888;
		result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), config);
		pixelBuffer.rendererBitmap(result);
		filter.destroy();
		pixelBuffer.destroy();
		// The input is recycled here, so callers must use only the returned bitmap afterwards.
		if (src != result)
			src.recycle();
		return result;
	}

	public GpuFilterTransformation copy()
	{
		GpuFilterTransformation transformation = new GpuFilterTransformation(mFilter);
		transformation.setRotateDegrees(rotateDegrees);
		transformation.setFlipVertical(flipVertical);
		transformation.setFlipHorizontal(flipHorizontal);
		return transformation;
	}

	@Override
	public Bitmap transform(Bitmap src, c_2 imageInfo)
	{
		Bitmap result = super.transform(src, imageInfo);
		if (mFilter != null)
			result = executeFilter(result, mFilter);
		// With no flip and no rotation, the filtered bitmap is returned without an extra copy.
		if (!flipHorizontal&&!flipVertical&&rotateDegrees==0)
			return result;
		
		Matrix matrix = new Matrix();
		// Steps are applied in the order vertical flip, horizontal flip, then rotation;
		// createBitmap moves the result back into positive bounds.
		if (flipVertical)
			matrix.postScale(1, -1);
		if (flipHorizontal)
			matrix.postScale(-1, 1);
		if(rotateDegrees != 0)
			matrix.postRotate(rotateDegrees);
		
		// A 90-degree rotation swaps the dimensions, so a 400x300 bitmap comes out 300x400; the
		// true flag turns on bilinear filtering.
		Bitmap flipedBitmap=Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
		// createBitmap may return the same instance, so it is recycled only when a new bitmap was
		// made.
		if(result!=flipedBitmap)
			result.recycle();
		return flipedBitmap;
	}

	public GPUImageFilter getFilter()
	{
		return mFilter;
	}

	public int getRotateDegrees()
	{
		return rotateDegrees;
	}

	public boolean isFlipHorizontal()
	{
		return flipHorizontal;
	}

	public boolean isFlipVertical()
	{
		return flipVertical;
	}

	@Override
	public String key()
	{
		// With no filter, no flips and rotation 0, the key is
		// "GpuFilterTransformation-Nullfalsefalse0"; only the filter's class name goes into it,
		// not its parameters.
		return "GpuFilterTransformation-" + (mFilter == null ? "Null" : mFilter.getClass().getSimpleName())
				+ flipHorizontal + flipVertical + rotateDegrees;
	}

	public void setFilter(GPUImageFilter filter)
	{
		mFilter = filter;
	}

	public void setFlipHorizontal(boolean horizontal)
	{
		flipHorizontal = horizontal;
	}

	public void setFlipVertical(boolean vertical)
	{
		flipVertical = vertical;
	}

	public void setRotateDegrees(int degrees)
	{
		rotateDegrees = degrees;
	}
}
