/*
 * An EditText that shows search terms as rounded, bitmap-drawn chips, each an ImageSpan over the
 * characters it replaces. buildSegments finds the plain text runs between chips. appendTag and
 * getFirstTagText turn those runs into chips, and rebuildSpans then removes and redraws every chip
 * so that the clicked one, or else the last one returned by getSpans, shows a delete icon. A
 * custom movement method maps taps to chips: tapping an unselected chip selects it, and tapping
 * the selected chip deletes it. Chip colors follow the ThemeManager while the view is attached.
 */
package com.prisario.gallery.view.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.gallery.entity.SearchItem;

import com.lb.library.DrawableUtil;

import com.lb.library.DensityUtil;
import com.lb.library.KeyboardUtils;
import util.RtlUtil;

import j4.Theme;
import j4.ThemeListener;
import j4.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import u5.ColorTheme;

import image.photoedit.photogallery.R;

public class SpannableEditText extends AppCompatEditText implements ThemeListener {
    /**
     * Label paint with CENTER alignment, so drawText takes the label's midpoint as its x.
     */
    private final Paint textPaint;
    private final Paint backgroundPaint;
    private final float cornerRadius;
    private final int iconSpacing;
    private final Drawable deleteIcon;
    private final int iconPadding;
    private final int verticalPadding;
    private final int spanGap;
    private final int horizontalPadding;
    /**
     * Picks the accent or the normal text color for labels. Nothing in this class changes it from
     * true.
     */
    private boolean focusedColorMode = true;
    /**
     * Layout direction, sampled on each ACTION_DOWN and read on the following ACTION_UP to mirror
     * the hit test.
     */
    private boolean rtl;

    public SpannableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpannableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpannableEditText, defStyleAttr, 0);
        // fixCursor defaults to true and installs TagMovementMethod, which is what routes taps to
        // chips.
        boolean fixCursor = a.getBoolean(R.styleable.SpannableEditText_fixCursor, true);
        a.recycle();
        if (fixCursor) {
            setMovementMethod(new TagMovementMethod());
        }
        setInputType(InputType.TYPE_TEXT_VARIATION_FILTER);
        setTypeface(Typeface.DEFAULT);


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimension(R.dimen.search_tag_text_size));
        textPaint.setTextAlign(Paint.Align.CENTER);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        // iconSpacing is the delete icon's side length. iconPadding is the inner margin at each
        // end of a chip, spanGap the space between label and icon, and horizontalPadding the
        // margin outside the rounded background.
        iconSpacing = DensityUtil.dp2px(context, 16);
        deleteIcon = DrawableUtil.getDrawable(context, R.drawable.ic_tag_delete);
        iconPadding = DensityUtil.dp2px(context, 16);
        verticalPadding = DensityUtil.dp2px(context, 4);
        spanGap = DensityUtil.dp2px(context, 8);
        horizontalPadding = DensityUtil.dp2px(context, 2);
        cornerRadius = DensityUtil.dp2px(context, 24);
    }

    /**
     * Renders the chip for info and attaches it over [start, end) with exclusive flags, so text
     * typed at either edge stays outside the span. The chip is removable only when info is
     * selected.
     */
    private TagSpan createSpan(Editable editable, TagSpanInfo info) {
        int start = info.start;
        int end = info.end;
        BitmapDrawable drawable = renderTag(info);
        // ImageSpan measures and draws from the drawable bounds, so they are set to the full
        // bitmap size. getSize reports bounds.right as the chip width.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        TagSpan tagSpan = new TagSpan(drawable, info.tag);
        tagSpan.setRemovable(info.selected);
        editable.setSpan(tagSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return tagSpan;
    }

    private BitmapDrawable renderTag(TagSpanInfo info) {
        String text = info.tag.getName();
        int width = (int) textPaint.measureText(text);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Example at 2x density with a 100 px label: spanGap 16, iconSpacing 32, iconPadding 32,
        // horizontalPadding 4. A selected chip is 100+16+32+64+8 = 220 wide, an unselected one
        // 100+64+8 = 172.
        int w = info.selected ? width + spanGap + iconSpacing + iconPadding * 2 : width + iconPadding * 2;
        w += horizontalPadding * 2;
        int h = (int) (fm.bottom - fm.top) + verticalPadding * 2;
        float baseline = DensityUtil.getBaseline(textPaint, h / 2f);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRoundRect(new RectF(horizontalPadding, 0, w - horizontalPadding, h), cornerRadius, cornerRadius, backgroundPaint);
        // The midpoint lies after the outer margin and the left inner padding. In the example
        // above that is 4+32+50 = 86.
        canvas.drawText(text, horizontalPadding + iconPadding + width / 2f, baseline, textPaint);
        if (info.selected) {
            // The selected tag shows a delete icon at its end
            Rect rect = new Rect(0, 0, iconSpacing, iconSpacing);
            // The icon's left edge leaves the right inner padding, giving 220-4-32-32 = 152 in the
            // example. It is centered vertically.
            rect.offsetTo(w - horizontalPadding - iconPadding - iconSpacing, (h - iconSpacing) / 2);
            deleteIcon.setBounds(rect);
            deleteIcon.draw(canvas);
        }
        return new BitmapDrawable(getResources(), bitmap);
    }

    // Collects the plain text runs lying between the tag spans
    private List buildSegments(TagSpan[] spans, Editable editable) {
        List tmp = new ArrayList();
        List<TagSpanInfo> normalTags = new ArrayList<>();
        // The boundary list holds 0, each span's start and end, then the length. After sorting,
        // consecutive pairs bracket the gaps, which holds only while spans do not overlap.
        // Example: length 12 with spans [0,4) and [6,10) sorts to 0,0,4,6,10,12, giving [0,0),
        // which is empty and dropped, then [4,6) and [10,12).
        tmp.add(0);
        for (TagSpan span : spans) {
            tmp.add(editable.getSpanStart(span));
            tmp.add(editable.getSpanEnd(span));
        }
        tmp.add(editable.length());
        Collections.sort(tmp);
        for (int i = 0; i < tmp.size(); i += 2) {
            int start = (int) tmp.get(i);
            int end = (int) tmp.get(i + 1);
            CharSequence charSequence = editable.subSequence(start, end);
            if (!TextUtils.isEmpty(charSequence)) {
                // Each plain run becomes a SearchItem built from 0 and the run's text.
                normalTags.add(new TagSpanInfo(start, end, new SearchItem(0, charSequence.toString())));
            }
        }
        return normalTags;
    }

    /**
     * Chip bitmaps are fixed once drawn, so selection and theme changes reach them only by
     * removing each span and recreating it from its range and tag. activeSpan is marked selected.
     * With null, the last span returned by getSpans is selected instead. The cursor is then moved
     * to the end.
     */
    private void rebuildSpans(TagSpan activeSpan) {
        Editable editable = getText();
        if (editable != null) {
            TagSpan[] spans = editable.getSpans(0, editable.length(), TagSpan.class);
            List<TagSpanInfo> infoList = new ArrayList<>();
            for (TagSpan span : spans) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);
                TagSpanInfo tagSpanInfo = new TagSpanInfo(start, end, span.tag);
                tagSpanInfo.setSelected(span.equals(activeSpan));
                infoList.add(tagSpanInfo);
                // The spans array was fetched before the loop, so removing spans here does not
                // disturb the iteration.
                editable.removeSpan(span);
            }
            if (activeSpan == null && !infoList.isEmpty()) {
                infoList.get(infoList.size() - 1).setSelected(true);
            }
            for (TagSpanInfo it : infoList) {
                createSpan(editable, it);
            }
            setSelection(editable.length());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Colors come from the manager's current theme, not from the argument.
        ColorTheme colorTheme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        textPaint.setColor(focusedColorMode ? colorTheme.getAccentTextColor() : colorTheme.getTextColor());
        // Light themes get a half-transparent grey chip background, dark themes a faint
        // translucent white.
        if (colorTheme.isLight()) {
            backgroundPaint.setColor(0x80E8E8E8);
        } else {
            backgroundPaint.setColor(0x1AFFFFFF);
        }
        // Chips are bitmaps, so they must be redrawn to pick up the new paints.
        rebuildSpans(null);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        Editable editable = getText();
        if (editable != null) {
            TagSpan[] spans = editable.getSpans(0, editable.length(), TagSpan.class);
            int tempSelector = selStart;
            for (TagSpan span : spans) {
                if (editable.getSpanEnd(span) - 1 == tempSelector) {
                    setSelection(++selStart);
                    break;
                }
            }
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Empty text puts the cursor back at 0 after the base class has replaced the content.
        if (TextUtils.isEmpty(text)) {
            setSelection(0);
        }
    }

    /**
     * Converts any plain runs into chips, appends the tag's name as a new chip, then rebuilds so
     * that chip carries the delete icon. Example: plain "cat" plus tag "dog" gives chips over
     * [0,3) and [3,6), the second selected.
     */
    public void appendTag(SearchItem tag) {
        Editable editable = getText();
        if (editable != null) {
            TagSpan[] spans = editable.getSpans(0, editable.length(), TagSpan.class);
            List segments = buildSegments(spans, editable);
            for (Object segment : segments) {
                createSpan(editable, (TagSpanInfo) segment);
            }
            String name = tag.getName();
            editable.append(name);
            // The new chip covers exactly the appended characters.
            TagSpanInfo tagSpanInfo = new TagSpanInfo(editable.length() - name.length(), editable.length(), tag);
            TagSpan tagSpan = createSpan(editable, tagSpanInfo);
            rebuildSpans(tagSpan);
        }
    }

    /**
     * Returns the first plain run's text only when no chips existed before the call, and an empty
     * string otherwise. In both cases the plain runs become chips, and all chips are redrawn with
     * the last one selected.
     */
    public String getFirstTagText() {
        String text = "";
        Editable editable = getText();
        if (editable != null) {
            TagSpan[] spans = editable.getSpans(0, editable.length(), TagSpan.class);
            List segments = buildSegments(spans, editable);
            for (Object segment : segments) {
                createSpan(editable, (TagSpanInfo) segment);
            }
            if (spans.length == 0 && !segments.isEmpty()) {
                text = ((TagSpanInfo) segments.get(0)).tag.getName();
            }
            rebuildSpans(null);
        }
        return text;
    }

    /**
     * Lists chip tags first, in getSpans order, then SearchItems for the plain runs. The editable
     * is not modified.
     */
    public List getTags() {
        List tags = new ArrayList<>();
        Editable editable = getText();
        if (editable != null) {
            TagSpan[] spans = editable.getSpans(0, editable.length(), TagSpan.class);
            for (TagSpan span : spans) {
                tags.add(span.tag);
            }
            List segments = buildSegments(spans, editable);
            for (Object segment : segments) {
                tags.add(((TagSpanInfo) segment).tag);
            }
        }
        return tags;
    }

    /**
     * Joins only the text outside chips, with no separator: chip "dog" between plain "a" and "b"
     * gives "ab".
     */
    public String getPlainText() {
        Editable editable = getText();
        StringBuilder builder = new StringBuilder();
        if (editable != null) {
            TagSpan[] spans = editable.getSpans(0, editable.length(), TagSpan.class);
            List segments = buildSegments(spans, editable);
            for (Object segment : segments) {
                String text = ((TagSpanInfo) segment).tag.getName();
                if (!TextUtils.isEmpty(text)) {
                    builder.append(text);
                }
            }
        }
        return builder.toString();
    }

    /**
     * An ImageSpan carrying its SearchItem. It is an inner class so clicks can edit the text and
     * call rebuildSpans. removable marks the chip drawn with the delete icon.
     */
    private class TagSpan extends ImageSpan {
        private final SearchItem tag;
        private boolean removable;

        public TagSpan(BitmapDrawable bitmapDrawable, SearchItem tag) {
            super(bitmapDrawable);
            this.tag = tag;
        }

        // Centers the tag image vertically against the surrounding text
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetrics fmPaint = paint.getFontMetrics();
                int fontHeight = (int) (fmPaint.bottom - fmPaint.top);
                int drHeight = rect.bottom - rect.top;
                // Example: a 60 px drawable and a 40 px font give top 20 and bottom 40. Ascent -40
                // and descent 20 then span the whole 60 px image.
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;
                fm.ascent = -bottom;
                fm.descent = top;
                fm.top = -bottom;
                fm.bottom = top;
            }
            return rect.right;
        }

        public void setRemovable(boolean removable) {
            this.removable = removable;
        }

        /**
         * A removable chip has its characters deleted and its span dropped, and the rest rebuild
         * with the last one selected. Otherwise this chip becomes the selected one.
         */
        public void onTagClick() {
            Editable editable = getText();
            if (editable != null) {
                int start = editable.getSpanStart(this);
                int end = editable.getSpanEnd(this);
                if (removable) {
                    editable.replace(start, end, "");
                    editable.removeSpan(this);
                    rebuildSpans(null);
                } else {
                    rebuildSpans(this);
                }
            }
        }
    }

    /**
     * A record of a chip's range, tag and selection, used to recreate spans after they are
     * removed.
     */
    private static class TagSpanInfo {
        public int start;
        public int end;
        public SearchItem tag;
        public boolean selected;

        public TagSpanInfo(int start, int end, SearchItem tag) {
            this.start = start;
            this.end = end;
            this.tag = tag;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Consumes down and up touches that land on a chip, so the base class does not move the cursor
     * there. On up it decides which chip was hit by adding up the drawable widths.
     */
    public class TagMovementMethod extends LinkMovementMethod {

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_DOWN) {
                    rtl = RtlUtil.isRtl(SpannableEditText.this);
                }
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Converts the touch into layout coordinates. In RTL the horizontal scroll is not
                // added, and x is later checked from the view's right edge.
                x -= widget.getTotalPaddingStart();
                y -= widget.getTotalPaddingTop();
                if (!rtl) {
                    x += widget.getScrollX();
                }
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                TagSpan[] spans = buffer.getSpans(off, off, TagSpan.class);
                // A touch off any chip clears the selection, then goes on to the base handler.
                if (spans.length == 0) {
                    Selection.removeSelection(buffer);
                } else {
                    // The hit test assumes chips sit in getSpans order from the start edge with no
                    // plain text before them. In LTR a chip spans (sum - width, sum) and must also
                    // be among the spans at the touched offset. In RTL it spans (viewWidth - sum,
                    // viewWidth - sum + width). Example LTR: chips 172 and 220 wide occupy (0,172)
                    // and (172,392), so x 200 hits the second.
                    if (action == MotionEvent.ACTION_UP && x > 0) {
                        Editable editable = getText();
                        if (editable != null) {
                            TagSpan[] allSpans = editable.getSpans(0, editable.length(), TagSpan.class);
                            int width = SpannableEditText.this.getWidth();
                            int sum = 0;
                            for (TagSpan allSpan : allSpans) {
                                Rect rect = allSpan.getDrawable().getBounds();
                                sum += rect.right;
                                if (rtl) {
                                    int start = width - sum;
                                    if (start < x && x < start + rect.right) {
                                        allSpan.onTagClick();
                                    }
                                } else {
                                    for (TagSpan span : spans) {
                                        if (allSpan.equals(span)) {
                                            if (sum - rect.right < x && x < sum) {
                                                span.onTagClick();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A touch on a chip is consumed even when no click is resolved.
                    return true;
                }
            }
            if (TextUtils.isEmpty(widget.getText())) {
                // Through the overridden setText, this also puts the cursor at 0 before the
                // keyboard is shown.
                SpannableEditText.this.setText("");
                KeyboardUtils.showKeyboard(SpannableEditText.this, getContext());
            }
            try {
                // Any exception from the base handler is printed, and the event is reported as
                // handled.
                return super.onTouchEvent(widget, buffer, event);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
    }
}
