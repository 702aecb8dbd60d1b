/*
 * Edits the text sticker that the shared StickerView has selected, using a row of colour buttons
 * and a row of alignment buttons. Every click calls current() at that moment. It therefore acts on
 * whatever sticker is selected then, and does nothing when that is not a StickerText. After each
 * change the view is invalidated so it redraws.
 */
package core.kit.editor.panel.sticker;

import android.app.Activity;
import android.text.Layout;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.myview.sticker.Sticker;
import com.prisario.photoeditor.myview.sticker.StickerText;
import com.prisario.photoeditor.myview.sticker.StickerView;

import image.photoedit.photogallery.R;

/**
 * The selected text sticker's colour and alignment.
 */
public class TextEditor extends EditorPanel {
    /**
     * Paired by index with COLOR_NAMES, so both arrays must keep the same length and order: index
     * 2 is 0xFFE53935 with the red label.
     */
    private static final int[] COLORS = {0xFFFFFFFF, 0xFF000000, 0xFFE53935, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5};
    private static final int[] COLOR_NAMES = {R.string.collage_color_white, R.string.collage_color_black, R.string.collage_color_red,
            R.string.collage_color_yellow, R.string.collage_color_green, R.string.collage_color_blue};
    private final StickerView stickerView;

    public TextEditor(Activity activity, StickerView stickerView) {
        super(activity);
        this.stickerView = stickerView;
    }

    @Override
    protected View createView() {
        LinearLayout column = column();
        LinearLayout colors = row(column);
        for (int i = 0; i < COLORS.length; i++) {
            final int color = COLORS[i];
            button(colors, activity.getString(COLOR_NAMES[i]), color, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StickerText text = current();
                    if (text != null) {
                        text.setTextColor(color);
                        stickerView.invalidate();
                    }
                }
            });
        }
        LinearLayout aligns = row(column);
        // ALIGN_NORMAL and ALIGN_OPPOSITE are the start and end of the text direction, which are
        // left and right for left-to-right text.
        alignButton(aligns, R.string.collage_text_left, Layout.Alignment.ALIGN_NORMAL);
        alignButton(aligns, R.string.collage_text_center, Layout.Alignment.ALIGN_CENTER);
        alignButton(aligns, R.string.collage_text_right, Layout.Alignment.ALIGN_OPPOSITE);
        return column;
    }

    private void alignButton(LinearLayout row, int name, final Layout.Alignment align) {
        button(row, activity.getString(name), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StickerText text = current();
                if (text != null) {
                    text.setTextAlign(align);
                    // resizeText runs after the new alignment is set and before invalidate, so the
                    // redraw uses the resized text.
                    text.resizeText();
                    stickerView.invalidate();
                }
            }
        });
    }

    private StickerText current() {
        Sticker sticker = stickerView.getCurrentSticker();
        return sticker instanceof StickerText ? (StickerText) sticker : null;
    }

    /** Shows the panel for the sticker now selected (closed when it is no text). */
    public void reload() {
        // Only hides. When a text is selected, the panel's visibility is left as it is.
        if (current() == null) {
            hide();
        }
    }
}
