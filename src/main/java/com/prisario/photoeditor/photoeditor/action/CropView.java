/*
 * Draws and edits a crop rectangle over the photo shown by this full-screen tool view. The
 * rectangle is kept in cropRect as fractions of the photo; getCropBounds maps it into view pixels
 * inside photoBounds, and moveEdge edits it in view pixels, normalizes it back, reports a copy to
 * the listener and redraws. onTouchEvent picks a drag mode on ACTION_DOWN from the edges the
 * finger lands near, then feeds each ACTION_MOVE delta to moveEdge. onDraw dims the photo outside
 * the rectangle and draws the border, a size label and corner handles.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import image.photoedit.photogallery.R;
import com.lb.library.DensityUtil;

public class CropView extends FullscreenToolView {
    /**
     * Bit flags combined in dragMode: a corner is two edge bits ORed together, e.g. DRAG_LEFT |
     * DRAG_TOP = 3, while DRAG_MOVE is only ever used alone.
     */
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_TOP = 2;
    private static final int DRAG_RIGHT = 4;
    private static final int DRAG_BOTTOM = 8;
    private static final int DRAG_MOVE = 16;
    /**
     * Smallest crop side in photo pixels; each constructor overwrites it with twice the handle
     * size, and because it is static the last view constructed sets it for every instance.
     */
    private static int minSize = 2;
    /**
     * Fractions of the photo size, 0 to 1 on each axis, not view pixels; it starts as the whole
     * photo.
     */
    private final RectF cropRect = new RectF(0, 0, 1.0F, 1.0F);
    /**
     * 是否对齐为某个固定比例 -1代表为自由拖拽
     */
    private float aspectRatio = -1;
    private final Drawable handleDrawable;
    private final Drawable handleBottomRight;
    private final Drawable handleBottomLeft;
    private final Drawable handleTopRight;
    private final Drawable handleTopLeft;
    private final int handleSize;
    private final Paint borderPaint;
    private final Paint textPaint;
    /**
     * 拖拽的模式: 1 左 2 顶 4 右 8 底 16 移动
     */
    private int dragMode;
    /**
     * Touch position of the previous event, used to turn ACTION_MOVE positions into deltas.
     */
    private float lastX;
    private float lastY;
    private CropRectListener listener;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        handleDrawable = res.getDrawable(R.drawable.crop_handle);
        handleBottomRight = res.getDrawable(R.drawable.crop_bottom_right);
        handleBottomLeft = res.getDrawable(R.drawable.crop_bottom_left);
        handleTopRight = res.getDrawable(R.drawable.crop_top_right);
        handleTopLeft = res.getDrawable(R.drawable.crop_top_left);
        handleSize = (int) res.getDimension(R.dimen.crop_handle_size);
        minSize = handleSize * 2;
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2.0F);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(0.0F);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtil.dpToPx(context, 12.0F));
        textPaint.setShadowLayer(5.0f, 3.0f, 3.0f, 0xFF000000);
        if (!this.isHardwareAccelerated()) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Applies a delta in view pixels according to dragMode; isDown is true for finger drags and
     * false when setCropRect re-fits a new rectangle. minWidth and minHeight convert minSize from
     * photo pixels to view pixels, e.g. minSize 96 on a photo 2000 wide shown 500 wide gives
     * minWidth 96 * 500 / 2000 = 24.
     */
    private void moveEdge(float dx, float dy, boolean isDown) {
        RectF texture = getCropBounds();
        float minWidth = minSize * photoBounds.width() / getPhotoWidth();
        float minHeight = minSize * photoBounds.height() / getPhotoHeight();
        if (dragMode == DRAG_MOVE) {
            // Each delta is clamped to the gap toward the photo edge it heads for, so the box
            // slides up to that edge and keeps its size: with right at 480, photo right at 500 and
            // dx 30, it moves 20.
            texture.offset(dx > 0 ? Math.min(photoBounds.right - texture.right, dx) : Math.max(photoBounds.left - texture.left, dx),
                    dy > 0 ? Math.min(photoBounds.bottom - texture.bottom, dy) : Math.max(photoBounds.top - texture.top, dy)
            );
        } else {
            if (aspectRatio == -1) {
                // 自由拖拽
                if ((dragMode & DRAG_LEFT) != 0 && isDown) {
                    // In free mode each edge bit moves only its own edge, stopping minWidth or
                    // minHeight short of the opposite edge; the outer limits come from the
                    // intersect below.
                    texture.left = Math.min(texture.left + dx, texture.right - minWidth);
                }
                if ((dragMode & DRAG_TOP) != 0 && isDown) {
                    texture.top = Math.min(texture.top + dy, texture.bottom - minHeight);
                }
                if ((dragMode & DRAG_RIGHT) != 0 && isDown) {
                    texture.right = Math.max(texture.right + dx, texture.left + minWidth);
                }
                if ((dragMode & DRAG_BOTTOM) != 0 && isDown) {
                    texture.bottom = Math.max(texture.bottom + dy, texture.top + minHeight);
                }
            } else if (isDown) {
                // With a locked ratio the dragged edge moves first, the adjacent edge is derived
                // from aspectRatio and clamped to the photo, and then the first edge is re-derived
                // so the ratio still holds after the clamp.
                if (dragMode == (DRAG_LEFT | DRAG_TOP) || dragMode == DRAG_TOP) {
                    // 拖动左上角 或top
                    texture.top = Math.min(texture.top + dy, texture.bottom - minHeight);
                    texture.left = Math.min(texture.right - ((texture.bottom - texture.top) * aspectRatio), texture.right - minWidth);
                    texture.left = Math.max(texture.left, photoBounds.left);
                    // E.g. ratio 1, right and bottom at 400, top dragged to 100: left becomes 100,
                    // but if the photo starts at x 150 left clamps to 150 and top is pushed back
                    // to 400 - 250 = 150.
                    texture.top = Math.max(texture.bottom - ((texture.right - texture.left) / aspectRatio), texture.top);
                }
                // Mirror of the top-left case, anchored at the top-left corner: bottom moves,
                // right follows the ratio and is clamped to the photo's right edge, and bottom is
                // recomputed from the clamped width.
                if (dragMode == (DRAG_RIGHT | DRAG_BOTTOM) || dragMode == DRAG_BOTTOM) {
                    // 拖动右下角 或bottom
                    texture.bottom = Math.max(texture.bottom + dy, texture.top + minHeight);
                    texture.right = Math.max(texture.left + ((texture.bottom - texture.top) * aspectRatio), texture.left + minWidth);
                    texture.right = Math.min(photoBounds.right, texture.right);
                    texture.bottom = Math.min(texture.top + ((texture.right - texture.left) / aspectRatio), texture.bottom);
                }
                // A plain left-edge drag keeps bottom anchored: top follows from the new width and
                // is clamped to the photo top, and then left is re-derived from the resulting
                // height.
                if (dragMode == DRAG_LEFT) {
                    texture.left = Math.min(texture.left + dx, texture.right - minWidth);

                    texture.top = Math.min(texture.bottom - ((texture.right - texture.left) / aspectRatio), texture.bottom - minHeight);
                    texture.top = Math.max(texture.top, photoBounds.top);
                    texture.left = Math.max(texture.right - ((texture.bottom - texture.top) * aspectRatio), texture.left);
                }
                if (dragMode == DRAG_RIGHT) {
                    texture.right = Math.max(texture.right + dx, texture.left + minWidth);
                    if (aspectRatio != -1) {
                        // A right-edge drag grows or shrinks the height downward from a fixed top,
                        // clamps it to the photo bottom, then trims right back to match the ratio.
                        texture.bottom = Math.max(texture.top + ((texture.right - texture.left) / aspectRatio), texture.top + minHeight);
                        texture.bottom = Math.min(photoBounds.bottom, texture.bottom);
                        texture.right = Math.min(texture.left + ((texture.bottom - texture.top) * aspectRatio), texture.right);
                    }
                }
                // Bottom-left corner: both dragged edges move, then bottom is capped at the height
                // the width allows and left is pulled in to the width the height allows, so the
                // box never exceeds the ratio; photo limits come only from the intersect below.
                if (dragMode == (DRAG_LEFT | DRAG_BOTTOM)) {
                    // 左下角
                    texture.left = Math.min(texture.left + dx, texture.right - minWidth);
                    texture.bottom = Math.max(texture.bottom + dy, texture.top + minHeight);

                    texture.bottom = Math.min(texture.top + ((texture.right - texture.left) / aspectRatio), texture.bottom);
                    texture.left = Math.max(texture.right - ((texture.bottom - texture.top) * aspectRatio), texture.left);
                }
                // Top-right corner, same pattern: right is capped by the height, then top is
                // pulled down to the height the width allows.
                if (dragMode == (DRAG_RIGHT | DRAG_TOP)) {
                    // 右上角
                    texture.top = Math.min(texture.top + dy, texture.bottom - minHeight);
                    texture.right = Math.max(texture.right + dx, texture.left + minWidth);

                    texture.right = Math.min(texture.left + ((texture.bottom - texture.top) * aspectRatio), texture.right);
                    texture.top = Math.max(texture.bottom - ((texture.right - texture.left) / aspectRatio), texture.top);
                }
            }
            // Reached from setCropRect with zero deltas, so the left step only enforces minWidth
            // before the ratio fit.
            if (!isDown) {
                // 非拖动时（设置裁剪框时）调整裁剪框
                texture.left = Math.min(texture.left + dx, texture.right - minWidth);
                if (aspectRatio != -1) {
                    // The largest rect of the ratio, centred in the current one, wherever the
                    // photo shows in the view.
                    float width = Math.min(texture.width(), texture.height() * aspectRatio);
                    // E.g. a 400x300 box with ratio 16/9: width = min(400, 533) = 400 and height
                    // 225, so it is inset 0 horizontally and 37.5 vertically.
                    texture.inset((texture.width() - width) / 2, (texture.height() - width / aspectRatio) / 2);
                }
            }
            texture.intersect(photoBounds); // 限定裁剪框在bitmap范围内
        }
        // The listener receives a new RectF, so changes it makes to that copy do not reach
        // cropRect.
        normalize(texture, cropRect);
        if (listener != null)
            listener.onCropChanged(new RectF(cropRect));
        invalidate();
    }

    /**
     * Darkens one region with black at alpha 160 of 255; save and restore keep the clip from
     * affecting later draws.
     */
    private static void dimOutside(final Canvas canvas, float left, float top, float right, float bottom) {
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        canvas.drawARGB(160, 0, 0, 0);
        canvas.restore();
    }

    /**
     * Maps cropRect into view pixels offset by photoBounds; a zero photoBounds width or height
     * falls back to the photo's own size on that axis. E.g. left 0.25 with photoBounds 400 wide
     * starting at x 40 gives 0.25 * 400 + 40 = 140.
     */
    private RectF getCropBounds() {
        float width = photoBounds.width();
        float height = photoBounds.height();
        if (width == 0) {
            width = getPhotoWidth();
        }
        if (height == 0) {
            height = getPhotoHeight();
        }
        RectF rect = new RectF(cropRect.left * width, cropRect.top * height, cropRect.right * width, cropRect.bottom * height);
        rect.offset(photoBounds.left, photoBounds.top);
        return rect;
    }

    /**
     * Returns the live field, not a copy, so a caller that changes it changes the crop.
     */
    public final RectF getCropRect() {
        return cropRect;
    }

    /**
     * Takes a normalized rect and mutates it: a side under minSize photo pixels is widened to the
     * full span, e.g. width 0.01 on a 2000-pixel photo is 20, so left and right become 0 and 1. It
     * then stores the rect and ratio and runs moveEdge with no delta so the ratio fit and photo
     * clamp apply at once.
     */
    public final void setCropRect(RectF rect, float aspectRatio) {
        if (rect.width() * getPhotoWidth() < minSize) {
            rect.set(0, rect.top, 1, rect.bottom);
        }
        if (rect.height() * getPhotoHeight() < minSize) {
            rect.set(rect.left, 0, rect.right, 1);
        }
        this.cropRect.set(rect);
        this.aspectRatio = aspectRatio;
        // DRAG_LEFT steers moveEdge past the DRAG_MOVE branch into the fitting code, and makes
        // onDraw show all four handles until the first touch.
        this.dragMode = DRAG_LEFT;
        moveEdge(0, 0, false);
    }

    public final void setOnCropChangeListener(CropRectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF cropRect = getCropBounds();
        // 依次压暗裁剪框上方、左侧、右侧、下方的区域
        dimOutside(canvas, photoBounds.left, photoBounds.top, photoBounds.right, cropRect.top);
        dimOutside(canvas, photoBounds.left, cropRect.top, cropRect.left, photoBounds.bottom);
        dimOutside(canvas, cropRect.right, cropRect.top, photoBounds.right, photoBounds.bottom);
        dimOutside(canvas, cropRect.left, cropRect.bottom, cropRect.right, photoBounds.bottom);
        canvas.drawRect(cropRect, borderPaint);
        // The label appears only when the box exceeds 20 by 30 view pixels and is scaled to photo
        // pixels by the width ratio: a photo 2000 wide shown 500 wide gives scale 4, so a 100x75
        // box reads 400 x 300. With ratio 1 both numbers show the smaller side.
        if (cropRect.width() > 20 && cropRect.height() > 30) {
            float scale = getPhotoWidth() / photoBounds.width();
            int width = (int) (cropRect.width() * scale);
            int height = (int) (cropRect.height() * scale);
            String text = (aspectRatio == 1.0F) ? (Math.min(width, height) + " x " + Math.min(width, height)) : (width + " x " + height);
            canvas.drawText(text, cropRect.centerX(), cropRect.centerY(), textPaint);
        }
        // All four corners show with no drag or a plain left drag; otherwise each edge bit shows
        // one fixed corner (top to top-left, left to bottom-left, right to top-right, bottom to
        // bottom-right), and DRAG_MOVE shows none.
        boolean drawHorizontal = (dragMode == 0) || (dragMode == DRAG_LEFT);
        if ((dragMode & DRAG_TOP) != 0 || drawHorizontal) {
            handleTopLeft.setBounds((int) cropRect.left, (int) cropRect.top, (int) cropRect.left + handleSize, (int) cropRect.top + handleSize);
            handleTopLeft.draw(canvas);
        }
        if ((dragMode & DRAG_LEFT) != 0 || drawHorizontal) {
            handleBottomLeft.setBounds((int) cropRect.left, (int) cropRect.bottom - handleSize, (int) cropRect.left + handleSize, (int) cropRect.bottom);
            handleBottomLeft.draw(canvas);
        }
        if ((dragMode & DRAG_RIGHT) != 0 || drawHorizontal) {
            handleTopRight.setBounds((int) cropRect.right - handleSize, (int) cropRect.top, (int) cropRect.right, (int) cropRect.top + handleSize);
            handleTopRight.draw(canvas);
        }
        if ((dragMode & DRAG_BOTTOM) != 0 || drawHorizontal) {
            handleBottomRight.setBounds((int) cropRect.right - handleSize, (int) cropRect.bottom - handleSize, (int) cropRect.right, (int) cropRect.bottom);
            handleBottomRight.draw(canvas);
        }
    }

    /**
     * Every event is consumed, and a disabled view swallows touches without editing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (!this.isEnabled()) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clearing dragMode ends the drag and brings back all four handles on the redraw.
                dragMode = 0;
                invalidate();
                return true;
            // Hit test with a 25-pixel margin: the nearer of left and right and of top and bottom
            // wins, so a touch near a corner sets two bits. A touch inside the box away from the
            // edges moves the whole box, e.g. with left 100 and right 300 a touch at x 110 gives
            // DRAG_LEFT. A touch far outside leaves dragMode 0, so moves are ignored.
            case MotionEvent.ACTION_DOWN:
                RectF rect = getCropBounds();
                dragMode = 0;
                float difference_right = Math.abs(x - rect.right);
                float difference_left = Math.abs(x - rect.left);
                if (difference_left <= 25 && difference_left < difference_right) {
                    dragMode |= DRAG_LEFT;
                } else if (difference_right <= 25) {
                    dragMode |= DRAG_RIGHT;
                }
                float difference_top = Math.abs(y - rect.top);
                float difference_bottom = Math.abs(y - rect.bottom);
                if ((difference_top < difference_bottom) & difference_top <= 25) {
                    dragMode |= DRAG_TOP;
                } else if (difference_bottom <= 25) {
                    dragMode |= DRAG_BOTTOM;
                }
                if (rect.contains(x, y) && dragMode == 0) {
                    dragMode = DRAG_MOVE;
                }
                invalidate();
                break;
            // Deltas are measured from the previous event; lastX and lastY are updated only after
            // DOWN and MOVE, so the first move measures from the down point.
            case MotionEvent.ACTION_MOVE:
                if (dragMode != 0) {
                    moveEdge(x - lastX, y - lastY, true);
                }
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
