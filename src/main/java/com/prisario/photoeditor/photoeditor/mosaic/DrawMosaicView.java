/*
 * Lets the user paint a mosaic over a photo and returns the combined image. Touches are mapped
 * from view coordinates to image pixels and recorded as MosaicStroke paths, each with the brush
 * width and paint-or-erase mode it had at touch-down. After each change, renderMask redraws every
 * stroke into an image-sized alpha mask and uses it to cut a fill layer down to the painted area.
 * The fill is either a tiled pattern or a filtered copy of the image. onDraw draws the source and
 * that mask scaled into displayRect, which onLayout computes. setSourceBitmap must run before
 * setMosaic, because setMosaic sizes its bitmaps from the source's dimensions.
 */
package com.prisario.photoeditor.photoeditor.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.prisario.photoeditor.model.DrawMode;
import com.lb.library.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawMosaicView extends ViewGroup {
    private Context context;

    private Bitmap sourceBitmap;
    private Bitmap filteredBitmap;
    /**
     * Image-sized overlay holding fill pixels only where strokes have painted. renderMask rebuilds
     * it, and it is drawn over the source both on screen and in getResultBitmap.
     */
    private Bitmap maskBitmap;
    /**
     * Area the image fills, in view coordinates. onLayout sets it, and dispatchTouchEvent uses it
     * to turn touches into image pixels.
     */
    private Rect displayRect;

    private Paint borderPaint;

    /**
     * Brush width in pixels, converted from dp. Only strokes started after a change use the new
     * width.
     */
    private int brushSize;
    private MosaicStroke currentStroke;
    /**
     * strokes are drawn in list order, so a later eraser stroke removes earlier paint.
     * undoneStrokes works as a stack: redo takes from its end, and each new stroke clears it.
     */
    private List<MosaicStroke> strokes;
    private List<MosaicStroke> undoneStrokes;
    private int imageWidth;
    private int imageHeight;

    private int padding;

    private MosaicListener listener;

    /**
     * Set only in pattern mode. When non-null, renderMask uses it in place of filteredBitmap.
     */
    private Paint patternPaint;
    private int mode = DrawMode.PAINT;

    public DrawMosaicView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DrawMosaicView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        init();
    }

    private void init() {
        strokes = new ArrayList<>();
        undoneStrokes = new ArrayList<>();
        padding = DensityUtil.dp2px(context, 0);

        brushSize = DensityUtil.dp2px(context, 30);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(6);
        borderPaint.setColor(0xff2a5caa);

        displayRect = new Rect();

        setWillNotDraw(false);

        mode = DrawMode.PAINT;
    }

    /**
     * Does nothing until an image with positive size is set. Otherwise it rebuilds maskBitmap from
     * scratch from the full stroke list, so its cost grows with the number of strokes.
     */
    private void renderMask() {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        maskBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);

        Bitmap bm = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setPathEffect(new CornerPathEffect(10));
        p.setStrokeWidth(brushSize);

        Canvas c = new Canvas(bm);
        // Paint strokes add coverage with SRC_OVER. Eraser strokes use DST_OUT, which removes
        // coverage left by earlier strokes in the same pass.
        for (MosaicStroke path : strokes) {
            Path pp = path.path;
            // 如果橡皮擦
            p.setXfermode(path.erase ? new PorterDuffXfermode(PorterDuff.Mode.DST_OUT) : new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            // Each stroke uses the width captured when it started, which replaces the brushSize
            // width set above.
            int bs = path.width;
            p.setStrokeWidth(bs);
            c.drawPath(pp, p);
        }

        // The same canvas now targets the mask. The fill covers the whole image before it is cut
        // down.
        c.setBitmap(maskBitmap);
        c.drawARGB(0, 0, 0, 0);

        if (patternPaint != null) {
            c.drawRect(0, 0, c.getWidth(), c.getHeight(), patternPaint);
        } else {
            // draw mosaic
            c.drawBitmap(filteredBitmap, 0, 0, null);
        }

        // 画一个路径形状
        p.reset();
        p.setAntiAlias(true);

        // 绘制下层重叠
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // DST_IN keeps fill pixels only where bm has coverage, weighted by its alpha. Unpainted
        // and erased areas stay transparent, so the source shows through.
        c.drawBitmap(bm, 0, 0, p);
        p.setXfermode(null);

        c.save();
        bm.recycle();
    }

    /**
     * Converts the stored pixel width back to dp. The int cast rounds down, so a dp-to-px-to-dp
     * round trip can come back one lower.
     */
    public final int getBrushSize() {
        return (int) DensityUtil.pxToDp(context, brushSize);
    }

    public final void setBrushSize(int dp) {
        brushSize = DensityUtil.dp2px(context, dp);
    }

    /**
     * Takes the new bitmap as the source. It recycles the previous source, filtered and mask
     * bitmaps, empties the stroke list and reports a count of 0. A null bitmap leaves everything
     * as it was.
     */
    public final void setSourceBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        imageWidth = 0;
        imageHeight = 0;

        // filter bitmap
        if (filteredBitmap != null) {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }

        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        strokes.clear();

        if (listener != null) {
            listener.onPathCountChanged(0);
        }

        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();

        sourceBitmap = bitmap;
        requestLayout();
        invalidate();
    }

    /**
     * Pattern mode tiles the bitmap with REPEAT shaders. Otherwise the bitmap is copied at 0,0
     * into an image-sized bitmap: larger input is cropped, and smaller input leaves a transparent
     * margin. The mask is then rebuilt so existing strokes show the new fill.
     */
    public final void setMosaic(Bitmap mosaic, boolean isPattern) {
        if (isPattern) {
            BitmapShader shader = new BitmapShader(mosaic,
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            patternPaint = new Paint();
            patternPaint.setShader(shader);
        } else {
            patternPaint = null;
            // filter bitmap
            if (filteredBitmap != null) {
                filteredBitmap.recycle();
            }

            Bitmap output = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(output);
            c.drawBitmap(mosaic, 0, 0, null);
            c.save();

            filteredBitmap = output;
        }
        renderMask();
        invalidate();
    }

    public final void setListener(MosaicListener l) {
        listener = l;
    }

    /**
     * Returns null until a mask exists. The result has the image's full resolution, whatever the
     * display scale, with the mask drawn over the source.
     */
    public final Bitmap getResultBitmap() {
        if (maskBitmap == null) {
            return null;
        }

        Bitmap output = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(output);

        c.drawBitmap(sourceBitmap, 0, 0, null);
        c.drawBitmap(maskBitmap, 0, 0, null);
        c.save();
        return output;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Expects at least one stroke. The activity enables the undo button only while the reported
     * count is non-zero. The last stroke moves onto the redo stack and the mask is rebuilt.
     */
    public final void undo() {
        MosaicStroke path = strokes.get(strokes.size() - 1);
        undoneStrokes.add(path);
        strokes.remove(path);
        if (listener != null) {
            listener.onPathCountChanged(strokes.size());
            listener.onRedoCountChanged(undoneStrokes.size());
        }
        renderMask();
        invalidate();
    }

    /**
     * Expects a non-empty redo stack, which the redo button's enabled state follows. The most
     * recently undone stroke is painted again.
     */
    public final void redo() {
        MosaicStroke path = undoneStrokes.get(undoneStrokes.size() - 1);
        strokes.add(path);
        undoneStrokes.remove(path);
        if (listener != null) {
            listener.onPathCountChanged(strokes.size());
            listener.onRedoCountChanged(undoneStrokes.size());
        }
        renderMask();
        invalidate();
    }

    /**
     * Last touch point in image coordinates. It becomes the control point of the next quadTo and
     * is updated for every event, including up.
     */
    private int x = 0;
    private int y = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);

        int action = ev.getAction();
        int eX = (int) ev.getX();
        int eY = (int) ev.getY();
        if (imageWidth <= 0 || imageHeight <= 0) {
            return true;
        }
        // Scale from image to screen. For example, if a 2000-pixel-wide image fills 1000 pixels
        // with left at 40, a touch at x=300 maps to (300-40)/0.5 = 520.
        float scale = (float) (displayRect.right - displayRect.left) / imageWidth;
        int cX = (int) ((eX - displayRect.left) / scale);
        int cY = (int) ((eY - displayRect.top) / scale);
        if (action == MotionEvent.ACTION_DOWN) {
            // new stroke
            currentStroke = new MosaicStroke();
            currentStroke.path = new Path();
            currentStroke.path.moveTo(cX, cY);
            currentStroke.width = brushSize;
            currentStroke.erase = mode == DrawMode.ERASE;
            strokes.add(currentStroke);
            // clear undone strokes
            undoneStrokes.clear();
            if (listener != null) {
                listener.onPathCountChanged(strokes.size());
                listener.onRedoCountChanged(0);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // The previous point is the control point and the midpoint is the end point, which
            // smooths the line. The last half-segment is never drawn.
            currentStroke.path.quadTo(x, y, (x + cX) / 2, (y + cY) / 2);
            renderMask();
            invalidate();
        }
        x = cX;
        y = cY;
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap != null) {
            canvas.drawBitmap(sourceBitmap, null, displayRect, null);
        }
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, null, displayRect, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }

        int width = r - l;
        int height = b - t;

        width -= 2 * padding;
        height -= 2 * padding;

        // Fits the whole image inside the view while keeping its aspect ratio, then centers it.
        // For example, a 4000x3000 image in a 1080x1920 view gives scale min(0.27, 0.64) = 0.27
        // and a 1080x810 rect at y=555.
        float scaleW = (float) width / imageWidth;
        float scaleH = (float) height / imageHeight;

        float scale = scaleW < scaleH ? scaleW : scaleH;

        int newWidth = (int) (imageWidth * scale);
        int newHeight = (int) (imageHeight * scale);

        int x = (r - l - newWidth) / 2;
        int y = (b - t - newHeight) / 2;

        displayRect.set(x, y, x + newWidth, y + newHeight);
    }
}
