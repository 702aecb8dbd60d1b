/*
 * Holds text, size and alignment as settings that take effect only when rebuild runs. rebuild
 * measures the widest line, builds a StaticLayout of that width, and resizes the box to the layout
 * plus padding on each side. Colour and font act on the paint directly, and setTextColor also
 * calls invalidate. draw maps the layout into the current box, scaling it when the box has another
 * size.
 */
package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.prisario.photoeditor.entity.FontEntity;

/**
 * A text on a StickerView: its text in its font, size (sp), colour and alignment, laid out in
 * lines; rebuild fits the sticker's box to the text again after a change, keeping its centre.
 */
public class TextSticker extends StickerItem {
    private final Context context;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    /**
     * In sp; rebuild converts it to pixels with scaledDensity, so the system font scale applies.
     */
    private float textSize = 24;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;
    /**
     * 8 dp around the text on each side.
     */
    private final int padding;

    /** style: the text's look, 0 for plain text. */
    public TextSticker(Context context, int style) {
        this.context = context;
        paint.setColor(Color.WHITE);
        padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    public TextSticker setText(String text) {
        // Null becomes the empty text, so text.length() in rebuild always works.
        this.text = text == null ? "" : text;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setTextSize(float sp) {
        this.textSize = sp;
        return this;
    }

    public TextSticker setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public void setFont(FontEntity font) {
        if (font != null) {
            paint.setTypeface(font.getTypeface());
        }
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getTextColor() {
        return paint.getColor();
    }

    /** Lays the text out again and fits the box to it. */
    public void rebuild() {
        paint.setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);
        // The width of the widest line, rounded up so the layout does not wrap it; it is kept at
        // least 1 for the layout.
        int lineWidth = (int) Math.ceil(TextStickerHelper.measureMaxLineWidth(paint, text));
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, lineWidth))
                .setAlignment(alignment).build();
        // For example, a 100 px line and a 40 px layout height with 8 px padding give a 116 x 56
        // box.
        resize(lineWidth + padding * 2, layout.getHeight() + padding * 2);
    }

    @Override
    protected int getIntrinsicWidth() {
        // Returns 1 before the first rebuild, so the scale in draw never divides by zero.
        return layout == null ? 1 : layout.getWidth() + padding * 2;
    }

    @Override
    protected int getIntrinsicHeight() {
        return layout == null ? 1 : layout.getHeight() + padding * 2;
    }

    @Override
    void draw(Canvas canvas) {
        // Nothing is drawn until rebuild has run and the box has a size.
        if (layout == null || width <= 0 || height <= 0) {
            return;
        }
        canvas.save();
        canvas.concat(getMatrix());
        // The box may have been fitted to another text size: the layout is scaled into it.
        canvas.scale(width / (float) getIntrinsicWidth(), height / (float) getIntrinsicHeight());
        // Padding is applied inside the scale, so it grows and shrinks with the text.
        canvas.translate(padding, padding);
        layout.draw(canvas);
        canvas.restore();
    }
}
