/*
 * Holds the settings for one multi-fit canvas: the background, the filters, the frame, border and
 * shadow values and a user scale. It also builds the matrices that place a bitmap in an output
 * area. Each background setter clears the fields of the other background kinds, so only one kind
 * is described at a time. getBgParams and setBgParams move that whole background state in and out
 * through BgParams. Whenever bgObject becomes a Bitmap, bgMatrix is refit to the square view whose
 * side is viewSize. A new instance starts with a plain white colour background.
 */
package com.prisario.photoeditor.view.multifit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;

import background.ImageBgTarget;

import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.entity.FrameBean;

import filter.AdjustFilter;
import filter.PhotoFilter;

import gradient.GradientColorEntity;

import utils.BlurUtil;
import utils.GradientUtil;

public class MultiFitConfigure implements ImageBgTarget {
    /**
     * Side length of the square view; it is used as both width and height when fitting the
     * background bitmap, and as the size of radial gradients.
     */
    private int viewSize;
    private Matrix bgMatrix;
    private Context context;
    /**
     * Holds the active background: a boxed colour Integer, the object GradientUtil returns, a
     * tiled BitmapShader, a Bitmap, or null after setNotSameBg.
     */
    private Object bgObject;
    /**
     * True after every background setter except setNotSameBg; setBlurProgress re-blurs only while
     * it is true.
     */
    private boolean isSameBg;
    private boolean isPickerColor;
    private GradientColorEntity gradientColorEntity;
    private int shaderDrawableId;
    private String imagePath;
    private String blurImagePath;
    /**
     * Unblurred source for setBlurProgress, so each new progress value blurs the original rather
     * than an already blurred result.
     */
    private Bitmap blurBitmap;
    private int blurProgress;

    private int borderColor = Color.BLACK;
    private int borderWidthRatio = 0;
    private int shadowColor = Color.BLACK;
    private int shadowSize = 50;
    private int shadowOpacity = 50;
    /**
     * Extra zoom applied last by getOutBitmapMatrix, around the centre of the output.
     */
    private float scale = 1f;

    private PhotoFilter mFilter;
    private AdjustFilter adjustFilter;
    private PhotoFilter glitchFilter;
    private int mFilterSetPosition;
    private FrameBean.Frame frame;

    public MultiFitConfigure(Context context, int viewSize) {
        this.context = context;
        this.viewSize = viewSize;
        // setColorBg does not touch bgMatrix, so calling it before the matrix is created is fine.
        setColorBg(Color.WHITE, false);
        this.bgMatrix = new Matrix();
    }

    public Matrix getBgMatrix() {
        return bgMatrix;
    }

    public Object getBgObject() {
        return bgObject;
    }

    public BgParams getBgParams() {
        return new BgParams(bgObject, isSameBg, isPickerColor, gradientColorEntity, shaderDrawableId, imagePath,
                blurImagePath, blurBitmap, blurProgress);
    }

    public PhotoFilter getAdjustFilter() {
        return adjustFilter;
    }

    public PhotoFilter getFilter() {
        return mFilter;
    }

    public int getFilterSetPosition() {
        return mFilterSetPosition;
    }

    public PhotoFilter getGlitchFilter() {
        return glitchFilter;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    // Scales the bitmap so that it covers the whole output area, centered.
    public Matrix getOutBgMatrix(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        float sh_rate = (float) width / height;
        float bm_rate = (float) bitmap.getWidth() / bitmap.getHeight();
        // When the output is relatively wider, the bitmap is scaled to the output width and the
        // overflow is split top and bottom. Example: output 200x100 and bitmap 100x100 give scale
        // 2, a 200x200 image and dis_y (100-200)/2 = -50, so 50 px is cropped at each edge.
        if (sh_rate > bm_rate) {
            float scale = width / (float) bitmap.getWidth();
            float dis_y = height - bitmap.getHeight() * scale;
            dis_y = dis_y / 2;
            matrix.postScale(scale, scale);
            matrix.postTranslate(0, dis_y);
        } else {
            float scale = height / (float) bitmap.getHeight();
            float dis_x = width - bitmap.getWidth() * scale;
            dis_x = dis_x / 2;
            matrix.postScale(scale, scale);
            matrix.postTranslate(dis_x, 0);
        }
        return matrix;
    }

    // Fits the bitmap inside the output area, centered, then applies the user scale.
    public Matrix getOutBitmapMatrix(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        float sh_rate = (float) width / height;
        float bm_rate = (float) bitmap.getWidth() / bitmap.getHeight();
        // The opposite test from getOutBgMatrix, so the bitmap fits inside instead of covering.
        // Example: output 200x100 and bitmap 100x100 give scale 1 and dis_x (200-100)/2 = 50,
        // which leaves a 50 px gap on each side.
        if (sh_rate > bm_rate) {
            float scale = height / (float) bitmap.getHeight();
            float dis_x = width - bitmap.getWidth() * scale;
            dis_x = dis_x / 2;
            matrix.postScale(scale, scale);
            matrix.postTranslate(dis_x, 0);
        } else {
            float scale = width / (float) bitmap.getWidth();
            float dis_y = height - bitmap.getHeight() * scale;
            dis_y = dis_y / 2;
            matrix.postScale(scale, scale);
            matrix.postTranslate(0, dis_y);
        }
        // Here scale is the field, because the branch locals are out of scope. Zooming about the
        // output centre keeps the fitted image centred, and the default value 1 leaves the matrix
        // unchanged.
        matrix.postScale(scale, scale, width / 2f, height / 2f);
        return matrix;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getBlurImagePath() {
        return blurImagePath;
    }

    public int getShaderDrawableId() {
        return shaderDrawableId;
    }

    public boolean isPickerColor() {
        return isPickerColor;
    }

    public boolean isSameBg() {
        return isSameBg;
    }

    public int getBlurProgress() {
        return blurProgress;
    }

    public GradientColorEntity getGradientColorEntity() {
        return gradientColorEntity;
    }

    public float getScale() {
        return scale;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidthRatio() {
        return borderWidthRatio;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowOpacity() {
        return shadowOpacity;
    }

    public int getShadowSize() {
        return shadowSize;
    }

    public void setAdjustFilter(AdjustFilter adjustFilter) {
        this.adjustFilter = adjustFilter;
    }

    public void setFilter(PhotoFilter filter, int setPosition) {
        this.mFilter = filter;
        this.mFilterSetPosition = setPosition;
    }

    public void setGlitchFilter(PhotoFilter glitchFilter) {
        this.glitchFilter = glitchFilter;
    }

    /**
     * Casts bgObject to Bitmap, so call it only when bgObject holds one, as setBgParams,
     * setImageBg and setBlurProgress arrange. reset() stops the post operations from piling onto
     * an earlier fit.
     */
    public void setBackgroundBitmapFitView() {
        Bitmap src = (Bitmap) bgObject;
        bgMatrix.reset();
        float sh_rate = (float) viewSize / viewSize;
        float bm_rate = (float) src.getWidth() / src.getHeight();
        // The view is square, so sh_rate is 1 and the branch depends only on whether the bitmap is
        // taller than wide. Example: viewSize 100 and bitmap 50x100 give scale 2 and dis_y
        // (100-200)/2 = -50, so the bitmap covers the view and is cropped top and bottom.
        // Landscape or square bitmaps scale by height instead.
        if (sh_rate > bm_rate) {
            float scale = viewSize / (float) src.getWidth();
            float dis_y = viewSize - src.getHeight() * scale;
            dis_y = dis_y / 2;
            bgMatrix.postScale(scale, scale);
            bgMatrix.postTranslate(0, dis_y);
        } else {
            float scale = viewSize / (float) src.getHeight();
            float dis_x = viewSize - src.getWidth() * scale;
            dis_x = dis_x / 2;
            bgMatrix.postScale(scale, scale);
            bgMatrix.postTranslate(dis_x, 0);
        }
    }

    /**
     * Restores every background field at once; bgMatrix is refit only when the restored object is
     * a Bitmap, and the other kinds leave it unchanged.
     */
    public void setBgParams(BgParams bgParams) {
        this.bgObject = bgParams.getBgObject();
        this.isSameBg = bgParams.isSameBg();
        this.isPickerColor = bgParams.isPickerColor();
        this.gradientColorEntity = bgParams.getGradientColorEntity();
        this.shaderDrawableId = bgParams.getShaderDrawableId();
        this.imagePath = bgParams.getImagePath();
        this.blurImagePath = bgParams.getBlurImagePath();
        this.blurBitmap = bgParams.getBlurBitmap();
        this.blurProgress = bgParams.getBlurProgress();
        if (bgObject instanceof Bitmap) {
            setBackgroundBitmapFitView();
        }
    }

    public void setBlurBg(Bitmap blurBitmap) {
        this.blurBitmap = blurBitmap;
    }

    @Override
    public void setImageBg(Bitmap src) {
        // Replaces only bgObject and refits it, leaving imagePath and the other background fields
        // as they were.
        bgObject = src;
        setBackgroundBitmapFitView();
    }

    /**
     * Records the path and clears the colour, gradient, shader and image path fields, but keeps
     * bgObject, blurBitmap and blurProgress.
     */
    public void setBlurImagePath(String blurImagePath) {
        this.isSameBg = true;
        this.isPickerColor = false;
        this.gradientColorEntity = null;
        this.shaderDrawableId = 0;
        this.imagePath = null;
        this.blurImagePath = blurImagePath;
    }

    /**
     * Does not change bgObject; setImageBg is the method that puts the bitmap in place.
     */
    public void setImagePath(String imagePath) {
        this.isSameBg = true;
        this.isPickerColor = false;
        this.gradientColorEntity = null;
        this.shaderDrawableId = 0;
        this.imagePath = imagePath;
        this.blurImagePath = null;
        this.blurBitmap = null;
        this.blurProgress = 0;
    }

    public void setBlurProgress(int blurProgress) {
        if (isSameBg) {
            // The radius passed to BlurUtil is progress times 25, so progress 2 gives 50;
            // blurBitmap must already be set through setBlurBg or setBgParams.
            bgObject = BlurUtil.blur(blurBitmap, blurProgress * 25);
            setBackgroundBitmapFitView();
        }
        // Stored even when isSameBg is false, so getBgParams reports the value without a blur
        // having been applied.
        this.blurProgress = blurProgress;
    }

    public void setColorBg(int color, boolean isPickerColor) {
        // The colour is boxed into bgObject as an Integer; the rest of the method clears every
        // other background kind.
        this.bgObject = color;
        this.isSameBg = true;
        this.isPickerColor = isPickerColor;
        this.gradientColorEntity = null;
        this.shaderDrawableId = 0;
        this.imagePath = null;
        this.blurImagePath = null;
        this.blurBitmap = null;
        this.blurProgress = 0;
    }

    public void setGradientBg(GradientColorEntity colorEntity) {
        // Type 0 selects a linear gradient at the entity's angle; any other value selects a radial
        // gradient sized to viewSize.
        if (colorEntity.getType() == 0) {
            bgObject = GradientUtil.createLinearGradient(colorEntity.getColors(), colorEntity.getAngle());
        } else {
            bgObject = GradientUtil.createRadialGradient(colorEntity.getColors(), viewSize);
        }
        this.isSameBg = true;
        this.isPickerColor = false;
        this.gradientColorEntity = colorEntity;
        this.shaderDrawableId = 0;
        this.imagePath = null;
        this.blurImagePath = null;
        this.blurBitmap = null;
        this.blurProgress = 0;
    }

    public void setShaderBg(int shaderNumber) {
        // shaderNumber is a drawable resource id; it is decoded, tiled in both directions, and
        // kept in shaderDrawableId so getBgParams can carry it.
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), shaderNumber);
        bgObject = new BitmapShader(src, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        this.isSameBg = true;
        this.isPickerColor = false;
        this.gradientColorEntity = null;
        this.shaderDrawableId = shaderNumber;
        this.imagePath = null;
        this.blurImagePath = null;
        this.blurBitmap = null;
        this.blurProgress = 0;
    }

    public void setNotSameBg() {
        // Clears the shared background entirely and sets isSameBg to false, which also turns
        // setBlurProgress into a plain store.
        this.bgObject = null;
        this.isSameBg = false;
        this.isPickerColor = false;
        this.gradientColorEntity = null;
        this.shaderDrawableId = 0;
        this.imagePath = null;
        this.blurImagePath = null;
        this.blurBitmap = null;
        this.blurProgress = 0;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidthRatio(int borderWidthRatio) {
        this.borderWidthRatio = borderWidthRatio;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowOpacity(int shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        // The event is posted after the field is set, so listeners that call getFrame see the new
        // frame.
        com.prisario.gallery.module.event.EventBus.getInstance().post(new event.FrameChangedEvent());
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
